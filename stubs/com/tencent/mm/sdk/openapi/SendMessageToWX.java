/* Stand-in for the WeChat SDK's SendMessageToWX. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;

		/** 0: to a friend, 1: to the friends circle */
		public int scene;
	}
}
