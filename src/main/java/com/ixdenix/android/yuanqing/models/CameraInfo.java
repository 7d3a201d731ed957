/*
 * Read-only record of one camera: a numeric id, a display name and the device's uid, name and
 * password. With no setters, values come only from parsing.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 摄像头 (GET /api/user/cameras, list under "cameras").
 */
public class CameraInfo {
	private int camera_id;
	private String name;
	private String dev_uid;
	private String dev_name;
	private String dev_pwd;

	public int getCamera_id() {
		return camera_id;
	}

	public String getName() {
		return name;
	}

	public String getDev_uid() {
		return dev_uid;
	}

	public String getDev_name() {
		return dev_name;
	}

	public String getDev_pwd() {
		return dev_pwd;
	}
}
