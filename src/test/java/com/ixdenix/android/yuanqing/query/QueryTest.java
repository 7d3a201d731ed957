/*
 * Drives the consultation screens end to end against the test server. Other users' questions are
 * posted straight over HTTP, then lists and chats are opened through the app and checked against
 * what the server stored. openDistrict, openMyQuestions and askScreen reach a screen from home,
 * attachMedia adds photos and a voice note, and rows and own read views. List adapters hold two
 * rows besides the questions, one a header at position 0, so counts subtract 2 and the newest
 * question sits at position 1. A screen started for a result is created with start, and its result
 * is handed back with receiveResult.
 */
package com.ixdenix.android.yuanqing.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomLoadingDialog;
import com.ixdenix.android.yuanqing.ui.DropDownView;
import com.ixdenix.android.yuanqing.ui.ImageViewActivity;
import com.ixdenix.stubserver.StubServer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Expert consultation, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest extends TestSupport {

	/** A question asked by another phone, straight to the server as its app would send it. */
	static long askAs(UserInfo user, int district, int department, String content) {
		// Builds the multipart body by hand, with one json part holding district, department and
		// text, and posts it with the user's token. The new id is read from success_message.id.
		// Any failure becomes a RuntimeException, so callers need no throws clause.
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
			// Each header line ends with CRLF, a blank line separates headers from the JSON, and
			// the closing boundary adds two trailing dashes.
			String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + j + "\r\n--" + boundary + "--\r\n";
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
				return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("success_message").get("id").getAsLong();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts the list's rows show. */
	static List<String> rows(ListView lv) {
		// Asks the adapter for a fresh view at every position and flattens each TextView in it, so
		// rows are read even when the list has not laid them out. A null view is skipped.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null) {
				collectTexts(row, out);
			}
		}
		return out;
	}

	/**
	 * Depth first: a TextView, buttons included, is added and not descended into, while other
	 * groups are walked child by child.
	 */
	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Waits, as a user does before the next tap, until the screen's loading dialog is gone. */
	static void idleUntilLoaded() {
		// Passes once no shown dialog is a CustomLoadingDialog that is still showing; dialogs of
		// other kinds do not hold it up.
		idleUntil(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof CustomLoadingDialog && d.isShowing()));
	}

	static void clickRow(ListView lv, int position) {
		// The item listener gets no row view and id 0, so screen code reached this way can use
		// only the position.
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
		// The test waits on a row text because the teams arrive from the server; once it appears,
		// six teams are also kept in the database.
		idleUntil(() -> rows(lv).toString().contains("第三片区专家团队"));
		assertEquals(6, DataBaseManager.getInstance().getDaoSession().getExpertTeamDao().loadAll().size());
		assertTrue(rows(lv).contains("南城区"));

		// Row index 2 is the third district, passed on as extra_area_code 3.
		clickRow(lv, 2);
		Activity list = startNext(teams);
		assertEquals(QueryListActivity.class, list.getClass());
		assertEquals(3, list.getIntent().getIntExtra("extra_area_code", 0));
		assertTrue(texts(list).contains("南城区"));
	}

	/** From the home screen to a district's public questions (district 1..6). */
	static QueryListActivity openDistrict(int district) {
		// Waits until all six teams are in the database before clicking, because the row index is
		// district minus one: district 6 clicks row 5.
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health_query);
		Activity teams = startNext(home);
		ListView lv = (ListView) teams.findViewById(R.id.lv_expert_team);
		idleUntil(() -> DataBaseManager.getInstance().getDaoSession().getExpertTeamDao().count() == 6);
		clickRow(lv, district - 1);
		return (QueryListActivity) startNext(teams);
	}

	/**
	 * Counts server questions in the district; a negative department counts every department.
	 */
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
		// The other user asks twelve questions in district 6, more than a first page of ten, so
		// load more has rows to fetch.
		UserInfo other = loginAs("13970070002", "other2");
		for (int i = 0; i < 11; i++) {
			askAs(other, 6, 1, "头疼怎么办 " + i);
		}
		long answered = askAs(other, 6, 5, "耳鸣怎么办");
		server.reply(answered, "少熬夜");
		UserInfo me = loginAs("13970070003", "mine03");
		askAs(me, 6, 5, "我的耳朵疼");

		QueryListActivity list = openDistrict(6);
		ListView lv = (ListView) list.findViewById(R.id.lv_questions);
		idleUntil(() -> lv.getVisibility() == View.VISIBLE && !list.isFinishing() && rows(lv).size() > 0);
		// The adapter count minus the two extra rows is the first page of ten.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		assertTrue(texts(list).contains("新区"));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// After the footer click, the list must match every district-6 question on the server.
		idleUntil(() -> lv.getAdapter().getCount() - 2 == countIn(6, -1));

		((DropDownView) list.findViewById(R.id.dv_section)).onItemClick(null, null, 5, 0);
		// Section item 5 filters to department 5, and the request must carry department_id 5.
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

		// Answered ones of the last day; then another district.
		((DropDownView) list.findViewById(R.id.dv_state)).onItemClick(null, null, 2, 0);
		// The state filter narrows the department-5 rows to one.
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 1);
		((DropDownView) list.findViewById(R.id.dv_date)).onItemClick(null, null, 1, 0);
		// The date filter adds begin_date to the request. The loading dialog must be gone before
		// rows are read, so they come from that request.
		idleUntil(() -> server.lastRequest("/api/open/health_consultations").json().has("begin_date"));
		idleUntilLoaded();
		idleUntil(() -> rows(lv).contains("问: 耳鸣怎么办") && lv.getAdapter().getCount() - 2 == 1);
		((DropDownView) list.findViewById(R.id.dv_area)).onItemClick(null, null, 0, 0);
		// Area item 0 switches the query to district 1, and its name replaces the one shown.
		idleUntil(() -> server.lastRequest("/api/open/health_consultations").json().get("district_id").getAsInt() == 1);
		assertTrue(texts(list).contains("东城区"));
	}

	/** A small picture file, as the camera or the gallery would leave it. */
	static String picture(File file) {
		// Writes a 40 by 30 JPEG at quality 80, creating missing parent folders, and returns the
		// absolute path.
		try {
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the photo popup of a screen and clicks one of its buttons. */
	static void photoPopup(Activity a, int button) {
		// The popup is taken as the latest one Robolectric saw, so the photo button must open it
		// just before. Running the main looper afterwards lets the clicked button's work complete.
		click(a, R.id.btn_photo);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the voice button for at least a second, as a user records a voice note. */
	static void recordVoice(Activity a) {
		// The press happens at event time 0, and the test waits until the duration reads one
		// second before releasing at 1000 ms. The 500 ms idle then lets the release be handled.
		View button = a.findViewById(R.id.btn_audio);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		TextView duration = (TextView) a.findViewById(R.id.tv_duration);
		idleUntil(() -> duration.getText().toString().equals("1\""));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// The note plays back (the player knows it as a one-second clip).
		File note = null;
		// The newest file in the audio cache is taken as the note just recorded; on equal times,
		// the later file in listing order wins.
		for (File f : FileUtils.getAudioCachePath().listFiles()) {
			if (note == null || f.lastModified() >= note.lastModified()) {
				note = f;
			}
		}
		// Robolectric's media player needs info registered for the file URI before it can play it;
		// 1000 ms makes the clip one second long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + note.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// own skips list rows, so this is the screen's play button, not one inside a chat row.
		View play = own(a.getWindow().getDecorView(), R.id.btn_audio_play);
		play.performClick();
		assertTrue(((AnimationDrawable) own(play, R.id.audio_anim).getBackground()).isRunning());
		play.performClick();
	}

	/** Photos from the camera and the picker, one removed in the viewer, and a voice note. */
	static void attachMedia(Activity a) {
		// The picker is answered with two files under select_result, and the camera with a file at
		// its EXTRA_OUTPUT path, so three thumbnails are expected.
		photoPopup(a, R.id.select_btn);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		File dir = a.getExternalFilesDir("gallery");
		ArrayList<String> picked = new ArrayList<>();
		picked.add(picture(new File(dir, "a.jpg")));
		picked.add(picture(new File(dir, "b.jpg")));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

		allowCameraOutput();
		photoPopup(a, R.id.take_btn);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, so the screen must read the picture from the path it
		// gave in EXTRA_OUTPUT.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		LinearLayout thumbs = (LinearLayout) own(a.getWindow().getDecorView(), R.id.layout_upload_thumbs);
		idleUntil(() -> thumbs.getChildCount() == 3);

		// The second photo is viewed and removed.
		thumbs.getChildAt(1).findViewById(R.id.photo_item_img).performClick();
		// The viewer's delete is confirmed with the dialog's left button, and the viewer's result
		// intent is handed back to the screen, which then shows two thumbnails.
		ShadowActivity.IntentForResult view = shadowOf(a).getNextStartedActivityForResult();
		ImageViewActivity viewer = (ImageViewActivity) start(ImageViewActivity.class, view.intent);
		click(viewer, R.id.btn_img_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		viewer.finish();
		shadowOf(a).receiveResult(view.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(2, thumbs.getChildCount());

		recordVoice(a);
		assertTrue(texts(a).contains("1\""));
	}

	/** The screen's own view of that id, not one in a list row. */
	static View own(View v, int id) {
		// Depth-first search for the first view with the id, returning null when none is found. It
		// never enters a ListView, so rows reusing the same ids are not matched.
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof android.view.ViewGroup && !(v instanceof ListView)) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = own(((android.view.ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty parts, so a match at the very end counts:
		// "a,b," split on "," gives three parts, so two matches.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/**
	 * Job 3: text, photos (the camera's and the picker's, one removed) and a voice note in a
	 * section go as one request; the new question shows in the list.
	 */
	@Test
	public void askSendsTextPhotosAndVoiceInOneRequest() {
		loginAs("13970070004", "ask004");
		QueryListActivity list = openDistrict(4);
		// The first list load must reach the server and finish before the ask button is used.
		idleUntil(() -> server.lastRequest("/api/open/health_consultations") != null);
		idleUntilLoaded();
		click(list, R.id.btn_query);
		ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
		SendQueryActivity send = (SendQueryActivity) start(SendQueryActivity.class, ask.intent);
		type(send, R.id.et_query_content, "孩子发烧三天了");
		((DropDownView) send.findViewById(R.id.dv_section)).onItemClick(null, null, 4, 0);
		attachMedia(send);

		click(send, R.id.btn_send_query);
		idleUntil(send::isFinishing);
		StubServer.Request sent = server.lastRequest("/api/health_consultations");
		String body = sent.bodyText();
		// One request carries two images, left after one of three was removed, and one audio part.
		// The newest server record holds the text plus district 4 and the department 4 chosen by
		// section item 4.
		assertEquals(2, count(body, "name=\"images\""));
		assertEquals(1, count(body, "name=\"audio\""));
		JsonObject c = server.consultations().get(server.consultations().keySet().stream().max(Long::compare).get());
		assertEquals("孩子发烧三天了", c.get("content").getAsString());
		assertEquals(4, c.get("district_id").getAsInt());
		assertEquals(4, c.get("department_id").getAsInt());

		// Handing the send screen's result back to the list makes it show the new question.
		shadowOf(list).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		ListView lv = (ListView) list.findViewById(R.id.lv_questions);
		idleUntil(() -> rows(lv).toString().contains("孩子发烧三天了"));
	}

	/** A voice note pressed again within 400 ms of releasing the previous one is recorded and kept. */
	@Test
	public void quickSecondVoiceNoteIsKept() {
		loginAs("13970070014", "voice14");
		SendQueryActivity send = askScreen(4);
		View button = send.findViewById(R.id.btn_audio);
		TextView duration = (TextView) send.findViewById(R.id.tv_duration);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		idleUntil(() -> duration.getText().toString().equals("1\""));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 500, 0));
		// The first note is released at 1000 ms, and the second press comes 100 ms later, within
		// 400 ms of that release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_DOWN, 10, 500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Waits 1.5 s of clock time so the second hold is long enough, then releases it at event
		// time 2600 ms.
		long release = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() >= release);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 2600, MotionEvent.ACTION_UP, 10, 500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The screen still shows the audio layout with a one-second note after the quick second
		// recording.
		assertEquals(View.VISIBLE, own(send.getWindow().getDecorView(), R.id.layout_audio).getVisibility());
		assertTrue(texts(send).contains("1\""));
	}

	/** A logged-in user at the ask screen of a district, as the list's "ask" button opens it. */
	static SendQueryActivity askScreen(int district) {
		// As in the ask test, the list's first load must finish before the ask button is clicked.
		QueryListActivity list = openDistrict(district);
		idleUntil(() -> server.lastRequest("/api/open/health_consultations") != null);
		idleUntilLoaded();
		click(list, R.id.btn_query);
		return (SendQueryActivity) start(SendQueryActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
	}

	/**
	 * Job 4: without a real name the call asks for it (an empty one is refused and nothing is
	 * sent), saves it, then the team's phone costs points and the dialer is asked to call it.
	 */
	@Test
	public void callExpertAsksRealNameThenPaysAndDials() {
		UserInfo me = loginAs("13970070005", "call05");
		// Server and saved user both start at 30 points, and the screen shows 0 call minutes for
		// that.
		server.users().get(me.getPhone()).points = 30;
		me.setPoints(30);
		UserUtils.getInstance().saveUser(me);
		SendQueryActivity send = askScreen(5);
		assertTrue(texts(send).contains("当前积分30, 可通话0分钟"));

		// The last /api/user request is kept so the test can prove an empty name sends nothing:
		// the same object must still be the last one.
		StubServer.Request before = server.lastRequest("/api/user");
		click(send, R.id.btn_make_call);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(send.getString(R.string.empty_name), toast());
		assertSame(before, server.lastRequest("/api/user"));

		click(send, R.id.btn_make_call);
		name = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) name.findViewById(R.id.et_real_name)).setText("张三");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The name reaches the server's profile first, and then a CustomAlertDialog shows. Its
		// left button leads to points dropping from 30 to 20 and a call intent to the team's
		// number.
		idleUntil(() -> server.users().get(me.getPhone()).profile.has("full_name")
				&& "张三".equals(server.users().get(me.getPhone()).profile.get("full_name").getAsString()));
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();

		idleUntil(() -> UserUtils.getInstance().loadUser().getPoints() == 20);
		Intent call = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());
		assertEquals(20, server.users().get(me.getPhone()).points);
		assertEquals("张三", UserUtils.getInstance().loadUser().getFullName());
		assertTrue(texts(send).contains("当前积分20, 可通话0分钟"));
	}

	/** From the home screen to "my questions" (logged in). */
	static MyQueryListActivity openMyQuestions() {
		// Logged in, the expert-teams screen's my-query button leads to the user's own questions.
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health_query);
		Activity teams = startNext(home);
		click(teams, R.id.btn_my_query);
		return (MyQueryListActivity) startNext(teams);
	}

	/** Opens the newest of one's own questions from "my questions"; the intent is the list's. */
	static ShadowActivity.IntentForResult openNewestChat(MyQueryListActivity my) {
		// Waits for at least one question beyond the two extra rows, then clicks position 1, the
		// newest. The returned intent lets a later result be handed back to the list.
		ListView lv = (ListView) my.findViewById(R.id.lv_my_query);
		idleUntil(() -> lv.getAdapter().getCount() > 2);
		clickRow(lv, 1);
		return shadowOf(my).getNextStartedActivityForResult();
	}

	/** Job 5: one's own questions only, paged with load more; a row opens its chat. */
	@Test
	public void myQuestionsArePagedAndOpenTheirChat() {
		// One question by another user proves the list holds only one's own, and eleven own
		// questions fill a page of ten plus one.
		askAs(loginAs("13970070007", "other7"), 2, 0, "别人的问题");
		UserInfo me = loginAs("13970070008", "mine08");
		for (int i = 0; i < 11; i++) {
			askAs(me, 2, 0, "我的问题" + i);
		}
		MyQueryListActivity my = openMyQuestions();
		ListView lv = (ListView) my.findViewById(R.id.lv_my_query);
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 10);
		my.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 11);
		assertTrue(rows(lv).contains("我的问题0"));
		assertTrue(!rows(lv).toString().contains("别人的问题"));
		// Load more sends submit_date in the history request.
		assertNotNull(server.lastRequest("/api/health_consultations/history").json().get("submit_date"));

		clickRow(lv, 1);
		Activity chat = startNext(my);
		assertEquals(MyQueryChatActivity.class, chat.getClass());
		ListView thread = (ListView) chat.findViewById(R.id.lv_chat);
		// The chat opened from position 1 shows the newest question, number 10.
		idleUntil(() -> rows(thread).contains("我的问题10"));
	}

	/**
	 * Job 6: the thread with the expert's answer; text, photos and a voice note are sent; a push
	 * notification reloads the thread; the answered question offers rating.
	 */
	@Test
	public void chatSendsMediaAndReloadsOnPush() {
		UserInfo me = loginAs("13970070009", "chat09");
		long id = askAs(me, 3, 0, "血压高怎么办");
		server.reply(id, "少吃盐");
		MyQueryListActivity my = openMyQuestions();
		MyQueryChatActivity chat = (MyQueryChatActivity) start(MyQueryChatActivity.class, openNewestChat(my).intent);
		ListView thread = (ListView) chat.findViewById(R.id.lv_chat);
		idleUntil(() -> rows(thread).contains("少吃盐"));
		assertTrue(rows(thread).contains("血压高怎么办"));
		TextView right = (TextView) chat.findViewById(R.id.tv_right);
		// With an answer in, the title's right button reads as the rating action and is shown.
		assertEquals("评价", right.getText().toString());
		assertEquals(View.VISIBLE, right.getVisibility());

		type(chat, R.id.tv_content, "还是头晕");
		attachMedia(chat);
		click(chat, R.id.btn_submit);
		idleUntil(() -> rows(thread).contains("还是头晕"));
		StubServer.Request sent = server.lastRequest("/api/health_consultations/" + id);
		assertEquals("POST", sent.method);
		assertEquals(2, count(sent.bodyText(), "name=\"images\""));
		assertEquals(1, count(sent.bodyText(), "name=\"audio\""));
		assertTrue(sent.bodyText().contains("还是头晕"));

		// A new reply on the server reaches the chat only through the notification broadcast,
		// which is sent to the app's own package.
		server.reply(id, "请来医院复查");
		chat.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.SHOW")
				.setPackage(chat.getPackageName()));
		idleUntil(() -> rows(thread).contains("请来医院复查"));
		// The sent note comes back from the server with its length and two pictures.
		View mine = thread.getAdapter().getView(2, null, thread);
		// Row 2 of the reloaded thread is built with a fresh view to read the sent message's
		// parts.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_audio).getVisibility());
		assertEquals(2, ((LinearLayout) mine.findViewById(R.id.layout_upload_thumbs)).getChildCount());
	}

	/** Job 8: an answered question is rated from its chat; the chat and the list then show it rated. */
	@Test
	public void ratingMarksTheQuestionRated() {
		UserInfo me = loginAs("13970070010", "rate10");
		long id = askAs(me, 5, 2, "腰疼");
		server.reply(id, "注意休息");
		MyQueryListActivity my = openMyQuestions();
		ShadowActivity.IntentForResult open = openNewestChat(my);
		MyQueryChatActivity chat = (MyQueryChatActivity) start(MyQueryChatActivity.class, open.intent);
		// settle lets the chat finish loading before its rating button is used.
		settle();
		chat.findViewById(R.id.tv_right).performClick();
		ShadowActivity.IntentForResult rate = shadowOf(chat).getNextStartedActivityForResult();
		CommentActivity comment = (CommentActivity) start(CommentActivity.class, rate.intent);
		assertTrue(texts(comment).contains("中心区"));
		assertTrue(texts(comment).contains("医生: 陈医生"));

		// Of the two choices, the later one counts: very satisfied gives score 5, and the record's
		// status becomes 3.
		click(comment, R.id.view_satisfied);
		click(comment, R.id.view_very_satisfied);
		type(comment, R.id.et_comment_content, "很专业");
		click(comment, R.id.btn_query_comment);
		idleUntil(comment::isFinishing);
		JsonObject c = server.consultations().get(id);
		assertEquals(3, c.get("status").getAsInt());
		assertEquals(5, c.get("score").getAsInt());
		assertEquals("很专业", c.get("comment").getAsString());

		// Results pass back in order, from rating to chat and then from chat to list, which then
		// shows the rated label.
		shadowOf(chat).receiveResult(rate.intent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_status).getVisibility());
		assertEquals(5f, ((RatingBar) chat.findViewById(R.id.rating_bar)).getRating(), 0f);
		chat.finish();
		shadowOf(my).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
		assertTrue(rows((ListView) my.findViewById(R.id.lv_my_query)).contains("已点评"));
	}

	/** Asks at the ask screen with just a text, and hands the result back to its caller. */
	static void askFrom(Activity caller, ShadowActivity.IntentForResult ask, String content) {
		// Sends only the text, waits for the screen to finish, then hands its result to the caller
		// that started it.
		SendQueryActivity send = (SendQueryActivity) start(SendQueryActivity.class, ask.intent);
		type(send, R.id.et_query_content, content);
		click(send, R.id.btn_send_query);
		idleUntil(send::isFinishing);
		shadowOf(caller).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
	}

	/**
	 * Job 6, timed out: the chat offers asking again instead of the input; the new question, in
	 * the same district, tops "my questions".
	 */
	@Test
	public void timedOutQuestionOffersAskingAgain() {
		UserInfo me = loginAs("13970070013", "again13");
		long id = askAs(me, 2, 3, "牙疼");
		// Status 4 is set directly on the server record, and the chat then hides its input.
		server.consultations().get(id).addProperty("status", 4);
		MyQueryListActivity my = openMyQuestions();
		ShadowActivity.IntentForResult open = openNewestChat(my);
		MyQueryChatActivity chat = (MyQueryChatActivity) start(MyQueryChatActivity.class, open.intent);
		assertEquals(View.GONE, chat.findViewById(R.id.layout_query_content).getVisibility());

		click(chat, R.id.query_again);
		askFrom(chat, shadowOf(chat).getNextStartedActivityForResult(), "牙还是疼");
		// The largest id is the question just asked, and it keeps district 2.
		long again = server.consultations().keySet().stream().max(Long::compare).get();
		assertEquals(2, server.consultations().get(again).get("district_id").getAsInt());
		chat.finish();
		shadowOf(my).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
		ListView lv = (ListView) my.findViewById(R.id.lv_my_query);
		// After the chat's result reaches the list, position 1 holds the new question.
		assertEquals("牙还是疼", ((Consultation) lv.getAdapter().getItem(1)).getContent());
	}

	/**
	 * Job 7: another's question reads in its chat; asking from it sends one's own question, which
	 * the public list then shows.
	 */
	@Test
	public void readAnothersQuestionAndAskFromIt() {
		long id = askAs(loginAs("13970070011", "other11"), 1, 6, "失眠怎么调理");
		server.reply(id, "按时睡觉");
		loginAs("13970070012", "mine12");
		QueryListActivity list = openDistrict(1);
		ListView lv = (ListView) list.findViewById(R.id.lv_questions);
		idleUntil(() -> rows(lv).contains("问: 失眠怎么调理"));
		((DropDownView) list.findViewById(R.id.dv_section)).onItemClick(null, null, 6, 0);
		idleUntil(() -> lv.getAdapter().getCount() - 2 == countIn(1, 6));
		idleUntilLoaded();
		// After filtering to department 6, the other user's question is at position 1.
		clickRow(lv, 1);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		QueryChatActivity read = (QueryChatActivity) start(QueryChatActivity.class, open.intent);
		ListView thread = (ListView) read.findViewById(R.id.lv_chat);
		idleUntil(() -> rows(thread).contains("按时睡觉"));
		assertTrue(rows(thread).contains("失眠怎么调理"));

		click(read, R.id.btn_query);
		ShadowActivity.IntentForResult ask = shadowOf(read).getNextStartedActivityForResult();
		// The ask screen inherits district 1 from the question being read.
		assertEquals(1, ask.intent.getIntExtra("extra_area_code", 0));
		askFrom(read, ask, "我也失眠");
		read.finish();
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(read).getResultIntent());
		// The public list shows the new question once the read chat's result is handed back.
		idleUntil(() -> rows(lv).contains("问: 我也失眠"));
	}
}
