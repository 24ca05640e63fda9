package com.eldabex.client.Entity;

/**
 * Latest app version offered by the server.
 */
public class VersionEntity {
	private int versionno;
	private String versionname;
	private int isautoupdate;
	private String downloadurl;

	public int getVersionno() {
		return versionno;
	}

	public void setVersionno(int versionno) {
		this.versionno = versionno;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public int getIsautoupdate() {
		return isautoupdate;
	}

	public void setIsautoupdate(int isautoupdate) {
		this.isautoupdate = isautoupdate;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
