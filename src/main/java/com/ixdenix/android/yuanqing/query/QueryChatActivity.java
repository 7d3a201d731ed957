/*
 * Shows the message thread for one consultation passed in under "extra_consultation". Messages
 * load from the server at start, and again whenever the app's new-notification broadcast arrives.
 * The query button opens SendQueryActivity with this consultation's district and team. Each
 * consultation it sends back is collected here. finish hands the collected list back to the caller
 * under "extra_consultation_list", so a list screen can insert them.
 */
package com.ixdenix.android.yuanqing.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ChatMsg;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.query.adapter.ChatMessageAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class QueryChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for SendQueryActivity, checked in onActivityResult.
     */
    public static final int NEW_CONSULTATION = 1;

    private ListView lvChatMsg;
    private TitleBar titleBar;
    private ChatMessageAdapter adapter;
    private List<ChatMsg> chatMsgList = new ArrayList<>();
    private Consultation consultation;
    /**
     * Declared as ArrayList because it is put into the result intent as a Serializable extra.
     */
    private ArrayList<Consultation> newConsultations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_chat);

        consultation = (Consultation) getIntent().getSerializableExtra("extra_consultation");
        initViews();

        // The dialog is shown only for the first load. Reloads triggered by a broadcast show none,
        // though every callback still dismisses it.
        showLoadingDialog(getString(R.string.hard_loading));
        getDataFromNet();
    }

    @Override
    public String[] getBroadcastAction() {
        return new String[]{"com.ixdenix.android.yuanqing.new_notification_received"};
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        super.onBroadcastReceive(intent);
        if ("com.ixdenix.android.yuanqing.new_notification_received".equals(intent.getAction())) {
            // Any new notification triggers a full reload of this thread, whichever consultation
            // it concerns.
            getDataFromNet();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        lvChatMsg = (ListView) findViewById(R.id.lv_chat);
        adapter = new ChatMessageAdapter(this, chatMsgList);
        lvChatMsg.setAdapter(adapter);

        findViewById(R.id.btn_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_query == id) {
            Intent intent = new Intent(this, SendQueryActivity.class);
            intent.putExtra("extra_area_code", consultation.getDistrictId());
            intent.putExtra("extra_team_id", consultation.getExpertTeamId());
            startActivityForResult(intent, NEW_CONSULTATION);
        }
    }

    private void getDataFromNet() {
        // The token is read from the stored user on every call, not cached.
        QueryService.getInstance().getConsultationMsgs(UserUtils.getInstance().loadUser().getToken(), consultation.getId(), new NetCallback<List<ChatMsg>>() {
            @Override
            public void success(List<ChatMsg> responseData) {
                dismissLoadingDialog();
                // Replaces the whole list, so repeated reloads never duplicate messages.
                chatMsgList.clear();
                chatMsgList.addAll(responseData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case NEW_CONSULTATION:
                if (resultCode == RESULT_OK) {
                    Consultation consultation = (Consultation) data.getSerializableExtra("extra_consultation");
                    // Consultations are only gathered here. They are reported when the screen
                    // finishes.
                    newConsultations.add(consultation);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Overriding finish covers every way of leaving, including the back key. With no new
        // consultations no result is set, and the caller sees the default canceled code.
        if (newConsultations.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_consultation_list", newConsultations);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
