/*
 * Mutable pair of login source and union id, set together by the constructor and each replaceable
 * later through its setter.
 */
package com.ixnenex.common.model;

public class LoginExtraInfo {
	private String loginFrom;
	private String unionId;

	public LoginExtraInfo(String from, String uid) {
		this.loginFrom = from;
		this.unionId = uid;
	}
	
	public String getLoginFrom() {
		return loginFrom;
	}
	public String getUnionId() {
		return unionId;
	}

	public void setLoginFrom(String loginFrom) {
		this.loginFrom = loginFrom;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
}
