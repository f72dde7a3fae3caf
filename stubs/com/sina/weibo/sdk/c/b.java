/* Stand-in for the Sina Weibo SDK's id utility: a() gives a new unique id each call. */
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class b {

	public static String a() {
		return UUID.randomUUID().toString();
	}
}
