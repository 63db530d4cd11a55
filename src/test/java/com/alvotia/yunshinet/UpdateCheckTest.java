/*
 * Runs ModifyYunShi's real update check against a loopback UpdateServer. It checks whether the
 * new-version dialog appears and where its download button leads.
 */
package com.alvotia.yunshinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/** Opens the main screen with its update request sent, through the proxy setting, to the stand-in. */
	private ModifyYunShi openWithLatestVersion(int latestCode) throws Exception {
		UpdateServer server = new UpdateServer(0, latestCode, "1.1", "http://dl.example/yunshi.apk", "新增每日运势");
		// With these properties, HttpURLConnection sends plain http requests to the server as a
		// proxy. The server answers absolute URLs, so the app's update URL needs no change.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			ModifyYunShi screen = Robolectric.buildActivity(ModifyYunShi.class).setup().get();
			((Thread) ReflectionHelpers.getField(screen, "updateThread")).join(10000);
			// Joining waits for the background request. Idling then runs whatever that request
			// posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			return screen;
		} finally {
			// Points the proxy port away from this server before it stops.
			System.setProperty("http.proxyPort", "9");
			server.stop();
		}
	}

	@Test
	public void newerVersionIsOfferedAndOpensDownload() throws Exception {
		// The server sends its XML only when the app's version is below latestCode. Here 2 yields
		// the offer, while 1 in the next test yields an empty body, so the app's own code is 1.
		ModifyYunShi screen = openWithLatestVersion(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("新增每日运势", shadowOf(dialog).getMessage().toString());
		ModifyYunShiTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.example/yunshi.apk", view.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		openWithLatestVersion(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
