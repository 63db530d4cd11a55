// Stand-in for the TT ad SDK (an ad service, not rebuilt here): init records its config and
// answers success.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
	/** The config of the last init, or null while the SDK is not initialised. */
	public static TTAdConfig config;

	public interface InitCallback {
		void success();
		void fail(int code, String msg);
	}

	/**
	 * Always calls success, never fail, unlike the TT SDK.
	 */
	public static void init(Context context, TTAdConfig config, InitCallback callback) {
		TTAdSdk.config = config;
		callback.success();
	}
}
