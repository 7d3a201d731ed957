/*
 * Shows the signed-in user's profile header and a list of point-earning tasks, and refreshes the
 * points total, task states and point values from the server on every resume. initView builds the
 * task models once from the titles array. The success callback of getPoints then changes those
 * same models in mList and hands the list back to the adapter. A server or network failure shows a
 * toast and closes the screen. The separate complete-info row opens InfoSettingActivity until the
 * server reports detail type 1, after which it shows as done and its click listener is removed.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.IntegralInfoModel;
import com.ixdenix.android.yuanqing.models.Points;
import com.ixdenix.android.yuanqing.models.PointsDetail;
import com.ixdenix.android.yuanqing.models.Rule;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.setting.adapter.IntegralInfoAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class IntegralInfoActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    /**
     * Built once in initView and then changed in place by getPoints; the adapter gets this same
     * list on each update.
     */
    private List<IntegralInfoModel> mList = new ArrayList<>();
    private IntegralInfoAdapter adapter;
    /**
     * Titles indexed by task type in the order set in onCreate, so titles[i] is the title for type
     * i (0 to 3).
     */
    private String[] titles;
    private CircleImageView circleImageView;
    private TextView nameTxt, accountTxt, integralTxt, tvCompleteInfoScore;
    private TextView tvComplete;
    /**
     * The last server response, assigned only in the success callback.
     */
    private Points points;
    private UserInfo userInfo;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_info);
        // The stored user is read once here, so the header is not refreshed on resume; only the
        // points are.
        userInfo = UserUtils.getInstance().loadUser().clone();
        titles = new String[]{getString(R.string.integral_login), getString(R.string.integral_complete_info),
                getString(R.string.integral_body_test),
                getString(R.string.integral_login_bbs)};
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        mListView = (ListView) findViewById(R.id.id_task_list);
        circleImageView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameTxt = (TextView) findViewById(R.id.id_name_txt);
        integralTxt = (TextView) findViewById(R.id.id_integral_txt);
        accountTxt = (TextView) findViewById(R.id.id_account_txt);
        findViewById(R.id.complete_info_action).setOnClickListener(this);
        tvCompleteInfoScore = (TextView) findViewById(R.id.tv_complete_info_score);
        tvComplete = (TextView) findViewById(R.id.id_statue_txt);
        adapter = new IntegralInfoAdapter(this);
        mListView.setAdapter(adapter);
        // A null or empty avatar URL skips loading and leaves the view as the layout defines it.
        if (userInfo.getAvatarUrl() != null && !userInfo.getAvatarUrl().equals(""))
            ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), circleImageView, ImageManager.TYPE_AVATAR);
        nameTxt.setText(userInfo.getNickName());
        accountTxt.setText(CheckUtils.hideMobileNum(userInfo.getPhone()));
        // Each model's type equals its title index. Index 1 is skipped because that task has its
        // own row (tvComplete, tvCompleteInfoScore), so the list holds types 0, 2 and 3, each
        // starting with count 0.
        for (int i = 0; i < 4; i++) {
            if (i == 1) continue;
            mList.add(new IntegralInfoModel(titles[i], i, 0));
        }
        adapter.update(mList);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so points earned in a screen opened from here show up on return.
        getPoints();
    }

    private void getPoints() {
        // The token is read from storage on each call rather than from the userInfo field.
        String token = UserUtils.getInstance().loadUser().getToken();
        UserService.getInstance().inquiryScore(token, UserService.SCORE_DETAIL_MODE, new NetCallback<Points>() {
            @Override
            public void success(Points responseData) {
                points = responseData;
                integralTxt.setText(points.getPoints() + "");
                // Each detail marks a finished task. Type 1 switches the complete-info row to done
                // and detaches its listener. Any type also sets statue 1 on the first model of
                // that type; type 1 finds none, since initView skips it.
                for (PointsDetail pointsDetail : points.getPointDetails()) {
                    if (pointsDetail.getType() == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.complete_ok_img);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvComplete.setCompoundDrawables(null, null, drawable, null);
                        tvComplete.setText(getString(R.string.complete_ok));
                        findViewById(R.id.complete_info_action).setOnClickListener(null);
                    }
                    for (IntegralInfoModel model : mList) {
                        if (model.getType() == pointsDetail.getType()) {
                            model.setStatue(1);
                            break;
                        }
                    }
                }

                // Rules give each task's point value. For example, a rule with operation type 2
                // and 5 points sets count 5 on the type-2 model, while type 1 is shown as "+5"
                // beside the complete-info row.
                for (Rule rule : points.getPoints_rule()) {
                    if (rule.getOperationType() == 1) {
                        tvCompleteInfoScore.setText("+" + rule.getPoints());
                    }
                    for (IntegralInfoModel model : mList) {
                        if (model.getType() == rule.getOperationType()) {
                            model.setCount(rule.getPoints());
                            break;
                        }
                    }
                }
                adapter.update(mList);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ToastManager.getInstance().showFail(errorMsg);
                // The screen closes on failure instead of staying with stale values.
                finish();
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Opens the profile editor. It is reached from the complete-info row while that task is
        // unfinished.
        startActivity(new Intent(this, InfoSettingActivity.class));
    }
}
