package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * One node of the port or area tree (fastjson): id, name and position. Carried in Bundles.
 */
public class BaseDatePlace implements Serializable {
	private String id;
	private String text;
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
