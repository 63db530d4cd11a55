/*
 * Initializes the two ad SDKs at process start only when the Is_Agree_Agreement flag in the
 * user_info_xz preferences is true. AgreementTwoActivity writes that flag, so an agreement given
 * later is picked up only when the process next starts.
 */
package com.alvotia.yunshinet;

import android.app.Application;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences("user_info_xz", MODE_PRIVATE);				
		boolean isAgreePrivacy= prefs.getBoolean("Is_Agree_Agreement", false);
		if(isAgreePrivacy) { // 同意隐私协议后，才执行，缺省为false
			TTAdSdk.init(this,
				new TTAdConfig.Builder()
					.appId("YOUR_TT_APP_ID")
					.appName("超准星座运势")
					.useTextureView(false) // 不使用TextureView播放视频
					.allowShowNotify(true)
					.directDownloadNetworkType(4, 3, 5, 6)
				    .supportMultiProcess(true)
					.needClearTaskReset()
					.build(), new TTAdSdk.InitCallback() {
					// The init callbacks are empty, so success and failure both do nothing here.
					@Override
					public void success() {}
					@Override
					public void fail(int code, String msg) {}			 
				});	
			GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
		}
	}
}
