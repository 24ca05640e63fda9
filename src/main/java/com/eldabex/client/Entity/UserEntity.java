package com.eldabex.client.Entity;

/**
 * Logged-in user. fastjson fills it by name from the login answer; MyApplication stores and
 * reloads the same fields from SharedPreferences. Every field is null until set.
 */
public class UserEntity {
	private String tokenId;
	private String username;
	private String userid;
	private String account;
	private String sessionID;
	private String settlement;
	private String appointdriver;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getAppointdriver() {
		return appointdriver;
	}

	public void setAppointdriver(String appointdriver) {
		this.appointdriver = appointdriver;
	}
}
