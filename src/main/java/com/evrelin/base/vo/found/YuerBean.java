/*
 * One entry of a Yuer list with id, title, image, share image and url.
 */
package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

public class YuerBean extends CBaseResult {
	private static final long serialVersionUID = 1762077211401762248L;
	public String id;
	public String title;
	public String image;
	public String shareImage;
	public String url;
}
