/*
 * Shows a personal medical record form for the logged-in user and lets them edit it. Below the
 * form it shows one-month summaries of weight, blood glucose and blood pressure, and a right-hand
 * drawer lists associated accounts. onCreate loads the user and the cached accounts, binds the
 * views, fills the form from SharedPreferences, then sends three month requests for the current
 * "yyyy-MM" month through HealthService. Each request writes into a cache keyed by phone and
 * month, then calls a renderer that reads that cache at the shared currentMonth field. Form text
 * is saved only on submit, into one of two preference stores chosen by comparing the logged-in
 * phone with a fixed number literal.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.AssociatedAccountAdapter;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.FSummary;
import com.ixdenix.android.yuanqing.models.FSummaryDetail;
import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.models.GSummary;
import com.ixdenix.android.yuanqing.models.GSummaryDetail;
import com.ixdenix.android.yuanqing.models.SSummary;
import com.ixdenix.android.yuanqing.models.SSummaryDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.net.models.BPResponse;
import com.ixdenix.android.yuanqing.net.models.BSResponse;
import com.ixdenix.android.yuanqing.net.models.WeightResponse;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on the record entry, the submit button and the birthday field, and clicks on
 * drawer rows; the title bar's right button reaches this activity through rightButtonClick.
 */
public class EMRActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Button submit;
    private View emr;
    //侧拉状态栏
    private DrawerLayout drawerLayout;
    /**
     * Drawer list of accounts. Its first row is a header text view, so adapter rows sit one
     * position later than their index in associatedUsers.
     */
    private ListView lvDrawer;

    //个人信息
    private EditText people_name;//姓名
    private EditText china;//国籍
    private EditText nation;//民族
    private EditText birthplace;//出生地
    private EditText marital_status;//婚姻状况
    private EditText id_card;//身份证号码
    private EditText address;
    private EditText now_address;

    private TextView birthday;
    //联系人信息
    private EditText phone;//联系电话
    private EditText postcode;//邮政编码
    private EditText work_unit;//工作单位
    private EditText work_place;//单位地址
    private EditText contacts;//联系人
    private EditText relation;//与本人关系
    private EditText relation_phone;//电话

    //我的病历
    private EditText medical_content;//既往病史
    private EditText allergy_content;//过敏药物
    private EditText genetic_disease_content;//遗传病史

    //我的健康信息
    //血压信息
    private TextView bp_content;

    private TextView weight_content;

    private TextView bs;

    private TextView sleep_content;

    private TextView exercise_content;

    private TextView tvName;
    private TextView tvAge;
    private CircleImageView ivAvatar;

    /**
     * Accounts shown in the drawer, always with the logged-in user as a "self" entry at index 0
     * and the associated users after it. The adapter is built over this same list object, so it is
     * changed in place and then the adapter is notified.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<>();
    private AssociatedAccountAdapter associatedAccountAdapter;
    /**
     * Account whose avatar and name are shown in the header, and whose phone keys every cache map
     * below; set by initData and replaced by changeUser.
     */
    private AssociatedUser currentUser;
    /**
     * Loaded once in initData. Its phone decides which preference store the form uses, and whether
     * requests pass null (own data) or another account's phone.
     */
    private UserInfo userInfo;
    private boolean issubmit = false;
    /**
     * Preference store "EMR" followed by the logged-in phone, so each account keeps its own form;
     * used whenever the logged-in phone differs from the fixed number literal.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Preference store "AEMR", used only when the logged-in phone equals the fixed number literal.
     * It also holds the "aa" marker, which shows the store has been written at least once.
     */
    private SharedPreferences aemrPreferences;
    private SharedPreferences.Editor aemrEditor;

    /**
     * Cache of the Mmol/L summaries, mapped phone -> "yyyy-MM" month -> summary. The inner map for
     * a phone is created before any request is sent, so the callback's get(phone).put(...) always
     * finds it.
     */
    private Map<String, Map<String, GSummary>> monthSummaryMap = new HashMap<>();
    /**
     * Same phone -> month layout as the map above, for the mmHg blood pressure and heart rate
     * summaries.
     */
    private Map<String, Map<String, SSummary>> bpmonthSummaryMap = new HashMap<>();
    /**
     * Same phone -> month layout, for the weight and body composition summaries.
     */
    private Map<String, Map<String, FSummary>> wmonthSummaryMap = new HashMap<>();

    /**
     * Month last loaded by any of the three requests. The renderers take no parameter and read the
     * cache at this value, so it must be set before each of them is called.
     */
    private String currentMonth;
    /**
     * Glucose detail readings grouped as phone -> month -> day string from
     * TimeRender.formatToNetDay -> period number -> reading. A later reading for the same day and
     * period replaces the earlier one.
     */
    private Map<String, Map<String, Map<String, Map<Integer, GDetail>>>> monthDetailMap = new HashMap<>();
    /**
     * Raw detail list per phone and month, stored exactly as the reply gave it, which may be null.
     */
    private Map<String, Map<String, List<GDetail>>> monthDetailInfo = new HashMap<>();
    /**
     * Current month as "yyyy-MM", set in initview and passed to the three month requests in
     * onCreate.
     */
    private String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr);
        sharedPreferences = getSharedPreferences("EMR" + UserUtils.getInstance().loadUser().getPhone(),
                Context.MODE_PRIVATE);
        // Both editors are created once here and reused for every submit.
        editor = sharedPreferences.edit();
        aemrPreferences = getSharedPreferences("AEMR", Context.MODE_PRIVATE);
        aemrEditor = aemrPreferences.edit();
        // The order matters. initData must run before initview, because initview reaches
        // changeUser, which reads userInfo and associatedUsers. initview sets date, which the
        // three requests below need. showResult needs the views to be bound first.
        initData();
        initview();
        showResult();
        getSummaryFromNet(date);
        getBpSummaryFromNet(date);
        getWSummaryFromNet(date);
    }

    /**
     * Puts the logged-in user first as a "self" entry built from UserInfo, then appends the
     * accounts cached by UserUtils. currentUser is null on the first call, so it becomes that self
     * entry.
     */
    private void initData() {
        userInfo = UserUtils.getInstance().loadUser();
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
        if (currentUser == null) {
            currentUser = associatedUsers.get(0);
        }

    }

    private void initview() {
        Date curDate = new Date(System.currentTimeMillis());
        // The "yyyy-MM" pattern matches the month keys used by the caches and by the HealthService
        // month requests.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM");
        date = sd.format(curDate);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Registers the activity as the title bar's action listener; this is how rightButtonClick
        // gets called.
        titleBar.setTitleBarActionListener(this);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        emr = findViewById(R.id.emr);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        emr.setOnClickListener(this);
        people_name = (EditText) findViewById(R.id.people_name);
        china = (EditText) findViewById(R.id.china);
        nation = (EditText) findViewById(R.id.nation);
        birthplace = (EditText) findViewById(R.id.birthplace);
        marital_status = (EditText) findViewById(R.id.marital_status);
        id_card = (EditText) findViewById(R.id.id_card);
        address = (EditText) findViewById(R.id.address);
        now_address = (EditText) findViewById(R.id.now_address);
        phone = (EditText) findViewById(R.id.phone);
        postcode = (EditText) findViewById(R.id.postcode);
        work_unit = (EditText) findViewById(R.id.work_unit);
        work_place = (EditText) findViewById(R.id.work_place);
        contacts = (EditText) findViewById(R.id.contacts);
        relation = (EditText) findViewById(R.id.relation);
        relation_phone = (EditText) findViewById(R.id.relation_phone);
        medical_content = (EditText) findViewById(R.id.medical_content);
        allergy_content = (EditText) findViewById(R.id.allergy_content);
        genetic_disease_content = (EditText) findViewById(R.id.genetic_disease_content);
        bp_content = (TextView) findViewById(R.id.bp_content);
        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        weight_content = (TextView) findViewById(R.id.weight_content);
        bs = (TextView) findViewById(R.id.bs);
        sleep_content = (TextView) findViewById(R.id.sleep_content);
        exercise_content = (TextView) findViewById(R.id.exercise_content);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        lvDrawer = (ListView) findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open. It opens and closes only through
        // rightButtonClick, which calls openDrawer and closeDrawer directly.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Built in code and added as a header before initAssociateAccounts sets the adapter. It
        // takes list position 0, which is why onItemClick subtracts one.
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.change_associate_account));
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.font_green));
        textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        lvDrawer.addHeaderView(textView);

        // Runs last, after lvDrawer and its header exist, because it sets the adapter and shows
        // the self account in the header.
        initAssociateAccounts();
    }

    /**
     * Fills the form from one of the two stores, using the same keys that onClick writes. For the
     * fixed phone literal, the "AEMR" store is read only if its "aa" marker equals "aa", that is,
     * after at least one submit; otherwise the fields keep their layout text. Every other phone
     * reads its own "EMR" store, and a missing key there gives an empty field.
     */
    private void showResult() {

        if (userInfo.getPhone().equals("18888888888") && "aa".equals(aemrPreferences.getString("aa", ""))) {

            people_name.setText(aemrPreferences.getString("people_name", ""));
            birthday.setText(aemrPreferences.getString("birthday", ""));
            china.setText(aemrPreferences.getString("china", ""));
            nation.setText(aemrPreferences.getString("nation", ""));
            birthplace.setText(aemrPreferences.getString("birthplace", ""));
            marital_status.setText(aemrPreferences.getString("marital_status", ""));

            // The stored ID number is shown masked by maskIdCard, so after this line the field holds
            // the masked text, not the stored value.
            id_card.setText(maskIdCard(aemrPreferences.getString("id_card", "")));


            address.setText(aemrPreferences.getString("address", ""));
            now_address.setText(aemrPreferences.getString("now_address", ""));
            phone.setText(aemrPreferences.getString("phone", ""));
            postcode.setText(aemrPreferences.getString("postcode", ""));
            work_unit.setText(aemrPreferences.getString("work_unit", ""));
            work_place.setText(aemrPreferences.getString("work_place", ""));
            contacts.setText(aemrPreferences.getString("contacts", ""));
            relation.setText(aemrPreferences.getString("relation", ""));
            relation_phone.setText(aemrPreferences.getString("relation_phone", ""));
            medical_content.setText(aemrPreferences.getString("medical_content", ""));
            allergy_content.setText(aemrPreferences.getString("allergy_content", ""));
            genetic_disease_content.setText(aemrPreferences.getString("genetic_disease_content", ""));


        } else if (!userInfo.getPhone().equals("18888888888")) {
            people_name.setText(sharedPreferences.getString("people_name", ""));
            birthday.setText(sharedPreferences.getString("birthday", ""));
            china.setText(sharedPreferences.getString("china", ""));
            nation.setText(sharedPreferences.getString("nation", ""));
            birthplace.setText(sharedPreferences.getString("birthplace", ""));
            marital_status.setText(sharedPreferences.getString("marital_status", ""));
            id_card.setText(maskIdCard(sharedPreferences.getString("id_card", "")));
            address.setText(sharedPreferences.getString("address", ""));
            now_address.setText(sharedPreferences.getString("now_address", ""));
            phone.setText(sharedPreferences.getString("phone", ""));
            postcode.setText(sharedPreferences.getString("postcode", ""));
            work_unit.setText(sharedPreferences.getString("work_unit", ""));
            work_place.setText(sharedPreferences.getString("work_place", ""));
            contacts.setText(sharedPreferences.getString("contacts", ""));
            relation.setText(sharedPreferences.getString("relation", ""));
            relation_phone.setText(sharedPreferences.getString("relation_phone", ""));
            medical_content.setText(sharedPreferences.getString("medical_content", ""));
            allergy_content.setText(sharedPreferences.getString("allergy_content", ""));
            genetic_disease_content.setText(sharedPreferences.getString("genetic_disease_content", ""));


        }


    }


    /**
     * 将身份证号前六位之后的字符改为*
     */
    private String maskIdCard(String src) {//src为用户身份证
        // Keeps the first six characters and puts one '*' in place of each later character. For
        // example, "abcdef1234" becomes "abcdef****". A string of exactly six characters comes
        // back unchanged because the tail is empty; a shorter string is returned as is.
        int length = src.length();
        String masked = src;
        // length > 5 means at least six characters, so substring(6) and substring(0, 6) stay in
        // range.
        if (length > 5) {
            String tail = src.substring(6);
            int tailLength = tail.length();
            StringBuffer mask = new StringBuffer();
            for (int i = 0; i < tailLength; i++) {
                mask.append("*");
            }
            masked = src.substring(0, 6) + mask.toString();
        }
        return masked;

    }

    /**
     * 加载数据
     */
    private void initAssociateAccounts() {
        // The self entry is shown in the header at once, before the network list arrives.
        changeUser(associatedUsers.get(0));//显示登录者自己信息
        associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);//右侧关联账号信息
        // Fetches the associated accounts with the login token. On success the reply is cached
        // through UserUtils, which initData reads on the next launch. The list is then rebuilt
        // with the self entry first again, so index 0 stays the logged-in user. Both failure
        // callbacks leave the cached list as it is.
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {//请求关联账号信息
            @Override
            public void success(List<AssociatedUser> responseData) {
                UserUtils.getInstance().saveAssociatedUsers(responseData);
                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {

            }

            @Override
            public void internalFailure() {

            }


        });
    }

    /**
     * Toggles the drawer. onItemClick also calls it after a pick, to close the drawer, since the
     * drawer is open whenever a row is clicked.
     */
    @Override
    public void rightButtonClick() {
        if (drawerLayout.isDrawerOpen(lvDrawer)) {//若状态栏已打开，则关闭
            drawerLayout.closeDrawer(lvDrawer);
        } else {//否则打开
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the header view and is ignored. Position n maps to associatedUsers index n
        // - 1; for example, the first account row (position 1) is the self entry at index 0.
        if (position > 0) {
            associatedAccountAdapter.setCurrentUser(associatedUsers.get(position - 1));
            changeUser(associatedUsers.get(position - 1));
            getSummaryFromNet(date);
            getBpSummaryFromNet(date);
            getWSummaryFromNet(date);
            rightButtonClick();
        }

    }

    /**
     * 切换并显示当前账号信息
     */
    private void changeUser(final AssociatedUser associatedUser) {
        // Stores the account as currentUser and refreshes the header. The logged-in account is
        // recognised by phone equality. It shows the UserInfo nickname, an age from
        // TimeRender.parseAge on the birthday, and a male icon for gender 0 or a female icon for
        // gender 1; any other gender value leaves the icon unchanged. Any other account shows only
        // its own avatar and nickname, and the age view is set INVISIBLE, which keeps its space in
        // the layout.
        this.currentUser = associatedUser;
        if (associatedUser.getPhone().equals(userInfo.getPhone())) {

            ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
            tvName.setText(userInfo.getNickName());
            tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

            if (userInfo.getGender() == 0) {
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
            } else if (userInfo.getGender() == 1) {
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
            }
            tvAge.setVisibility(View.VISIBLE);

        } else {
            ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
            tvName.setText(associatedUser.getNickName());
            tvAge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Chooses the action by view id: the record entry opens MedicalRecordActivity, submit
        // saves the form, and the birthday field opens a date picker.
        int id = view.getId();
        if (R.id.emr == id) {
            Log.e("是否成功", "成功");

            Intent intent = new Intent(this, MedicalRecordActivity.class);
            this.startActivity(intent);

        } else if (R.id.submit == id) {
            // Reads every form field; only the name is trimmed. The local date declared next hides
            // the month field of the same name and holds the birthday text.
            String name = people_name.getText().toString().trim();
            String date = birthday.getText().toString();
            String nationality = china.getText().toString();
            String peoples = nation.getText().toString();
            String place = birthplace.getText().toString();
            String marital = marital_status.getText().toString();
            String card = id_card.getText().toString();
            SharedPreferences cardStore = userInfo.getPhone().equals("18888888888") ? aemrPreferences : sharedPreferences;
            if (card.equals(maskIdCard(cardStore.getString("id_card", "")))) {
                card = cardStore.getString("id_card", "");
            }
            String add = address.getText().toString();
            String now_add = now_address.getText().toString();
            String phone_num = phone.getText().toString();
            String postcode_num = postcode.getText().toString();
            String work_name = work_unit.getText().toString();
            String work_add = work_place.getText().toString();
            String contacts_people = contacts.getText().toString();
            String relationship = relation.getText().toString();
            String relation_phone_num = relation_phone.getText().toString();

            //我的病历
            String medical_history = medical_content.getText().toString();
            String allergic_drug = allergy_content.getText().toString();
            String genetic_disease = genetic_disease_content.getText().toString();
            // The same phone comparison as in showResult picks the store, so a save is always read
            // back from the store it was written to.
            if (!userInfo.getPhone().equals("18888888888")) {
                editor.putString("people_name", name);
                editor.putString("birthday", date);
                editor.putString("china", nationality);
                editor.putString("nation", peoples);
                editor.putString("birthplace", place);
                editor.putString("marital_status", marital);
                editor.putString("id_card", card);

                editor.putString("address", add);
                editor.putString("now_address", now_add);

                editor.putString("phone", phone_num);
                editor.putString("postcode", postcode_num);
                editor.putString("work_unit", work_name);
                editor.putString("work_place", work_add);
                editor.putString("contacts", contacts_people);
                editor.putString("relation", relationship);
                editor.putString("relation_phone", relation_phone_num);

                editor.putString("medical_content", medical_history);
                editor.putString("allergy_content", allergic_drug);
                editor.putString("genetic_disease_content", genetic_disease);

                // commit writes synchronously, so the read on the next line already sees the new
                // ID value, which is then shown masked.
                editor.commit();
                id_card.setText(maskIdCard(sharedPreferences.getString("id_card", "")));
            } else {
                aemrEditor.putString("people_name", name);
                aemrEditor.putString("birthday", date);
                aemrEditor.putString("china", nationality);
                aemrEditor.putString("nation", peoples);
                aemrEditor.putString("birthplace", place);
                aemrEditor.putString("marital_status", marital);
                aemrEditor.putString("id_card", card);

                aemrEditor.putString("address", add);
                aemrEditor.putString("now_address", now_add);


                aemrEditor.putString("phone", phone_num);
                aemrEditor.putString("postcode", postcode_num);
                aemrEditor.putString("work_unit", work_name);
                aemrEditor.putString("work_place", work_add);
                aemrEditor.putString("contacts", contacts_people);
                aemrEditor.putString("relation", relationship);
                aemrEditor.putString("relation_phone", relation_phone_num);

                aemrEditor.putString("medical_content", medical_history);
                aemrEditor.putString("allergy_content", allergic_drug);
                aemrEditor.putString("genetic_disease_content", genetic_disease);

                // The "aa" marker is written only to this store; showResult checks it to decide
                // whether this store has anything to show.
                aemrEditor.putString("aa", "aa");
                aemrEditor.commit();
                id_card.setText(maskIdCard(aemrPreferences.getString("id_card", "")));
            }
            // The save above is local and already finished. The loading dialog and success toast
            // only follow a fixed 1500 ms Timer delay; no network result is awaited.
            showLoadingDialog(getString(R.string.submiting));
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    dismissLoadingDialog();
                    ToastManager.getInstance().showSuc(getString(R.string.submit_succeed));
                }
            };
            timer.schedule(task, 1500);


        } else if (R.id.birthday == id) {
            // The chosen date string is written only into the birthday TextView. It is saved to
            // preferences only when submit is pressed.
            CustomDateDialog dateDialog = new CustomDateDialog(this);
            dateDialog.setTitle(getString(R.string.baby_birthday));
            dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    birthday.setText(date);
                }

            });
            dateDialog.show();


        }
    }


    private void getWSummaryFromNet(final String month) {
        // Loads the weight summary for one month: from the cache if present, otherwise from
        // HealthService, and then draws it. The per-phone map is made here, before the request, so
        // the success callback can put into it.
        final String requestPhone = currentUser.getPhone();
        Map<String, FSummary> summaryMap = wmonthSummaryMap.get(currentUser.getPhone());
        if (summaryMap == null) {
            summaryMap = new HashMap<>();
            wmonthSummaryMap.put(currentUser.getPhone(), summaryMap);
        }

        // Compares the start of the requested month with the time returned by
        // TimeRender.dateToMonthDay(1). At or after that time, an invalid-time toast is shown and
        // nothing is requested or drawn.
        if (TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        } else {
            // A cached month is drawn without a request. A month whose reply had no summary is
            // never cached, so it is requested again each time.
            if (summaryMap.get(month) != null) {
                currentMonth = month;

                wloadSummaryChartData();
            } else {
                // Passes null as the phone for the logged-in user's own data, and the other
                // account's phone for an associated account.
                HealthService.getInstance().searchWeightHistoryMonth(currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone(), month, new NetCallback<WeightResponse>() {
                    @Override
                    public void success(WeightResponse responseData) {
                        // currentMonth is set first because wloadSummaryChartData reads the cache
                        // at currentMonth.
                        currentMonth = month;
                        dismissLoadingDialog();
                        if (responseData.getSummaries() != null) {
                            if (responseData.getSummaries().getFSummaries() != null) {
                                // The summary is stored only when both it and its daily list are
                                // non-null. Otherwise the renderer finds no entry and shows the
                                // "nothing" text.
                                wmonthSummaryMap.get(requestPhone).put(month, responseData.getSummaries());
                            }
                        }
                        wloadSummaryChartData();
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
    }

    private void getSummaryFromNet(final String month) {
        // Same cache-then-request flow for the Mmol/L summary, but without the month range check.
        // On a cache miss it also sends a second request for that month's detail readings. The two
        // callbacks may arrive in either order, and each sets currentMonth.
        final String requestPhone = currentUser.getPhone();
        Map<String, GSummary> summaryMap = monthSummaryMap.get(currentUser.getPhone());
        if (summaryMap == null) {
            summaryMap = new HashMap<>();
            monthSummaryMap.put(currentUser.getPhone(), summaryMap);
        }

        if (summaryMap.get(month) != null) {
            currentMonth = month;

            loadSummaryChartData();
        } else {
            HealthService.getInstance().searchBsHistoryMonth(currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone(), month, new NetCallback<BSResponse>() {
                @Override
                public void success(BSResponse responseData) {
                    currentMonth = month;
                    dismissLoadingDialog();
                    if (responseData.getSummaries() != null) {
                        if (responseData.getSummaries().getGSummaries() != null) {
                            monthSummaryMap.get(requestPhone).put(month, responseData.getSummaries());
                        }
                    }
                    // The renderer runs even when nothing was stored, so an empty month shows the
                    // "nothing" text instead of stale text.
                    loadSummaryChartData();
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
            // The detail reply fills monthDetailMap and monthDetailInfo. Its failure callbacks do
            // nothing, and it never touches the summary view.
            HealthService.getInstance().searchBsHistoryMonthDetail(currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone(), month, new NetCallback<BSResponse>() {
                @Override
                public void success(BSResponse responseData) {
                    currentMonth = month;
                    if (responseData.getDetails() != null && responseData.getDetails().size() > 0) {
                        // The nested maps are created on demand. For example, a reading whose
                        // formatToNetDay string is D with period 2 ends up at
                        // monthDetailMap[phone][month][D][2].
                        Map<String, Map<String, Map<Integer, GDetail>>> monthMap = monthDetailMap.get(currentUser.getPhone());
                        if (monthMap == null) {
                            monthMap = new HashMap<>();
                            monthDetailMap.put(currentUser.getPhone(), monthMap);
                        }

                        Map<String, Map<Integer, GDetail>> dayMap = monthMap.get(month);
                        if (dayMap == null) {
                            dayMap = new HashMap<>();
                            monthMap.put(month, dayMap);
                        }
                        for (GDetail detail : responseData.getDetails()) {
                            String time = TimeRender.formatToNetDay(detail.getMeasuredAt());
                            Map<Integer, GDetail> periodMap = dayMap.get(time);
                            if (periodMap == null) {
                                periodMap = new HashMap<>();
                                dayMap.put(time, periodMap);
                            }
                            periodMap.put(detail.getPeriod(), detail);
                        }
                    }
                    Map<String, List<GDetail>> detailList = monthDetailInfo.get(currentUser.getPhone());
                    if (detailList == null) {
                        detailList = new HashMap<>();
                        monthDetailInfo.put(currentUser.getPhone(), detailList);

                    }

                    // Stored even when getDetails() returns null or an empty list, so a later
                    // lookup finds the month key with that value.
                    detailList.put(month, responseData.getDetails());
                }

                @Override
                public void failure(int errorCode, String errorMsg) {
                }

                @Override
                public void internalFailure() {
                }
            });
        }
    }

    private void getBpSummaryFromNet(final String month) {
        // Same flow and month range check as the weight request. Unlike the other two, it shows a
        // loading dialog before requesting, and every callback dismisses it.
        final String requestPhone = currentUser.getPhone();
        Map<String, SSummary> bpsummaryMap = bpmonthSummaryMap.get(currentUser.getPhone());
        if (bpsummaryMap == null) {
            bpsummaryMap = new HashMap<>();
            bpmonthSummaryMap.put(currentUser.getPhone(), bpsummaryMap);
        }

        if (TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        } else {
            if (bpsummaryMap.get(month) != null) {
                currentMonth = month;

                bpLoadSummaryChartData();
            } else {
                showLoadingDialog(getString(R.string.history_searching));

                HealthService.getInstance().searchBpHistoryMonth(currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone(), month, new NetCallback<BPResponse>() {
                    @Override
                    public void success(BPResponse responseData) {
                        currentMonth = month;
                        dismissLoadingDialog();
                        if (responseData.getSummaries() != null) {
                            if (responseData.getSummaries().getSSummaries() != null) {
                                bpmonthSummaryMap.get(requestPhone).put(month, responseData.getSummaries());

                            }
                        }
                        bpLoadSummaryChartData();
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
    }


    private void wloadSummaryChartData() {
        // Reads the cached weight summary for currentUser and currentMonth. The phone's inner map
        // always exists here, because the request methods create it before calling this.
        FSummary monthData = wmonthSummaryMap.get(currentUser.getPhone()).get(currentMonth);

        if (monthData != null) {
            ArrayList<Entry> weightVals = new ArrayList<Entry>();
            ArrayList<Entry> bmiVals = new ArrayList<Entry>();
            ArrayList<Entry> vftVals = new ArrayList<Entry>();
            ArrayList<Entry> fatVals = new ArrayList<Entry>();
            ArrayList<Entry> moiVals = new ArrayList<Entry>();
            ArrayList<Entry> musVals = new ArrayList<Entry>();
            List<FSummaryDetail> details = monthData.getFSummaries();
            if (details != null && details.size() > 0) {
                for (FSummaryDetail detail : details) {
                    weightVals.add(new Entry(detail.getAverageWeight(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    bmiVals.add(new Entry(detail.getAverageBmi(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    vftVals.add(new Entry(detail.getAverageVft(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    fatVals.add(new Entry(detail.getAverageFat(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    moiVals.add(new Entry(detail.getAverageMoi(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    musVals.add(new Entry(detail.getAverageMus(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                }
            }
            // Each value is printed with one decimal place, rounded half up; for example, an
            // average weight of 65.25 shows as "65.3kg". Items are separated by two tabs, and a
            // newline starts the second row.
            weight_content.setText(getString(R.string.weight) + String.format("%.1fkg", monthData.getAverageWeight()) + "\t\t" + "BMI：" + String.format("%.1f", monthData.getAverageBmi()) + "\t\t" + getString(R.string.vft) + String.format("%.1f", monthData.getAverageVft()) + "%" + "\n" + getString(R.string.fat) + String.format("%.1f", monthData.getAverageFat()) + "%" + "\t\t" + getString(R.string.moi) + String.format("%.1f", monthData.getAverageMoi()) + "%" + "\t\t" + getString(R.string.mus) + String.format("%.1f", monthData.getAverageMus()) + "%");
        } else {
            // Shown when the month has no cached summary, including after a reply with no data.
            weight_content.setText(getString(R.string.nothing));
        }
    }


    private void loadSummaryChartData() {
        // Draws the cached Mmol/L summary for currentUser and currentMonth. The phone's map is
        // created in getSummaryFromNet before this runs.
        GSummary monthData = monthSummaryMap.get(currentUser.getPhone()).get(currentMonth);

        if (monthData != null) {
            ArrayList<Entry> bsVals = new ArrayList<Entry>();
            List<GSummaryDetail> details = monthData.getGSummaries();
            if (details != null && details.size() > 0) {
                for (GSummaryDetail detail : details) {
                    bsVals.add(new Entry(detail.getAverageGv(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                }
            }
            // One decimal place, rounded half up; for example, an average of 5.64 shows as
            // "5.6Mmol/L".
            bs.setText(String.format("%.1fMmol/L", monthData.getAverageGv()));
        } else {
            bs.setText(getString(R.string.nothing));
        }
    }

    private void bpLoadSummaryChartData() {
        // Draws the cached blood pressure summary for currentUser and currentMonth. The phone's
        // map is created in getBpSummaryFromNet before this runs.
        SSummary monthData = bpmonthSummaryMap.get(currentUser.getPhone()).get(currentMonth);
        //取当月的平均血压
        if (monthData != null) {
            ArrayList<Entry> hpVals = new ArrayList<Entry>();
            ArrayList<Entry> lpVals = new ArrayList<Entry>();
            List<SSummaryDetail> details = monthData.getSSummaries();
            if (details != null && details.size() > 0) {
                for (SSummaryDetail detail : details) {
                    hpVals.add(new Entry(detail.getAverageSp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    lpVals.add(new Entry(detail.getAverageDp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                }
            }

            ArrayList<Entry> heartVals = new ArrayList<Entry>();
            if (details != null && details.size() > 0) {
                for (SSummaryDetail detail : details) {
                    heartVals.add(new Entry(detail.getAverageHeartRate(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                }
            }

            // String.valueOf prints the averages as they are, without the one-decimal formatting
            // used for weight and glucose. The heart rate is followed by the R.string.unit text,
            // and the items are separated by two tabs.
            bp_content.setText(getString(R.string.hbp) + String.valueOf(monthData.getAverageSp()) + "mmHg" + "\t\t" + getString(R.string.lbp) + String.valueOf(monthData.getAverageDp()) + "mmHg" + "\t\t" + getString(R.string.heartvals) + String.valueOf(monthData.getAverageHeartRate()) + getString(R.string.unit));
        } else {
            // Shown when no summary is cached for this phone and month.
            bp_content.setText(getString(R.string.nothing));
        }
    }


}
