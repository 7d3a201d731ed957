/*
 * Lists the pens bound to the device whose IMEI arrives as an intent extra, and opens
 * AddPenActivity to add one. getPenFromNet keeps the full server list in mAllPens and only the
 * pens with deleted == 0 in mPens. Every callback path then posts message 1 so the handler builds
 * the list view, which means the empty note still appears after a failure. The handler is also
 * given to PenAdapter, and message 2 refreshes the adapter and the note. Results for request codes
 * 1004 and 1005 update both lists in place.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.PenInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.PenAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class PenSettingActivity extends BaseActivity implements TitleBar.TitleBarActionListener, View.OnClickListener {


    private PenAdapter mAdapter;

    /**
     * Created with the no-argument constructor in onCreate, so it is bound to the main thread's
     * looper and its view work runs there.
     */
    private Handler mHandler;

    /**
     * Visible subset that is shared with PenAdapter; additions and replacements here show up after
     * refreshView.
     */
    private List<PenInfo> mPens;

    /**
     * Full list, deleted pens included, sent as JSON to the add screen.
     */
    private List<PenInfo> mAllPens;

    private TextView mNoteTv;

    private String mChildName;

    private String mImei;

    private Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_setting);

        mGson = new Gson();

        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");
        mPens = new ArrayList<>();
        mAllPens = new ArrayList<>();


        // The handler must exist before getPenFromNet, because every callback posts to it.
        initHandler();
        initTitleBar();
        getPenFromNet();

    }


    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Views are built only when the first response arrives, so mNoteTv and
                    // mAdapter stay null until then.
                    case 1:
                        initView();
                        break;
                    case 2:
                        // Guarded because a message 2 could arrive before message 1 has created
                        // the adapter.
                        if (mAdapter != null) {
                            mAdapter.refreshView();
                        }
                        if (mPens != null && !mPens.isEmpty()) {
                            mNoteTv.setVisibility(View.GONE);
                        } else {
                            mNoteTv.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            }
        };
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TitleBar mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        mTitileBar.setTitle(getString(R.string.pen_setting));
        mTitileBar.setRightImgText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initView() {
        mNoteTv = (TextView) findViewById(R.id.no_pen_tv);
        setNoteState();

        ListView mListView = (ListView) findViewById(R.id.pen_list_view);
        // The adapter gets the same mPens list that onActivityResult later edits.
        mAdapter = new PenAdapter(this, mHandler, mChildName, mImei, mPens);
        mListView.setAdapter(mAdapter);

        findViewById(R.id.add_pen_tv).setOnClickListener(this);
    }


    private void setNoteState() {
        if (mPens != null && !mPens.isEmpty()) {
            mNoteTv.setVisibility(View.GONE);
        } else {
            mNoteTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器上取数据
     */
    private void getPenFromNet() {
        SecurityService.getInstance()
                .getAllPens(mImei, new NetCallback<List<PenInfo>>() {
                    @Override
                    public void success(List<PenInfo> responseData) {
                        // Replaces the empty list made in onCreate with the response list; later
                        // adds go into this list.
                        mAllPens = responseData;
                        for (PenInfo pen : responseData) {
                            // Only pens whose deleted flag is 0 are shown.
                            if (pen.getDeleted() == 0) {
                                mPens.add(pen);
                            }
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        ToastManager.getInstance().showFail(errorMsg);
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void internalFailure() {
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Requires that initView has run, since mAdapter is created there.
     */
    private void refreshView(List<PenInfo> penInfos) {
        setNoteState();
        mAdapter.refreshView(penInfos);
    }

    public List<PenInfo> getAllPens() {
        return mAllPens;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pen_tv:
                // 跳转到添加界面
                Intent intent = new Intent();
                intent.putExtra("extra_beguard_name", mChildName);
                intent.putExtra("extra_imei_num", mImei);
                // Sends the full list, deleted pens included, to the add screen.
                intent.putExtra("extra_pens_array", mGson.toJson(mAllPens));
                intent.setClass(PenSettingActivity.this, AddPenActivity.class);
                startActivityForResult(intent, 1004);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 1004:
                    String jsonAdd = data.getStringExtra("extra_pen_info");
                    PenInfo info = gson.fromJson(jsonAdd, PenInfo.class);
                    // A new pen goes into both lists, so the visible list and the full list stay
                    // in step.
                    mAllPens.add(info);
                    mPens.add(info);
                    refreshView(mPens);
                    break;
                case 1005:
                    String jsonModify = data.getStringExtra("extra_pen_info");
                    PenInfo infoModify = gson.fromJson(jsonModify, PenInfo.class);
                    // Matches on pen_id with ==; the view refreshes only when the pen is in mPens,
                    // and mAllPens is searched separately so pens marked deleted are updated too.
                    for (int i = 0; i < mPens.size(); i++) {
                        if (mPens.get(i).getPen_id() == infoModify.getPen_id()) {
                            mPens.set(i, infoModify);
                            refreshView(mPens);
                            break;
                        }
                    }

                    for (int i = 0; i < mAllPens.size(); i++) {
                        if (mAllPens.get(i).getPen_id() == infoModify.getPen_id()) {
                            mAllPens.set(i, infoModify);
                            break;
                        }
                    }

                    break;
            }
        }
    }
}
