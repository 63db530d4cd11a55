// Stand-in for the GDT ad SDK (an ad service, not rebuilt here): loadAD answers with a blank ad,
// which show() puts up as a plain blank dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UnifiedInterstitialAD {
	private final Activity activity;
	private final UnifiedInterstitialADListener listener;
	private boolean loaded;
	private Dialog dialog;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Always succeeds, posted to the main loop; the GDT SDK may call onNoAD.
	 */
	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				listener.onADReceive();
				listener.onRenderSuccess();
			}
		});
	}

	public boolean isValid() {
		return loaded && dialog == null;
	}

	public void show() {
		dialog = new Dialog(activity);
		dialog.setContentView(new View(activity));
		dialog.show();
		listener.onADOpened();
		listener.onADExposure();
	}

	public void destroy() {
		loaded = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
