/*
 * Base screen for editing a list of phone numbers for one guarded device. onCreate reads the
 * device name and IMEI, sets up the title bar, list and footer, then calls the subclass's
 * getDataFormNet. loadData, called directly or through mHandler with what 1, binds mDataList to a
 * new PhoneListAdapter. Child screens return entries as Gson JSON, which onActivityResult adds to
 * or replaces in mDataList before refreshing the adapter. The commit button hands off to the
 * subclass's sendDataToNet.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.NumberInfo;
import com.ixdenix.android.yuanqing.security.adapter.PhoneListAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码名单设置界面基类
 */
public abstract class BaseListSettingActivity extends BaseActivity implements View.OnClickListener {

    public ListView mListView;
    public PhoneListAdapter mAdapter;

    public List<NumberInfo> mDataList;

    public TitleBar mTitileBar;
    public TextView mRightTv;

    public String mImei;
    public String mChildName;
    public Gson mGson;
    /**用于触发数据加载*/
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_setting);
        mGson = new Gson();
        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");

        initTitleBar();
        mListView = (ListView) findViewById(R.id.list_view);
        View footView = LayoutInflater.from(this).inflate(R.layout.list_setting_footview, null);
        // The footer is added before any adapter is set, which older Android versions require for
        // ListView footers.
        mListView.addFooterView(footView, null, true);

        findViewById(R.id.add_new_list_ll).setOnClickListener(this);
        findViewById(R.id.commit_bt).setOnClickListener(this);
        //获取数据
        getDataFormNet();
    }

    public abstract void getDataFormNet();

    public void initTitleBar() {
        mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        // The title is always the white-list string here. Subclasses may override this public
        // method to show another one.
        mTitileBar.setTitle(getString(R.string.white_list_setting));
        mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
        mTitileBar.setRightImgText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    public String getTitleBarTitle() {
        return mTitileBar.getTitle();
    }

    /**
     * 加载号码列表数据
     */
    public void loadData() {
        // A null list becomes an empty one, so the adapter always has a list. Each call creates a
        // new adapter and replaces any earlier one.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mAdapter = new PhoneListAdapter(this, mChildName, mImei, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_bt:
                sendDataToNet();
                break;
            case R.id.add_new_list_ll:
                Intent intent = new Intent();
                intent.putExtra("extra_beguard_name", mChildName);
                intent.putExtra("extra_imei_num", mImei);
                intent.putExtra("extra_title", mTitileBar.getTitle());
                intent.setClass(BaseListSettingActivity.this, AddPhoneActivity.class);
                // Request code 1002 is matched in onActivityResult, which appends the returned
                // entry.
                startActivityForResult(intent, 1002);
                break;
            default:
                break;
        }
    }

    public abstract void sendDataToNet();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so data is read only on success.
        if (resultCode == RESULT_OK) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 1002: {
                    String jsonAdd = data.getStringExtra("extra_number_info");
                    NumberInfo info = gson.fromJson(jsonAdd, NumberInfo.class);
                    // If loadData has not run yet, run it first so mDataList and mAdapter exist.
                    if (mAdapter == null) {
                        loadData();
                    }
                    mDataList.add(info);
                    mAdapter.refreshView();
                }
                break;
                case 1003: {
                    String jsonModify = data.getStringExtra("extra_number_info");
                    NumberInfo infoModify = gson.fromJson(jsonModify, NumberInfo.class);
                    // The default of -1 also covers a missing index extra, in which case nothing
                    // is replaced.
                    int index = data.getIntExtra("extra_number_index", -1);
                    if (index != -1) {
                        mDataList.set(index, infoModify);
                        mAdapter.refreshView();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
