/* Stand-in for the Sina Weibo SDK's response handler, which the app's activity implements. */
package com.sina.weibo.sdk.api;

public interface j {
}
