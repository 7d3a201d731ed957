/*
 * Shared constants for the app. They cover broadcast action names, intent extra keys, request
 * codes, device type and protocol codes, run, period, route and GPS mode values, shape codes,
 * strings of hex digits and server URL templates. Other classes send and match these values, so
 * changing one changes both sides at once. For example, BaseActivity listens for
 * ACTION_THEME_CHANGED and ACTION_MAIN_EXIT, and MainApplication sends
 * ACTION_NEW_VERSION_DETECTED.
 */
package com.ixdenix.android.yuanqing.base;

public class Constants {

	/**
	 * Unlike the rest, this field is not final and can be reassigned at runtime.
	 */
	public static boolean DEBUG_MODE = true;
	/**
	 * -1 lies outside every valid zero-based index, so it can mark "no selection".
	 */
	public static final int INVALID_INDEX = -1;

	public static final int SCORE_PER_CALL = 100;

	public static final int ENABLE = 1;
	public static final int DISABLE = 0;

	/**
	 * Each action is the package name plus a suffix, so it does not clash with other apps'
	 * actions.
	 */
	public static final String ACTION_THEME_CHANGED = "com.ixdenix.android.yuanqing.theme_changed";
	public static final String ACTION_LOGIN_SUCCESS = "com.ixdenix.android.yuanqing.login_success";
	public static final String ACTION_PUSH_NOTIFICATION_RECEIVED = "com.ixdenix.android.yuanqing.new_notification_received";
	public static final String ACTION_BLE_END = "com.ixdenix.android.yuanqing.ble_end";
	public static final String ACTION_MAIN_EXIT = "com.ixdenix.android.yuanqing.main_exit";
	public static final String ACTION_NEW_VERSION_DETECTED = "com.ixdenix.android.yuanqing.new_version_detected";
	public static final String ACTION_MAIN_LAYOUT_CHANGED = "com.ixdenix.android.yuanqing.main_layout_changed";

	//本地跳转
	public static final int REQUEST_ADD_TIME_ZONE = 1000;
	/**
	 * The REQUEST_ codes run from 1000 to 1005 in add/modify pairs, with add always the even
	 * number.
	 */
	public static final int REQUEST_MODIFY_TIME_ZONE = 1001;
	public static final int REQUEST_ADD_LIST = 1002;
	public static final int REQUEST_MODIFY_LIST = 1003;
	public static final int REQUEST_ADD_PEN = 1004;
	public static final int REQUEST_MODIFY_PEN = 1005;

	/**
	 * In the sound-alert and beguard pairs below, add is one above modify, the reverse of the
	 * REQUEST_ pairs.
	 */
	public static final int ADD_SOUND_ALERT = 1005;

	public static final int MODIFY_SOUND_ALERT = 1004;

	public static final int ADD_BEGUARD_INFO = 1007;

	public static final int MODIFY_BEGUARD_INFO = 1006;

	//父母、接乎、安全区域短信，位置请求短信
	public static final String SOS = "sos";
	public static final String QING_1 = "qing1";
	public static final String QING_2 = "qing2";
	public static final String QING_3 = "qing3";
	public static final String QING_4 = "qing4";
	public static final String NAME_1 = "name1";
	public static final String NAME_2 = "name2";
	public static final String NAME_3 = "name3";
	public static final String NAME_4 = "name4";
	public static final String PEN_ID = "pen_id";

	/**
	 * Intent extra keys. Sender and receiver must use the same constant, or the value reads back
	 * as missing.
	 */
	public static final String EXTRA_START = "extra_start";

	public static final String EXTRA_STATUS = "extra_status";

	public static final String EXTRA_EVENTNAME = "extra_eventname";

	public static final String EXTRA_EVENTID = "extra_eventid";

	public static final String EXTRA_TIMES = "extra_times";

	public static final String EXTRA_WEEKS = "extra_weeks";

	public static final String EXTRA_TITLE = "extra_title";

	public static final String EXTRA_MSG = "extra_msg";

	public static final String EXTRA_INTERVAL = "extra_interval";

	public static final String EXTRA_POSITION = "extra_position";

	public static final String EXTRA_RUN_MODE_ID = "extra_run_mode_id";

	public static final String EXTRA_PENS_ARRAY = "extra_pens_array";
	
	public static final String EXTRA_BUTTON = "extra_button";

	public static final String EXTRA_DEVICE_ADDRESS = "extra_device_address";

	public static final String EXTRA_DEVICE_TYPE = "extra_device_type";
	
	//新闻列表，consultation list activity
	public static final String EXTRA_TEAM_ID = "extra_team_id";
	public static final String EXTRA_CONSULTATION = "extra_consultation";
	public static final String EXTRA_CONSULTATION_LIST = "extra_consultation_list";
	public static final String EXTRA_CONSULTATION_ID = "extra_consultation_id";
	
	//bo
	public static final String EXTRA_PLAYVOICE_EN = "extra_playvoice_en";
	/**
	 * Device type codes run from 0, meaning unknown, to 7 with no gaps.
	 */
	public static final int DEVICE_TYPE_UNKNOWN = 0;

	public static final int DEVICE_TYPE_BP = 1;

	public static final int DEVICE_TYPE_BS = 2;

	public static final int DEVICE_TYPE_WEIGHT = 3;

	public static final int DEVICE_TYPE_BRACELET = 4;

	public static final int DEVICE_TYPE_TP = 5;

	public static final int DEVICE_TYPE_BO = 6;
	
