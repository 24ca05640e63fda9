/*
 * Extends BaseDataPort, passing each constructor's arguments straight to the matching superclass
 * constructor, and adds a list so one port can hold further BaseDataPort entries.
 */
package com.eldabex.client.Entity;

import java.util.List;

public class SendorderPort extends BaseDataPort {

	/**
	 * Left null by every constructor and stays null until setSendorderPort is called.
	 */
	private List<BaseDataPort> sendorderPort;

	public SendorderPort() {

	}
	
	
	public SendorderPort(String id, String text) {
		super(id, text);
	}


	public SendorderPort(String id, String text, String portprice) {
		super(id, text, portprice);
	}


	public List<BaseDataPort> getSendorderPort() {
		return sendorderPort;
	}

	public void setSendorderPort(List<BaseDataPort> sendorderPort) {
		this.sendorderPort = sendorderPort;
	}

}
