/*
 * One shopping entry with title, id, url, image and share image, held in public fields.
 */
package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

public class ShoppingBean extends CBaseResult {

	private static final long serialVersionUID = 2425553674984689471L;
	public String title;
	public String id;
	public String url;
	public String image;
	public String shareImage;

}
