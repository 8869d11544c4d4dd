/*
 * Groups three sections of a found response in public fields: like items, a Yuer block and
 * shopping entries.
 */
package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

import java.util.ArrayList;

public class FoundDataResult extends CBaseResult {
	private static final long serialVersionUID = 2057894812165427764L;
	public ArrayList<Likebean>like;
	public Yuer yuer;
	public ArrayList<ShoppingBean>gouwu;
}
