package com.eldabex.client.Entity;

/**
 * Advertisement: the pop-up ad and the carousel items (fastjson).
 */
public class AdEntity {
	private String adid;
	private String adurl;
	private String adlogo;

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getAdlogo() {
		return adlogo;
	}

	public void setAdlogo(String adlogo) {
		this.adlogo = adlogo;
	}
}
