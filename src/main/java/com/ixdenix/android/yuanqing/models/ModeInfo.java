package com.ixdenix.android.yuanqing.models;

/**
 * One row of the single-mode list: icon, name and description resources and whether it is
 * checked.
 */
public class ModeInfo {
	private int imgId;
	private int nameId;
	private int detailId;
	private boolean checked;

	public ModeInfo(int imgId, int nameId, int detailId, boolean checked) {
		this.imgId = imgId;
		this.nameId = nameId;
		this.detailId = detailId;
		this.checked = checked;
	}

	public int getImgId() {
		return imgId;
	}

	public int getNameId() {
		return nameId;
	}

	public int getDetailId() {
		return detailId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
