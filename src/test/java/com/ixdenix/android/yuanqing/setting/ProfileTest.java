/*
 * Drives the profile screen, reached from home through the settings hub. A submit with a missing
 * nickname or an out-of-range height only shows a toast and sends no PUT to /api/user. A full form
 * is sent once and stored in the local user as well. The avatar is picked by camera and by gallery
 * through a popup, and each result handed back must start a square crop. The server stores the
 * cropped bytes, and a cancelled later crop keeps them. A submit with QQ and e-mail cleared,
 * followed by a new login, checks that those fields stay empty.
 */
package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 2: the profile is checked, saved to the server and the saved user, with an avatar from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

	/**
	 * Written as the crop's output; the uploaded file must hold exactly these bytes.
	 */
	private static final byte[] CROPPED = "cropped avatar".getBytes();

	@Test
	public void invalidEntriesSaveNothingAndTheFullProfileWithAvatarIsSaved() throws Exception {
		String phone = "13800005201";
		UserInfo user = loginAs(phone, "secret1");
		user.setProvinceId(110000L); // an area picked before
		user.setCityId(110100L);
		user.setZoneId(110105L);
		// Saved before the screen opens, so the area text is built from these ids.
		UserUtils.getInstance().saveUser(user);
		allowCameraOutput();
		Activity info = openProfile();
		assertEquals(phone, text(info, R.id.tv_phone));
		assertEquals("北京市-北京市-朝阳区", text(info, R.id.tv_area));

		click(info, R.id.btn_submit);
		// On an empty form the nickname is the first field rejected.
		assertEquals(info.getString(R.string.nickname_required), toast());
		type(info, R.id.et_nickname, "小明");
		type(info, R.id.et_name, "王小明");
		click(info, R.id.rb_female);
		type(info, R.id.et_height, "300");
		type(info, R.id.et_weight, "55.5");
		type(info, R.id.et_target_weight, "50");
		click(info, R.id.btn_submit);
		assertEquals(info.getString(R.string.height_invalid), toast());
		// The rejected height sent nothing to the server.
		assertEquals(0, profilePuts(user.getToken()));
		type(info, R.id.et_height, "165");
		type(info, R.id.et_qq, "12345");
		type(info, R.id.et_email, "ming@example.com");
		click(info, R.id.et_birthday);
		Dialog date = ShadowDialog.getLatestDialog();
		((NumberPicker) date.findViewById(R.id.wv_year)).setValue(1990);
		((NumberPicker) date.findViewById(R.id.wv_month)).setValue(5);
		((NumberPicker) date.findViewById(R.id.wv_day)).setValue(20);
		// btn_left confirms the picked date into the birthday field.
		date.findViewById(R.id.btn_left).performClick();
		assertEquals("1990-05-20", text(info, R.id.et_birthday));

		// camera: the photo goes to the crop
		click(info, R.id.iv_avatar);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_btn).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No real camera runs, so the photo is written to the output URI the screen chose.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(photo.getPath()), "photo".getBytes());
		// The camera returns no data, so the screen must use the URI it put in EXTRA_OUTPUT.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		assertCropOf(info, photo);
		// gallery: the chosen picture goes to the crop, and the cropped one is shown and uploaded
		click(info, R.id.iv_avatar);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_btn).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		write(picture, "picture".getBytes());
		// The gallery result carries the chosen picture as the intent's data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = assertCropOf(info, Uri.fromFile(picture));
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(cropped.getPath()), CROPPED);
		// The crop result names its output file in EXTRA_OUTPUT; it is written before the result
		// is handed back.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		View avatar = info.findViewById(R.id.iv_avatar);
		Object before = ((android.widget.ImageView) avatar).getDrawable();
		// The avatar loads asynchronously, so the test waits for the drawable to change.
		idleUntil(() -> ((android.widget.ImageView) avatar).getDrawable() != before);
		// a second pick whose crop is cancelled keeps that cropped avatar for the upload
		click(info, R.id.iv_avatar);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_btn).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The crop returns RESULT_CANCELED, which must leave the earlier cropped avatar in place.
		shadowOf(info).receiveResult(assertCropOf(info, Uri.fromFile(picture)), Activity.RESULT_CANCELED, null);

		click(info, R.id.btn_submit);
		idleUntil(info::isFinishing);
		JsonObject p = server.users().get(phone).profile;
		assertTrue("the avatar is uploaded", p.has("avatar_url"));
		String url = p.get("avatar_url").getAsString();
		assertTrue(url.startsWith(server.url() + "/files/"));
		// The server's file key is the URL with the server base cut off, for example "/files/…".
		assertEquals(new String(CROPPED), new String(server.files().get(url.substring(server.url().length()))));
		assertEquals("小明", p.get("nick_name").getAsString());
		assertEquals("王小明", p.get("full_name").getAsString());
		assertEquals(1, p.get("gender").getAsInt());
		assertEquals(165, p.get("height").getAsInt());
		// Weights are sent in tenths: 55.5 becomes 555 and 50 becomes 500.
		assertEquals(555, p.get("weight").getAsInt());
		assertEquals(500, p.get("target_weight").getAsInt());
		assertEquals("1990-05-20", p.get("birthday").getAsString());
		assertEquals("12345", p.get("qq").getAsString());
		assertEquals("ming@example.com", p.get("email").getAsString());
		// The zone from the saved user is sent even though the form never touched the area.
		assertEquals(110105, p.get("zone_id").getAsLong());
		// Exactly one PUT: the rejected submit sent none.
		assertEquals(1, profilePuts(user.getToken()));

		UserInfo saved = UserUtils.getInstance().loadUser();
		assertEquals("小明", saved.getNickName());
		assertEquals(url, saved.getAvatarUrl());
		Activity again = start(InfoSettingActivity.class);
		// The stored 555 is shown back as 55.5.
		assertEquals("55.5", text(again, R.id.et_weight));
		assertEquals("1990-05-20", text(again, R.id.et_birthday));

		// a cleared QQ and e-mail stay cleared after logging in again
		type(again, R.id.et_qq, "");
		type(again, R.id.et_email, "");
		click(again, R.id.btn_submit);
		idleUntil(again::isFinishing);
		loginAs(phone, "secret1");
		Activity relogged = start(InfoSettingActivity.class);
		assertEquals("", text(relogged, R.id.et_qq));
		assertEquals("", text(relogged, R.id.et_email));
		assertEquals("小明", text(relogged, R.id.et_nickname));
	}

	/**
	 * Counts PUT /api/user requests that carry this token in x-auth-token; other paths, methods
	 * and users are not counted.
	 */
	private static long profilePuts(String token) {
		return server.requests().stream().filter(r -> r.method.equals("PUT") && r.path.equals("/api/user")
				&& token.equals(r.headers.get("x-auth-token"))).count();
	}

	private static Activity openProfile() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_personal_info_layout);
		return startNext(hub);
	}

	/** The square crop of the given picture was started. */
	private static Intent assertCropOf(Activity info, Uri source) {
		// Consumes the next started intent, which must be the crop.
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(source.getPath(), crop.getData().getPath());
		// A default of 0 makes a missing aspect extra fail; 1 by 1 means a square crop.
		assertEquals(1, crop.getIntExtra("aspect_x", 0));
		assertEquals(1, crop.getIntExtra("aspect_y", 0));
		return crop;
	}

	private static void write(File f, byte[] bytes) throws Exception {
		// Creates the parent directories first, since the chosen output paths may point into
		// folders not made yet.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
