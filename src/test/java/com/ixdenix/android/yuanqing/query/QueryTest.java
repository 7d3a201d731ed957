package com.ixdenix.android.yuanqing.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.ui.DropDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Expert consultation, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest extends TestSupport {

	/** The text of the app's last toast (ToastManager shows its own view). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
	}

	/** A question asked by another phone, straight to the server as its app would send it. */
	static long askAs(UserInfo user, int district, int department, String content) {
		try {
			String boundary = "b0undary";
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/health_consultations").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("X-Auth-Token", user.getToken());
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			JsonObject j = new JsonObject();
			j.addProperty("district_id", district);
			j.addProperty("department_id", department);
			j.addProperty("content", content);
			String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + j + "\r\n--" + boundary + "--\r\n";
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			assertEquals(200, c.getResponseCode());
			c.getInputStream().close();
			long max = 0;
			for (long id : server.consultations().keySet()) {
				max = Math.max(max, id);
			}
			return max;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts the list's rows show. */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null) {
				collectTexts(row, out);
			}
		}
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(null, position, 0);
		settle();
	}

	/** Job 1: the six districts' teams from the server, kept in the local database; a row opens its district. */
	@Test
	public void expertTeamsShowAndOpenTheirDistrict() {
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health_query);
		Activity teams = startNext(home);
		assertEquals(MainQueryActivity.class, teams.getClass());
		ListView lv = (ListView) teams.findViewById(R.id.lv_expert_team);
		idleUntil(() -> rows(lv).toString().contains("第三片区专家团队"));
		assertEquals(6, DataBaseManager.getInstance().getDaoSession().getExpertTeamDao().loadAll().size());
		assertTrue(rows(lv).contains("南城区"));

		clickRow(lv, 2);
		Activity list = startNext(teams);
		assertEquals(QueryListActivity.class, list.getClass());
		assertEquals(3, list.getIntent().getIntExtra("extra_area_code", 0));
		assertTrue(texts(list).contains("南城区"));
	}

	/** From the home screen to a district's public questions (district 1..6). */
	static QueryListActivity openDistrict(int district) {
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health_query);
		Activity teams = startNext(home);
		ListView lv = (ListView) teams.findViewById(R.id.lv_expert_team);
		idleUntil(() -> DataBaseManager.getInstance().getDaoSession().getExpertTeamDao().count() == 6);
		clickRow(lv, district - 1);
		return (QueryListActivity) startNext(teams);
	}

	static long countIn(int district, int department) {
		return server.consultations().values().stream()
				.filter(c -> c.get("district_id").getAsInt() == district
						&& (department < 0 || c.get("department_id").getAsInt() == department))
				.count();
	}

	/**
	 * Job 2: a district's questions, paged with load more and filtered by section; another's
	 * question opens read-only, one's own opens its chat.
	 */
	@Test
	public void publicQuestionsPageFilterAndOpen() {
		UserInfo other = loginAs("13911110002", "other2");
		for (int i = 0; i < 11; i++) {
			askAs(other, 6, 1, "头疼怎么办 " + i);
		}
		askAs(other, 6, 5, "耳鸣怎么办");
		UserInfo me = loginAs("13911110003", "mine03");
		askAs(me, 6, 5, "我的耳朵疼");

		QueryListActivity list = openDistrict(6);
		ListView lv = (ListView) list.findViewById(R.id.lv_questions);
		idleUntil(() -> lv.getVisibility() == View.VISIBLE && !list.isFinishing() && rows(lv).size() > 0);
		assertEquals(10, lv.getAdapter().getCount() - 2);
		assertTrue(texts(list).contains("新区"));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> lv.getAdapter().getCount() - 2 == countIn(6, -1));

		((DropDownView) list.findViewById(R.id.dv_section)).onItemClick(null, null, 5, 0);
		idleUntil(() -> lv.getAdapter().getCount() - 2 == countIn(6, 5));
		assertEquals("5", server.lastRequest("/api/open/health_consultations").json().get("department_id").getAsString());
		assertTrue(rows(lv).toString().contains("耳鸣怎么办"));

		// Rows follow the header: 1 is the newest (mine), 2 the other's.
		clickRow(lv, 2);
		Activity read = startNext(list);
		assertEquals(QueryChatActivity.class, read.getClass());
		clickRow(lv, 1);
		Activity mine = startNext(list);
		assertEquals(MyQueryChatActivity.class, mine.getClass());
	}
}
