/*
 * Finds the device location with the Baidu location SDK, asks the server for hospitals near that
 * point and lists them; tapping one with a homepage opens it in ForumActivity. startLocate uses
 * the last known location when there is one, otherwise it registers mLocListener and starts the
 * client. Either path ends in startHospitalQuery. A loading dialog covers the locating and
 * searching phases, and onDestroy stops and unregisters the client if the screen closes first.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.HospitalAdapter;
import com.ixdenix.android.yuanqing.main.ForumActivity;
import com.ixdenix.android.yuanqing.models.Hospital;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class NearbyHospitalActivity extends BaseActivity {
	
	private ListView lvHospital;
	private HospitalAdapter hospitalAdapter;
	
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	
	private LocationClient mLocClient;
	
	/**
	 * The listener stops the client and unregisters itself after the first fix, so one locate
	 * leads to a single hospital query.
	 */
	public BDLocationListener mLocListener = new BDLocationListener() {
		
		public void onReceivePoi(BDLocation poiLocation) {}
		
		public void onReceiveLocation(BDLocation location) {
			// The locating dialog is dismissed before the query, which shows its own searching
			// dialog.
			dismissLoadingDialog();
			startHospitalQuery(location);
			if (mLocClient.isStarted()) {
				mLocClient.stop();
				mLocClient.unRegisterLocationListener(this);
			}
		}
		
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_nearby_hospital);
		
		initViews();
		startLocate();
	}
	
	private void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		
		lvHospital = (ListView) findViewById(R.id.lv_hospital);
		lvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list, so the position indexes hospitals directly.
				Hospital hospital = hospitals.get(position);
				String url = hospital.getHomepage();
				// Hospitals with a null or empty homepage ignore taps.
				if (null != url && !"".equals(url)) {
					Intent intent = new Intent(NearbyHospitalActivity.this, ForumActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("type", ForumActivity.TYPE_HOSPITAL);
					startActivity(intent);
				}
			}
		});
		
		hospitalAdapter = new HospitalAdapter(this, hospitals);
		lvHospital.setAdapter(hospitalAdapter);
	}
	
	
	private void startLocate() {
		// 定位后再进行搜索
		showLoadingDialog(getString(R.string.locating));
		
		mLocClient = new LocationClient(this);
		
		// A cached fix skips starting the client altogether; the locating dialog is replaced by
		// the searching dialog in startHospitalQuery.
		if (null != mLocClient.getLastKnownLocation()) {
			startHospitalQuery(mLocClient.getLastKnownLocation());
		} else {
			showLoadingDialog(getString(R.string.locating));
			
			mLocClient.registerLocationListener(mLocListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// Coordinates come back as Baidu longitude/latitude, and are sent to getHospitals in
			// that form.
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}
	
	private void startHospitalQuery(BDLocation location) {
		// A null location is reported as a locate failure and no search is made.
		if (null == location) {
			ToastManager.getInstance().showFail(getString(R.string.locate_failed));
		} else {
			showLoadingDialog(getString(R.string.hospital_searching));
			HealthService.getInstance().getHospitals(location.getLongitude(), location.getLatitude(),
					new NetCallback<List<Hospital> >() {
						@Override
						public void success(List<Hospital> responseData) {
							dismissLoadingDialog();
							// Each successful reply replaces the whole list rather than appending
							// to it.
							hospitals.clear();
							hospitals.addAll(responseData);
							hospitalAdapter.notifyDataSetChanged();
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
	
	@Override
	protected void onDestroy() {
		// Covers leaving the screen before a fix arrives, when the client is still running with
		// the listener registered.
		if (null != mLocClient) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(mLocListener);
		}
		super.onDestroy();
	}
	
	
}
