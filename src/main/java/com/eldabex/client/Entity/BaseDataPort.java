package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * A port with its price; SendorderPort adds the ports below it. Carried in Bundles.
 */
public class BaseDataPort implements Serializable {
	private String id;
	private String text;
	private String portprice;

	public BaseDataPort() {
	}

	public BaseDataPort(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public BaseDataPort(String id, String text, String portprice) {
		this(id, text);
		this.portprice = portprice;
	}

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

	public void setPortprice(String portprice) {
		this.portprice = portprice;
	}
}
