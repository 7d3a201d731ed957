/*
 * Drives the hub screen, reached from MainActivity, against the stub server, and checks both the
 * screens and the server's stored lists. The server logs every request. mark holds the log size
 * taken just before an action, so sent and await only match requests made after it, while last
 * searches the whole log from newest to oldest. openHub and backToHub both reset mark, then wait
 * for the touch_buttons GET and for the hub's own showing dialog to close. For this reason, tests
 * read the lists only after one of them returns. hubController keeps the hub instance so backToHub
 * can pause and resume that same activity.
 */
package com.ixdenix.android.yuanqing.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hichip.HiSmartWifiSet;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.home.adapter.AlbumAdapter;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.net.HomeSecurityService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home security: the hub's cameras and buttons, adding, editing and deleting them, and a button's events. */
@RunWith(RobolectricTestRunner.class)
public class HomeSecurityTest extends TestSupport {

    /**
     * The stub server's account for the last login; tests read its cameras and touchButtons lists
     * to see what the app stored.
     */
    private StubServer.User user;

    /** Logs in. */
    private StubServer.User login(String phone) {
        loginAs(phone, "secret8");
        // The assignment caches the server-side user for later asserts and also returns it.
        return user = server.users().get(phone);
    }

    /** Opens the hub from the home screen. */
    private HomeSecurityActivity openHub() {
        // As on a phone, only activities of the manifest can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_home_security);
        // The mark is taken after the click, so only requests from the newly opened hub can end
        // the wait below.
        mark = server.requests().size();
        // The hub is built from the intent MainActivity started; the controller is kept so
        // backToHub can drive the same instance's lifecycle.
        hubController = Robolectric.buildActivity(HomeSecurityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        HomeSecurityActivity hub = hubController.get();
        idleUntil(() -> sent("GET", "/api/user/touch_buttons") && !loading(hub));
        settle();
        return hub;
    }

    /**
     * This is the index into server.requests() where sent starts looking; each test resets it
     * right before an action whose request it waits for.
     */
    private int mark;
    private ActivityController<HomeSecurityActivity> hubController;

    /** Back on the hub after a screen it started closed: it reloads its lists. */
    private HomeSecurityActivity backToHub() {
        mark = server.requests().size();
        // Pausing and then resuming the stored controller imitates returning to the hub without
        // recreating it, and the same instance is fetched again.
        hubController.pause().resume();
        HomeSecurityActivity hub = hubController.get();
        idleUntil(() -> sent("GET", "/api/user/touch_buttons") && !loading(hub));
        settle();
        return hub;
    }

    /** Whether the app sent this request since the mark. */
    private boolean sent(String method, String path) {
        List<StubServer.Request> log = server.requests();
        // subList(mark, size) limits the search to requests made after the mark; a request sent
        // before the mark never matches.
        for (StubServer.Request r : log.subList(mark, log.size())) {
            if (r.method.equals(method) && r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the newest request with this method and path anywhere in the log, ignoring mark, or
     * null when none matches.
     */
    private StubServer.Request last(String method, String path) {
        List<StubServer.Request> log = server.requests();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).method.equals(method) && log.get(i).path.equals(path)) {
                return log.get(i);
            }
        }
        return null;
    }

    /** Lets the app send a request and get its reply. */
    private void await(String method, String path) {
        // The mark must be set before the action; otherwise an older matching request ends the
        // wait at once.
        idleUntil(() -> sent(method, path));
        settle();
    }

    /**
     * Returns true only while the most recent dialog is showing and owned by a; no dialog, a
     * closed one, or another activity's dialog all count as not loading.
     */
    private static boolean loading(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getOwnerActivity() == a;
    }

    /**
     * Builds a camera in the field layout the stub server stores, with name written to both name
     * and dev_name.
     */
    private static JsonObject camera(int id, String name, String uid, String pwd) {
        JsonObject c = new JsonObject();
        c.addProperty("camera_id", id);
        c.addProperty("name", name);
        c.addProperty("dev_uid", uid);
        c.addProperty("dev_name", name);
        c.addProperty("dev_pwd", pwd);
        return c;
    }

    private static View row(Activity a, int listId, int position) {
        ListView lv = (ListView) a.findViewById(listId);
        // populateItems lays out the rows so getChildAt can return one; position indexes the
        // laid-out child views.
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    /** Opens a camera's more dialog and picks an item. */
    private static void more(HomeSecurityActivity hub, int position, int item) {
        // The tests below use item 0 to rename, 1 to change the password, 2 to add a button, 3 for
        // the album and 4 to delete.
        row(hub, R.id.lv_camera, position).findViewById(R.id.btnMore).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void hubListsCamerasAndButtons() {
        StubServer.User u = login("13900080001");
        u.cameras.add(camera(901, "客厅", "UID-LIVING-1", "pwd1"));
        JsonObject b = new JsonObject();
        b.addProperty("id", 902);
        b.addProperty("name", "奶奶的按钮");
        b.addProperty("uid", "BTN-1");
        u.touchButtons.add(b);
        HomeSecurityActivity hub = openHub();
        List<String> texts = texts(hub);
        assertTrue(texts.toString(), texts.contains("客厅"));
        assertTrue(texts.toString(), texts.contains("UID-LIVING-1"));
        assertTrue(texts.toString(), texts.contains("奶奶的按钮"));
        // The camera list request must carry the logged-in phone as associated_phone.
        assertEquals("13900080001", server.lastRequest("/api/user/cameras").query.get("associated_phone"));
    }

    @Test
    public void addCameraThroughSmartWifi() {
        login("13900080002");
        // The phone is given a connection to HomeNet and a matching scan result with WPA2-PSK
        // capabilities, so the smart-wifi screen has a network to offer.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult ap = new ScanResult();
        ap.SSID = "HomeNet";
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(ap));
        HomeSecurityActivity hub = openHub();

        // The last row of the camera list is the add-camera row.
        ListView lv = (ListView) hub.findViewById(R.id.lv_camera);
        shadowOf(lv).performItemClick(lv.getCount() - 1);
        Activity add = startNext(hub);
        click(add, R.id.btn_next_way1);
        Activity smart = startNext(add);
        click(smart, R.id.btn_next_step1);
        assertTrue(texts(smart).toString(), texts(smart).contains("HomeNet"));
        type(smart, R.id.edtWiFiPassword, "wifi-pass");
        click(smart, R.id.btn_next_step2);
        // The SSID shown and the typed password must reach the last smart-wifi call, along with an
        // auth mode of 9 for this network.
        assertEquals("HomeNet", HiSmartWifiSet.lastSsid);
        assertEquals("wifi-pass", HiSmartWifiSet.lastKey);
        assertEquals(9, HiSmartWifiSet.lastAuthMode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(HiSmartWifiSet.running);
        assertTrue(smart.isFinishing());
        // Robolectric does not pass results between activities on its own, so the finished
        // screen's result code and intent are handed to add by hand; add then starts the device
        // screen.
        shadowOf(add).receiveResult(new Intent(add, SmartWiFiSetActivity.class),
                shadowOf(smart).getResultCode(), shadowOf(smart).getResultIntent());

        Activity device = startNext(add);
        assertTrue(device instanceof AddDeviceActivity);
        type(device, R.id.uid, "HICAM-000123-ABCDE");
        type(device, R.id.tvDeviceName, "门口");
        type(device, R.id.tvDevicePassword, "campwd");
        // The mark is set just before submitting, so await only ends on this camera POST.
        mark = server.requests().size();
        click(device, R.id.btn_ensure);
        await("POST", "/api/user/cameras");
        assertEquals(1, user.cameras.size());
        JsonObject cam = user.cameras.get(0);
        assertEquals("HICAM-000123-ABCDE", cam.get("dev_uid").getAsString());
        assertEquals("门口", cam.get("name").getAsString());
        assertEquals("campwd", cam.get("dev_pwd").getAsString());
        assertTrue(device.isFinishing());
        // Passing the device screen's result back must make add finish as well.
        shadowOf(add).receiveResult(new Intent(add, AddDeviceActivity.class),
                shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        assertTrue(add.isFinishing());

        // Returning to the hub reloads it, so the new camera's name must appear in its list.
        hub = backToHub();
        assertTrue(texts(hub).toString(), texts(hub).contains("门口"));
    }

    @Test
    public void addCameraWithEmptyUidSendsNothing() {
        login("13900080003");
        HomeSecurityActivity hub = openHub();
        ListView lv = (ListView) hub.findViewById(R.id.lv_camera);
        shadowOf(lv).performItemClick(lv.getCount() - 1);
        Activity add = startNext(hub);
        click(add, R.id.btn_next_way2);
        Activity device = startNext(add);
        type(device, R.id.tvDeviceName, "门口");
        type(device, R.id.tvDevicePassword, "campwd");
        mark = server.requests().size();
        // With the UID left empty, ensure must only show the tips_dev_uid toast; no camera POST is
        // sent and the screen stays open.
        click(device, R.id.btn_ensure);
        settle();
        assertEquals(device.getString(R.string.tips_dev_uid), toast());
        assertFalse(sent("POST", "/api/user/cameras"));
        assertFalse(device.isFinishing());
    }

    @Test
    public void editChangePasswordAndDeleteCamera() {
        login("13900080004").cameras.add(camera(911, "书房", "UID-STUDY-1", "old-pwd"));
        HomeSecurityActivity hub = openHub();

        more(hub, 0, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.tvDeviceName)).setText("卧室");
        mark = server.requests().size();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the camera list GET rather than the PUT, then checks that the PUT
        // sent camera_id 911 and that the stored and shown names changed.
        await("GET", "/api/user/cameras");
        assertEquals("卧室", user.cameras.get(0).get("name").getAsString());
        assertEquals(911, last("PUT", "/api/user/cameras").json().get("camera_id").getAsInt());
        assertTrue(texts(hub).toString(), texts(hub).contains("卧室"));

        more(hub, 0, 1);
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pwd.findViewById(R.id.tvDevicePassword)).setText("old-pwd");
        ((EditText) pwd.findViewById(R.id.tvNewPassword)).setText("new-pwd");
        ((EditText) pwd.findViewById(R.id.tvSurePassword)).setText("new-pwd");
        mark = server.requests().size();
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("GET", "/api/user/cameras");
        assertEquals("new-pwd", user.cameras.get(0).get("dev_pwd").getAsString());
        // The name from the earlier rename must survive the password change.
        assertEquals("卧室", user.cameras.get(0).get("name").getAsString());

        // Delete asks for confirmation in a dialog; its btn_left is pressed only after the mark is
        // set.
        more(hub, 0, 4);
        mark = server.requests().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        await("GET", "/api/user/cameras");
        assertTrue(user.cameras.isEmpty());
        assertFalse(texts(hub).toString(), texts(hub).contains("卧室"));
    }

    @Test
    public void addButtonByQrCodeThenDeleteIt() {
        login("13900080005").cameras.add(camera(921, "客厅", "UID-LIVING-2", "pwd"));
        HomeSecurityActivity hub = openHub();
        // Item 2 opens the add-button screen from the camera's dialog.
        more(hub, 0, 2);
        Activity add = startNext(hub);
        click(add, R.id.llScanQRcode);
        // The scanner is started for a result; its class is checked by name, and a reply carrying
        // BTN-7788 in SCAN_RESULT is delivered by hand.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.ixdenix.android.yuanqing.zxing.qr_codeActivity", scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BTN-7788"));
        type(add, R.id.et_name, "奶奶的按钮");
        type(add, R.id.et_phone, "13912345678");
        mark = server.requests().size();
        click(add, R.id.btn_ensure);
        await("POST", "/api/user/touch_buttons");
        assertEquals(1, user.touchButtons.size());
        JsonObject b = user.touchButtons.get(0);
        assertEquals("BTN-7788", b.get("uid").getAsString());
        assertEquals("奶奶的按钮", b.get("name").getAsString());
        assertEquals("13912345678", b.get("contact_phone").getAsString());
        // attached_uid comes from the camera whose dialog opened the screen, here UID-LIVING-2.
        assertEquals("UID-LIVING-2", b.get("attached_uid").getAsString());
        assertTrue(add.isFinishing());

        hub = backToHub();
        assertTrue(texts(hub).toString(), texts(hub).contains("奶奶的按钮"));

        row(hub, R.id.lv_button, 0).findViewById(R.id.btn_delete).performClick();
        // The mark follows the delete press, so only the confirm and the list reload after it are
        // awaited.
        mark = server.requests().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        await("GET", "/api/user/touch_buttons");
        assertTrue(user.touchButtons.isEmpty());
        assertFalse(texts(hub).toString(), texts(hub).contains("奶奶的按钮"));
    }

    @Test
    public void buttonEventsLoadMore() {
        login("13900080006");
        // A one-element array lets the anonymous callback hand the new button id to the lambda,
        // since both can only capture effectively final locals.
        final Long[] id = new Long[1];
        // The button is created through the app's own service, so its id is read from the success
        // reply.
        HomeSecurityService.getInstance().addButton("门铃", "BTN-EV-1", "13912340000", "UID-X",
                new NetCallback<Map<String, Long>>() {
                    @Override
                    public void success(Map<String, Long> data) {
                        id[0] = data.get("id");
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void internalFailure() {
                    }
                });
        idleUntil(() -> id[0] != null);
        // Twelve events are stored so that the first page cannot hold all of them.
        for (int i = 0; i < 12; i++) {
            server.addButtonEvent(id[0], "S" + i, 1);
        }
        HomeSecurityActivity hub = openHub();
        row(hub, R.id.lv_button, 0).findViewById(R.id.btn_detail).performClick();
        Activity events = startNext(hub);
        ListView lv = (ListView) events.findViewById(R.id.lv_detail);
        // The expected counts are the number of events plus 2: 10 after the first page, then 12
        // after loading more.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 2);
        assertTrue(texts(events).toString(), texts(events).contains("13912340000"));
        mark = server.requests().size();
        // Pressing the list footer loads the next page, and that request must ask for current_page
        // 1.
        events.findViewById(R.id.xlistview_footer_content).performClick();
        idleUntil(() -> lv.getAdapter().getCount() == 12 + 2);
        assertEquals("1", server.lastRequest("/api/user/touch_buttons/" + id[0]).query.get("current_page"));
    }

    /**
     * Writes an 8x8 PNG when png is true, otherwise 64 zero bytes; mkdirs also lets the folder
     * already exist.
     */
    private static File file(File dir, String name, boolean png) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        if (png) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write(new byte[64]);
        }
        out.close();
        return f;
    }

    @Test
    public void albumShowsSnapshotsAndRecordings() throws Exception {
        login("13900080007").cameras.add(camera(931, "车库", "UID-GARAGE-1", "pwd"));
        // Snapshot and Record folders on external storage are named after the camera's dev_uid,
        // UID-GARAGE-1.
        File root = Environment.getExternalStorageDirectory();
        File shot1 = file(new File(root, "Snapshot/UID-GARAGE-1"), "a.png", true);
        file(new File(root, "Snapshot/UID-GARAGE-1"), "b.png", true);
        File video = file(new File(root, "Record/UID-GARAGE-1"), "r1.mp4", false);
        HomeSecurityActivity hub = openHub();
        more(hub, 0, 3);
        Activity album = startNext(hub);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Only the two PNGs are listed at first; the recording belongs to the other tab.
        idleUntil(() -> grid.getAdapter().getCount() == 2);

        // A picture opens full size.
        int a = ((AlbumAdapter) grid.getAdapter()).getItem(0).get("name").equals("a.png") ? 0 : 1;
        // The file order is not assumed: a is whichever position holds a.png, so the test always
        // opens and deletes shot1.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(a), a, a);
        Activity viewer = startNext(album);
        assertTrue(viewer instanceof PhotoViewerActivity);
        // The viewer's counter reads position plus one over the total, for example 1/2 when a.png
        // is first.
        assertTrue(texts(viewer).toString(), texts(viewer).contains((a + 1) + "/2"));
        ImageView image = (ImageView) ((ViewPager) viewer.findViewById(R.id.pager)).findViewById(R.id.image);
        idleUntil(() -> image.getDrawable() != null);

        // A long press deletes the file.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(a), a, a);
        // Confirming the long-press dialog must delete the file and drop it from the grid, leaving
        // 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(shot1.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // The video tab lists the recordings; one plays in a player.
        click(album, R.id.rbtnVideo);
        idleUntil(() -> grid.getAdapter().getCount() == 1
                && ((AlbumAdapter) grid.getAdapter()).getItem(0).get("name").equals("r1.mp4"));
        shadowOf(grid).populateItems();
        // The player is another app's.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Activity checks are turned off first, since the player is not in the manifest and its
        // start would otherwise fail.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The view intent's data path must be the recording's absolute path.
        assertEquals(video.getAbsolutePath(), play.getData().getPath());
    }
}
