package com.eldabex.client.Entity;

/**
 * One message of the news center (fastjson).
 */
public class NewsEntity {
	private String title;
	private String content;
	private String createtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
