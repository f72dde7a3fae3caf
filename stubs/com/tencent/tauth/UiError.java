/* Stand-in for the QQ SDK's UiError: b is the message for the user. */
package com.tencent.tauth;

public class UiError {

	public final String b;

	public UiError(String message) {
		this.b = message;
	}
}
