/*
 * Shows a paged, filterable list of health consultations for one area, and lets a logged-in user
 * open one or start a new one. Filter drop-downs, load-more scrolling and results from child
 * screens all go through getDataFromNet. It calls QueryService with the current area, department,
 * state and date filters and merges each page into the list shared with QuestionAdapter. A single
 * isLoading flag keeps requests from overlapping, and submitDate, taken from the first page's
 * response, is reused for later pages. Opening or starting a consultation requires login;
 * otherwise a dialog offers login or registration.
 */
package com.ixdenix.android.yuanqing.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.ExpertTeamDao;
import com.ixdenix.android.yuanqing.main.LoginActivity;
import com.ixdenix.android.yuanqing.main.RegisterActivity;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.net.models.Page;
import com.ixdenix.android.yuanqing.query.adapter.QuestionAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.DropDownView;
import com.ixdenix.android.yuanqing.ui.NoContentView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.listview.PullRefleashListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryListActivity extends BaseActivity implements DropDownView.OnDropItemClickListener,
        View.OnClickListener, PullRefleashListView.OnRefleashListener, AdapterView.OnItemClickListener {
    /**
     * Request code for both the new-query screen and the chat screens; onActivityResult only
     * reacts to this code.
     */
    public static final int CONSULTATION_CHANGED = 1;

    /**
     * The same list instance is handed to QuestionAdapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<Consultation> consultations = new ArrayList<Consultation>();
    private QuestionAdapter adapter;
    private PullRefleashListView lvQuestions;
    private NoContentView noContent;
    private TitleBar titleBar;
    private DropDownView dvSection;

    /**
     * Last page index that returned rows; load-more asks for currentPage + 1, and a page-0 success
     * resets it to 0.
     */
    private int currentPage = 0;
    /**
     * True while a request is in flight; getDataFromNet returns at once while it is set, and every
     * callback path clears it.
     */
    private boolean isLoading = false;

    /**
     * Filters sent with every request. areaCode is 1-based while the area drop-down index is
     * areaCode - 1; departmentId and state are the raw drop-down positions.
     */
    private int areaCode;
    private int departmentId;
    private int state;
    private Date beginDate;
    /**
     * Value from the first page's response, sent with later page requests; cleared to null before
     * every page-0 request.
     */
    private Date submitDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_list);

        initViews();

        getDataFromNet(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        noContent = (NoContentView) findViewById(R.id.no_content);
        noContent.setText(getString(R.string.no_consultations));
        // The empty-state view starts visible and the list hidden; the success callback swaps them
        // once rows exist.
        noContent.setVisibility(View.VISIBLE);

        // Defaults to 0 when the intent carries no area, which passes index -1 to setSelect below.
        areaCode = getIntent().getIntExtra("extra_area_code", 0);
        DropDownView dvArea = (DropDownView) findViewById(R.id.dv_area);
        titleBar.setTitle(ExpertTeam.getTeamDistrict(areaCode));
        dvArea.setSelect(areaCode - 1);
        dvArea.setOnDropItemClickListener(this);

        DropDownView dvDate = (DropDownView) findViewById(R.id.dv_date);
        dvDate.setOnDropItemClickListener(this);

        dvSection = (DropDownView) findViewById(R.id.dv_section);
        dvSection.setOnDropItemClickListener(this);

        DropDownView dvState = (DropDownView) findViewById(R.id.dv_state);
        dvState.setOnDropItemClickListener(this);

        lvQuestions = (PullRefleashListView) findViewById(R.id.lv_questions);
        // Only load-more paging is enabled here; each page-0 request turns load-more back on after
        // the end of the data switched it off.
        lvQuestions.setPullRefreshEnable(false);
        lvQuestions.setPullLoadEnable(true);
        lvQuestions.setRefleashListener(this);
        lvQuestions.setOnItemClickListener(this);

        adapter = new QuestionAdapter(this, consultations);
        lvQuestions.setAdapter(adapter);
        lvQuestions.setVisibility(View.GONE);

        findViewById(R.id.btn_query).setOnClickListener(this);
    }

    @Override
    public void onDropItemClick(View v, int position) {
        int id = v.getId();
        if (R.id.dv_area == id) {
            String title = getResources().getStringArray(R.array.area_array)[position + 1];
            titleBar.setTitle(title);
            areaCode = position + 1;
        } else if (R.id.dv_section == id) {
            departmentId = position;
        } else if (R.id.dv_state == id) {
            state = position;
        } else if (R.id.dv_date == id) {
            // Date choice: positions 1 to 3 pass offsets -1, -3 and -7 from now to
            // TimeRender.dateToDay, 4 uses dateToMonthDay(-1), and 0 or any other position clears
            // beginDate.
            switch (position) {
                default:
                    beginDate = null;
                    break;
                case 1:
                    beginDate = TimeRender.dateToDay(new Date(), -1);
                    break;
                case 2:
                    beginDate = TimeRender.dateToDay(new Date(), -3);
                    break;
                case 3:
                    beginDate = TimeRender.dateToDay(new Date(), -7);
                    break;
                case 4:
                    beginDate = TimeRender.dateToMonthDay(-1);
                    break;
            }
        }
        // 下拉查询时，回到顶部
        lvQuestions.smoothScrollToPosition(0);
        // 从头开始搜索
        getDataFromNet(0);
    }

    /**
     * 获取咨询列表
     * 
     * @param page
     *            加载第几页
     */
    public void getDataFromNet(final int page) {
        // Drops the call while another request runs, so repeated scroll events or filter taps
        // never send overlapping requests.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A page-0 request starts a new result set: submitDate is cleared so the response can
        // supply a new one, and load-more is enabled again.
        if (page == 0) {
            submitDate = null;
            lvQuestions.setPullLoadEnable(true);
        }
        showLoadingDialog(getString(R.string.hard_loading));
        QueryService.getInstance().getHealthConsultations(page, areaCode, departmentId,
                beginDate, null, state, submitDate, new NetCallback<Page<Consultation>>() {

                    @Override
                    public void success(Page<Consultation> responseData) {
                        dismissLoadingDialog();
                        isLoading = false;
                        // Page 0 replaces the list and adopts responseDate as submitDate for later
                        // pages. A later page advances currentPage only when it returned rows, so
                        // after an empty page the next load-more asks for the same page number
                        // again.
                        if (page == 0) {
                            consultations.clear();
                            submitDate = responseDate;
                            currentPage = 0;
                            lvQuestions.stopRefresh();
                        } else if (responseData.getResultArray() != null
                                && responseData.getResultArray().size() > 0) {
                            currentPage = page;
                            lvQuestions.stopLoadMore();
                        } else {
                            lvQuestions.stopLoadMore();
                        }
                        if (responseData.getResultArray() != null) {
                            consultations.addAll(responseData.getResultArray());
                        }
                        adapter.notifyDataSetChanged();
                        // Turns off load-more once the local list reaches the server's total; e.g.
                        // totalCount 25 after pages of 20 and 5 gives 25 >= 25.
                        if (consultations.size() >= responseData.getTotalCount()) {
                            lvQuestions.setPullLoadEnable(false);
                        }
                        if (consultations.size() > 0) {
                            noContent.setVisibility(View.GONE);
                            lvQuestions.setVisibility(View.VISIBLE);
                        } else {
                            noContent.setVisibility(View.VISIBLE);
                            lvQuestions.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        // A failure leaves the list, currentPage and submitDate unchanged, so the
                        // next load-more requests the same page again.
                        dismissLoadingDialog();
                        isLoading = false;
                        ToastManager.getInstance().showFail(errorMsg);
                        lvQuestions.stopLoadMore();
                    }

                    @Override
                    public void internalFailure() {
                        dismissLoadingDialog();
                        isLoading = false;
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                        lvQuestions.stopLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting a query needs login. The new screen gets the area and the locally looked-up
        // team id, which is null when no team is stored for that area.
        if (R.id.btn_query == id) {
            if (!UserUtils.getInstance().isLogin()) {
                needLogin();
            } else {
                Intent intent = new Intent(this, SendQueryActivity.class);
                intent.putExtra("extra_area_code", areaCode);
                intent.putExtra("extra_team_id", getTeamIdByAreaCode(areaCode));
                startActivityForResult(intent, CONSULTATION_CHANGED);
            }
        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are reported one past their index in consultations, so position - 1 selects the
        // item and is also sent as extra_position. A consultation whose phone matches the saved
        // user's phone opens MyQueryChatActivity; any other opens QueryChatActivity.
        if (!UserUtils.getInstance().isLogin()) {
            needLogin();
        } else if (position <= consultations.size()) {
            Consultation consultation = consultations.get(position - 1);
            Intent intent;
            if (consultation.getPhone().equals(UserUtils.getInstance().loadUser().getPhone())) {
                intent = new Intent(this, MyQueryChatActivity.class);
            } else {
                intent = new Intent(this, QueryChatActivity.class);
            }
            intent.putExtra("extra_consultation", consultation);
            intent.putExtra("extra_position", position - 1);
            startActivityForResult(intent, CONSULTATION_CHANGED);
        }
    }

    /**
     * The left button leads to registration and the right button to login; neither returns a
     * result to this screen.
     */
    private void needLogin() {
        showAlertDialog(getString(R.string.alert_login), getString(R.string.no_account),
                getString(R.string.login), new CustomAlertDialog.OnAlertClickListener() {

                    @Override
                    public void onAlertLeftClick() {
                        startActivity(new Intent(QueryListActivity.this, RegisterActivity.class));
                    }

                    @Override
                    public void onAlertRightClick() {
                        startActivity(new Intent(QueryListActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Reads stored ExpertTeam rows whose District_id equals the area code and returns the first
     * one's id, or null when none match.
     */
    private Long getTeamIdByAreaCode(int areaCode) {
        ExpertTeamDao teamDao = DataBaseManager.getInstance().getDaoSession().getExpertTeamDao();
        List<ExpertTeam> list = teamDao.queryBuilder()
                .where(ExpertTeamDao.Properties.District_id.eq(areaCode)).list();
        return list != null && list.size() > 0 ? list.get(0).getExpertTeamId() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the returned consultation's department (or the last new one's, when only
        // new ones come back) is applied to the section drop-down and to departmentId, and page 0
        // is reloaded; a negative department or a non-OK result leaves the list as it is.
        switch (requestCode) {
            case CONSULTATION_CHANGED:
                if (RESULT_OK == resultCode) {
                    Consultation consultation = (Consultation) data
                            .getSerializableExtra("extra_consultation");
                    if (consultation == null) {
                        List<Consultation> newOnes = (List<Consultation>) data
                                .getSerializableExtra("extra_consultation_list");
                        consultation = newOnes.get(newOnes.size() - 1);
                    }
                    int department = consultation.getDepartmentId();
                    if (department >= 0) {
                        dvSection.setSelect(department);
                        departmentId = department;
                        getDataFromNet(0); // 获取数据
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
