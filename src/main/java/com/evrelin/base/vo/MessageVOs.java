/*
 * Wraps a list of MessageVO entries under the field adData, which can be read only through
 * getAdData.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

public class MessageVOs implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<MessageVO> adData;
	public List<MessageVO> getAdData() {
		return adData;
	}
}
