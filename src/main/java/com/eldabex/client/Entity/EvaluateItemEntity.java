package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * Evaluation tag (fastjson from tags); ischoice marks a tag the user picked.
 */
public class EvaluateItemEntity implements Serializable {
	private String id;
	private String title;
	private boolean ischoice;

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

	public boolean isIschoice() {
		return ischoice;
	}

	public void setIschoice(boolean ischoice) {
		this.ischoice = ischoice;
	}
}
