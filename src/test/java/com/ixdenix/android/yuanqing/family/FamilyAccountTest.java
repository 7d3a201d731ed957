/*
 * A single test covers a family account from start to end: it is added with a verification code, a
 * nickname and a cropped avatar, then renamed, reloaded from the server and deleted. The server's
 * list for the owner is read by reference before the app touches it, so every later step can be
 * checked against what the server actually holds. Results from the add and edit screens are handed
 * back to the list by hand, because Robolectric does not route them.
 */
package com.ixdenix.android.yuanqing.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.setting.AccountAssociatedActivity;
import com.ixdenix.android.yuanqing.setting.AddAssociatedAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Job 3: family accounts listed, added with a code, a name and an avatar, renamed, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAccountTest extends TestSupport {

	@Test
	public void accountIsAddedWithAvatarRenamedKeepingItAndDeleted() throws Exception {
		// The associated phone must exist on the server first. Logging in the owner last leaves
		// the owner as the user the app has saved.
		loginAs("13800006302", "secret2");
		loginAs("13800006301", "secret1");
		// This is the server's own list for the owner, taken while still empty; the later size and
		// field checks show it keeps reflecting changes without a new fetch.
		List<JsonObject> kept = server.users().get("13800006301").associatedUsers;
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_account_associated_layout);
		Activity accounts = startNext(hub);
		assertEquals(AccountAssociatedActivity.class, accounts.getClass());
		// The empty-state layout turning visible means the first fetch came back with no accounts.
		idleUntil(() -> accounts.findViewById(R.id.id_no_associated_layout).getVisibility() == View.VISIBLE);

		click(accounts, R.id.id_add_account);
		Intent addIntent = shadowOf(accounts).peekNextStartedActivityForResult().intent;
		Activity add = startNext(accounts);
		type(add, R.id.et_phone, "13800006302");
		click(add, R.id.id_apply_btn);
		// loginAs already sent code requests to this path with used_for 1, so the wait holds out
		// for one with this screen's purpose before reading the code issued for it.
		idleUntil(() -> server.lastRequest("/api/open/verification_code") != null
				&& "4".equals(server.lastRequest("/api/open/verification_code").query.get("used_for")));
		settle();
		type(add, R.id.et_verify_code, server.verificationCode("13800006302", 4));
		type(add, R.id.et_nickname, "妈妈");

		// The avatar: picked from the gallery, then cropped.
		click(add, R.id.iv_avatar);
		// The avatar click opens a popup window, not a dialog; its select button starts the
		// gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_btn).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// No gallery app exists here, so the picked photo is a file written into the cache dir and
		// returned as a file uri.
		File photo = new File(add.getCacheDir(), "photo.jpg");
		write(photo, "photo");
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(add).getNextStartedActivity();
		// The crop intent names its output file in EXTRA_OUTPUT. Writing different bytes there
		// lets the upload check tell the cropped file from the picked one.
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "cropped");
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());

		click(add, R.id.btn_submit);
		idleUntil(add::isFinishing);
		assertEquals(1, kept.size());
		String avatar = kept.get(0).get("associated_user_avatar").getAsString();
		assertEquals("妈妈", kept.get(0).get("associated_user_name").getAsString());
		// The code is only for the request, and must not be stored with the account.
		assertFalse(kept.get(0).has("verification_code"));
		// Stripping the server's base url from the avatar link gives the key the stub server files
		// the upload under.
		assertEquals("cropped", new String(server.files().get(avatar.substring(server.url().length())), "UTF-8"));
		shadowOf(accounts).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle();
		View row = ((ListView) accounts.findViewById(R.id.id_accounts_list)).getChildAt(0);
		assertEquals("妈妈", ((TextView) row.findViewById(R.id.id_name_txt)).getText().toString());
		assertEquals(View.GONE, accounts.findViewById(R.id.id_no_associated_layout).getVisibility());

		// Renamed without a new avatar: the avatar stays.
		row.findViewById(R.id.id_modify_layout).performClick();
		// Peeked so the edit screen's result can be returned to the list under the same request.
		Intent editIntent = shadowOf(accounts).peekNextStartedActivityForResult().intent;
		Activity edit = startNext(accounts);
		type(edit, R.id.et_nickname, "母亲");
		click(edit, R.id.btn_submit);
		idleUntil(edit::isFinishing);
		assertEquals("母亲", kept.get(0).get("associated_user_name").getAsString());
		assertEquals(avatar, kept.get(0).get("associated_user_avatar").getAsString());
		shadowOf(accounts).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		settle();
		row = ((ListView) accounts.findViewById(R.id.id_accounts_list)).getChildAt(0);
		assertEquals("母亲", ((TextView) row.findViewById(R.id.id_name_txt)).getText().toString());
		// Opened again, the list comes from the server.
		click(hub, R.id.id_account_associated_layout);
		// A second list screen loads from the server. Its adapter counts one more than the
		// accounts (see the check after deleting), so 2 means the one account.
		Activity again = startNext(hub);
		ListView fetched = (ListView) again.findViewById(R.id.id_accounts_list);
		idleUntil(() -> fetched.getAdapter().getCount() == 2);
		settle();
		assertEquals("母亲", ((TextView) fetched.getChildAt(0).findViewById(R.id.id_name_txt)).getText().toString());

		// Deleted after confirming.
		row.findViewById(R.id.id_delete_layout).performClick();
		// btn_left on the confirmation dialog confirms. The delete goes through the first list
		// screen's row.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idleUntil(kept::isEmpty);
		settle();
		assertEquals(0, ((ListView) accounts.findViewById(R.id.id_accounts_list)).getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, accounts.findViewById(R.id.id_no_associated_layout).getVisibility());
		// The server is told which account to drop by the associated phone, sent as a query
		// parameter.
		assertEquals("13800006302", server.lastRequest("/api/user/associated_users").query.get("associated_phone"));
	}

	private static void write(File f, String text) throws Exception {
		// Parent folders are made first because the crop output path may point into a folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
