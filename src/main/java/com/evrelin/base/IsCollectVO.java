/*
 * Wraps one boolean, collect, which this class only exposes through isCollect and never sets
 * itself.
 */
package com.evrelin.base;

import java.io.Serializable;

public class IsCollectVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean collect;
	public boolean isCollect() {
		return collect;
	}
}
