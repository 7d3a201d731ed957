/*
 * Draws a recorded route on a Baidu map and replays it with a moving marker. setData stores the
 * points, pans to the first one and builds detailRouteLine by inserting evenly spaced points about
 * every 10 seconds between recorded ones. drawOverlay places the start and end markers, the full
 * background line and the head marker. Each LocusTimerTask step draws a segment to the next point,
 * moves the head and schedules the next step on a fresh Timer after the real time gap divided by
 * speedFactor. index, polyLineList and preLocusInfo are shared by the steps, jumpTo, pause and
 * reset, which guard them with this object, lock and reentrantLock.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.LocusInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 百度地图轨迹绘制与回放覆盖物
 */
public class LocusOverlay extends OverlayManager {
    private static final String LOG_TAG = LocusOverlay.class.getName();

    /**
     * 重绘轨迹线允许的最大点数
     */
    private static final int MAX_LINE = 1000;

    private Activity mContext;

    /**
     * Holds the segments drawn during playback since the last merge; redrawLocus removes them from
     * the map and replaces them with one line.
     */
    private List<Polyline> polyLineList = new ArrayList<>();

    /**
     * 播放当前状态,默认空闲状态<code>LocusOverlay.IDLE</code>
     */
    private int currentState = IDLE;
    /**
     * 轨迹插值的时间间隔（毫秒）
     */
    private long SMALL_INTERVAL = 10000;

    /* 散点小图标 */
    private BitmapDescriptor markerIcon;

    /* 播放倍率 */
    private int speedFactor = 100;

    /* 传入的原始位置 */
    private List<LocusInfo> routeLine = null;

    /**
     * 按时间间隔插值后的位置
     */
    private List<LocusInfo> detailRouteLine = null;

    /* 播放线程的当前位置数组index */
    private int index = 0;

    /**
     * The moving marker; jumpTo replaces it with a new one rather than moving it, and reset
     * removes it.
     */
    private Marker headMarker;

    private BaiduMap mBaiduMap;

    /* 播放线程与跳转共用的锁 */
    private Object lock = new Object();

    /**
     * Held by each playback step and by reset while they change index and polyLineList.
     */
    private Lock reentrantLock = new ReentrantLock();

    /**
     * A cancelled Timer cannot schedule again, so each step replaces this one with a new Timer
     * before scheduling the next step.
     */
    private Timer timer;

    private boolean isStopPlay = false;

    /**
     * IDLE, PLAYING and PAUSED are the values of currentState; play, pause, resume, stop and reset
     * move between them.
     */
    public static final int IDLE = 0;

    public static final int PLAYING = 1;

    public static final int PAUSED = 2;

    public LocusOverlay(BaiduMap baiduMap) {
        super(baiduMap);
        mBaiduMap = baiduMap;
        timer = new Timer();
    }

