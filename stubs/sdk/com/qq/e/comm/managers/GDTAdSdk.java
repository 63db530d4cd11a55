// Stand-in for the GDT ad SDK (an ad service, not rebuilt here): init only records its app id.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	/** The app id of the last init, or null while the SDK is not initialised. */
	public static String appId;

	public static void init(Context context, String appId) {
		GDTAdSdk.appId = appId;
	}
}
