/*
 * Main page: the user enters a Chinese name and picks a birth date, the matching zodiac sign
 * updates live, and OK saves both to the user_info_xz preferences and opens NewYunShi. onCreate
 * also records a first-launch timestamp and starts a background update check when online. It wires
 * the feedback, agreement and share actions and loads ads on a rotation kept in the static
 * adRotation counter. The update check crosses threads: a worker thread fetches the reply and
 * hands it to the static updateHandler, which passes it to the static updateChecker.
 */
package com.alvotia.yunshinet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Listens for both the interstitial and the banner ad; onRenderSuccess is the only callback with a
 * body, and it shows the interstitial.
 */
public class ModifyYunShi extends Activity implements UnifiedInterstitialADListener,UnifiedBannerADListener{

	private String username="";
	/**
	 * Stored as year-month-day with a 1-based month and no zero padding, e.g. 1990-3-5; it is
	 * split on '-' when read back.
	 */
	private String birthday="";

	/**
	 * Picker state: birthMonth is 0-based like DatePicker and Calendar, so it gets +1 before the
	 * zodiac lookup and before saving; picking October gives 9, saved as 10.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	private int weekday;

	/**
	 * Created on first load, reused by later loads and destroyed in onDestroy.
	 */
	private UnifiedInterstitialAD iad;

	/**
	 * Static, so it counts page creations across instances for the life of the process; see the
	 * rotation at the end of onCreate.
	 */
	public static int adRotation;

	private SharedPreferences prefs;

