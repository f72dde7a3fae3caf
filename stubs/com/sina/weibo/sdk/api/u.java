/* Stand-in for the Sina Weibo SDK's message: a_3 its text, b its image. */
package com.sina.weibo.sdk.api;

public class u {

	public TextObject a_3;
	public ImageObject b;
}
