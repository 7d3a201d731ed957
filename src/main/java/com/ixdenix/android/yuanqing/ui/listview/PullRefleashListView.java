/*
 * A ListView that turns a drag down at the top into a refresh request, and a tap on the footer or
 * a scroll that stops at the bottom into a load-more request, reporting both to an
 * OnRefleashListener. onTouchEvent grows the header by a fraction of each finger move. On release
 * it either holds the header at mHeaderHeight while refreshing or collapses it. The refreshing and
 * loading flags block a second request until stopRefresh or stopLoadMore clears them. The two
 * enable flags gate the refresh and load gestures.
 */
package com.ixdenix.android.yuanqing.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 列表头部固定有一个下拉刷新的 header（不可刷新时高度为 0），所以 item 的 position 比数据下标大 1。
 * 底部的 footer 被点击或列表滚动到底部停下时回调 onLoadMore()。
 */
public class PullRefleashListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与 header 露出高度的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * May be null: both onRefresh and onLoadMore are only called after a null check.
     */
    private OnRefleashListener mListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * Pixel threshold (60dp) the header must pass before a release starts a refresh; it is also
     * the height the header is held at while refreshing.
     */
    private int mHeaderHeight;

    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked; every action
     * other than DOWN and MOVE resets it.
     */
    private float mLastY = -1;

    public PullRefleashListView(Context context) {
        super(context);
        initView(context);
    }

    public PullRefleashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullRefleashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Converts 60dp to pixels, e.g. a density of 2.0 gives 120 px.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        // The header starts collapsed and is added as non-selectable, so it takes list position 0
        // without being a clickable item.
        setHeaderVisibleHeight(0);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        // Footer taps go through the same guard as the scroll trigger, so a tap during a load does
        // nothing.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        // Registers this view as its own scroll listener through super, so onScrollStateChanged
        // can detect a stop at the bottom.
        super.setOnScrollListener(this);
    }

    public void setRefleashListener(OnRefleashListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh runs, the header stays open even after disabling; stopRefresh collapses
        // it later.
        if (!enable && !mPullRefreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling also clears mPullLoading and restores the idle footer, even if a load was still
        // running.
        if (enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        } else {
            // Only the footer content is hidden; the footer view stays in the list and is still
            // counted by getFooterViewsCount.
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamps negative results to 0, so an upward drag larger than the open header just closes
        // it.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getHeaderVisibleHeight() {
        // Reads back the explicit height that setHeaderVisibleHeight has written since
        // construction.
        return mHeaderContent.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no preceding DOWN starts tracking with a zero delta instead of
                // jumping by the distance from -1.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The pull takes over when the header is already partly open or the finger moves
                // down. An upward move therefore shrinks the header before the list scrolls. For
                // example, a 90 px header with a 36 px upward move gives 90 + (-36 / 1.8) = 70.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：露出 header
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    // At density 2.0 the threshold is 120 px, so from a closed header the finger
                    // must travel more than 216 px (120 × 1.8) to show the ready hint.
                    mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    // Consuming the move keeps super from scrolling the list while the header is
                    // being pulled.
                    return true;
                }
                break;
            default:
                // Any other action, including UP and CANCEL, ends the gesture.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && getHeaderVisibleHeight() > 0) {
                    if (getHeaderVisibleHeight() > mHeaderHeight) {
                        // 松开刷新
                        mPullRefreshing = true;
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        // Snaps the header to exactly the threshold height for the whole refresh.
                        setHeaderVisibleHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // Super still receives every event that is not consumed above, so normal scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部停下时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // Needs at least one row besides the header and footer, so an empty list never
            // triggers a load; a last visible position of getCount() - 1 means the footer is on
            // screen.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * onRefresh follows a release past the threshold; onLoadMore follows a footer tap or a stop at
     * the bottom.
     */
    public interface OnRefleashListener {
        void onRefresh();

        void onLoadMore();
    }
}
