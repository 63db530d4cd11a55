// Stand-in for the GDT ad SDK (an ad service, not rebuilt here): a blank banner view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
	private final UnifiedBannerADListener listener;
	private int refreshSeconds;
	private boolean destroyed;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
	}

	public void setRefresh(int seconds) {
		refreshSeconds = seconds;
	}

	/**
	 * Reports onADReceive at once and never onNoAD; the GDT SDK loads over the network and may
	 * report no ad.
	 */
	public void loadAD() {
		if (!destroyed) {
			listener.onADReceive();
		}
	}

	public void destroy() {
		destroyed = true;
	}
}
