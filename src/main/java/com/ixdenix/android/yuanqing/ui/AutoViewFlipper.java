/*
 * A ViewFlipper that turns touches into page swipes and item taps. onTouchEvent tracks each
 * gesture itself: it records the down point and time, and flags movement beyond 10 pixels. On
 * release, a quick touch that did not move is reported to the item-click listener. When gestures
 * are enabled, every event is then passed to a GestureDetector, whose onFling pages forward or
 * back. Both constructors run initViewFlipper first, because the touch and paging paths depend on
 * the detector and the four slide animations it sets up.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ixdenix.android.yuanqing.R;

public class AutoViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener {

    private Context mContext;

    private GestureDetector detector;

    private Animation leftInAnimation, leftOutAnimation;
    private Animation rightInAnimation, rightOutAnimation;

    /**
     * When false, touches skip the gesture detector, so flings no longer change pages, but tap
     * detection in onTouchEvent still runs.
     */
    private boolean gestureEnable = true;

    /**
     * Sticky within one gesture: once set, moved() keeps returning true until the next
     * ACTION_DOWN, so a drag that comes back to its start is still not a tap.
     */
    private boolean isMoved = false;

    /**
     * Event time of the last ACTION_DOWN in milliseconds; ACTION_UP compares against it for the
     * 200 ms tap limit.
     */
    private long downTime;

    //添加item点击响应事件
    public interface OnItemClickListener {
        void onItemClick(int position, View clickView);
    }

    private OnItemClickListener onItemClickListener;


    /**
     * Listener that will be called when the {@link AutoViewFlipper} switches to a next view
     */
    public interface PageChangeListener {
        void onPageChange(int page);
    }

    private PageChangeListener pageChangeListener;

    public AutoViewFlipper(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViewFlipper(context);
    }

    public AutoViewFlipper(Context context) {

        super(context);
        initViewFlipper(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out as a possible tap.
                isMoved = false;
                //记录down 的状态
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                //计算当前移动距离
                isMoved = moved(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (! isMoved) {
                    //未移动且按下时间较短时,视为点击当前条目
                    long upTime = ev.getEventTime();
                    // Example: down at 1000 ms and up at 1150 ms gives 150, which is under 200, so
                    // the click fires with the displayed child's index and view; an up at 1250 ms
                    // fires nothing.
                    if (upTime - downTime < 200) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(getDisplayedChild(), getCurrentView());
                        }
                    }
                }
                break;
        }
        ///处理视图的滑动事件
        if (gestureEnable) {
            // The detector also sees the events handled in the switch above, so one touch can be
            // both tracked as a tap and examined as a fling.
            boolean result = detector.onTouchEvent(ev);
            if (! result) {
                return true;    //手势检测器未消费事件时,继续接收后续事件
            }
        }
        return ! gestureEnable;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {

        // Positive when the finger moved left. Start x 400 to end x 200 gives 200, which is over
        // 120, so showNext runs. From 200 to 400 gives -200, so showPrevious runs. A move of 120
        // pixels or less changes nothing and returns false.
        float x = e1.getX() - e2.getX();
        if (x > 120) {
            showNext();
            return true;
        } else if (x < - 120) {
            showPrevious();
            return true;
        }
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Can be toggled at any time; the next touch event reads the new value.
     */
    public void setGestureEnable(boolean able) {
        this.gestureEnable = able;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void showNext() {
        // The animations are set before super.showNext so that this change uses the left-push
        // pair.
        setInAnimation(leftInAnimation);
        setOutAnimation(leftOutAnimation);
        // Stopping and then starting restarts the auto-flip delay from now, and it leaves
        // auto-flipping started after every manual page change.
        stopFlipping();
        startFlipping();
        super.showNext();
        // super.showNext has already switched, so the listener gets the new index, wrapped around
        // as the ViewAnimator does.
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(getDisplayedChild());
        }
    }

    @Override
    public void showPrevious() {
        // The right-push pair makes the backward move slide the other way from showNext.
        setInAnimation(rightInAnimation);
        setOutAnimation(rightOutAnimation);
        stopFlipping();
        startFlipping();
        super.showPrevious();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(getDisplayedChild());
        }
    }

    private void initViewFlipper(Context context) {

        mContext = context;
        // The detector reports back to this view's OnGestureListener methods, of which only
        // onFling acts.
        detector = new GestureDetector(context, this);

        leftInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
    }

    /**
     * These are set only on ACTION_DOWN, so distance is always measured from the down point, not
     * from the previous move.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Example: down at (100,100) and a move to (108,112) gives dy 12 > 10, so this returns true;
     * (105,108) stays false.
     */
    private boolean moved(MotionEvent evt) {
        if (isMoved || Math.abs(evt.getX() - lastTouchX) > 10
                || Math.abs(evt.getY() - lastTouchY) > 10) {
            return true;
        }
        return false;
    }

}
