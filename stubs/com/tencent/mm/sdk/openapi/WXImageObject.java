/* Stand-in for the WeChat SDK's WXImageObject. */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;
	public String imagePath;

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
