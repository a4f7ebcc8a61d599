/*
 * Shows the server environments from EnvironmentConfig.ROOT_LIST and marks the one matching
 * EnvironmentConfig.HTTP_ROOT_TYPE in red. Tapping a row stores the chosen environment id, closes
 * every activity and ends the process. The list and the current type are read when the view is
 * created and handed to the inner adapter, which compares each entry's id with that type to pick
 * the row colour. Call setFragmentManagers before showDialog, which adds the dialog in its own
 * transaction.
 */
package com.talretia.zs.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.talretia.data.repository.http.EnvironmentConfig;
import com.talretia.data.repository.http.EnvironmentData;
import com.talretia.zs.R;
import com.pro.framework.widget.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.List;

public class PortListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "PortListDialog";

    private BaseAdapter mAdapter; // 用于列表显示的适配器
    private List<EnvironmentData> portList;
    /**
     * Environment id in use when the view was created; the row whose getEnvironmentId equals it is
     * drawn in red.
     */
    private int port;
    /**
     * Set by setFragmentManagers; showDialog throws NullPointerException while it is still null.
     */
    private FragmentManager fragmentManagers;
    private ListView mLvDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_simplelist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLvDisplay = view.findViewById(R.id.dialog_simplelist_list);
        mLvDisplay.setOnItemClickListener(this);

        // Arrays.asList gives a fixed-size list backed by ROOT_LIST, so ListView positions map
        // straight onto indices of that array.
        portList = Arrays.asList(EnvironmentConfig.ROOT_LIST);
        port = EnvironmentConfig.HTTP_ROOT_TYPE;

        initAdapter();
    }


    public void setFragmentManagers(FragmentManager fragmentManagers) {
        this.fragmentManagers = fragmentManagers;
    }

    private void initAdapter() {
        mAdapter = new PortListDialogAdapter(getContext(), portList, port);
        mLvDisplay.setAdapter(mAdapter);
    }

    /**
     * 设置列表适配器
     *
     * @param adapter 适配器
     */
    @SuppressWarnings("unused")
    public void setAdapter(BaseAdapter adapter) {
        // mLvDisplay is only assigned in onViewCreated, so pass an adapter here only after the
        // view exists; a null adapter clears the field and leaves the ListView unchanged.
        mAdapter = adapter;
        if (mAdapter != null) {
            mLvDisplay.setAdapter(mAdapter);
        }
    }

    /**
     * 列表数据更新后更新列表显示
     */
    @SuppressWarnings("unused")
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position indexes portList directly because the adapter shows the same list in the same
        // order; a null entry makes the tap do nothing.
        EnvironmentData portData = portList.get(position);
        if(portData != null) {
            // The id is saved first; then the dialog, all activities and the process are closed,
            // so nothing after System.exit(0) runs.
            EnvironmentConfig.getInstance().setHttpRootUrl(portData.getEnvironmentId());
            dismiss();
            ActivityUtils.finishAllActivities();
            System.exit(0);
        }
    }

    @Override
    public boolean isShowAnim() {
        return false;
    }

    @Override
    public void showDialog() {
        if (fragmentManagers == null) {
            throw new NullPointerException("must set dialog fragmentManager!");
        }
        FragmentTransaction transaction = fragmentManagers.beginTransaction();
        transaction.add(this, TAG);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, at the cost of the dialog being dropped if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    // 端口
    private class PortListDialogAdapter extends BaseAdapter {
        private List<EnvironmentData> dataList;
        private Context context;
        private LayoutInflater mInflater;
        private int port;

        PortListDialogAdapter(Context context, List<EnvironmentData> dataList, int port) {
            this.dataList = dataList;
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.port = port;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its TextView cached in the tag; a recycled row reuses the
            // cached TextView instead of searching the view again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_simplelist_dialog, null);
                holder.tvPortText = convertView.findViewById(R.id.tvPortText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EnvironmentData data = dataList.get(position);
            if (data != null) {
                // With port 2, the entry whose id is 2 gets R.color.red2 and every other row
                // R.color.black, so a recycled red row is reset.
                holder.tvPortText.setTextColor( data.getEnvironmentId()==port ? context.getResources().getColor(R.color.red2) : context.getResources().getColor(R.color.black));
                holder.tvPortText.setText(data.getPortName());
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tvPortText;
        }
    }
}
