package com.alvotia.yunshinet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for its latest version and offers it when it is newer than this app. The
 * server answers an empty body when there is no update, else XML such as
 * <update><versionCode>2</versionCode><versionName>1.1</versionName><url>…</url><description>…</description></update>.
 */
public class UpdateChecker {
	/**
	 * Must be set before fetchUpdateInfo runs. If it is null or malformed, the request throws and
	 * the answer is empty.
	 */
	public String updateUrl;
	// The screen that the update dialog is shown on.
	private final Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	// 本应用的版本号（来自 manifest）
	public int getVersionCode(Context context) {
		try {
			// If this fails, 0 is returned, and any server versionCode above 0 is then offered.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Runs on the background thread. An empty string means no update: the server answered nothing,
	 * or the request failed.
	 */
	public String fetchUpdateInfo() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
			// The default of 0 means no timeout, so a silent server would keep the background
			// thread waiting.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any status but 200 counts as no update, the same as an empty body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				// Trimmed so that a body of only whitespace also reads as empty.
				return body.toString("UTF-8").trim();
			} finally {
				// Runs on every path, including the early return above.
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}

	// Runs on the main thread with the server's XML.
	public void checkUpdate(String xmlString) {
		// Tags missing from the reply keep these defaults. A reply without versionCode leaves 0,
		// which is not above the app's own code, so nothing is offered.
		int versionCode = 0;
		String versionName = "", url = "", description = "";
		// An empty reply either parses to nothing or throws. In both cases no dialog is shown.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			// Tags are matched by name at any depth. If a tag repeats, its last value wins.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("versionCode".equals(tag)) {
					// A versionCode that is not a number throws here, and the whole reply is
					// dropped by the catch below.
					versionCode = Integer.parseInt(parser.nextText().trim());
				} else if ("versionName".equals(tag)) {
					versionName = parser.nextText().trim();
				} else if ("url".equals(tag)) {
					url = parser.nextText().trim();
				} else if ("description".equals(tag)) {
					description = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			return; // 无法解析时不提示
		}
		// A screen that has already closed can no longer show a dialog.
		if (versionCode <= getVersionCode(activity) || activity.isFinishing()) {
			return;
		}
		// url is reassigned above, so the listener needs a final copy to capture.
		final String downloadUrl = url;
		// The null listener on the negative button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + versionName).setMessage(description)
			.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				}
			})
			.setNegativeButton("以后再说", null).show();
	}
}
