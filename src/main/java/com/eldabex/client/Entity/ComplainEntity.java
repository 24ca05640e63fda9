package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * Complaint reason (fastjson): id is sent as complainid, title is the text shown.
 */
public class ComplainEntity implements Serializable {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
