/*
 * Last picker step. It lists the zones of the received city and returns the province id, city id
 * and chosen zone id with RESULT_OK, then finishes. A zone whose title equals the city's title is
 * left out, unless it is the city's only zone. Tapping the saved row returns the earlier zone, and
 * tapping a list entry returns that entry.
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
import com.ixdenix.android.yuanqing.models.Zone;
import com.ixdenix.android.yuanqing.setting.adapter.LocaleItemAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LocaleZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvItems;
    private TextView tvSelectItem;
    private Zone selectZone;
    private List<Zone> zones;
    private long selectProvinceId;
    private long selectCityId;
    private long selectZoneId;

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

        ZoneDao zoneDao = DataBaseManager.getInstance().getDaoSession().getZoneDao();
        lvItems = (ListView) findViewById(R.id.lv_locale);
        // tmpZones is the raw query result. zones and items are the filtered, parallel lists the
        // screen uses.
        List<Zone> tmpZones = zoneDao.queryBuilder().where(ZoneDao.Properties.City_id.eq(selectCityId)).list();
        zones = new ArrayList<>();

        CityDao cityDao = DataBaseManager.getInstance().getDaoSession().getCityDao();
        City city = cityDao.load(selectCityId);
        List<String> items = new ArrayList<>();

        // A single zone is kept even if its name matches the city, so the list is not empty for a
        // city that has zones. In this branch selectZone is not set, so the saved row is hidden.
        if (tmpZones.size() == 1) {
            items.add(tmpZones.get(0).getTitle());
            zones.add(tmpZones.get(0));
        } else {
            // Skip the zone that only repeats the city's name
            for (Zone zone : tmpZones) {
                // For example, a city titled X with zones X, A and B lists only A and B.
                if (!city.getTitle().equals(zone.getTitle())) {
                    zones.add(zone);
                    items.add(zone.getTitle());
                    // Preselects the zone matching the incoming zone id, using only zones that
                    // survived the filter.
                    if (zone.getId() == selectZoneId) {
                        selectZone = zone;
                        tvSelectItem.setText(zone.getTitle());
                    }
                }
            }
        }
        if (selectZone == null) {
            findViewById(R.id.tv_select_layout).setVisibility(View.GONE);
        }
        lvItems.setAdapter(new LocaleItemAdapter(this, items));
        lvItems.setOnItemClickListener(this);

        titleBar.setTitle(getString(R.string.zone_selection));
        selectTitle.setText(R.string.select_city);
    }

    @Override
    public void onClick(View view) {
        setResult();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes the filtered zones, which stay parallel to items.
        selectZone = zones.get(i);
        setResult();
    }

    /**
     * A no-argument helper beside Activity.setResult. The province and city ids pass through
     * unchanged from the incoming extras.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(LocaleActivity.EXTRA_PROVINCE_ID, selectProvinceId);
        intent.putExtra(LocaleActivity.EXTRA_CITY_ID, selectCityId);
        intent.putExtra(LocaleActivity.EXTRA_ZONE_ID, selectZone.getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
