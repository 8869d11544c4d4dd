/*
 * Wraps a read-only list of AcBean entries under acData, the same entry type that ShopVO and
 * SpecialListVO use.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

public class NearVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AcBean> acData;
	public List<AcBean> getAcData() {
		return acData;
	}
}
