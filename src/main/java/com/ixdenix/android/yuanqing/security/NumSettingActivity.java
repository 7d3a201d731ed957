/*
 * Shows and edits up to four guardian contacts (a title from a fixed list plus a phone number) and
 * one SOS number for the device whose IMEI arrives as an intent extra. On creation it fetches the
 * saved values from SecurityService and fills the fields, turning server codes into Chinese labels
 * through getGBCall. Each call button opens a right-side popup that lists mText, and picking an
 * item writes it into that slot's title view. Submitting runs getSetting, which checks each pair
 * and the slot order and copies the values into the shared setFamilyNum model. uploadSetFamilyNum
 * then sends that model with the user's token and closes the screen on success.
 */
package com.ixdenix.android.yuanqing.security;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.SetFamilyNum;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.ListArrayAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class NumSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every showSelectPopup call, so the item listeners set in onClick always attach to
     * the list of the popup just shown.
     */
    private PopupWindow mpopWindow;
    ListArrayAdapter listarrayAdapter;

    /**
     * Read from the intent in onCreate; the IMEI is the key for both the fetch and the upload.
     */
    private String beguardName, beguardImei;

    private TextView one_select_call, two_select_call, three_select_call, four_select_call;

    private EditText et_one_guard_number, et_two_guard_number, et_three_guard_number, et_four_guard_number, et_SOS_number;

    /**
     * Popup labels, filled once in initViews; each must match a string in getCall and getGBCall,
     * or the slot maps to an empty code.
     */
    private ArrayList<String> mText = new ArrayList<String>();

    /**
     * Set by showSelectPopup, so it is null until the first popup opens; onClick calls
     * showSelectPopup before it sets a listener here.
     */
    private ListView list_family;

    private String str;

    /**
     * Request model created in initViews, filled by getSetting and sent by uploadSetFamilyNum; the
     * same object is reused across submits, so its fields keep their last values until
     * overwritten.
     */
    private SetFamilyNum setFamilyNum;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beguard_number_setting);

        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");

        // Views must be looked up before getFamilyNum, because its callback writes into them.
        initViews();

        getFamilyNum();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);

        setFamilyNum = new SetFamilyNum();

        one_select_call = (TextView) findViewById(R.id.one_select_call);
        two_select_call = (TextView) findViewById(R.id.two_select_call);
        three_select_call = (TextView) findViewById(R.id.three_select_call);
        four_select_call = (TextView) findViewById(R.id.four_select_call);

        et_one_guard_number = (EditText) findViewById(R.id.et_one_guard_number);
        et_two_guard_number = (EditText) findViewById(R.id.et_two_guard_number);
        et_three_guard_number = (EditText) findViewById(R.id.et_three_guard_number);
        et_four_guard_number = (EditText) findViewById(R.id.et_four_guard_number);
        et_SOS_number = (EditText) findViewById(R.id.et_SOS_number);

        findViewById(R.id.one_call).setOnClickListener(this);
        findViewById(R.id.two_call).setOnClickListener(this);
        findViewById(R.id.three_call).setOnClickListener(this);
        findViewById(R.id.four_call).setOnClickListener(this);
        findViewById(R.id.button_submit).setOnClickListener(this);

        findViewById(R.id.cancel1).setOnClickListener(this);
        findViewById(R.id.cancel2).setOnClickListener(this);
        findViewById(R.id.cancel3).setOnClickListener(this);
        findViewById(R.id.cancel4).setOnClickListener(this);

        // The order added here is the order shown in the popup; initViews runs once per onCreate,
        // so the list is not duplicated.
        mText.add("爸爸");
        mText.add("妈妈");
        mText.add("爷爷");
        mText.add("奶奶");
        mText.add("老师");
        mText.add("同学");
        mText.add("电话");
    }


    @Override
    public void onClick(final View view) {
        // Each slot has a cancel button that clears it and a call button that opens the title
        // picker for it.
        switch (view.getId()) {
            case R.id.cancel1:
                clearNumber(one_select_call, et_one_guard_number);
                break;

            case R.id.one_call:
                // Passes the slot's current label to the adapter as its selected string.
                showSelectPopup(one_select_call.getText().toString());
                // Set after showSelectPopup because that call replaces list_family; the chosen
                // label is read from the row's text1 view.
                list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        one_select_call.setText(textView.getText().toString());
                        mpopWindow.dismiss();
                    }
                });
                break;

            case R.id.cancel2:
                clearNumber(two_select_call, et_two_guard_number);
                break;

            case R.id.two_call:
                showSelectPopup(two_select_call.getText().toString());
                list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        two_select_call.setText(textView.getText().toString());
                        mpopWindow.dismiss();
                    }
                });
                break;

            case R.id.cancel3:
                clearNumber(three_select_call, et_three_guard_number);
                break;

            case R.id.three_call:
                showSelectPopup(three_select_call.getText().toString());
                list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        three_select_call.setText(textView.getText().toString());
                        mpopWindow.dismiss();
                    }
                });
                break;

            case R.id.cancel4:
                clearNumber(four_select_call, et_four_guard_number);
                break;

            case R.id.four_call:
                showSelectPopup(four_select_call.getText().toString());
                list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        four_select_call.setText(textView.getText().toString());
                        mpopWindow.dismiss();
                    }
                });
                break;

            case R.id.button_submit:
                uploadSetFamilyNum();
                // Logs on every submit tap, including taps where validation fails and nothing is
                // sent.
                Log.e("uploadSetFamilyNum", "号码设置提交");
                break;

            default:
                break;
        }
    }

    /**
     * 清除显示
     *
     * @param tv_person    亲人称呼
     * @param et_number    亲人号码
     */
    private void clearNumber(TextView tv_person, EditText et_number) {
        // Clearing both the title and the number makes the slot count as empty, which
        // checkNumberValidity accepts.
        tv_person.setText("");
        et_number.setText("");
    }

    /**
     * 转服务器存储数据
     */
    private String getCall(TextView tv) {
        if ("爸爸".equals(tv.getText().toString())) {
            return "father";
        } else if ("妈妈".equals(tv.getText().toString())) {
            return "mother";
        } else if ("爷爷".equals(tv.getText().toString())) {
            return "GF";
        } else if ("奶奶".equals(tv.getText().toString())) {
            return "GD";
        } else if ("老师".equals(tv.getText().toString())) {
            return "teacher";
        } else if ("同学".equals(tv.getText().toString())) {
            return "Classmate";
        } else if ("电话".equals(tv.getText().toString())) {
            return "TEL";
        }
        return "";
    }

    /**
     * 转中文显示
     */
    private String getGBCall(String code) {
        if ("father".equals(code)) {
            return "爸爸";
        } else if ("mother".equals(code)) {
            return "妈妈";
        } else if ("GF".equals(code)) {
            return "爷爷";
        } else if ("GD".equals(code)) {
            return "奶奶";
        } else if ("teacher".equals(code)) {
            return "老师";
        } else if ("Classmate".equals(code)) {
            return "同学";
        } else if ("TEL".equals(code)) {
            return "电话";
        }
        return "";
    }

    /**
     * 上传亲情-SOS号码数据
     */
    private void uploadSetFamilyNum() {
        // When getSetting returns false it has already shown a toast, and no dialog or request
        // follows.
        if(getSetting()){
            showLoadingDialog(getString(R.string.upload_info));

            // The token comes from the stored user; the IMEI travels inside setFamilyNum.
            SecurityService.getInstance().setFamilyNum(UserUtils.getInstance().loadUser().getToken(),setFamilyNum,
                    new NetCallback<Void>() {
                        @Override
                        public void success(Void responseData) {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showSuc(getString(R.string.up_load));
                            // The screen closes only on success; both failure paths keep the form
                            // so the user can retry.
                            finish();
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
    }

    /**
     * 检查输入号码的合法性
     * @param number 号码
     * @param name 称呼
     * @return    合法性结果
     */
    private boolean checkNumberValidity(String number, String name) {
        // A slot with both parts empty is valid, exactly one part filled fails with the
        // name-or-number toast, and both filled pass only if StringUtils accepts the number.
        // Example: number typed but no title picked gives numberPresent true and namePresent
        // false, so the result is false.
        boolean result = true;
        boolean numberPresent = !number.isEmpty();
        boolean namePresent = !name.isEmpty();
        if(numberPresent || namePresent) {
            // XOR is true exactly when one of the two is present.
            if(numberPresent ^ namePresent) { // 异或
                ToastManager.getInstance().showFail(getString(R.string.wrong_number_or_name));
                result = false;
            } else if(!StringUtils.isPhoneNumber(number)) {
                ToastManager.getInstance().showFail(getString(R.string.input_valid_phone_Number));
                result = false;
            }
        }

        return result;
    }

    /**
     * Checks the four slots in order; the && chain stops at the first invalid slot, so only one
     * toast appears. It then rejects gaps: for example slot one empty with slot two filled shows
     * wrong_caseorder. It returns true only after all four pairs are written. IMEI and SOS are set
     * first, so they are written even when it returns false, and the SOS number is neither trimmed
     * nor validated.
     */
    public boolean getSetting(){
        // 把用户选择的称呼，实际输入的号码以及IMEI传给服务器端
        setFamilyNum.setImei(beguardImei);
        setFamilyNum.setSosname("SOS");
        setFamilyNum.setSos(et_SOS_number.getText().toString());
        String one_call = getCall(one_select_call);
        String one_guard_number = et_one_guard_number.getText().toString().trim();
        String two_call = getCall(two_select_call);
        String two_guard_number = et_two_guard_number.getText().toString().trim();
        String three_call = getCall(three_select_call);
        String three_guard_number = et_three_guard_number.getText().toString().trim();
        String four_call = getCall(four_select_call);
        String four_guard_number = et_four_guard_number.getText().toString().trim();

        // 根据手机号的合法性进行提示
        if (checkNumberValidity(one_guard_number, one_call) &&
            checkNumberValidity(two_guard_number, two_call) &&
            checkNumberValidity(three_guard_number, three_call) &&
            checkNumberValidity(four_guard_number, four_call)) {
            // && binds tighter than ||, so each line tests one pair of neighbouring slots.
            if(one_guard_number.isEmpty() && !two_guard_number.isEmpty() ||
                      two_guard_number.isEmpty() && !three_guard_number.isEmpty() ||
                      three_guard_number.isEmpty() && !four_guard_number.isEmpty()) {
                ToastManager.getInstance().showFail(getString(R.string.wrong_caseorder));
            } else {
                setFamilyNum.setName1(one_call);
                setFamilyNum.setQing1(one_guard_number);

                setFamilyNum.setName2(two_call);
                setFamilyNum.setQing2(two_guard_number);

                setFamilyNum.setName3(three_call);
                setFamilyNum.setQing3(three_guard_number);

                setFamilyNum.setName4(four_call);
                setFamilyNum.setQing4(four_guard_number);

                return true;
            }
        }

        return false;
    }

    /**
     * 查询亲情号码-SOS号码
     */
    private void getFamilyNum() {
        // The query is keyed by IMEI alone; a null response leaves every field as it was.
        SecurityService.getInstance().getFamilyNum(beguardImei, new NetCallback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> responseData) {
                if (responseData != null) {
                    et_one_guard_number.setText(responseData.get("qing1"));
                    one_select_call.setText(getGBCall(responseData.get("name1")));
                    et_two_guard_number.setText(responseData.get("qing2"));
                    two_select_call.setText(getGBCall(responseData.get("name2")));
                    et_three_guard_number.setText(responseData.get("qing3"));
                    three_select_call.setText(getGBCall(responseData.get("name3")));
                    et_four_guard_number.setText(responseData.get("qing4"));
                    four_select_call.setText(getGBCall(responseData.get("name4")));
                    et_SOS_number.setText(responseData.get("sos"));
                }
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


    /**
     * Popup height is screen height minus dp_47 minus the status bar height (frame.top). For
     * example, 1920 − 141 − 63 gives 1716 px. The popup is shown at the right edge, shifted down
     * by the same dp_47.
     */
    private void showSelectPopup(String selected_Str) {

        mpopWindow = null;

        if (mpopWindow == null) {
            //屏幕高度
            WindowManager wm = getWindowManager();
            int height = wm.getDefaultDisplay().getHeight();
            //状态栏高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            //popwindow 高度
            int moveHeight = height - getResources().getDimensionPixelOffset(R.dimen.dp_47) - statusBarHeight;

            View view = LayoutInflater.from(this).inflate(R.layout.layout_right_select_dialog, null);
            mpopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, moveHeight);

            //ListView
            list_family = (ListView) view.findViewById(R.id.list_family);
            listarrayAdapter = new ListArrayAdapter(this, selected_Str, mText);
            list_family.setAdapter(listarrayAdapter);

            // With a background drawable set, the outside-touchable and focusable flags let a tap
            // outside the popup or the back key dismiss it.
            mpopWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopWindow.setOutsideTouchable(true);
            mpopWindow.setFocusable(true);
        }
        mpopWindow.setAnimationStyle(R.style.right_dialog);
        mpopWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, getResources().getDimensionPixelOffset(R.dimen.dp_47));
    }
}
