/*
 * Holds one health consultation, which is sent over the network and passed between screens. It
 * records the question, when it was asked, the department, district and expert team, the phone
 * number, the replying doctor, the score and the status code. Most fields have both a getter and a
 * setter. user_name can only be written, and the doctor's name and profile can only be read.
 */
package com.ixdenix.android.yuanqing.models;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康咨询。Serializable so it can be passed in an Intent; field names are the JSON keys.
 * status: 1 专家未回复 2 专家已回复 3 已点评 4 专家超时未回复.
 */
public class Consultation implements Serializable {

	/**
	 * Keeping this fixed lets serialized instances still load after compatible edits to the class.
	 * Change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String content;
	private Date created_at;
	private int department_id;
	private int district_id;
	private Long expert_team_id;
	private String phone;
	private String user_name;
	private String doctor_name;
	private String doctor_profile;
	/**
	 * Stays 0 until a score is set, because it is a primitive int.
	 */
	private int score;
	private int status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreatedAt() {
		return created_at;
	}

	public void setCreatedAt(Date createdAt) {
		this.created_at = createdAt;
	}

	public int getDepartmentId() {
		return department_id;
	}

	public void setDepartmentId(int departmentId) {
		this.department_id = departmentId;
	}

	public int getDistrictId() {
		return district_id;
	}

	public void setDistrictId(int districtId) {
		this.district_id = districtId;
	}

	public Long getExpertTeamId() {
		return expert_team_id;
	}

	public void setExpertTeamId(Long expertTeamId) {
		this.expert_team_id = expertTeamId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserName(String userName) {
		this.user_name = userName;
	}

	public String getDoctorName() {
		return doctor_name;
	}

	public String getDoctorProfile() {
		return doctor_profile;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
