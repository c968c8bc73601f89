package com.welsavel.qsm.app.core.common;

/**
 * The push message that opened the app, kept until the screen it names is shown; cleared on
 * login and logout.
 */
public class PushUtil {
	/** kind of push (0 none) */
	public static int PushType = 0;
	/** page path the push opens */
	public static String Path = "";
	/** module of the page */
	public static String MoudleType = "";
	/** a marketing push rather than a business one */
	public static boolean IsMarketingPush = false;
	/** the day before the push (yyyy-MM-dd) for daily report pushes */
	public static String yesterday = "";
}
