package com.ixdenix.android.yuanqing.models;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

/**
 * 被监护人。Field names are the JSON keys of GET /api/user/pupils; AddBeguardInfo JSON is read
 * back as this class too.
 */
public class Pupil {
	private String imei;
	private String name;
	private String avatar_url;
	private Integer run_mode_id;

	public String getImei() {
		return imei;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public Integer getRun_mode_id() {
		return run_mode_id;
	}

	public void setRun_mode_id(Integer run_mode_id) {
		this.run_mode_id = run_mode_id;
	}

	/**
	 * 运行模式名称: 1 家长模式, 2 GPS模式, 3 儿童模式, 4 上课模式, 5 上课隐身; other values give "".
	 */
	public static String getBeguard_Run_mode_id(int runModeId) {
		int resId;
		switch (runModeId) {
		case 1:
			resId = R.string.parent_mode;
			break;
		case 2:
			resId = R.string.gps_mode;
			break;
		case 3:
			resId = R.string.child_mode;
			break;
		case 4:
			resId = R.string.school_mode;
			break;
		case 5:
			resId = R.string.invisible_in_class;
			break;
		default:
			return "";
		}
		return MainApplication.getInstance().getString(resId);
	}
}
