/* Stand-in for Apache Cordova's LOG: writes to Android's log. */
package org.apache.cordova;

import android.util.Log;

public class LOG {

	/**
	 * This always logs, whereas Cordova's LOG skips i() below its set log level.
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
