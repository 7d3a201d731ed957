/*
 * Holds one message of a question-and-answer thread: text, optional audio with its duration, image
 * URLs, creation time and an id, with qa_type telling a question from an answer.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;
import java.util.List;

/**
 * 消息聊天记录
 */
public class ChatMsg {
	
	/** 问 */
	public static final int TYPE_ASK = 0;
	/** 答 */
	public static final int TYPE_ANSWER = 1;
	
	private String content;
	private String audio_url;
	/**
	 * Meant for TYPE_ASK or TYPE_ANSWER; setQaType accepts any int without checking it.
	 */
	private Integer qa_type;
	private Long question_and_reply_id;
	/**
	 * Stored and returned without copying, so a caller changing the list changes this message.
	 */
	private List<String> image_urls;
	private Date created_at;
	private Integer audio_duration; 

	/**
	 * The id accessors read and write question_and_reply_id, so the id and that field are one
	 * value.
	 */
	public Long getId() {
		return question_and_reply_id;
	}
	
	public void setId(Long id) {
		this.question_and_reply_id = id;
	}
	
	public int getQaType() {
		return qa_type;
	}

	public void setQaType(int qaType) {
		this.qa_type = qaType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAudioUrl() {
		return audio_url;
	}

	public void setAudioUrl(String audioUrl) {
		this.audio_url = audioUrl;
	}

	public List<String> getImageUrls() {
		return image_urls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.image_urls = imageUrls;
	}

	public Date getCreatedAt() {
		return created_at;
	}

	public void setCreatedAt(Date createdAt) {
		this.created_at = createdAt;
	}

	public Integer getAudioDuration() {
		return audio_duration;
	}

	public void setAudioDuration(Integer audioDuration) {
		this.audio_duration = audioDuration;
	}
}
