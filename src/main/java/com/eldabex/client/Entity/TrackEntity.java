package com.eldabex.client.Entity;

import java.util.List;

/**
 * Courier tracking of a parcel, filled by JsonParser.TrackPraser.
 */
public class TrackEntity {
	private String errcode;
	private String kind;
	private String num;
	private String des;
	private String state;
	private String adate;
	private String sign;
	private List<TrackDataEntity> track_data;

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAdate(String adate) {
		this.adate = adate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public List<TrackDataEntity> getTrack_data() {
		return track_data;
	}

	public void setTrack_data(List<TrackDataEntity> track_data) {
		this.track_data = track_data;
	}
}
