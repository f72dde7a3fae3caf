/* Stand-in for the Sina Weibo SDK's factory: a(context, appKey) gives the share API. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.api.g;

public class a_2 {

	public static g a(Context context, String appKey) {
		return new g(context, appKey);
	}
}
