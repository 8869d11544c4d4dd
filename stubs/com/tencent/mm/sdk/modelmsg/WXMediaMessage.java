// Stand-in for the WeChat SDK's WXMediaMessage: what a share shows; the stand-in sends it nowhere.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
	}

	public interface IMediaObject {
	}
}
