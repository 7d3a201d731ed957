package com.ixdenix.android.yuanqing.models;

/**
 * Body of POST / PUT /api/user/pupils. Its JSON is read back as Pupil, so the avatar travels as
 * avatar_url.
 */
public class AddBeguardInfo {
	private String name;
	private String imei;
	private String password;
	private String avatar_url;
	private int run_mode_id;

	public AddBeguardInfo() {

	}

	/**
	 * Copies every field; a null info throws.
	 */
	public AddBeguardInfo(AddBeguardInfo info) {
		this.name = info.name;
		this.imei = info.imei;
		this.password = info.password;
		this.avatar_url = info.avatar_url;
		this.run_mode_id = info.run_mode_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatar_url = avatarUrl;
	}

	public void setRun_mode_id(int run_mode_id) {
		this.run_mode_id = run_mode_id;
	}
}
