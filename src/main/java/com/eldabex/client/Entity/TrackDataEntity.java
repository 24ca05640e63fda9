package com.eldabex.client.Entity;

/**
 * One step of a courier track (fastjson from track_data.data): when and what.
 */
public class TrackDataEntity {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
