/*
 * Lets the user pick a begin day and an end day, checks the range, and loads the commands recorded
 * for one device in that range into a list. onCreate reads the device name and IMEI from the
 * intent and seeds b_time and e_time with today. The two date dialogs overwrite these values in
 * epoch seconds. The search button validates both bounds before getCommandListFromNet sends them
 * with the stored user token. The list commandInfo is shared with the adapter, so results are
 * cleared and appended in place and then announced with notifyDataSetChanged.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.Command;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.CommandAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommandQueryActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private TitleBar titleBar;
    private String beguardImei;
    private String beguardName;
    private ListView lv_command;
    /**
     * Backing list handed to CommandAdapter in initViews; it is only cleared and appended to,
     * never replaced, so the adapter keeps seeing the current results.
     */
    private List<Command.CommandInfo> commandInfo = new ArrayList<Command.CommandInfo>();
    private CommandAdapter commandAdapter;
    private Gson mGson = new Gson();
    /**
     * b_date and e_date are the dates preselected in the two dialogs, while b_time and e_time are
     * the query bounds in seconds since the epoch, not milliseconds.
     */
    Date b_date;
    Date e_date;
    long b_time;
    long e_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beguard_send_command);
        // Both extras are read once here: beguardImei identifies the device in the query and
        // beguardName is shown in the title bar.
        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");
        // Both dialogs start on today's date, and b_time and e_time start at the first and last
        // second of today, matching the values a pick of today would give.
        b_date = new Date(System.currentTimeMillis());
        e_date = b_date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(b_date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        b_time = cal.getTimeInMillis()/1000;
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        e_time = cal.getTimeInMillis()/1000;
        ToastManager.getInstance().show(getString(R.string.command_alert_info), R.drawable.warning);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);

        findViewById(R.id.tv_begin_time).setOnClickListener(this);
        findViewById(R.id.tv_end_time).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        lv_command = (ListView) findViewById(R.id.lv_command);
        // The adapter is built on the same list object that the network callback fills later.
        commandAdapter = new CommandAdapter(this, commandInfo);
        lv_command.setAdapter(commandAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_begin_time == id) {
            CustomDateDialog customDateDialog = new CustomDateDialog(this);
            customDateDialog.setTitle(getString(R.string.select_begin_time));
            customDateDialog.setDate(b_date);
            customDateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {

                @Override
                public void onLeftButtonClick(String date) {
                    tv_begin_time.setText(date);

                    // The dialog's day text is padded with a time so the whole string fits this
                    // pattern, and a begin day D becomes D-00-00-00, its first second.
                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
                    String begin_time = tv_begin_time.getText().toString().concat("-00-00-00");
                    try
                    {
                        b_date = dfs.parse(begin_time);
                        b_time = b_date.getTime()/1000;
                    } catch (ParseException e)
                    {
                        // On a parse failure the label already shows the new text, but b_date and
                        // b_time keep their previous values, so the query still uses the old
                        // bound.
                        e.printStackTrace();
                    }
                }
            });
            customDateDialog.show();
        } else if (R.id.tv_end_time == id) {
            CustomDateDialog customDateDialog = new CustomDateDialog(this);
            customDateDialog.setTitle(getString(R.string.select_end_time));
            customDateDialog.setDate(e_date);
            customDateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    tv_end_time.setText(date);

                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
                    // The end day is padded to its last second so that the whole day falls inside
                    // the range.
                    String end_time = tv_end_time.getText().toString().concat("-23-59-59");
                    try
                    {
                        e_date = dfs.parse(end_time);
                        e_time = e_date.getTime()/1000;
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            customDateDialog.show();
        } else if (R.id.search == id) {
            // A begin after the end is refused before any request is made.
            if (b_time > e_time) {
                ToastManager.getInstance().showFail(getString(R.string.begin_date_can_not_after_end_date));
            } else if (e_time - b_time > 30 * 24 * 60 * 60) {
                ToastManager.getInstance().showFail(getString(R.string.begin_date_too_large_end_date));
            }
            else {
                // Old results are cleared and shown as cleared before the request, because success
                // appends to the list instead of replacing it.
                commandInfo.clear();
                commandAdapter.notifyDataSetChanged();
                getCommandListFromNet();
            }
        }
    }

    private void getCommandListFromNet() {
        // Each of the three callbacks below dismisses this dialog, whether the request succeeds,
        // gets a server error or fails on the network.
        showLoadingDialog(getString(R.string.hard_loading));
        // The stored user's token, the device IMEI and both second-based bounds form the request,
        // and the answer arrives in exactly one of the callbacks.
        SecurityService.getInstance().getCommandListInfo(
                UserUtils.getInstance().loadUser().getToken(),
                beguardImei,
                b_time,
                e_time,
                new NetCallback<Command>() {
                    @Override
                    public void success(Command responseData) {
                        dismissLoadingDialog();
                        // An empty result leaves the list empty and only shows a notice.
                        if (responseData.getCommandInfos().size() == 0) {
                            ToastManager.getInstance().showSuc(getString(R.string.no_message_query_success));
                        } else {
                            commandInfo.addAll(responseData.getCommandInfos());
                            commandAdapter.notifyDataSetChanged();
                            ToastManager.getInstance().showSuc(getString(R.string.message_query_success));
                        }
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        dismissLoadingDialog();
                        // The server's own message is shown and errorCode is not used.
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                }
        );
    }
}
