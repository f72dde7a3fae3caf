/* Stand-in for the Sina Weibo SDK's TextObject: g the text, a_3 the link. */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String g;
	public String a_3;
}
