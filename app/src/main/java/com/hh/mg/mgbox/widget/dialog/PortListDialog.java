/*
 * Shows a list of the ports in PortConfig, marks the current one in a different color, and on a
 * tap stores the chosen port and ends the process. The caller must call setFragmentManager before
 * show(). onViewCreated looks up the ListView, takes PortConfig.ports and currentPort, and builds
 * PortAdapter. onItemClick reads from the same ports list that the adapter draws, so a row
 * position maps straight to its PortInfo.
 */
package com.hh.mg.mgbox.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hh.data.config.port.PortConfig;
import com.hh.data.config.port.PortInfo;
import com.hh.mg.mgbox.R;
import com.pro.framework.widget.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 端口列表对话框
 */
public class PortListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener{
    private ListView listView;
    private FragmentManager fragmentManager;
    private BaseAdapter adapter;
    private List<PortInfo> ports;

    /**
     * Copied from PortConfig.currentPort in onViewCreated, so later changes show only when the
     * view is created again.
     */
    private int selectedPort;
    private static final String TAG = "PortListDialog";

    /**
     * Uses listView and ports, so it can only run after onViewCreated has set both.
     */
    private void initAdapter() {
        adapter = new PortAdapter(this.getContext(), ports, selectedPort);
        listView.setAdapter(adapter);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void show() {
        // Calling show() before setFragmentManager fails here instead of adding the fragment.
        if (fragmentManager == null) {
            throw new NullPointerException("must set dialog fragmentManager!");
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            // Lets the add go through even after the host has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.view_dialog_simplelist,container,false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the same list the adapter shows, so the tapped row and this entry
        // match.
        PortInfo p = ports.get(i);
        if (p != null) {
            PortConfig.getInstance().selectPort(p.getPort());
            dismiss();
            com.blankj.utilcode.util.a_2.a();
            // The process ends right after the port is stored, so nothing after this runs.
            System.exit(0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView)view.findViewById(R.id.dialog_simplelist_list);
        listView.setOnItemClickListener(this);

        // The list is fixed-size and backed by the PortConfig.ports array, so elements replaced in
        // that array appear after refreshAdapter.
        ports = Arrays.asList(PortConfig.ports);
        selectedPort = PortConfig.currentPort;
        initAdapter();
    }

    /**
     * 通知adapter数据发生改变
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView 设置adapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        // listView is set in onViewCreated, so this must run after it. A null adapter clears the
        // field but leaves the old adapter on the list.
        this.adapter = adapter;
        if (this.adapter != null) {
            listView.setAdapter(this.adapter);
        }
    }

    @Override
    public boolean isDismissAllowed() {
        return false;
    }

    private class PortAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<PortInfo> ports;
        private int selectedPort;

        PortAdapter(Context context, List<PortInfo> ports, int selectedPort) {
            this.ports = ports;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.selectedPort = selectedPort;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return ports == null ? 0 : ports.size();
        }

        @Override
        public Object getItem(int i) {
            return ports.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder itemholder;
            // A recycled row reuses its ItemHolder from the tag, which avoids another inflate and
            // lookup.
            if(view == null){
                itemholder = new ItemHolder();
                view = inflater.inflate(R.layout.item_simplelist_dialog, null);

                itemholder.portText = view.findViewById(R.id.tvPortText);
                view.setTag(itemholder);
            }else{
                itemholder = (ItemHolder)view.getTag();
            }

            PortInfo o = this.ports.get(i);
            if(o != null) {
                // highlight the currently selected port
                itemholder.portText.setTextColor(o.getPort() == selectedPort ? context.getResources().getColor(R.color.red2) : context.getResources().getColor(R.color.black));
                itemholder.portText.setText(o.getName());
            }
            return view;
        }

        private class ItemHolder {
            private TextView portText;
        }

    }
}
