/* Stand-in for the Sina Weibo SDK's share request: a the transaction, b the message. */
package com.sina.weibo.sdk.api;

public class n {

	public String a;
	public u b;
}
