/*
 * Holds a user's profile: a setPassword flag plus contact, name, sex, date and image strings.
 * Every string field has a getter and a setter, but the flag can only be read.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

/**
 * 用户信息
 */
public class LoginVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Read through isSetPassword; with no setter it keeps the value it was filled with, or false
	 * by default.
	 */
	private boolean setPassword;
	/**
	 * bbday and bbsex are plain strings, so no date or value format is checked here.
	 */
	private String bbday;
	private String bbsex;
	private String day;
	private String email;
	private String name;
	private String sex;
	private String tel;
	private String uid;
	private String user_img;
	public boolean isSetPassword() {
		return setPassword;
	}
	public String getBbday() {
		return bbday;
	}
	public String getBbsex() {
		return bbsex;
	}
	public String getDay() {
		return day;
	}
	public String getEmail() {
		return email;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getTel() {
		return tel;
	}
	public String getUid() {
		return uid;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setBbday(String bbday) {
		this.bbday = bbday;
	}
	public void setBbsex(String bbsex) {
		this.bbsex = bbsex;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
}