	/**
	 * Order matters: preferences are opened before the update check because the first-launch time
	 * goes into the update request, the birth fields are loaded before the sign is shown, and ads
	 * are requested last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			Window window = getWindow(); 
			window.setStatusBarColor(0xff000000); 
			window.setNavigationBarColor(0xff000000);
		}		

		setContentView(R.layout.guide_xingxing);

		prefs = getSharedPreferences("user_info_xz", MODE_PRIVATE);
		String firsttime=prefs.getString("firsttime", "");
		// Runs on the first run only: the current epoch milliseconds are stored as text and reused
		// on every later launch.
		if(firsttime.equals("")){
			long currentTime = System.currentTimeMillis();
			firsttime = String.valueOf(currentTime);
			prefs.edit().putString("firsttime",firsttime).apply();
		}

		//############ 检查更新UpdateChecker
		if(checkNetworkAvailable(true)){
			updateChecker = new UpdateChecker(this);
			// 拼接 URL，包括 firsttime 和 appversion 参数
			int appversion= updateChecker.getVersionCode(this);
			String updateUrl = "http://update-server.example/yunshiNet-use360-GDT/update.php?firsttime=" + firsttime + "&appversion=" + appversion;
			updateChecker.updateUrl = updateUrl;
			// 创建并启动更新检查线程
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// 从服务器获取更新信息
					String msg = updateChecker.fetchUpdateInfo();
					if (msg.length() != 0) {
						// what=0 is the only code updateHandler acts on; the reply travels as obj
						// so checkUpdate runs on the handler's thread, not on this worker.
						updateHandler.obtainMessage(0, msg).sendToTarget();
					}
				}
			};
			// Prevents a second start from this instance only, since updateThread is a
			// per-instance field.
			if(updateThread == null){
				updateThread = new Thread(r);
				updateThread.start();
			}
		}
		
		final TextView signText = findViewById(R.id.sign);
		final TextView signIcon = findViewById(R.id.sign_icon);
		final EditText nameInput = findViewById(R.id.name);
		final DatePicker birthDatePicker = findViewById(R.id.date_picker);
		Button okBtn = findViewById(R.id.ok);

		// 当前年、月、日
		Calendar c = Calendar.getInstance();
		// Today's date in GMT+8 is only the fallback for the picker; a non-empty stored birthday
		// overrides the year, month and day below.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		// 读取上次保存的姓名和生日
		username=prefs.getString("username", "");
		// With nothing saved, the picker opens on this built-in date rather than today.
		birthday=prefs.getString("birthday", "1988-10-10");
		nameInput.setText(username);

		//############### 初始化星期几"星期"
		String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		birthYear = c.get(Calendar.YEAR);
		birthMonth = c.get(Calendar.MONTH);
		birthDay = c.get(Calendar.DAY_OF_MONTH);
		int birthHour = c.get(Calendar.HOUR);
		int birthMinute = c.get(Calendar.MINUTE);
		weekday = c.get(Calendar.DAY_OF_WEEK);
		String strWeek = weekDays[weekday - 1];

		if(birthday.length()!=0){
			String[] dateParts = birthday.split("-");
			birthYear = Integer.parseInt(dateParts[0]);
			// Stored months are 1-based; subtracting 1 gives the picker index, so 1988-10-10 opens
			// at month index 9.
			birthMonth = Integer.parseInt(dateParts[1]) - 1;
			birthDay = Integer.parseInt(dateParts[2]);
		}
		// Keeps the birth fields in step with the picker so OK saves the latest choice, and
		// refreshes the sign text and icon on each change.
		DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 选中的年、月、日
				birthYear = year;
				birthMonth = monthOfYear;
				birthDay = dayOfMonth;

				// 获取星座图标
				String[] zodiacInfo = getZodiacInfo(birthMonth + 1, birthDay);
				signText.setText(zodiacInfo[0]);
				// getZodiacInfo returns the drawable id as text, so it is parsed back to an int
				// here.
				signIcon.setBackgroundResource(Integer.parseInt(zodiacInfo[1]));
			}
		};
		birthDatePicker.init(birthYear, birthMonth, birthDay, listener);

		//################### 开始分析
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty, then a length of 2 to
				// 4 characters, then only characters in U+4E00..U+9FA5. '张三' passes, '张 三' passes
				// the length check but fails the character check, and 'A' fails on length.
				String name = nameInput.getText().toString();
				if("".equals(name)){
					Toast.makeText(ModifyYunShi.this, "请输入姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				if(name.length()<2 || name.length()>4){
					Toast.makeText(ModifyYunShi.this, "名字长度为2-4个汉字", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!name.matches("^[\u4E00-\u9FA5]+$")){
					Toast.makeText(ModifyYunShi.this, "名字为中文,且不含空格", Toast.LENGTH_SHORT).show();
					return;
				}				
				// Written only after validation; the birthday comes from the current picker fields
				// with the month converted back to 1-based.
				prefs.edit().putString("username", nameInput.getText().toString()).apply();
				prefs.edit().putString("birthday", birthYear + "-" + (birthMonth + 1) + "-" + birthDay).apply();

				Intent intent = new Intent();
				intent.setClass(ModifyYunShi.this, NewYunShi.class);
				ModifyYunShi.this.startActivity(intent);
				ModifyYunShi.this.finish();
			}
		});

		// 清空按钮
		// Used only for its width, to size the tap zone of the clear icon.
		Drawable clearIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.clean,getTheme()) : getResources().getDrawable(R.drawable.clean);
		// A tap released in a strip at the right edge, as wide as the clear icon plus the right
		// padding, clears the name. With width 600, right padding 20 and icon 48, start is 532, so
		// a release at x=550 clears. Returning false keeps the normal EditText touch handling
		// (focus, cursor).
		nameInput.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{			
				float x=event.getX();
				float y=event.getY();
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						int paddingRight = nameInput.getPaddingRight();
						int start = nameInput.getWidth() - paddingRight - clearIcon.getIntrinsicWidth();
						if (x > start) {
							nameInput.setText("");
						}
						break;
					default:
						break;
				}
				return false;
			}
		});

		// 获取星座图标
		String[] constellationInfo = getZodiacInfo(birthMonth + 1, birthDay);
		signText.setText(constellationInfo[0]);
		signIcon.setBackgroundResource(Integer.parseInt(constellationInfo[1]));

		// 意见反馈
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();						
				intent.setClass(ModifyYunShi.this, FeedbackActivity.class);						
				ModifyYunShi.this.startActivity(intent);
				// The feedback and agreement pages are opened with this activity finished, which
				// is why they start ModifyYunShi again to return.
				ModifyYunShi.this.finish();
			}
		});

		// 协议
		findViewById(R.id.aboutme_one).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();						
				intent.setClass(ModifyYunShi.this, AgreementTwoActivity.class);						
				ModifyYunShi.this.startActivity(intent);
				ModifyYunShi.this.finish();
			}
		});

		// 分享
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Shares text only; a null picture name selects plain text in shareContent.
				shareContent("超准星座运程，挺准的，快来看看吧 http://www.app-site.example",null);
			}
		});
		
		//############ 广告轮换计数
		ModifyYunShi.adRotation++;
		if(adRotation>=9){
			adRotation=1;
		}
		if(adRotation==1 || adRotation==5){//1，5面可以出现自动广告
			loadInterstitialAd();
		}	
		loadBannerAd();
	}

	//############### 分享	
	public void shareContent(String content, String pictureName) {

		Intent share_intent = new Intent();

		share_intent.setAction(Intent.ACTION_SEND);

		share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);	

		if(pictureName==null || pictureName.equals("")){
			share_intent.setType("text/plain");
		}else{
			File f = new File(pictureName);
			if (f != null && f.exists() && f.isFile()) {
				share_intent.setType("image/*");
				Uri uri=FileProvider.getUriForFile(this, "com.alvotia.yunshinet.fileproviderxingxing", f);
				share_intent.putExtra(Intent.EXTRA_STREAM, uri);					
			}

		}		
		share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		share_intent.putExtra(Intent.EXTRA_TEXT, content);
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(share_intent, "分享到"));
	}

	//################## 检查网络
	private boolean checkNetworkAvailable(final boolean show){
		// Returns true only when an active network exists and reports itself available. With show
		// set and no connection it also shows a dialog: OK opens Wi-Fi settings above API 10
		// (GINGERBREAD_MR1) or the wireless settings screen below it, and cancel just closes the
		// dialog. The dialog does not change the returned value.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接服务
		boolean bIsConnected=false;
		if(mConnectivityManager.getActiveNetworkInfo()!=null){
			bIsConnected = mConnectivityManager.getActiveNetworkInfo().isAvailable();
		}
		if(!bIsConnected && show){
			new AlertDialog.Builder(this).setTitle("无网络连接").setMessage("是否设置网络").
				setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog,
										int which)
					{
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
						{// api 11以后网络节点变了
							Intent intent = new Intent(
								Settings.ACTION_WIFI_SETTINGS);
							ModifyYunShi.this.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent();
							ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
							ModifyYunShi.this.startActivity(intent);
						}
					}
				}).setNeutralButton(android.R.string.cancel,
									new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
										int which)
					{
						dialog.cancel();
					}
				}).show();	
		}
		return bIsConnected;
	}

	//#############加载插屏广告
	public void loadInterstitialAd() {
		if(!AdSwitchLoader.gdtEnabled){ // 没有启用插屏广告时，不执行
			return;
		}
		// One interstitial per activity, created on first use and reused; showing waits for
		// onRenderSuccess.
		if(iad==null){
			iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID",this);
		}
		iad.loadAD();
	}

	//#############展示插屏广告
	@Override
	public void onRenderSuccess() {
		// Shows the interstitial as soon as it has rendered, if it is still valid.
		if(iad!=null && iad.isValid()){
			iad.show();
		}
	}

	//############### 分享菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Ids 0 and 1 here are the ids matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "分享给朋友");	
		menu.add(0, 1, 0, "退出");				
		return true;
	}

	//#############点击分享函数
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case 0:
				shareContent("超准星座运程，挺准的，快来看看吧 http://www.app-site.example",null);
				return true;

			case 1:
				finish();
				return true;			
		}
		// Any other item id is left unhandled.
		return false;
	}

	//############### 确定退出
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The dialog asks before leaving; the back key is consumed so only 退出 finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) { 
			new AlertDialog.Builder(ModifyYunShi.this).setTitle("提示").setMessage("确定退出《超准星座运程》吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setNeutralButton("赏个好评", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 跳转应用市场
						try {
							// Opens this app's own store page through a market: URI; with no app
							// to handle it, the catch shows a toast instead of crashing.
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(ModifyYunShi.this, "对不起,您尚未安装应用市场!", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ModifyYunShi.this.finish();
					}
				}).show();
			return true;
		} 
		// Every other key keeps its default handling.
		return super.onKeyDown(keyCode, event); 
	}

	public void loadBannerAd() {
		if(!AdSwitchLoader.gdtEnabled){ // 没有启用gdt 广告，不执行
			return;
		}
		// An earlier banner is taken out of the container before the new one is added, so repeated
		// calls leave one banner from this method in it.
		bannerContainer = this.findViewById(R.id.guide_container);
		if (this.bannerView != null) {
			bannerContainer.removeView(bannerView);
			bannerView.destroy();
		}
		this.bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
		bannerView.setRefresh(30);
		bannerContainer.addView(bannerView);
		bannerView.loadAD();		
	}

	/**
	 * Set by loadBannerAd and stays null while ads are disabled.
	 */
	UnifiedBannerView bannerView;
	ViewGroup bannerContainer;

