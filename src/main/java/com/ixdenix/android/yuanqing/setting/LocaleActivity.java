/*
 * First step of a province, city and zone picker backed by the local database. It reads the
 * earlier chosen ids from the Intent, shows the saved province if there is one, and lists every
 * province. Picking a province, or tapping the saved one, opens LocaleCityActivity for a result
 * with the province id, passing on the earlier city and zone ids. When that step returns
 * RESULT_OK, this screen hands the same Intent to its own caller and finishes.
 */
package com.ixdenix.android.yuanqing.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.ProvinceDao;
import com.ixdenix.android.yuanqing.models.Province;
import com.ixdenix.android.yuanqing.setting.adapter.LocaleItemAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LocaleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * These extra keys are shared by all three picker screens, both in the Intents that start them
     * and in the result Intents.
     */
    public static final String EXTRA_PROVINCE_ID = "extra_province_id";
    public static final String EXTRA_CITY_ID = "extra_city_id";
    public static final String EXTRA_ZONE_ID = "extra_zone_id";
    private ListView lvItems;
    private List<Province> provinces;
    private TextView tvSelectItem;
    private Province selectProvince;
    /**
     * -1 (the getLongExtra default) means no earlier choice was passed in.
     */
    private long selectProvinceId;
    private long selectZoneId;
    private long selectCityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale);
        selectProvinceId = getIntent().getLongExtra(EXTRA_PROVINCE_ID, -1);
        selectCityId = getIntent().getLongExtra(EXTRA_CITY_ID, -1);
        selectZoneId = getIntent().getLongExtra(EXTRA_ZONE_ID, -1);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        TextView selectTitle = (TextView) findViewById(R.id.tv_selected_item);
        tvSelectItem = (TextView) findViewById(R.id.tv_select_item);
        tvSelectItem.setOnClickListener(this);

        ProvinceDao provinceDao = DataBaseManager.getInstance().getDaoSession().getProvinceDao();
        lvItems = (ListView) findViewById(R.id.lv_locale);
        // With no earlier province the saved-choice row is hidden. If the id is not found in the
        // table, the row stays visible but its text is not set.
        if (selectProvinceId == -1) {
            findViewById(R.id.tv_select_layout).setVisibility(View.GONE);
        } else {
            selectProvince = provinceDao.load(selectProvinceId);
            if (selectProvince != null) {
                tvSelectItem.setText(selectProvince.getTitle());
            }
        }
        // provinces and items keep the same order, so a clicked position i maps to
        // provinces.get(i).
        provinces = provinceDao.loadAll();
        List<String> items = new ArrayList<>();
        for (Province province : provinces) {
            items.add(province.getTitle());
        }
        lvItems.setAdapter(new LocaleItemAdapter(this, items));
        lvItems.setOnItemClickListener(this);

        titleBar.setTitle(getString(R.string.province_selection));
        selectTitle.setText(R.string.select_province);
    }

    @Override
    public void onClick(View view) {
        // Tapping the saved row reuses the earlier province without choosing again.
        jumpToCity();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row is made visible again because it may have been hidden in initView.
        findViewById(R.id.tv_select_layout).setVisibility(View.VISIBLE);
        selectProvince = provinces.get(i);
        tvSelectItem.setText(selectProvince.getTitle());
        jumpToCity();
    }

    private void jumpToCity() {
        Intent intent = new Intent(this, LocaleCityActivity.class);
        intent.putExtra(EXTRA_PROVINCE_ID, selectProvince.getId());
        // The earlier city and zone ids go on so the next screens can preselect them.
        intent.putExtra(EXTRA_CITY_ID, selectCityId);
        intent.putExtra(EXTRA_ZONE_ID, selectZoneId);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed up, with the child's data unchanged. Any other result leaves
        // this screen open so the user can choose again.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
