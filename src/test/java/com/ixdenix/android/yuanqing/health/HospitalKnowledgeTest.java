/*
 * Checks the nearby-hospital list and the health knowledge pages. locateInBeijing grants both
 * location permissions and feeds a GPS fix to the shadow LocationManager. After that, the home
 * screen's hospital entry and the oxygen screen's hospital panel each list the two hospitals the
 * stub server returns for that spot. The knowledge test opens a topic and a sub-topic, then checks
 * that the detail screen's pager loads a bundled asset page and can page back.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.main.ForumActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Nearby hospitals from the device's location, and the health knowledge pages. */
@RunWith(RobolectricTestRunner.class)
public class HospitalKnowledgeTest extends HealthBase {

	/** The device is in central Beijing: two of the server's hospitals are within 20 km. */
	static void locateInBeijing() {
		// Both permissions are granted before the fix is posted, so a screen that checks either
		// one finds it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.915);
		l.setLongitude(116.404);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void nearbyHospitalsFromHomeOpenHomepage() {
		locateInBeijing();
		MainActivity home = start(MainActivity.class);
		click(home, R.id.btn_nearby_hospital);
		Activity a = startNext(home);
		ListView lv = (ListView) a.findViewById(R.id.lv_hospital);
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// The request's longitude is compared only to seven characters, so any further decimals in
		// its formatting do not matter.
		assertEquals("116.404", server.lastRequest("/api/hospitals").query.get("longitude").substring(0, 7));
		// populateItems lays out the list rows, so texts can find the hospital names.
		shadowOf(lv).populateItems();
		assertTrue(texts(a).contains("北京示例第一医院"));
		// The first hospital opens ForumActivity as a web page, with its homepage URL and type 3.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://hospital1.example/", web.getStringExtra("url"));
		assertEquals(3, web.getIntExtra("type", 0));
	}

	@Test
	public void hospitalListInOxygenScreen() {
		loginComplete();
		locateInBeijing();
		BOTestActivity a = start(BOTestActivity.class);
		click(a, R.id.hospital_info);
		ListView lv = (ListView) a.findViewById(R.id.lv_hospital);
		// The list stays hidden until the hospital info button is clicked and the results arrive.
		idleUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 2);
	}

	@Test
	public void knowledgeTopicsAndPages() throws Exception {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.btn_health_knowledge);
		HealthKnowledgeActivity k = (HealthKnowledgeActivity) startNext(home);
		ListView items = (ListView) k.findViewById(R.id.lv_item);
		ListView subs = (ListView) k.findViewById(R.id.lv_sub_item);
		// Position 1 selects the second topic, which fills the sub-item list.
		items.performItemClick(null, 1, 0);
		shadowOf(subs).populateItems();
		assertTrue(texts(k).contains("血糖监测"));
		// Sub-item 2 opens the detail screen on the third of three pages.
		subs.performItemClick(null, 2, 0);
		KnowledgeDetailActivity d = (KnowledgeDetailActivity) startNext(k);
		assertTrue(texts(d).contains("糖尿病"));
		assertEquals("3/3", text(d, R.id.tv_page_index));
		// Collects the URL that each WebView in the pager loaded; the current page's URL only
		// needs to be among them.
		List<String> urls = new ArrayList<>();
		ViewGroup pager = (ViewGroup) d.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		}
		assertTrue(urls.toString(), urls.contains("file:///android_asset/health_common_sense/health_2_3.html"));
		// open throws if the asset does not exist, so this checks that the loaded URL names a
		// bundled file.
		d.getAssets().open("health_common_sense/health_2_3.html").close();
		// The previous-page control moves the index from 3/3 to 2/3.
		click(d, R.id.tv_pre);
		assertEquals("2/3", text(d, R.id.tv_page_index));
	}
}