	@Override
	public void onNoAD(AdError error) {
		//广告加载失败回调
	}

	@Override
	public void onADClosed() {
		//广告关闭回调
	}

	@Override
	public void onVideoCached() {
		//视频缓存成功 回调
	}

	@Override
	public void onADReceive() {
		//广告加载成功 回调

	}

	@Override
	public void onADExposure() {
		// 广告的曝光回调
	}

	@Override
	public void onADClicked() {
		//广告点击时回调
	}

	@Override
	public void onADLeftApplication() {
		//广告离开应用时回调

	}

	@Override
	public void onRenderFail() {

	}

	protected void onDestroy() {
		super.onDestroy();
		// Both ads are released here; the banner is also released when it gets replaced.
		if(iad!=null){
			iad.destroy();
		}
		if(bannerView!=null){
			bannerView.destroy();
		}
	}

	@Override
	public void onADOpened() {
		// 广告打开时回调

	}

	@Override
	public void onADOpenOverlay() {

	}

	@Override
	public void onADCloseOverlay() {

	}

	//############### 星座
	public static String[] getZodiacInfo(int bMonth, int bDay) {
		// The month is 1-based. Each sign spans the end of one month and the start of the next,
		// and the signs are tested from Aries to Pisces. (10, 24) reaches Scorpio, and (1, 10)
		// reaches Capricorn through its January half. Input matching no range, such as month 13 or
		// 0, returns an empty name with the Aries icon id. The result is {name, drawable id as
		// decimal text}.
		String signName = "";
		int imgResId = R.drawable.aries; // 未匹配时默认白羊座图标

		// 白羊座: 3月21日~4月19日
		if ((bMonth == 3 && bDay >= 21) || (bMonth == 4 && bDay <= 19))
		{
			signName = "白羊座"; imgResId=R.drawable.aries;}
		// 金牛座: 4月20日~5月20日
		else if ((bMonth == 4 && bDay >= 20) || (bMonth == 5 && bDay <= 20))
		{
			signName = "金牛座"; imgResId=R.drawable.taurus;}
		// 双子座: 5月21日~6月21日
		else if ((bMonth == 5 && bDay >= 21) || (bMonth == 6 && bDay <= 21))
		{
			signName = "双子座"; imgResId=R.drawable.gemini;}
		// 巨蟹座: 6月22日~7月22日
		else if ((bMonth == 6 && bDay >= 22) || (bMonth == 7 && bDay <= 22))
		{
			signName = "巨蟹座"; imgResId=R.drawable.cancer;}
		// 狮子座: 7月23日~8月22日
		else if ((bMonth == 7 && bDay >= 23) || (bMonth == 8 && bDay <= 22))
		{
			signName = "狮子座"; imgResId=R.drawable.leo;}
		// 处女座: 8月23日~9月22日
		else if ((bMonth == 8 && bDay >= 23) || (bMonth == 9 && bDay <= 22))
		{
			signName = "处女座"; imgResId=R.drawable.virgo;}
		// 天秤座: 9月23日~10月23日
		else if ((bMonth == 9 && bDay >= 23) || (bMonth == 10 && bDay <= 23))
		{
			signName = "天秤座"; imgResId=R.drawable.libra;}
		// 天蝎座: 10月24日~11月22日
		else if ((bMonth == 10 && bDay >= 24) || (bMonth == 11 && bDay <= 22))
		{
			signName = "天蝎座"; imgResId=R.drawable.scorpio;}
		// 射手座: 11月23日~12月21日
		else if ((bMonth == 11 && bDay >= 23) || (bMonth == 12 && bDay <= 21))
		{
			signName = "射手座"; imgResId=R.drawable.sagittarius;}
		// 魔羯座: 12月22日~1月19日
		else if ((bMonth == 12 && bDay >= 22) || (bMonth == 1 && bDay <= 19))
		{
			signName = "魔羯座"; imgResId=R.drawable.capricornus;}
		// 水瓶座: 1月20日~2月18日
		else if ((bMonth == 1 && bDay >= 20) || (bMonth == 2 && bDay <= 18))
		{
			signName = "水瓶座"; imgResId=R.drawable.aquarius;}
		// 双鱼座: 2月19日~3月20日
		else if ((bMonth == 2 && bDay >= 19) || (bMonth == 3 && bDay <= 20))
		{
			signName = "双鱼座"; imgResId=R.drawable.pisces;}

		return new String[] { signName, String.valueOf(imgResId) };
	}

	/**
	 * Static, so it outlives any single activity; it only reacts to what=0 and hands the reply to
	 * the static updateChecker set in onCreate.
	 */
	private static Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String xmlString = (String) msg.obj;
				updateChecker.checkUpdate(xmlString); // 检查更新
			}
		}
	};

	private Thread updateThread; // 更新检查线程
	/**
	 * Static so that the static updateHandler can reach it; it is replaced each time onCreate runs
	 * with a network available.
	 */
	private static UpdateChecker updateChecker = null; // 更新检查类的实例
}
