package com.ixdenix.android.yuanqing.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a two-dimensional grid of views, addressed by row and column, modelled on the list
 * adapter contract.
 */
public interface TableAdapter {

    /**
     * This view type indicates that the item view should be ignored and removed.
     * This is useful in scenarios where the view may not permanently disappear
     * but is expected to be hidden, like not-yet-downloaded images.
     */
    int IGNORE_ITEM_VIEW_TYPE = -1;

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has already been registered with this
     * adapter.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Indicates how many types of views that the getView() method will create.
     *
     * @return the number of types of Views that will be created by this adapter
     */
    int getViewTypeCount();

    /**
     * @see #IGNORE_ITEM_VIEW_TYPE
     * @param row  the row of the view
     * @param column the column of the view
     * @return the type of view that will be created by getView()
     */
    int getItemViewType(int row, int column);

    int getRowCount();

    int getColumnCount();

    /**
     * Height of the given row; every cell in that row uses it.
     */
    int getHeight(int row);

    /**
     * Width of the given column, shared by all its rows.
     */
    int getWidth(int column);

    /**
     * reuseView is an earlier view of the same type that may be filled again instead of inflating
     * a new one.
     */
    View getView(int row, int column, View reuseView, ViewGroup parent);
}
