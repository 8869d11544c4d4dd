/*
 * Holds a list of YuerBean entries together with a more string.
 */
package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

import java.util.ArrayList;

public class Yuer extends CBaseResult {
	private static final long serialVersionUID = -5284758962915830888L;
	public ArrayList<YuerBean> list;
	public String more;
}
