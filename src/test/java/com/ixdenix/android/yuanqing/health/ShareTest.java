/*
 * Connects a blood sugar device, feeds one reading to its test screen, presses share and inspects
 * what OnekeyShare.getLastShown() returns. The test idles until a share object exists, then checks
 * its title, that its picture is the fixed cache file and decodes as an image, and that the
 * activity started a chooser intent.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** A test screen's share saves the screen as a picture and hands it on with its title. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends HealthBase {

	@Test
	public void bloodSugarResultSharedAsPicture() {
		loginComplete();
		connect("00:11:22:33:88:01", service(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX,
				BLEService.UUID_BLE_BS_TX));
		BSTestActivity a = start(BSTestActivity.class, testIntent(BSTestActivity.class));
		notify(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX, 0x55, 0x0E, 0x03, 0, 0, 0, 0, 0, 0, 126, 0);
		click(a, R.id.btn_share);
		idleUntil(() -> OnekeyShare.getLastShown() != null);
		OnekeyShare share = OnekeyShare.getLastShown();
		// The blood sugar screen's share carries the share_bp_title string, the same title
		// resource as the blood pressure share.
		assertEquals(a.getString(R.string.share_bp_title), share.getTitle());
		File picture = new File(share.getImagePath());
		assertEquals(new File(a.getExternalCacheDir(), "image/share_cache.jpg"), picture);
		// BitmapFactory.decodeFile yields null for a missing or undecodable file, so this proves a
		// real image was written to that path.
		assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null);
		// The next started activity must be a system chooser, so the share goes through an
		// ACTION_CHOOSER intent rather than straight to one app.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}
}
