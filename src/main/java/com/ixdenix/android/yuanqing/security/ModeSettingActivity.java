/*
 * Lets the user choose the running mode for the IMEI passed in the extras: one of four single
 * modes, or an invisible mode defined by time periods. onCreate requests the current mode from
 * SecurityService. Each callback outcome posts message 1 to mHandler, and only then are the two
 * tab pages inflated and the tab bar built, so no view field apart from the title bar is set
 * before that reply. mRunMode and mModePeriods hold the server state and are shared with the
 * adapters. Commit sends the mode chosen on the visible tab and, on success, broadcasts it with
 * the IMEI.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ModeInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.ModeInfoResponce;
import com.ixdenix.android.yuanqing.net.models.ModePeriod;
import com.ixdenix.android.yuanqing.security.adapter.AddBeguardAdapter;
import com.ixdenix.android.yuanqing.security.adapter.InvisibleModeAdapter;
import com.ixdenix.android.yuanqing.security.adapter.SingleModeAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ModeSettingActivity extends BaseActivity implements TitleBar.TitleBarActionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent action used both by the receiver registered in onCreate and by the broadcast sent
     * after a successful commit, so the registered receiver also gets this activity's own updates.
     */
    public static final String BROCAST = "发送广播";

    private TitleBar mTitileBar;
    private TextView mRightTv;
    private String mImei;
    private String mChildName;
    private ListView mSingleListView;
    private LinearLayout mInvisibleLayout;
    private LinearLayout mMainLayout;
    private RelativeLayout mSingleTabLayout;
    private TextView mSingleTv;
    private View mSingleBaseline;
    private RelativeLayout mInvisibleTabLayout;
    private TextView mInvisibleTv;
    private View mInvisibleBaseline;
    private ArrayList<ModeInfo> mSingleData;
    private SingleModeAdapter mSingleAdapter;
    private InvisibleModeAdapter mInVisibleAdapter;
    private ListView mInvisibleListView;
    private LayoutInflater mInflater;
    /**
     * Current mode code: 0 means none known, 1 to 4 select the entry at index code minus 1 in
     * mSingleData, and 5 means invisible mode. It starts from the server value and becomes the
     * committed value after a successful change.
     */
    private int mRunMode = 0;
    private TextView mNoteTv;
    /**
     * Time periods for invisible mode; this same list object is handed to InvisibleModeAdapter and
     * is appended to or edited in onActivityResult. The server reply can set it to null, so code
     * that reads it checks for null or replaces it first.
     */
    private List<ModePeriod> mModePeriods = new ArrayList<ModePeriod>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_setting);
        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");
        mInflater = LayoutInflater.from(this);
        initTitleBar();
        // The rest of the UI is built only when this request finishes, through mHandler.
        getRunModeFormNet();
        // Paired with the unregister in onDestroy; the receiver is a static field of
        // AddBeguardAdapter rather than a member of this activity.
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(AddBeguardAdapter.mBroadcastReceiver);
    }

    private void getRunModeFormNet() {
        showLoadingDialog(getString(R.string.mode_searching));
        SecurityService.getInstance().getModeSetting(mImei, new NetCallback<ModeInfoResponce>() {
            @Override
            public void success(ModeInfoResponce responseData) {
                dismissLoadingDialog();
                if (responseData != null) {
                    // A null reply keeps the defaults, mode 0 and an empty list, so the single tab
                    // opens with nothing checked.
                    mRunMode = responseData.getDefaultmode();
                    mModePeriods = responseData.getPeriods();
                }
                // 直接发送消息 handler 处理数据
                Message message = new Message();
                // Sent on success, failure and internal failure alike, so the page always opens,
                // falling back to the defaults when the request failed.
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
                // 直接发送消息 handler 处理数据
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                // 直接发送消息 handler 处理数据
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initTitleBar() {
        mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        mTitileBar.setTitle(getString(R.string.mode_setting));
        mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
        mTitileBar.setRightImgText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROCAST);
        // 注册广播
        registerReceiver(AddBeguardAdapter.mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 获取数据
     */
    private void initSingleData() {
        // Order matters: index i is mode code i + 1, so parent is 1, GPS 2, child 3 and school 4,
        // matching showSingleMode and getModeFromUi.
        mSingleData = new ArrayList<ModeInfo>();
        mSingleData.add(new ModeInfo(R.drawable.parent_model, R.string.parent_mode,
                R.string.parent_mode_detail, false));
        mSingleData.add(new ModeInfo(R.drawable.gps_model, R.string.gps_mode, R.string.gps_mode_detail,
                false));
        mSingleData.add(new ModeInfo(R.drawable.child_model, R.string.child_mode,
                R.string.child_mode_detail, false));
        mSingleData.add(new ModeInfo(R.drawable.school_model, R.string.school_mode,
                R.string.school_mode_detail, false));
    }

    private void initListView() {
        // Both pages are inflated once without a parent and later swapped into mMainLayout by the
        // tab methods.
        mSingleListView = (ListView) mInflater.inflate(R.layout.layout_mode_listview, null);
        initSingleData();
        mSingleAdapter = new SingleModeAdapter(this, mSingleData);
        mSingleListView.setAdapter(mSingleAdapter);
        mSingleListView.setOnItemClickListener(this);

        mInvisibleLayout = (LinearLayout) mInflater.inflate(R.layout.layout_invisible_mode, null);
        mInvisibleListView = (ListView) mInvisibleLayout.findViewById(R.id.listview);
        mInvisibleLayout.findViewById(R.id.add_time_zone_bt).setOnClickListener(this);
        mNoteTv = (TextView) mInvisibleLayout.findViewById(R.id.no_time_zone_tv);
        // Must run before the adapter is built so that it never receives a null period list.
        initInVisibleData();
        mInVisibleAdapter = new InvisibleModeAdapter(this, mHandler, mChildName, mImei, mModePeriods);
        mInvisibleListView.setAdapter(mInVisibleAdapter);
        mInvisibleListView.setOnItemClickListener(this);
    }

    private void initInVisibleData() {
        if (mModePeriods == null) {
            mModePeriods = new ArrayList<ModePeriod>();
        }
    }

    /**
     * Message 1 builds the pages after the mode request; message 2 refreshes the invisible list
     * and its empty note. The handler is also given to InvisibleModeAdapter, and case 2 relies on
     * initListView having run, because it reads mNoteTv.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initListView();
                    initView();
                    break;
                case 2:
                    if (mInVisibleAdapter != null) {
                        mInVisibleAdapter.refreshView();
                    }
                    if (mModePeriods == null || mModePeriods.isEmpty()) {
                        mNoteTv.setVisibility(View.VISIBLE);
                    } else {
                        mNoteTv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    private void initView() {
        mSingleTabLayout = (RelativeLayout) findViewById(R.id.singe_mode_ll);
        mSingleTv = (TextView) findViewById(R.id.single_mode_tv);
        mSingleBaseline = findViewById(R.id.single_mode_baseline);
        mInvisibleTabLayout = (RelativeLayout) findViewById(R.id.invisible_mode_ll);
        mInvisibleTv = (TextView) findViewById(R.id.invisible_mode_tv);
        mInvisibleBaseline = findViewById(R.id.invisible_mode_baseline);
        mSingleTabLayout.setOnClickListener(this);
        mInvisibleTabLayout.setOnClickListener(this);
        mMainLayout = (LinearLayout) findViewById(R.id.main_view);
        // Mode 5 opens the invisible tab; 0 and every other code open the single tab. For example,
        // a server mode of 2 shows the single tab with GPS checked.
        if (mRunMode != 0) {
            if (5 == mRunMode) {
                showInvisibleMode();
            } else {
                showSingleMode();
            }
        } else {
            showSingleMode();
        }
        findViewById(R.id.commit_bt).setOnClickListener(this);
    }

    @Override
    public void leftButtonClick() {
        finish();
    }

    @Override
    public void rightButtonClick() {
    }

    private void showSingleMode() {
        // Tab state lives in the selected flag of the two labels, and getModeFromUi reads
        // mSingleTv's flag to decide what to send.
        mSingleTv.setSelected(true);
        mSingleBaseline.setVisibility(View.VISIBLE);
        mInvisibleTv.setSelected(false);
        mInvisibleBaseline.setVisibility(View.INVISIBLE);
        // Only one page is attached at a time: removeAllViews clears the other page before this
        // one is added.
        mMainLayout.removeAllViews();
        mMainLayout.addView(mSingleListView);
        // Checks are reset to the last known mode each time this tab is shown, so taps on the list
        // that were not committed are dropped.
        for (int i = 0; i < mSingleData.size(); i++) {
            mSingleData.get(i).setChecked(false);
        }
        if (mRunMode != 0) {
            if (5 != mRunMode) {
                // Mode 3, for example, checks index 2, the child entry; codes reaching this line
                // are expected to be 1 to 4.
                mSingleData.get(mRunMode - 1).setChecked(true);
            }
        }
        mSingleAdapter.notifyDataSetChanged();
    }

    private void showInvisibleMode() {
        mInvisibleTv.setSelected(true);
        mInvisibleBaseline.setVisibility(View.VISIBLE);
        mSingleTv.setSelected(false);
        mSingleBaseline.setVisibility(View.INVISIBLE);
        mMainLayout.removeAllViews();
        mMainLayout.addView(mInvisibleLayout);
        if (mModePeriods == null) {
            mModePeriods = new ArrayList<ModePeriod>();
        }
        if (mModePeriods.isEmpty()) {
            mNoteTv.setVisibility(View.VISIBLE);
        } else {
            mNoteTv.setVisibility(View.GONE);
        }
        // Passing the field again keeps the adapter on the current list object, which may have
        // been replaced above.
        mInVisibleAdapter.refreshView(mModePeriods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singe_mode_ll:
                showSingleMode();
                break;
            case R.id.invisible_mode_ll:
                showInvisibleMode();
                break;
            case R.id.add_time_zone_bt:
                Intent intent = new Intent();
                intent.putExtra("extra_beguard_name", mChildName);
                intent.putExtra("extra_imei_num", mImei);
                intent.setClass(this, AddTimeZoneActivity.class);
                // The result comes back in onActivityResult under request code 1000.
                startActivityForResult(intent, 1000);
                break;
            case R.id.commit_bt:
                sendModeSettingToNet();
                break;
            default:
                break;
        }
    }

    private void sendModeSettingToNet() {
        final int mode = getModeFromUi();
        // 0 means nothing usable was chosen on the visible tab, so no request is sent.
        if (mode == 0) {
            ToastManager.getInstance().showFail(getString(R.string.no_mode_when_commit_mode));
        } else {
            SecurityService.getInstance().changeModeSetting(mImei, mode, new NetCallback<Void>() {
                @Override
                public void success(Void responseData) {
                    ToastManager.getInstance().showSuc(getString(R.string.set_mode_success));
                    // Only a confirmed change updates mRunMode, so reopening the single tab then
                    // checks the committed mode.
                    mRunMode = mode;
                    // The broadcast carries the new code as modeExtra and the IMEI as imei.
                    Intent mIntent = new Intent(BROCAST);
                    mIntent.putExtra("modeExtra", mRunMode);
                    mIntent.putExtra("imei", mImei);
                    sendBroadcast(mIntent);
                }

                @Override
                public void failure(int errorCode, String errorMsg) {
                    ToastManager.getInstance().showFail(errorMsg);
                }

                @Override
                public void internalFailure() {
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        }
    }

    private int getModeFromUi() {
        int mode = 0;
        // The selected tab decides which kind of mode is sent. On the single tab the last checked
        // entry wins, and onItemClick keeps at most one checked: school at index 3 yields 4, and
        // nothing checked yields 0.
        if (mSingleTv.isSelected()) {
            for (int i = 0; i < mSingleData.size(); i++) {
                if (mSingleData.get(i).isChecked()) {
                    mode = i + 1;
                }
            }
        } else {
            // Invisible mode needs at least one period; otherwise a message is shown and 0 is
            // returned.
            if (mModePeriods != null && !mModePeriods.isEmpty()) {
                mode = 5;
            } else {
                ToastManager.getInstance().showFail(getString(R.string.need_time_zone_when_commit_mode));
            }
        }
        return mode;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, leaves the list untouched.
        if (resultCode == RESULT_CANCELED || RESULT_OK != resultCode) {
            return;
        }
        Gson gson = new Gson();
        String jsonAdd;
        String jsonModify;
        switch (requestCode) {
            case 1000:
                jsonAdd = data.getStringExtra("extra_timezone_info");
                ModePeriod info = gson.fromJson(jsonAdd, ModePeriod.class);
                // The new period arrives as JSON, is appended locally, and the invisible page is
                // redrawn to include it.
                mModePeriods.add(info);
                showInvisibleMode();
                break;
            case 1001:
                jsonModify = data.getStringExtra("extra_timezone_info");
                ModePeriod infoModify = gson.fromJson(jsonModify, ModePeriod.class);
                // Replaces the period that has the same id in place; if none matches, nothing
                // changes and the page is not redrawn.
                for (int i = 0; i < mModePeriods.size(); i++) {
                    if (mModePeriods.get(i).getPeriod_id() == infoModify.getPeriod_id()) {
                        mModePeriods.set(i, infoModify);
                        showInvisibleMode();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the single list behaves as a single choice; clicks on the invisible list do nothing
        // here.
        if (parent == mSingleListView) {
            for (int i = 0; i < mSingleData.size(); i++) {
                mSingleData.get(i).setChecked(false);
            }
            mSingleData.get(position).setChecked(true);
            mSingleAdapter.notifyDataSetChanged();
        }
    }
}
