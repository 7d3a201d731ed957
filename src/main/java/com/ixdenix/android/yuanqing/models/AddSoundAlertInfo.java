/*
 * Carries one voice playback event for a device: its IMEI, event name, message, start, event id,
 * repeat count, interval, week selection and playback switch. A copy constructor duplicates an
 * existing event field by field. The copy shares the source's String references; since Strings are
 * immutable, the two objects can still be changed independently.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * Voice playback event for a device. Same fields and copy semantics as ModifySoundAlertInfo.
 */
public class AddSoundAlertInfo {
	private String imei;
	private String eventname;
	private String msg;
	private String start;
	private int eventid;
	private int times;
	private int interval;
	private int weeks;
	private int playvoice_en;
	
	/**
	 * Leaves every String null and every int 0 until the setters fill them.
	 */
	public AddSoundAlertInfo() {
		
	}

	/**
	 * Copies every field from the source. Passing null throws NullPointerException.
	 */
	public AddSoundAlertInfo(AddSoundAlertInfo info) {
		// Reads the source through its getters, so a subclass that overrides them changes what
		// gets copied.
		this.imei = info.getImei();
		this.eventname = info.getEventname();
		this.msg = info.getMsg();
		this.start = info.getStart();
		this.eventid = info.getEventid();
		this.times = info.getTimes();
		this.interval = info.getInterval();
		this.weeks = info.getWeeks();
		this.playvoice_en = info.getPlayvoice_en();
	}

	public String getImei() {
		return imei;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getEventname() {
		return eventname;
	}
	
	public void setEventname(String eventname) {
		this.eventname = eventname;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getStart() {
		return start;
	}
	
	public void setStart(String start) {
		this.start = start;
	}

	public int getEventid() {
		return eventid;
	}
	
	public void setEventid(int eventid) {
		this.eventid = eventid;
	}
	
	public int getTimes() {
		return times;
	}
	
	public void setTimes(int times) {
		this.times = times;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public int getWeeks() {
		return weeks;
	}
	
	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}
	
	public int getPlayvoice_en() {
		return playvoice_en;
	}

	public void setPlayvoice_en(int playvoice_en) {
		this.playvoice_en = playvoice_en;
	}
	
}
