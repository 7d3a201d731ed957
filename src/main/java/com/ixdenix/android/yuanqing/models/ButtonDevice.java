package com.ixdenix.android.yuanqing.models;

import java.io.Serializable;

/**
 * 一键报警按钮。Serializable so it can be passed in an Intent; field names are the JSON keys.
 */
public class ButtonDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String uid;
	private String contact_phone;
	private String attached_uid;

	public ButtonDevice(Long id, String name, String uid, String contactPhone, String attachedUid) {
		this.id = id;
		this.name = name;
		this.uid = uid;
		this.contact_phone = contactPhone;
		this.attached_uid = attachedUid;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}
}
