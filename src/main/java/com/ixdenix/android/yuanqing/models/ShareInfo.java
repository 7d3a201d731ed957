/*
 * Plain holder for one share's title, title link, text, image url, image path and target url. Only
 * title and imgPath can be set in this class; the other four fields have getters only.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 分享内容, read by ShareUtils.
 */
public class ShareInfo {
	private String title;
	private String titleUrl;
	private String text;
	private String imgUrl;
	private String url;
	private String imgPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