    /**
     * The activity is used only to post the end-of-playback reset to the UI thread, so it must be
     * set before a playback reaches its last point.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    public BitmapDescriptor getMarkerIcon() {
        // The descriptor is loaded once on first use and then reused.
        if (markerIcon == null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_item_img);
        }
        return markerIcon;
    }

    public void setMarkerIcon(BitmapDescriptor markerIcon) {
        this.markerIcon = markerIcon;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Setting data does not draw anything; drawOverlay or reset must follow to show the route.
     */
    public void setData(List<LocusInfo> routeLine) {
        this.routeLine = routeLine;
        if (routeLine != null && routeLine.size() > 0) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(routeLine.get(0).getLatLng());
            mBaiduMap.animateMapStatus(u);
        }
        convertDetailLocus();
    }

    /**
     * With fewer than two points there is nothing to interpolate, so detailRouteLine becomes null,
     * and that makes jumpTo and each playback step return without drawing.
     */
    private synchronized void convertDetailLocus() {
        if (routeLine != null && routeLine.size() >= 2) {
            /**
             * 添加轨迹点
             */
            detailRouteLine = new ArrayList<>();
            // 添加第1个位置
            detailRouteLine.add(routeLine.get(0));
            for (int i = 1; i < routeLine.size(); i++) {
                LocusInfo point = routeLine.get(i);
                LocusInfo prePoint = routeLine.get(i - 1);
                long currentTime = point.getDate().getTime();
                long preTime = prePoint.getDate().getTime();
                // The gap is split into round(dt / 10 s) parts, with one point fewer inserted than
                // there are parts. Example: points 35 s apart give round(3.5) = 4 parts, so points
                // go in at 10, 20 and 30 s, each a quarter of the coordinate change apart, and the
                // recorded point follows. A gap under 5 s gives 0 parts; the steps become infinite
                // or NaN, but the loop never runs.
                int insertNumber = (int) Math.round((currentTime - preTime) * 1.0 / SMALL_INTERVAL);
                double stepLat = (point.getLatitude() - prePoint.getLatitude()) / insertNumber;
                double stepLng = (point.getLongitude() - prePoint.getLongitude()) / insertNumber;
                for (int j = 1; j < insertNumber; j++) {
                    LocusInfo info = new LocusInfo((prePoint.getLatitude() + j * stepLat),
                            (prePoint.getLongitude() + j * stepLng), new Date((prePoint.getDate().getTime() + j * SMALL_INTERVAL)));
                    detailRouteLine.add(info);
                }
                // Recorded points are added as the same objects, so a playback step can recognise
                // them with routeLine.contains.
                detailRouteLine.add(point);
            }
        }
        else {
            detailRouteLine = null;
        }
    }

    public void drawOverlay() {
        if (routeLine != null && !routeLine.isEmpty()) {
            addToMap();
            // The head marker starts on the first recorded point.
            addHeadMarker(routeLine.get(0).getLatLng());
        }
    }

    public synchronized void addHeadMarker(LatLng latLng) {
        OverlayOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(getMarkerIcon()).zIndex(20);
        headMarker = (Marker) mBaiduMap.addOverlay(markerOption);
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markerOptions = null;
        if (routeLine != null && routeLine.size() >= 2) {
            markerOptions = new ArrayList<>();
            markerOptions.add(new MarkerOptions()
                    .position(routeLine.get(0).getLatLng())
                    .icon((getStartMarker() != null) ? getStartMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"))
                    .anchor(0.5f, 0.5f).zIndex(10));
            markerOptions.add(new MarkerOptions()
                    .position(routeLine.get(routeLine.size() - 1).getLatLng())
                    .icon((getTerminalMarker() != null) ? getTerminalMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png"))
                    .anchor(0.5f, 0.5f).zIndex(10));
            markerOptions.add(new PolylineOptions().points(LocusInfo.locusToLatLng(routeLine))
                    .width(MainApplication.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.locus_line_width))
                    .color(MainApplication.getInstance().getResources()
                            .getColor(R.color.locus_line_bg))
                    .zIndex(0));
        }
        return markerOptions;
    }

    public void play() {
        // play always starts from the first point, because reset clears the map, redraws the route
        // and sets index to 0.
        timer.cancel();
        reset();
        // The first step runs at once on a new thread instead of on the timer; each step schedules
        // the one after it.
        new Thread(new LocusTimerTask()).start();
        // Set after reset, which leaves the state IDLE.
        currentState = PLAYING;
    }

    /* 暂停 */
    public void pause() {
        // Only the pending timer is cancelled. index and the drawn segments are kept, so resume()
        // carries on from the next point. Taken under the step's lock, so a step that is running
        // cannot schedule the next one after the cancel.
        synchronized (lock) {
            timer.cancel();
            currentState = PAUSED;
        }
    }

    /* 停止 */
    public void stop() {
        if (IDLE == currentState)
            return;

        // reset redraws the whole route with the head on the first point, so stopping returns to
        // the starting view.
        timer.cancel();
        reset();
        currentState = IDLE;
    }

    public void resume() {
        if (PAUSED == currentState) {
            // The step runs at the current index, which pause left on the point after the last one
            // drawn.
            new Thread(new LocusTimerTask()).start();
            currentState = PLAYING;
        }
    }

    /**
     * 跳转到指定位置
     *
     * @param percent 百分比
     */
    public synchronized void jumpTo(int percent) {

        // Requires at least two detailed points, which exist only after setData received two or
        // more recorded points.
        if (detailRouteLine == null
                || detailRouteLine.size() <= 1) {
            return;
        }

        // 加锁,取消定时器
        synchronized (lock) {
            // Takes this object and then lock, the same order a playback step uses. reset cancels
            // the timer and leaves the state IDLE, so playback does not go on from the new
            // position by itself.
            reset();
            // Example: 250 detailed points at 40 percent give index 100. 100 percent gives 250,
            // which is clamped to 249, and a negative percent is clamped to 0.
            index = detailRouteLine.size() * percent / 100;

            if (index < 0) {
                index = 0;
            } else if (index >= detailRouteLine.size()) {
                index = detailRouteLine.size() - 1;
            }

            LocusInfo locusInfo = detailRouteLine.get(index);
            int pos = 0;
            // pos counts the leading recorded points whose time is not after the target's, so the
            // played line is those recorded points followed by the target point.
            for (LocusInfo info : routeLine) {
                if (info.getDate().getTime() > locusInfo.getDate().getTime())
                    break;
                pos++;
            }

            List<LatLng> linePoints = LocusInfo.locusToLatLng(routeLine.subList(0, pos));
            linePoints.add(locusInfo.getLatLng());

            // This line is not added to polyLineList, so redrawLocus leaves it in place; it is
            // removed by the next mBaiduMap.clear in reset.
            mBaiduMap.addOverlay(new PolylineOptions()
                    .points(linePoints)
                    .width(MainApplication.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.locus_line_width))
                    .color(MainApplication.getInstance().getResources()
                            .getColor(R.color.locus_line))
                    .zIndex(10));

            // 添加车头标志
            MarkerOptions option = new MarkerOptions()
                    .position(locusInfo.getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_item_img))
                    .zIndex(20);
            // The old head is removed before a new one is added at the target, so only one head is
            // shown.
            removeHeadMarker();
            headMarker = (Marker) mBaiduMap.addOverlay(option);
            headMarker.setVisible(true);
        }
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.marker_item_img);
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.marker_item_img);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /**
     * 设置速度因子
     *
     * @param factor 速度
     * @throws Exception
     */
    public void setSpeedFactor(int factor) throws Exception {
        // Zero is refused because each step divides the real time gap by this factor. Example: at
        // the default 100, a 10 s gap is replayed in 100 ms.
        if (factor <= 0) {
            throw new Exception("speed factor should greater than zero!");
        }
        speedFactor = factor;
    }

    /**
     * 获取当前播放倍率
     *
     * @return 播放倍率
     */
    public int getSpeedFactor() {
        return speedFactor;
    }

    /**
     * 重新绘制已播放的轨迹
     *
     * @param detailPoint
     */
    public synchronized void redrawLocus(LocusInfo detailPoint) {
        // Until a step has reached a recorded point there is no played line to rebuild.
        if (preLocusInfo == null || detailPoint == null)
            return;
        /**
         * 播放的总轨迹点:从第1个之前播放的轨迹点到当前要播放的index-1
         */
        int locusIndex = routeLine.indexOf(preLocusInfo);
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < locusIndex + 1; i++) {
            latLngs.add(routeLine.get(i).getLatLng());
        }
        /**
         * 要播放的总轨点:detailPoint
         */
        if (preLocusInfo.getLatitude() != detailPoint.getLatitude()
                || preLocusInfo.getLongitude() != detailPoint.getLongitude()) {
            latLngs.add(detailPoint.getLatLng());
        }

        // With 2 to MAX_LINE points, the collected two-point segments are replaced by this single
        // line; outside that range nothing changes and the segments stay on the map.
        if (latLngs.size() >= 2 && latLngs.size() <= MAX_LINE) {
            int i = 0;
            // Index 0 is removed on each pass until the list is empty, and each segment is also
            // taken off the map.
            while(polyLineList.size() > 0) {
                Polyline polyline = polyLineList.get(i);
                polyline.remove();
                polyLineList.remove(i);
            }


            /**
             * 删除以前的轨迹，绘制新的轨迹
             */
            OverlayOptions options = new PolylineOptions()
                    .points(latLngs)
                    .width(MainApplication.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.locus_line_width))
                    .color(MainApplication.getInstance().getResources()
                            .getColor(R.color.locus_line)).zIndex(10);
            polyLineList.add((Polyline) mBaiduMap.addOverlay(options));
        }


    }

    /**
     * Called on the playback thread when the last point has been drawn, before the reset is posted
     * to the UI thread.
     */
    public interface PlayEndListener {
        void playEnd();
    }

    private PlayEndListener listener;

    /**
     * The last recorded point that playback has reached; it is null after reset and before the
     * first step.
     */
    private LocusInfo preLocusInfo;

    public PlayEndListener getListener() {
        return listener;
    }

    public void setListener(PlayEndListener listener) {
        this.listener = listener;
    }

    /**
     * 重置
     */
    public synchronized void reset() {
        // index and polyLineList are changed under reentrantLock, which a playback step holds for
        // its whole run.
        try {
            reentrantLock.lock();
            index = 0;
            polyLineList.clear();
        }
        finally {
            reentrantLock.unlock();
        }
        removeHeadMarker();

        if (timer != null)
            timer.cancel();
        preLocusInfo = null;
        currentState = IDLE;
        // Clearing the map removes every overlay, including the played segments, so polyLineList
        // above only had to be emptied; drawOverlay then restores the route and a head on the
        // first point.
        mBaiduMap.clear();
        drawOverlay();
    }

    private synchronized void removeHeadMarker() {
        if (headMarker != null) {
            headMarker.remove();
            headMarker = null;
        }
    }


    /**
     * 播放线程
     */
    class LocusTimerTask extends TimerTask {
        @Override
        public void run() {
            // Takes this object, then lock, then reentrantLock. jumpTo takes the first two and
            // pause takes lock, so neither runs while a step is in progress.
            synchronized (LocusOverlay.this) {
            synchronized (lock) {
                try {
                    reentrantLock.lock();
                    if (detailRouteLine == null)
                        return;

                    /* 画当前位置的轨迹线段 */
                    if (routeLine.contains(detailRouteLine.get(index))) {
                        preLocusInfo = detailRouteLine.get(index);

                        if (index != 0) {
                            redrawLocus(detailRouteLine.get(index));
                        }
                    }
                    // When many inserted points lie between two recorded ones, segments are merged
                    // once their count reaches MAX_LINE, without waiting for the next recorded
                    // point.
                    if (polyLineList.size() >= MAX_LINE) {
                        redrawLocus(detailRouteLine.get(index));
                    }

                    // Each step after the first moves the head, pans the map to it and adds a
                    // segment from the previous point.
                    if (index > 0 && headMarker != null) {
                        /* 画自己当前点标志位置 */
                        headMarker.setPosition(detailRouteLine.get(index).getLatLng());
                        /* 更新轨迹位 */
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(detailRouteLine.get(index).getLatLng());
                        mBaiduMap.animateMapStatus(u);
                        List<LatLng> linePoints = new ArrayList<>();
                        linePoints.add(detailRouteLine.get(index - 1).getLatLng());
                        linePoints.add(detailRouteLine.get(index).getLatLng());
                        OverlayOptions options = new PolylineOptions()
                                .points(linePoints)
                                .width(MainApplication.getInstance().getResources()
                                        .getDimensionPixelSize(R.dimen.locus_line_width))
                                .color(MainApplication.getInstance().getResources()
                                        .getColor(R.color.locus_line)).zIndex(10);
                        polyLineList.add((Polyline) mBaiduMap.addOverlay(options));
                    }
                    // index now names the next point to draw, which is where resume continues
                    // after a pause.
                    index++;
                    if (index < detailRouteLine.size()) {
                        timer.cancel();
                        /*
                         * 已取消的Timer不能再调度，需要新建一个Timer
						 */
                        timer = new Timer();
                        // The delay is the real gap between the two points divided by speedFactor.
                        // Between two inserted points the gap is 10 s, so the delay is 100 ms at
                        // the default factor.
                        timer.schedule(new LocusTimerTask(), (detailRouteLine
                                .get(index).getDate().getTime() - detailRouteLine
                                .get(index - 1).getDate().getTime())
                                / speedFactor);
                    } else {
                        if (getListener() != null) {
                            getListener().playEnd();
                        }
                        // 如果播放完了就重置一下
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        });
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
            }
        }
    }
}
