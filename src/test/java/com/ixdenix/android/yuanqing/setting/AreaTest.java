package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: province, city and zone are picked from the seeded database and come back to the profile. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest extends TestSupport {

	@Test
	public void pickedAreaComesBackAndACityWithoutZonesIsSaveable() {
		String phone = "13800005301";
		UserInfo user = loginAs(phone, "secret1");
		user.setNickName("小红"); // a profile filled in before, without an area
		user.setFullName("李小红");
		user.setGender(1);
		user.setHeight(160);
		user.setWeight(500);
		user.setTargetWeight(480);
		user.setBirthday("1992-03-04");
		UserUtils.getInstance().saveUser(user);
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_personal_info_layout);
		Activity info = startNext(hub);

		click(info, R.id.btn_submit);
		assertEquals(info.getString(R.string.area_pick_info), toast());

		Activity provinces = open(info, R.id.tv_area);
		assertEquals(Arrays.asList("北京市", "上海市", "浙江省", "广东省", "甘肃省"), items(provinces));
		Activity cities = pick(provinces, "北京市");
		Activity zones = pick(cities, "北京市");
		assertTrue(items(zones).containsAll(Arrays.asList("东城区", "朝阳区")));
		pick(zones, "朝阳区");
		back(zones, cities);
		back(cities, provinces);
		back(provinces, info);
		assertEquals("北京市-北京市-朝阳区", ((TextView) info.findViewById(R.id.tv_area)).getText().toString());
		click(info, R.id.btn_submit);
		idleUntil(info::isFinishing);
		info = start(InfoSettingActivity.class);

		// again, now a city without zones: the province and city screens start from the last pick
		provinces = open(info, R.id.tv_area);
		assertEquals("北京市", ((TextView) provinces.findViewById(R.id.tv_select_item)).getText().toString());
		cities = pick(provinces, "广东省");
		pick(cities, "东莞市");
		assertEquals(null, shadowOf(cities).getNextStartedActivity());
		back(cities, provinces);
		back(provinces, info);
		assertEquals("广东省-东莞市", ((TextView) info.findViewById(R.id.tv_area)).getText().toString());
		click(info, R.id.btn_submit);
		idleUntil(info::isFinishing);
		JsonObject p = server.users().get(phone).profile;
		assertEquals(440000, p.get("province_id").getAsLong());
		assertEquals(441900, p.get("city_id").getAsLong());
		assertTrue(p.get("zone_id") == null || p.get("zone_id").isJsonNull());
		assertEquals(Long.valueOf(441900), UserUtils.getInstance().loadUser().getCityId());
		// the zone saved before does not come back after logging in again
		loginAs(phone, "secret1");
		assertEquals("广东省-东莞市", ((TextView) start(InfoSettingActivity.class).findViewById(R.id.tv_area)).getText().toString());
	}

	private static Activity open(Activity from, int id) {
		click(from, id);
		return startNext(from);
	}

	private static List<String> items(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_locale);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	/** Taps the row with that title; returns the screen it opened, if any. */
	private static Activity pick(Activity screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.lv_locale);
		int position = items(screen).indexOf(title);
		list.performItemClick(null, position, position);
		settle();
		return startNext(screen);
	}

	/** Hands the finished screen's result to the one that started it, as the system would. */
	private static void back(Activity finished, Activity caller) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}
}
