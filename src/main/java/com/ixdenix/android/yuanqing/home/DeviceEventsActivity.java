/*
 * Shows the event history of one ButtonDevice, passed as the "extra_button" extra, as a paged list
 * that grows when the user pulls up for more. getDataFromNet fetches one page through
 * HomeSecurityService and appends it to the shared events list that the adapter renders. The
 * isLoading flag, currentPage and submitDate carry state between requests. Page 0 starts a fresh
 * listing, and later pages continue it until the number of loaded events reaches the total the
 * server reports.
 */
package com.ixdenix.android.yuanqing.home;

import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.home.adapter.ButtonDetailAdapter;
import com.ixdenix.android.yuanqing.models.ButtonDevice;
import com.ixdenix.android.yuanqing.net.HomeSecurityService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.models.Event;
import com.ixdenix.android.yuanqing.net.models.EventPage;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.listview.PullRefleashListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceEventsActivity extends BaseActivity implements PullRefleashListView.OnRefleashListener {
    private PullRefleashListView lvDetail;
    private View noContent;
    private ButtonDetailAdapter adapter;
    private ButtonDevice device;
    private List<Event> events = new ArrayList<>();
    /**
     * Time stamp taken when page 0 arrives and sent with each later page request; it is null while
     * a page 0 request is being sent.
     */
    private Date submitDate;
    /**
     * Highest page that has returned events; onLoadMore asks for the page after it.
     */
    private int currentPage;
    /**
     * Set while a request is in flight, so a second call to getDataFromNet is dropped instead of
     * being sent in parallel.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_detail);
        device = (ButtonDevice)getIntent().getSerializableExtra("extra_button");
        initViews();
        getDataFromNet(0);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        noContent = findViewById(R.id.no_content);

        lvDetail = (PullRefleashListView)findViewById(R.id.lv_detail);
        lvDetail.setPullRefreshEnable(false);
        lvDetail.setPullLoadEnable(true);
        lvDetail.setRefleashListener(this);
        adapter = new ButtonDetailAdapter(this, events);
        lvDetail.setAdapter(adapter);
        // The list stays hidden until a successful load puts at least one event in it.
        lvDetail.setVisibility(View.GONE);
    }

    public void getDataFromNet(final int page) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A page 0 request clears submitDate and turns load-more back on, because an earlier
        // listing may have switched it off after reaching the total.
        if (page == 0) {
            submitDate = null;
            lvDetail.setPullLoadEnable(true);
        }
        showLoadingDialog(getString(R.string.hard_loading));
        // The time range always runs from the epoch to the current time.
        HomeSecurityService.getInstance().getButtonEvents(device.getId(), new Date(0), new Date(), page, submitDate,
                new NetCallback<EventPage>() {
            @Override
            public void success(EventPage responseData) {
                dismissLoadingDialog();
                isLoading = false;
                if (page == 0) {
                    // 第一次请求,需要清空原有数据,否则会重复
                    events.clear();
                    submitDate = new Date();
                    currentPage = 0;
                    lvDetail.stopRefresh();
                } else {
                    // currentPage advances only when the page brought events, so after an empty
                    // page the next load-more asks for the same page again.
                    if (responseData.getEvents() != null && responseData.getEvents().size() > 0) {
                        currentPage = page;
                        lvDetail.stopLoadMore();
                    } else {
                        lvDetail.stopLoadMore();
                    }
                }
                if (responseData.getEvents() != null) {
                    events.addAll(responseData.getEvents());
                }
                adapter.notifyDataSetChanged();
                // For example, with a total count of 25, load-more stays on while 10 or 20 events
                // are held and turns off once 25 have arrived.
                if (events.size() >= responseData.getTotalCount()) {
                    // 加载全部完成
                    lvDetail.setPullLoadEnable(false);
                }
                if (events.size() > 0) {
                    noContent.setVisibility(View.GONE);
                    lvDetail.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                    lvDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                isLoading = false;
                ToastManager.getInstance().showFail(errorMsg);
                // On failure nothing is added and currentPage stays where it was, so the same page
                // can be requested again.
                lvDetail.stopLoadMore();
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                isLoading = false;
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                lvDetail.stopLoadMore();
            }
        });
    }

    /**
     * 上拉下载更多数据
     */
    @Override
    public void onLoadMore() {
        getDataFromNet(currentPage + 1);
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        getDataFromNet(0);
    }
}
