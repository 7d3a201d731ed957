/*
 * Serializable holder for a linked user's phone, display name, avatar URL and a verification code,
 * with getters named differently from the stored fields.
 */
package com.ixdenix.android.yuanqing.models;

import java.io.Serializable;

public class AssociatedUser implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String associated_user_phone;
	private String associated_user_name;
	private String associated_user_avatar;
	private String verification_code;

	public String getVerificationCode() {
		return verification_code;
	}

	public void setVerificationCode(String verification_code) {
		this.verification_code = verification_code;
	}

	public AssociatedUser() {
	}
	
	/**
	 * Leaves the verification code null; it is set separately through setVerificationCode.
	 */
	public AssociatedUser(String phone, String nickname, String avatarUrl) {
		associated_user_phone = phone;
		associated_user_name = nickname;
		associated_user_avatar = avatarUrl;
	}

	public String getPhone() {
		return associated_user_phone;
	}

	public void setPhone(String phone) {
		associated_user_phone = phone;
	}

	public String getNickName() {
		return associated_user_name;
	}

	public void setNickName(String nick_name) {
		associated_user_name = nick_name;
	}

	public String getAvatarUrl() {
		return associated_user_avatar;
	}

	public void setAvatarUrl(String avatar_url) {
		associated_user_avatar = avatar_url;
	}
}
