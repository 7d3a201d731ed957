/*
 * Scrollable table with a frozen header row and column. reloadCells asks the adapter for one view
 * per cell, headers included, and records each cell's row and column in a list kept parallel to
 * the child order. onMeasure reads column widths and row heights from the adapter into arrays
 * shifted by one so index 0 holds the header. onLayout offsets cells by the clamped scroll while
 * pinning headers along their own axis, and drawChild clips moving cells out of the header strips.
 * Drags past the touch slop are taken from the children and turned into scroll changes that
 * trigger a new layout.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表头固定的表格。行号、列号为 -1 的是表头（第一行和第一列），(-1, -1) 是左上角。
 * 内容比控件大时可以拖动，表头跟着内容横向或纵向移动但不会被拖出去。
 */
public class TableFixHeaders extends ViewGroup {

    private TableAdapter adapter;
    /**
     * Any change or invalidation rebuilds every cell view from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadCells();
        }

        @Override
        public void onInvalidated() {
            reloadCells();
        }
    };

    /** 与子 View 顺序一一对应：先内容，再表头列、表头行，最后左上角，保证表头画在内容上面 */
    private final List<int[]> cells = new ArrayList<int[]>();
    /** widths[0] 是第 -1 列的宽度 */
    private int[] widths = new int[0];
    /**
     * Same shift as widths: heights[0] is the header row and heights[r + 1] is row r.
     */
    private int[] heights = new int[0];
    /**
     * Scroll offset of the content in pixels, kept between 0 and content size minus view size by
     * clampScroll.
     */
    private int scrollX;
    private int scrollY;

    /**
     * Distance a finger must move before the gesture is taken from the children and treated as a
     * scroll.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Unregisters from the previous adapter first so it no longer triggers reloads here, and
     * resets scrolling to the top-left.
     */
    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        scrollY = 0;
        reloadCells();
    }

    private void reloadCells() {
        // All children are dropped and recreated so cells and child indices stay aligned; adding
        // content first, then header column, header row and corner, makes the headers draw over
        // the content.
        removeAllViews();
        cells.clear();
        if (adapter != null) {
            int rowCount = adapter.getRowCount();
            int columnCount = adapter.getColumnCount();
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    addCell(row, column);
                }
            }
            for (int row = 0; row < rowCount; row++) {
                addCell(row, -1);
            }
            for (int column = 0; column < columnCount; column++) {
                addCell(-1, column);
            }
            addCell(-1, -1);
        }
        requestLayout();
        invalidate();
    }

    private void addCell(int row, int column) {
        // null is passed as convertView, so no existing view is offered for reuse.
        View view = adapter.getView(row, column, null, this);
        cells.add(new int[] { row, column });
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        int totalHeight = 0;
        if (adapter != null) {
            // Sizes are reread on every measure, and widths[i] is the width of column i - 1; a
            // header of 60 and three columns of 100 give a total width of 360.
            widths = new int[adapter.getColumnCount() + 1];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = adapter.getWidth(i - 1);
                totalWidth += widths[i];
            }
            heights = new int[adapter.getRowCount() + 1];
            for (int i = 0; i < heights.length; i++) {
                heights[i] = adapter.getHeight(i - 1);
                totalHeight += heights[i];
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            // Each child is measured exactly to its column width and row height; header cells use
            // index 0.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size(widths, cell[1] + 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size(heights, cell[0] + 1), MeasureSpec.EXACTLY));
        }
        // The table asks for its full content size and resolveSize limits it to what the parent
        // allows, which leaves content off-screen to scroll to.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamping at each layout keeps a drag or a size change from moving past the content
        // edges.
        clampScroll();
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            // With widths {60, 100, 100, 100}, column 1 starts at 60 + 100 - scrollX = 160 -
            // scrollX; header-column cells stay at left 0 but still move vertically.
            int left = cell[1] == -1 ? 0 : sum(widths, cell[1] + 1) - scrollX;
            int top = cell[0] == -1 ? 0 : sum(heights, cell[0] + 1) - scrollY;
            getChildAt(i).layout(left, top, left + size(widths, cell[1] + 1), top + size(heights, cell[0] + 1));
        }
    }

    /**
     * 数据已变但还没有 notifyDataSetChanged 时，多出来的单元格按 0 处理。
     */
    private static int size(int[] values, int index) {
        return index < values.length ? values[index] : 0;
    }

    /**
     * Adds the first count entries, stopping at the array length; sum(widths, c + 1) is the left
     * edge of column c before scrolling.
     */
    private static int sum(int[] values, int count) {
        int sum = 0;
        for (int i = 0; i < count && i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    private void clampScroll() {
        // Content 360 wide in a 300-px view allows scrollX up to 60; content narrower than the
        // view allows none.
        int maxX = Math.max(0, sum(widths, widths.length) - getWidth());
        int maxY = Math.max(0, sum(heights, heights.length) - getHeight());
        scrollX = Math.max(0, Math.min(scrollX, maxX));
        scrollY = Math.max(0, Math.min(scrollY, maxY));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int index = indexOfChild(child);
        // Children without a recorded cell, or drawn before the first measure, are drawn without
        // the header clip.
        if (index < 0 || index >= cells.size() || widths.length == 0 || heights.length == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int[] cell = cells.get(index);
        // 移动的单元格不画到固定的表头区域里
        int clipLeft = cell[1] == -1 ? 0 : widths[0];
        int clipTop = cell[0] == -1 ? 0 : heights[0];
        // save and restore keep each child's clip from carrying over to the next child.
        canvas.save();
        canvas.clipRect(clipLeft, clipTop, getWidth(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX and lastY are set here too, because once the gesture is intercepted
                // mid-stream onTouchEvent receives moves without having seen the down.
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taps stay with the cells; once movement on either axis passes the slop, the rest
                // of the gesture goes to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Handles downs that no child consumed, such as on empty space.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX, so content follows the finger; a move
                // from x 200 to 170 adds 30.
                scrollX += (int) (lastX - event.getX());
                scrollY += (int) (lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // The new scroll is applied, and clamped, in onLayout.
                requestLayout();
                return true;
        }
        // Up and cancel end the drag without any fling.
        return super.onTouchEvent(event);
    }
}
