/*
 * Profile record that mirrors the user JSON field by field. It can be duplicated two ways with the
 * same result: the copy constructor or clone(). Every field is a String, a boxed Integer or Long,
 * or an int, and all of these are immutable, so a copy shares no mutable state with its source.
 * Numeric profile fields are boxed, so null can mean "not given"; points is a primitive and falls
 * back to 0. phone has a getter but no setter here, so it only changes through copying or cloning.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 用户信息。登录返回、保存在 sp_user_info 中，也作为 PUT /api/user 的内容。
 * Field names are the JSON keys. Weights are in tenths of a kg, height in cm, gender 0 male / 1
 * female, birthday "yyyy-MM-dd".
 */
public class UserInfo implements Cloneable {
	private String phone;
	private String token;
	private String nick_name;
	private String full_name;
	private String avatar_url;
	/**
	 * Boxed, so gender, height, weight and target_weight stay null when absent; callers must check
	 * for null before unboxing to int, or they throw NullPointerException.
	 */
	private Integer gender;
	private Integer height;
	private Integer weight;
	private Integer target_weight;
	private String birthday;
	private String address;
	private String qq;
	private String email;
	private Long province_id;
	private Long city_id;
	private Long zone_id;
	/**
	 * Primitive, so an absent value reads as 0, unlike the boxed fields above.
	 */
	private int points;

	/**
	 * Leaves every reference field null and points at 0.
	 */
	public UserInfo() {

	}

	/**
	 * Copies every field; a null user throws.
	 */
	public UserInfo(UserInfo user) {
		// Assigns references directly; since every type copied is immutable, changing this copy
		// later cannot affect the source user.
		this.phone = user.phone;
		this.token = user.token;
		this.nick_name = user.nick_name;
		this.full_name = user.full_name;
		this.avatar_url = user.avatar_url;
		this.gender = user.gender;
		this.height = user.height;
		this.weight = user.weight;
		this.target_weight = user.target_weight;
		this.birthday = user.birthday;
		this.address = user.address;
		this.qq = user.qq;
		this.email = user.email;
		this.province_id = user.province_id;
		this.city_id = user.city_id;
		this.zone_id = user.zone_id;
		this.points = user.points;
	}

	@Override
	public UserInfo clone() {
		try {
			return (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached; the checked exception
			// is wrapped so callers need no try block.
			throw new AssertionError(e);
		}
	}

	public String getPhone() {
		return phone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickName() {
		return nick_name;
	}

	public void setNickName(String nickName) {
		this.nick_name = nickName;
	}

	public String getFullName() {
		return full_name;
	}

	public void setFullName(String fullName) {
		this.full_name = fullName;
	}

	public String getAvatarUrl() {
		return avatar_url;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatar_url = avatarUrl;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getTargetWeight() {
		return target_weight;
	}

	public void setTargetWeight(Integer targetWeight) {
		this.target_weight = targetWeight;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getProvinceId() {
		return province_id;
	}

	public void setProvinceId(Long provinceId) {
		this.province_id = provinceId;
	}

	public Long getCityId() {
		return city_id;
	}

	public void setCityId(Long cityId) {
		this.city_id = cityId;
	}

	public Long getZoneId() {
		return zone_id;
	}

	public void setZoneId(Long zoneId) {
		this.zone_id = zoneId;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
