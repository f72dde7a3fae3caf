/* Stand-in for the Sina Weibo SDK's ImageObject: c its id, d title, e description. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	public String c;
	public String d;
	public String e;
	public byte[] imageData;

	/** Keeps the picture's bytes. */
	public void a(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		imageData = output.toByteArray();
	}
}