	public static final int DEVICE_TYPE_ECG = 7;
	/**
	 * Protocol codes are 1 and 2. They are separate from the device type numbers, so a device has
	 * both.
	 */
	public static final int DEVICE_PROTO_BT = 1;
	public static final int DEVICE_PROTO_GPRS = 2;

	/**
	 * Passed to AppService.getAppVersion by MainApplication.checkVersion as the platform code.
	 */
	public static final int DEVICE_ANDROID = 2;

	public static final String MODE_PERIOD_IDS = "mode_period_ids";

	public static final String ROUTE_PERIOD_ID = "route_period_id";

	public static final String EXTRA_BEGUARD_INFO = "extra_beguard_info";

	public static final String EXTRA_BEGUARD_NAME = "extra_beguard_name";

	public static final String EXTRA_SOUND_ALERT_INFO = "extra_soundalert_info";

	public static final String EXTRA_DEVICE_INFO = "extra_device_info";

	public static final String EXTRA_PEN_INFO = "extra_pen_info";

	public static final String EXTRA_HEAD_IMG = "extra_head_img";

	public static final String EXTRA_BEGUARD_HEAD = "extra_beguard_head";

	public static final String EXTRA_NUMBER_INDEX = "extra_number_index";

	public static final String EXTRA_TIME_ZONE_INFO = "extra_timezone_info";

	public static final String EXTRA_NUMBER_INFO = "extra_number_info";

	/**
	 * Message codes for a Handler's what field.
	 */
	public final static int MSG_INIT_VIEW = 0x01;

	public final static int MSG_REFRESH_VIEW = 0x02;

	/**
	 * Strings of 0x followed by hex digits, kept as text; START and BSX_START hold the same value.
	 */
	public static final String START = "0xbeb001c036";

	public static final String STOP = "0xbeb001c168";
	
	public static final String BSX_START = "0xbeb001c036";
	
	public static final String BT_START = "0xfdfdfa050d0a";

	public static final String LLZ_START = "0xfefefdfd050505050505050505fe0d0a";

	public static final String LLZ_STOP = "0xfefdfdfb050c0d0a";
	
	public static final String MBB_START = "0xcc80020301020002";
	
	public static final String MBB_START_CONN = "0xcc80020301010001";

	public static final String MBB_STOP = "0xcc80020301040004";

	public static final String BP_START = "0xfe8100000001";

	public static final String BP_STOP = "0xfe8200000002";
	
	public final static int MSG_ACTIVITY_FINISH = 0x02;

	/**
	 * run mode
	 */
	public final static int AUTO_MODE = 0x00;

	/**
	 * The run mode values are 0, 1, 3, 4 and 5; no mode here uses 2.
	 */
	public final static int PARENT_MODE = 0X01;

	public final static int CHILD_MODE = 0X03;

	public final static int SCHOOL_MODE = 0X04;

	public final static int INVISIBLE_MODE = 0X05;

	/**
	 * period mode
	 */
	public final static int INVALID_MODE = 0x00;

	/**
	 * Period values are 0 for invalid and 1 for period.
	 */
	public final static int PERIOD_MODE = 0x01;

	/**
	 * route
	 */
	public final static int ROUTE_TYPE_DW = 1;

	/**
	 * Route types are numbered 1 to 3.
	 */
	public final static int ROUTE_TYPE_AUTO = 2;

	public final static int ROUTE_TYPE_SOS = 3;

	/**
	 * gps mode
	 */
	public final static int GPS_MODE = 2;

	/**
	 * The default interval of 2 lies inside the range GPS_INTERVAL_MIN to GPS_INTERVAL_MAX, 1 to
	 * 60.
	 */
	public static final int GPS_INTERVAL_DEFAULT = 2;

	public static final int GPS_INTERVAL_MIN = 1;

	public static final int GPS_INTERVAL_MAX = 60;

	/**
	 * demarcate
	 */
	public final static int CIRCLE_POINT_SIZE = 0x01;

	public final static int POLYGON_POINT_SIZE = 0x06;

	/**
	 * Shape codes start at 1 for circle and 2 for polygon.
	 */
	public final static int SHAPE_CIRCLE = 0x01;

	public final static int SHAPE_POLYGON = 0x02;
	
	/**
	 * Both base URLs use plain http and end without a trailing slash.
	 */
	public final static String SERVER_BASE_URL = "http://www.vendor.example";
	
	public final static String WEATHER_SERVICE_URL = "http://api.map.baidu.com";
	
	public final static String SHA1 = "YOUR_SHA1_FINGERPRINT";
	
	/**
	 * Unlike the dotted ACTION_ constants above, this value is display text, not a package-style
	 * action name.
	 */
	public final static String ACTION_NAME = "发送广播";
	
	public static final String EXTRA_ASSOCIATED_ACCOUNT = "extra_associated_account";
	
	public static final String EXTRA_ASSOCIATED_USER = "associated_user";
	
	public static final String FORUM_URL = "https://www.vendor.example/bbs?credential=%1$s";
	
	public static final String EXTRA_IMEI_NUM = "extra_imei_num";
	public static final String EXTRA_AREA_CODE = "extra_area_code";
	/**
	 * Same pattern as FORUM_URL; exactly one argument fills %1$s.
	 */
	public static final String STORE_URL = "https://store.vendor.example/index.php?credential=%1$s";
	
	/**
	 * Another string of 0x-prefixed hex digits, kept as text like those above.
	 */
	public static final String CONN = "0xbeb001b0ce";

}
