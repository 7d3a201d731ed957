/*
 * Second picker step. It lists the cities of the province id it receives and marks the city
 * matching the incoming city id. Choosing a city either ends the picker at once, when the city has
 * no zones, by returning the province and city ids, or opens LocaleZoneActivity for a result. A
 * RESULT_OK from that screen is passed up unchanged, and LocaleActivity passes it on to the
 * original caller.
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
import com.ixdenix.android.yuanqing.database.daos.CityDao;
import com.ixdenix.android.yuanqing.database.daos.ZoneDao;
import com.ixdenix.android.yuanqing.models.City;
import com.ixdenix.android.yuanqing.setting.adapter.LocaleItemAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LocaleCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvItems;
    private TextView tvSelectItem;
    private City selectCity;
    private List<City> cities;
    private long selectProvinceId;
    private long selectZoneId;
    private long selectCityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale);
        selectProvinceId = getIntent().getLongExtra(LocaleActivity.EXTRA_PROVINCE_ID, -1);
        selectCityId = getIntent().getLongExtra(LocaleActivity.EXTRA_CITY_ID, -1);
        selectZoneId = getIntent().getLongExtra(LocaleActivity.EXTRA_ZONE_ID, -1);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        TextView selectTitle = (TextView) findViewById(R.id.tv_selected_item);
        tvSelectItem = (TextView) findViewById(R.id.tv_select_item);
        tvSelectItem.setOnClickListener(this);

        CityDao cityDao = DataBaseManager.getInstance().getDaoSession().getCityDao();
        lvItems = (ListView) findViewById(R.id.lv_locale);
        // Only cities whose province id matches the one passed in are loaded.
        cities = cityDao.queryBuilder().where(CityDao.Properties.Province_id.eq(selectProvinceId)).list();
        List<String> items = new ArrayList<>();
        for (City city : cities) {
            items.add(city.getTitle());
            // Preselects the earlier city. For example, incoming city id 12 shows city 12's title
            // in the saved row. If the earlier city belongs to another province, nothing matches,
            // selectCity stays null, and the row is hidden below.
            if (city.getId() == selectCityId) {
                selectCity = city;
                tvSelectItem.setText(city.getTitle());
            }
        }
        if (selectCity == null) {
            findViewById(R.id.tv_select_layout).setVisibility(View.GONE);
        }
        // items is built in the same order as cities, so list positions index cities directly.
        lvItems.setAdapter(new LocaleItemAdapter(this, items));
        lvItems.setOnItemClickListener(this);

        titleBar.setTitle(getString(R.string.city_selection));
        selectTitle.setText(R.string.select_city);
    }

    @Override
    public void onClick(View view) {
        jumpToZone();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        findViewById(R.id.tv_select_layout).setVisibility(View.VISIBLE);
        selectCity = cities.get(i);
        tvSelectItem.setText(selectCity.getTitle());
        jumpToZone();
    }

    /**
     * Counts the selected city's zones to choose the next step. The zone-less result carries no
     * zone extra, so a caller reading EXTRA_ZONE_ID gets its own default.
     */
    private void jumpToZone() {
        ZoneDao zoneDao = DataBaseManager.getInstance().getDaoSession().getZoneDao();
        // A city without zones completes the selection right away
        if (zoneDao.queryBuilder().where(ZoneDao.Properties.City_id.eq(selectCity.getId())).count() == 0) {
            Intent data = new Intent();
            data.putExtra(LocaleActivity.EXTRA_PROVINCE_ID, selectProvinceId);
            data.putExtra(LocaleActivity.EXTRA_CITY_ID, selectCity.getId());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, LocaleZoneActivity.class);
            intent.putExtra(LocaleActivity.EXTRA_PROVINCE_ID, selectProvinceId);
            intent.putExtra(LocaleActivity.EXTRA_CITY_ID, selectCity.getId());
            // The earlier zone id is passed on so LocaleZoneActivity can preselect it.
            intent.putExtra(LocaleActivity.EXTRA_ZONE_ID, selectZoneId);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results keep this screen open. OK results carry the zone screen's Intent upward
        // as is.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
