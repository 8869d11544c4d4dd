/*
 * One liked item with id, int type, title and image, held in public fields.
 */
package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

public class Likebean extends CBaseResult {
	private static final long serialVersionUID = 4346155089397866086L;
	public String id;
	public int type;
	public String title;
	public String image;
}
