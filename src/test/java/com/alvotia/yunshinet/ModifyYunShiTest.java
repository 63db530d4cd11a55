/*
 * Drives ModifyYunShi and the launcher through Robolectric. Each test checks what the screen saves
 * to user_info_xz, which activity it starts, and which toast or dialog it shows. Tests that depend
 * on static fields such as ModifyYunShi.adRotation or AdSwitchLoader.gdtEnabled set them first.
 */
package com.alvotia.yunshinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModifyYunShiTest {
	/**
	 * This is the same file the screens read and write, so a value put here before open() is what
	 * onCreate restores.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info_xz", Context.MODE_PRIVATE);

	private ModifyYunShi open() {
		// setup() brings the activity to resumed and visible, so its views are laid out before any
		// check.
		return Robolectric.buildActivity(ModifyYunShi.class).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(AlertDialog dialog, int which) {
		// performClick on the real button runs the dialog's listener. Idling the main looper then
		// runs whatever that listener posted.
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensMainScreenWithDefaultSign() {
		// Main must start ModifyYunShi and finish itself. With nothing saved, the default birthday
		// 1988-10-10 falls between 9-23 and 10-23, which gives 天秤座 and the libra icon.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ModifyYunShi.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		ModifyYunShi screen = Robolectric.buildActivity(ModifyYunShi.class, next).setup().get();
		assertEquals("天秤座", text(screen, R.id.sign));
		assertEquals(R.drawable.libra, shadowOf(screen.findViewById(R.id.sign_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void restoresSavedInputKeepsFirstTimeAndFollowsPickedDate() {
		// The saved month is 1-based while DatePicker.getMonth is 0-based, so "2000-1-5" shows as
		// month 0. January 5 is 魔羯座.
		prefs.edit().putString("username", "张三").putString("birthday", "2000-1-5").commit();
		ModifyYunShi screen = open();
		String firsttime = prefs.getString("firsttime", "");
		assertNotEquals("", firsttime);
		assertEquals("张三", text(screen, R.id.name));
		DatePicker picker = screen.findViewById(R.id.date_picker);
		assertEquals(2000, picker.getYear());
		assertEquals(0, picker.getMonth());
		assertEquals(5, picker.getDayOfMonth());
		assertEquals("魔羯座", text(screen, R.id.sign));

		// Month 6 is July. July 23 is the first day of 狮子座, so the sign must follow the picker
		// without pressing OK.
		picker.updateDate(2000, 6, 23);
		assertEquals("狮子座", text(screen, R.id.sign));

		// The clock moves before the second open, so a rewritten firsttime would differ from the
		// first one.
		SystemClock.sleep(5);
		open();
		assertEquals(firsttime, prefs.getString("firsttime", ""));
	}

	@Test
	public void okButtonChecksNameThenSavesBirthdayAndOpensResult() {
		ModifyYunShi screen = open();
		EditText name = screen.findViewById(R.id.name);
		// The checks run in order: empty, then length 2 to 4, then Chinese without spaces. "张a"
		// and "张 三" have valid lengths, so only the last check rejects them.
		String[][] rejected = { { "", "请输入姓名" }, { "张", "名字长度为2-4个汉字" }, { "张三李四王", "名字长度为2-4个汉字" },
			{ "张a", "名字为中文,且不含空格" }, { "张 三", "名字为中文,且不含空格" } };
		for (String[] c : rejected) {
			name.setText(c[0]);
			screen.findViewById(R.id.ok).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}

		// updateDate on the next line takes a 0-based month, so month 4 is stored as "1990-5-21".
		name.setText("张三");
		((DatePicker) screen.findViewById(R.id.date_picker)).updateDate(1990, 4, 21);
		screen.findViewById(R.id.ok).performClick();
		assertEquals("张三", prefs.getString("username", ""));
		assertEquals("1990-5-21", prefs.getString("birthday", ""));
		assertEquals(NewYunShi.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void zodiacBoundaries() {
		// Each row is the first or last day of a sign. 魔羯座 wraps the year, running from 12-22 to
		// 1-19. getZodiacInfo returns the drawable id as text, so the check compares it as a
		// string.
		Object[][] days = { { 3, 21, "白羊座", R.drawable.aries }, { 4, 19, "白羊座", R.drawable.aries },
			{ 4, 20, "金牛座", R.drawable.taurus }, { 5, 20, "金牛座", R.drawable.taurus },
			{ 5, 21, "双子座", R.drawable.gemini }, { 6, 21, "双子座", R.drawable.gemini },
			{ 6, 22, "巨蟹座", R.drawable.cancer }, { 7, 22, "巨蟹座", R.drawable.cancer },
			{ 7, 23, "狮子座", R.drawable.leo }, { 8, 22, "狮子座", R.drawable.leo },
			{ 8, 23, "处女座", R.drawable.virgo }, { 9, 22, "处女座", R.drawable.virgo },
			{ 9, 23, "天秤座", R.drawable.libra }, { 10, 23, "天秤座", R.drawable.libra },
			{ 10, 24, "天蝎座", R.drawable.scorpio }, { 11, 22, "天蝎座", R.drawable.scorpio },
			{ 11, 23, "射手座", R.drawable.sagittarius }, { 12, 21, "射手座", R.drawable.sagittarius },
			{ 12, 22, "魔羯座", R.drawable.capricornus }, { 1, 19, "魔羯座", R.drawable.capricornus },
			{ 1, 20, "水瓶座", R.drawable.aquarius }, { 2, 18, "水瓶座", R.drawable.aquarius },
			{ 2, 19, "双鱼座", R.drawable.pisces }, { 3, 20, "双鱼座", R.drawable.pisces } };
		for (Object[] d : days) {
			String[] info = ModifyYunShi.getZodiacInfo((Integer) d[0], (Integer) d[1]);
			assertEquals(d[0] + "-" + d[1], d[2], info[0]);
			assertEquals(String.valueOf(d[3]), info[1]);
		}
	}

	@Test
	public void clearIconEmptiesNameOnlyWhenReleasedOverIt() {
		prefs.edit().putString("username", "张三").commit();
		EditText name = open().findViewById(R.id.name);
		assertTrue(name.getWidth() > 0);
		// Only ACTION_UP is sent. Released at x=1 on the left edge, the text stays. Released two
		// pixels from the right edge, over the clear icon, the text is emptied.
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("张三", name.getText().toString());
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, name.getWidth() - 2, 1, 0));
		assertEquals("", name.getText().toString());
	}

	@Test
	public void noNetworkOffersWifiSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline and must raise the 无网络连接 dialog on open. Its
		// positive button opens Wi-Fi settings.
		shadowOf(cm).setActiveNetworkInfo(null);
		ModifyYunShi screen = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无网络连接", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void shareLinkMenuAndPictureShare() throws Exception {
		ModifyYunShi screen = open();
		screen.findViewById(R.id.share).performClick();
		assertTrue(shadowOf(screen).clickMenuItem(0));
		// Two chooser intents must be queued by now, each wrapping a text share that starts with
		// the app's title.
		for (int i = 0; i < 2; i++) {
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("超准星座运程"));
		}

		File picture = new File(screen.getFilesDir(), "sign.png");
		picture.createNewFile();
		screen.shareContent("看看", picture.getPath());
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.alvotia.yunshinet.fileproviderxingxing/files/sign.png", uri.toString());
		assertEquals("image/*", share.getType());

		assertTrue(shadowOf(screen).clickMenuItem(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		ModifyYunShi screen = open();
		// Both down and up are sent, as in a real key press. The screen must stay open and ask
		// first.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!screen.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出《超准星座运程》吗？", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse("market://details?id=com.alvotia.yunshinet"), shadowOf(screen).getNextStartedActivity().getData());

		// With activity checking on, a market intent that nothing resolves fails to start. The
		// screen must then show a toast and stay open, and the positive button finishes it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("对不起,您尚未安装应用市场!", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adsRotateAndBannerIsReplaced() {
		// adRotation is static and outlives each screen, so it is reset to count from the first
		// opening.
		ModifyYunShi.adRotation = 0;
		ModifyYunShi screen = open();
		shadowOf(screen.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		for (int opening = 2; opening <= 5; opening++) {
			open();
			shadowOf(screen.getMainLooper()).idle();
			// The stub interstitial loads through a post to the main looper, hence the idles. The
			// shown-dialog count stays 1 through opening 4 and reaches 2 at opening 5, so the
			// interstitial appears on openings one and five only.
			assertEquals("opening " + opening, opening == 5 ? 2 : 1, ShadowDialog.getShownDialogs().size());
		}
		ViewGroup container = screen.findViewById(R.id.guide_container);
		// A fresh load must leave exactly one banner in the container, replacing the earlier one
		// rather than adding another.
		screen.loadBannerAd();
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);

		// gdtEnabled is static, so finally puts it back even when an assertion fails. While it is
		// off, neither an interstitial nor a banner may appear.
		AdSwitchLoader.gdtEnabled = false;
		try {
			ModifyYunShi.adRotation = 0;
			ModifyYunShi off = open();
			shadowOf(off.getMainLooper()).idle();
			assertEquals(2, ShadowDialog.getShownDialogs().size());
			assertEquals(0, ((ViewGroup) off.findViewById(R.id.guide_container)).getChildCount());
		} finally {
			AdSwitchLoader.gdtEnabled = true;
		}
	}

	@Test
	public void adSdksStartOnlyAfterConsent() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Both SDK fields are static and may hold an earlier init, so they are cleared before
		// onCreate is called directly.
		TTAdSdk.config = null;
		GDTAdSdk.appId = null;
		app.onCreate();
		assertNull(TTAdSdk.config);
		assertNull(GDTAdSdk.appId);

		// Once Is_Agree_Agreement is true, the same onCreate must initialise both SDKs with the
		// configured ids.
		prefs.edit().putBoolean("Is_Agree_Agreement", true).commit();
		app.onCreate();
		assertEquals("YOUR_TT_APP_ID", TTAdSdk.config.appId);
		assertEquals("YOUR_GDT_APP_ID", GDTAdSdk.appId);
	}
}
