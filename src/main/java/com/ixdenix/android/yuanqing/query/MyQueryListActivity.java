/*
 * Shows the user's own consultations as a paged list that grows by load-more. getDataFromNet(page)
 * fetches one page; page 0 resets the list and records the submit date returned by the server.
 * Later pages send that same date back, so they page through the set seen at first load. isLoading
 * lets only one request run at a time. Load-more is switched off once the list reaches the
 * reported total. Tapping an item opens MyQueryChatActivity for a result, and onActivityResult
 * merges changed or new consultations into the list.
 */
package com.ixdenix.android.yuanqing.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.net.models.Page;
import com.ixdenix.android.yuanqing.query.adapter.MyQueryAdapter;
import com.ixdenix.android.yuanqing.ui.NoContentView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.listview.PullRefleashListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyQueryListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullRefleashListView.OnRefleashListener {

    /**
     * Request code for MyQueryChatActivity, checked in onActivityResult.
     */
    public static final int CONSULTATION_CHANGED = 1;

    private PullRefleashListView lvMyQuery;
    private MyQueryAdapter adapter;
    private NoContentView noContent;
    private boolean isLoading = false;
    private List<Consultation> consultations = new ArrayList<>();
    /**
     * Advances only when a later page returns items. An empty page leaves it unchanged, so the
     * next load-more asks for the same page again.
     */
    private int currentPage = 0;
    private Date submitDate;   // 当前加载的页面是首次加载时的最新数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_query_list);
        initViews();

        getDataFromNet(0);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        noContent = (NoContentView) findViewById(R.id.no_content);
        noContent.setText(getString(R.string.no_consultations));
        // The empty view starts visible and the list hidden. The first non-empty result swaps
        // them.
        noContent.setVisibility(View.VISIBLE);

        lvMyQuery = (PullRefleashListView) findViewById(R.id.lv_my_query);
        lvMyQuery.setPullRefreshEnable(false);
        lvMyQuery.setPullLoadEnable(true);
        lvMyQuery.setRefleashListener(this);
        lvMyQuery.setOnItemClickListener(this);
        adapter = new MyQueryAdapter(this, consultations);
        lvMyQuery.setAdapter(adapter);
        lvMyQuery.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of list indices: position 1 maps to consultations index 0.
        // Positions beyond the list size are ignored.
        if (position <= consultations.size()) {
            Consultation consultation = consultations.get(position - 1);
            Intent intent = new Intent(this, MyQueryChatActivity.class);
            intent.putExtra("extra_consultation", consultation);
            // The index goes along so the returned result can update this entry in place.
            intent.putExtra("extra_position", position - 1);
            startActivityForResult(intent, CONSULTATION_CHANGED);
        }
    }

    public void getDataFromNet(final int page) {
        // A call made while a request is running is dropped. Every callback outcome clears the
        // flag again.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // A first-page load drops the old submit date so the server starts from its newest data.
        // It also turns load-more back on.
        if (page == 0) {
            submitDate = null;
            lvMyQuery.setPullLoadEnable(true);
        }

        showLoadingDialog(getString(R.string.hard_loading));
        // submitDate is null on page 0 and holds the first page's date on later pages.
        QueryService.getInstance().getIndividualQuestions(page, 0, 0, null, null, 0, submitDate, new NetCallback<Page<Consultation>>() {
            @Override
            public void success(Page<Consultation> responseData) {
                dismissLoadingDialog();
                isLoading = false;
                if (page == 0) {
                    consultations.clear();
                    submitDate = responseData.getSubmitDate();
                    currentPage = 0;
                    lvMyQuery.stopRefresh();
                } else {
                    // An empty later page ends the load-more spinner without moving currentPage.
                    if (responseData.getResultArray() != null && responseData.getResultArray().size() > 0) {
                        currentPage = page;
                        lvMyQuery.stopLoadMore();
                    } else {
                        lvMyQuery.stopLoadMore();
                    }
                }

                // For page 0 the list was just cleared, so this replaces the content. Later pages
                // append.
                if (responseData.getResultArray() != null) {
                    consultations.addAll(responseData.getResultArray());
                }
                adapter.notifyDataSetChanged();

                // Example: a total of 25 with pages of 10, 10 and 5 reaches 25 after the third
                // page, and load-more is disabled.
                if (consultations.size() >= responseData.getTotalCount()) {
                    lvMyQuery.setPullLoadEnable(false);
                }

                // Only switches from the empty view to the list. Nothing here switches back.
                if (consultations.size() > 0) {
                    noContent.setVisibility(View.GONE);
                    lvMyQuery.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                isLoading = false;
                lvMyQuery.stopLoadMore();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                isLoading = false;
                lvMyQuery.stopLoadMore();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onLoadMore() {
        getDataFromNet(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        getDataFromNet(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONSULTATION_CHANGED:
                if (resultCode == RESULT_OK) {
                    // The result can carry one consultation, a list of new consultations, or both.
                    Consultation consultation = (Consultation) data.getSerializableExtra("extra_consultation");
                    List<Consultation> consultationList = (ArrayList<Consultation>) data.getSerializableExtra("extra_consultation_list");

                    if (consultation != null) {
                        // A valid position means an existing entry changed, and only its status
                        // and score are copied. Without one, the consultation is new and goes to
                        // the top.
                        int position = data.getIntExtra("extra_position", -1);
                        if (position >= 0) {
                            consultations.get(position).setStatus(consultation.getStatus());
                            consultations.get(position).setScore(consultation.getScore());
                        } else {
                            consultations.add(0, consultation);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    if (consultationList != null) {
                        // New consultations are inserted at the top, keeping their returned order.
                        consultations.addAll(0, consultationList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
