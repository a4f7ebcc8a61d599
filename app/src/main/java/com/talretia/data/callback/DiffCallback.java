/*
 * DiffUtil callback comparing an old list with a newly loaded page. Items are the same when their
 * getDiffId strings are equal, with two nulls counting as equal under TextUtils.equals. Contents
 * are the same when equals says so.
 */
package com.talretia.data.callback;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class DiffCallback<T extends DiffCallback.DiffBaseBean> extends DiffUtil.Callback {

    private List<T> current;//旧数据
    private List<T> next;//新下发的某一页数据

    public DiffCallback(List<T> current, List<T> next) {
        this.current = current;
        this.next = next;
        Log.d("数据c", current.toString());
        Log.d("数据n", next.toString());
    }

    @Override
    public int getOldListSize() {
        return current.size();
    }

    @Override
    public int getNewListSize() {
        return next.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        T oData = current.get(oldItemPosition);
        T nData = next.get(newItemPosition);
        return TextUtils.equals(oData.getDiffId(), nData.getDiffId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // Relies on T overriding equals; without that, only the same instance counts as unchanged,
        // so every rebuilt item is reported as changed.
        return current.get(oldItemPosition).equals(next.get(newItemPosition));
    }

    /**
     * List elements implement this to supply the identity key used by areItemsTheSame.
     */
    public interface DiffBaseBean {
        String getDiffId();
    }
}
