/*
 * Holds one news entry: an id, an image link and a link to the article. Constructors build an
 * empty, id-only or fully filled entry.
 */
package com.ixdenix.android.yuanqing.models;

public class NewsInfo {
	/**
	 * new通知id
	 *
	 */
	private Long id;

	/**
	 * 图片链接
	 */
	private String pic_url;

	/**
	 * 新闻连接
	 */
	private String news_link;


	public NewsInfo() {
	}

	/**
	 * Leaves pic_url and news_link null.
	 */
	public NewsInfo(Long id) {
		this.id = id;
	}

	public NewsInfo(Long id, String pic_url, String news_link) {
		this.id = id;
        this.pic_url = pic_url;
        this.news_link = news_link;
	}
	
	public Long getId() {
	    return id;
	}

	public void setId(Long id) {
	    this.id = id;
	}
	
	public String getPicUrl() {
	    return pic_url;
	}

	public void setPicUrl(String pic_url) {
	    this.pic_url = pic_url;
	}
	
	public String getNewsLink() {
	    return news_link;
	}

	public void setNewsLink(String news_link) {
	    this.news_link = news_link;
	}
}
