/*
 * Carries a token and an IMEI together with four numbered name and qing pairs and one sosname and
 * sos pair, all as Strings. It can be built empty and filled through its setters, or copied from
 * another instance with the copy constructor.
 */
package com.ixdenix.android.yuanqing.models;

public class SetFamilyNum {
	// 设置亲情号码
	private String token;
	/**
	 * Copied by the copy constructor along with the eleven contact fields below it.
	 */
	private String imei;
	private String name1;
	private String qing1;
	private String name2;
	private String qing2;
	private String name3;
	private String qing3;
	private String name4;
	private String qing4;
	private String sosname;
	private String sos;
	

	/**
	 * Copies each String reference field by field from the given object; the token is not among
	 * them, so it starts null and has to be set separately with setToken. Passing null throws
	 * NullPointerException at the first getter call.
	 */
	public SetFamilyNum(SetFamilyNum setFamilyNum) {
		this.imei=setFamilyNum.getImei();
		this.name1=setFamilyNum.getName1();
		this.qing1=setFamilyNum.getQing1();
		this.name2=setFamilyNum.getName2();
		this.qing2=setFamilyNum.getQing2();
		this.name3=setFamilyNum.getName3();
		this.qing3=setFamilyNum.getQing3();
		this.name4=setFamilyNum.getName4();
		this.qing4=setFamilyNum.getQing4();
		this.sosname=setFamilyNum.getSosname();
		this.sos=setFamilyNum.getSos();
	}

	/**
	 * Leaves every field null until the matching setter is called.
	 */
	public SetFamilyNum() {
	}


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getQing1() {
		return qing1;
	}

	public void setQing1(String qing1) {
		this.qing1 = qing1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getQing2() {
		return qing2;
	}

	public void setQing2(String qing2) {
		this.qing2 = qing2;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public String getQing3() {
		return qing3;
	}

	public void setQing3(String qing3) {
		this.qing3 = qing3;
	}

	public String getName4() {
		return name4;
	}

	public void setName4(String name4) {
		this.name4 = name4;
	}

	public String getQing4() {
		return qing4;
	}

	public void setQing4(String qing4) {
		this.qing4 = qing4;
	}

	public String getSosname() {
		return sosname;
	}

	public void setSosname(String sosname) {
		this.sosname = sosname;
	}

	public String getSos() {
		return sos;
	}

	public void setSos(String sos) {
		this.sos = sos;
	}

	
}
