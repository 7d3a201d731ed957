/*
 * Shows a two-page intro for a device, then hands off to the screen that tests with it. The device
 * type and device info come from the launching Intent. The type picks the pager images, and
 * together with the "name" extra it picks which test activity the start or skip button opens. Page
 * changes keep the dot indicator and the button swap (skip on page 0, start on the last page) in
 * step. Every exit goes through the overridden finish, which first sends the ble_end broadcast.
 */
package com.ixdenix.android.yuanqing.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.ui.PageIndexView;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class HealthWelcomeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /** 点数组 */
    private PageIndexView indexGroup;

    /** 引导界面，设备类型 */
    private int deviceType;
    private DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, because the pager adapter's constructor uses deviceType to choose
        // its images.
        deviceType = getIntent().getIntExtra("extra_device_type", Constants.DEVICE_TYPE_UNKNOWN);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        // An unknown type shows a failure toast and calls finish, which also sends the broadcast;
        // the rest of onCreate still runs.
        if (deviceType == Constants.DEVICE_TYPE_UNKNOWN) {
            ToastManager.getInstance().showFail(getString(R.string.unknown_device_type));
            finish();
        }
        setContentView(R.layout.activity_health_welcome);
        initViews();
    }

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new WelcomePagerAdapter());

        indexGroup = (PageIndexView) findViewById(R.id.index_group);
        // Two dots with the first lit, matching the adapter's fixed count of 2.
        indexGroup.resetIndexGroup(2, 0);

        findViewById(R.id.tv_start).setOnClickListener(this);
        findViewById(R.id.tv_jump).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The device name is re-read from the launching Intent on each click, and it decides the
        // target within a device type.
        String name =  getIntent().getStringExtra("name");

        if(R.id.tv_start == id || R.id.tv_jump == id) {
            // Routes by deviceType first, then by exact name match, and every started screen
            // receives extra_device_info. The same name can appear under more than one type and
            // lead to different screens, and a name with no match starts nothing.
            switch (deviceType) {
                case Constants.DEVICE_TYPE_BRACELET: // 手环
                    Intent braceletIntent = new Intent(this, BraceletActivity.class);
                    braceletIntent.putExtra("extra_device_info", deviceInfo);
                    // Only the bracelet path forwards the MAC extra, under the same key it arrived
                    // with.
                    braceletIntent.putExtra("EXTRA_MAC", getIntent().getStringExtra("EXTRA_MAC"));
                    startActivity(braceletIntent);
                    break;
                case Constants.DEVICE_TYPE_BP: // 血压
                    // Two names share this target, and only this branch passes the name on as
                    // BP_NAME.
                    if ("SZLSD SPPLE Module".equals(name) || "BOLUTEK".equals(name)) {
                        Intent bpIntent = new Intent(this, BPTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        bpIntent.putExtra("BP_NAME", name);
                        startActivity(bpIntent);
                    } else if("Bluetooth BP".equals(name)) {
                        Intent bpIntent = new Intent(this, BTTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    } else if("RBP1503020592".equals(name)) {
                        Intent bpIntent = new Intent(this, MBBBPTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    } else if("ZK".equals(name)) {
                        Intent bpIntent = new Intent(this, ZKBPTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    }
                    else if("BSX BM43153AT+EN0".equals(name)) {
                        Intent bpIntent = new Intent(this, BSXBPTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    }
                    else if("BP Sensor".equals(name)) {
                        Intent bpIntent = new Intent(this, YSBPTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    }else if("L801D".equals(name)) {
                        Intent bpIntent = new Intent(this, LLZTestActivity.class);
                        bpIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(bpIntent);
                    }
                    break;
                case Constants.DEVICE_TYPE_WEIGHT: // 体重
                    // Weight is the only type with a fallback: any name other than the one checked
                    // goes to WeightTestActivity.
                    if("Electronic Scales".equals(name)) {
                        Intent frkWeightIntent = new Intent(this, FRKWeightTestActivity.class);
                        frkWeightIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(frkWeightIntent);
                    }else {
                        Intent weightIntent = new Intent(this, WeightTestActivity.class);
                        weightIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(weightIntent);
                    }
                    break;
                case Constants.DEVICE_TYPE_BS: // 血糖
                    // Two names share this target, and the name is passed on as BSName.
                    if ("BGM-3.0".equals(name) || "ClinkBlood".equals(name)) {
                        Intent BGMIntent = new Intent(this, FDKBSTestActivity.class);
                        BGMIntent.putExtra("BSName", name);
                        BGMIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(BGMIntent);
                    } else if ("Bioland_BGM".equals(name)) {
                            Intent bgmIntent = new Intent(this, BSTestActivity.class);
                            bgmIntent.putExtra("extra_device_info", deviceInfo);
                            startActivity(bgmIntent);
                    }else if ("SZLSD SPPLE Module".equals(name)) {
                        Intent jkBGMIntent = new Intent(this, JKBSTestActivity.class);
                        jkBGMIntent.putExtra("extra_device_info", deviceInfo);
                        startActivity(jkBGMIntent);
                    }
                    break;
            }
        }

        // Runs for any click, including when no activity was started.
        finish(); // 点击“开始”或“跳过”后结束引导界面
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 查看点切换
        indexGroup.resetIndexGroup(2, position);
        // Page 1 is the last of the two pages, so only there does the start button replace skip.
        if(position == 1) {  //第二页
            findViewById(R.id.tv_jump).setVisibility(View.GONE);
            findViewById(R.id.tv_start).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.tv_jump).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_start).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /** 引导介绍页面ViewPager适配器 */
    class WelcomePagerAdapter extends PagerAdapter {

        private final int[] braceletImgs = new int[]{R.drawable.bracelet_welcome_1, R.drawable.bracelet_welcome_2};
        private final int[] bpImgs = new int[]{R.drawable.bp_welcome_1, R.drawable.bp_welcome_2};
        private final int[] boImgs = new int[]{R.drawable.bo_welcome_1, R.drawable.bo_welcome_2};
        private final int[] bsImgs = new int[]{R.drawable.bs_welcome_1, R.drawable.bs_welcome_2};
        private final int[] weightImgs = new int[]{R.drawable.weight_welcome_1, R.drawable.weight_welcome_2};

        /**
         * All pages are built once in the constructor and reused, so instantiateItem and
         * destroyItem only attach and detach them.
         */
        private List<View> views = new ArrayList<>();

        public WelcomePagerAdapter() {
            for (int i=0; i < getCount(); i++) {
                View root = LayoutInflater.from(HealthWelcomeActivity.this)
                        .inflate(R.layout.layout_view_pager, null);
                ImageView ivPager = (ImageView) root.findViewById(R.id.iv_view_page);
                int imgRes = 0;
                switch (deviceType) {
                    case Constants.DEVICE_TYPE_BRACELET:
                        imgRes = braceletImgs[i];
                        break;
                    case Constants.DEVICE_TYPE_BP:
                        imgRes = bpImgs[i];
                        break;
                    case Constants.DEVICE_TYPE_BS:
                        imgRes = bsImgs[i];
                        break;
                    case Constants.DEVICE_TYPE_WEIGHT:
                        imgRes = weightImgs[i];
                        break;
                }
                ivPager.setImageResource(imgRes);
                views.add(root);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public void finish() {
        // Sent on every call to finish, including the unknown-type exit in onCreate and the one
        // after each button tap, before the activity closes.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }
}
