/*
 * Serializable holder that carries the chosen image list back from the picker in an Intent extra.
 */
package com.evrelin.client.time;

import java.io.Serializable;
import java.util.List;

public class ImageResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<TimeImageVO> data;

	public List<TimeImageVO> getData() {
		return data;
	}

	public void setData(List<TimeImageVO> data) {
		this.data = data;
	}

}
