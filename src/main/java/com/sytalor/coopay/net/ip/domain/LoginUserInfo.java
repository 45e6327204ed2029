/*
 * Plain serializable holder for a logged-in user's id, name, login phone number and the phone
 * numbers bound to that user.
 */
package com.sytalor.coopay.net.ip.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginUserInfo implements Serializable{
	private static final long serialVersionUID = -1458892890518695074L;
	/**
	 * 用户标识
	 */
	private String subsId;
	/**
	 * 用户名称
	 */
	private String userName;
	/**
	 * 登录话机号码
	 */
	private String mainTelno;
	/**
	 * 绑定下的所有话机号码
	 */
	private List<String> bindTelnoList = new ArrayList<String>();

	/**
	 * Returns the list itself, not a copy, so changes made by callers show in this object. It
	 * starts as an empty list rather than null, and becomes null only if setBindTelnoList is given
	 * null.
	 */
	public List<String> getBindTelnoList() {
		return bindTelnoList;
	}

	public String getMainTelno() {
		return mainTelno;
	}

	public String getSubsId() {
		return subsId;
	}

	public String getUserName() {
		return userName;
	}

	public void setBindTelnoList(List<String> bindTelnoList) {
		this.bindTelnoList = bindTelnoList;
	}

	public void setMainTelno(String mainTelno) {
		this.mainTelno = mainTelno;
	}

	public void setSubsId(String subsId) {
		this.subsId = subsId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "LoginUserInfo [subsId=" + subsId + ", userName=" + userName
				+ ", mainTelno=" + mainTelno + ", bindTelnoList="
				+ bindTelnoList + "]";
	}

}
