/*
 * Holds one record of twelve Integer values keyed by five-minute marks from 5 to 60 minutes, plus
 * a Long id and a date kept as text. Three constructors build an empty record, an id-only record,
 * or a fully filled one.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 运动
 */
public class Exercise {

	/**
	 * Long rather than long, so a record can exist with no id, as the no-argument constructor
	 * leaves it.
	 */
	private Long id;
	/** 5 min */
	private Integer min5;
	/** 10 min */
	private Integer min10;
	/** 15 min */
	private Integer min15;
	/** 20 min */
	private Integer min20;
	/** 25 min */
	private Integer min25;
	/** 30 min */
	private Integer min30;
	/** 35 min */
	private Integer min35;
	/** 40 min */
	private Integer min40;
	/** 45 min */
	private Integer min45;
	/** 50 min */
	private Integer min50;
	/** 55 min */
	private Integer min55;
	/** 60 min */
	private Integer min60;
	/**
	 * Kept as a String with no enforced format; comparing or sorting it only works if all writers
	 * use one pattern.
	 */
	private String date;

	public Exercise() {}

	/**
	 * Sets only the id; all twelve slots and the date stay null.
	 */
	public Exercise(Long id) {
		this.id = id;
	}
	
	/**
	 * Arguments go id, then the slots 5 through 60 in steps of 5 (twelve values), then date;
	 * swapping two Integers still compiles but stores them in the wrong slots.
	 */
	public Exercise(Long id, Integer min5, Integer min10, Integer min15, Integer min20, Integer min25,
			Integer min30, Integer min35, Integer min40, Integer min45, Integer min50, Integer min55, Integer min60,
			String date) {
		this.id = id;
		this.min5 = min5;
		this.min10 = min10;
		this.min15 = min15;
		this.min20 = min20;
		this.min25 = min25;
		this.min30 = min30;
		this.min35 = min35;
		this.min40 = min40;
		this.min45 = min45;
		this.min50 = min50;
		this.min55 = min55;
		this.min60 = min60;
		this.date = date;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMin5() {
		return min5;
	}

	public void setMin5(Integer min5) {
		this.min5 = min5;
	}

	public Integer getMin10() {
		return min10;
	}

	public void setMin10(Integer min10) {
		this.min10 = min10;
	}

	public Integer getMin15() {
		return min15;
	}

	public void setMin15(Integer min15) {
		this.min15 = min15;
	}

	public Integer getMin20() {
		return min20;
	}

	public void setMin20(Integer min20) {
		this.min20 = min20;
	}

	public Integer getMin25() {
		return min25;
	}

	public void setMin25(Integer min25) {
		this.min25 = min25;
	}

	public Integer getMin30() {
		return min30;
	}

	public void setMin30(Integer min30) {
		this.min30 = min30;
	}

	public Integer getMin35() {
		return min35;
	}

	public void setMin35(Integer min35) {
		this.min35 = min35;
	}

	public Integer getMin40() {
		return min40;
	}

	public void setMin40(Integer min40) {
		this.min40 = min40;
	}

	public Integer getMin45() {
		return min45;
	}

	public void setMin45(Integer min45) {
		this.min45 = min45;
	}

	public Integer getMin50() {
		return min50;
	}

	public void setMin50(Integer min50) {
		this.min50 = min50;
	}

	public Integer getMin55() {
		return min55;
	}

	public void setMin55(Integer min55) {
		this.min55 = min55;
	}

	public Integer getMin60() {
		return min60;
	}

	public void setMin60(Integer min60) {
		this.min60 = min60;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
