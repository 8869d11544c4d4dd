/*
 * Extends CBaseResult with a MessageVOs payload in success, read and written through plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class MessageResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private MessageVOs success;
	public MessageVOs getSuccess() {
		return success;
	}
	public void setSuccess(MessageVOs success) {
		this.success = success;
	}	

}
