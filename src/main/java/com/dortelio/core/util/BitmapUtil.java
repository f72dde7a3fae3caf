/*
 * Turns a bitmap into JPEG bytes at full quality; it compresses before any recycle, because a
 * recycled bitmap can no longer be compressed.
 */
package com.dortelio.core.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/** 图片的 JPEG 数据，needRecycle 为 true 时回收图片 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
