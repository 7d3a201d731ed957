package com.ixdenix.android.yuanqing.models;

import android.graphics.Bitmap;

/**
 * One row of the camera list; an empty NickName marks the "add camera" row.
 */
public class CamDeviceInfo {
	public String NickName;
	public Bitmap Snapshot;
	public String Status;
}
