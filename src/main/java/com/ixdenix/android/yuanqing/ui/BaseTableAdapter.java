/*
 * Gives TableAdapter implementations their observer bookkeeping through one DataSetObservable, so
 * a view such as TableFixHeaders can register and be told when the data changes.
 */
package com.ixdenix.android.yuanqing.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * TableAdapter 的公共部分：管理观察者，数据变化时由子类调用 notifyDataSetChanged()。
 */
public abstract class BaseTableAdapter implements TableAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * 通知表格数据已变化，表格会重新取所有单元格。
     */
    public void notifyDataSetChanged() {
        // Calls onChanged on each registered observer; TableFixHeaders responds by rebuilding
        // every cell view.
        mDataSetObservable.notifyChanged();
    }
}
