/*
 * Stand-in for JPush's constants (JPush's SDK and server are not here): the broadcast actions and
 * extra keys that JPush documents.
 */
package cn.jpush.android.b;

public class f {

	public static final String a_3 = "cn.jpush.android.intent.REGISTRATION";
	public static final String b = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String k_2 = "cn.jpush.android.REGISTRATION_ID";
	public static final String q_2 = "cn.jpush.android.MESSAGE";
	public static final String u = "cn.jpush.android.NOTIFICATION_ID";
	public static final String n_2 = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String p_2 = "cn.jpush.android.ALERT";
}
