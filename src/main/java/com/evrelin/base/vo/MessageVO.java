/*
 * Holds one message with a title, a description and a time, all read-only strings; the time is
 * text and is neither parsed nor ordered here.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

public class MessageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	private String time;
	private String title;
	public String getDescription() {
		return description;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
}
