package com.ixdenix.android.yuanqing.models;

/**
 * Answer of POST /api/user/pupils/playvoice: the id of the new event.
 */
public class SoundAlertResponse {
	private int eventid;

	public int getEventid() {
		return eventid;
	}
}
