/*
 * Shows the agreement intro page, from which the user can open the service-agreement and
 * privacy-policy pages or move on to ModifyYunShi. It shares the user_info_xz preferences with
 * ModifyYunShi and MyApplication. The Is_Agree_Agreement flag written here is the one
 * MyApplication reads at startup to decide whether to initialize the ad SDKs. The layout's yes and
 * no buttons are hidden, so the top-right button is the visible way forward.
 */
package com.alvotia.yunshinet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AgreementTwoActivity extends Activity {
	private Button nextButton;//下一页
	private SharedPreferences userPrefs;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			Window window = getWindow(); 
			window.setStatusBarColor(0xff000000); 
			window.setNavigationBarColor(0xff000000);
		}
		setContentView(R.layout.account_register_zhengce_intro);
		
		// The same private preferences file that MyApplication and ModifyYunShi open.
		userPrefs= getSharedPreferences("user_info_xz", Activity.MODE_PRIVATE);

		// 下一页
		nextButton = findViewById(R.id.top_right_button);
		nextButton.setVisibility(View.VISIBLE);
		// Moves on without writing the agreement flag, then finishes so this page is not left on
		// the back stack.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AgreementTwoActivity.this, ModifyYunShi.class);
				AgreementTwoActivity.this.startActivity(intent);
				AgreementTwoActivity.this.finish(); // 关闭协议页面
			}
		});

		// 服务协议、隐私政策：政策页面关闭后回到本页
		findViewById(R.id.fwxieyi_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AgreementTwoActivity.this, AgreementActivityFwXieyi.class));
			}
		});
		findViewById(R.id.yszhengce_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AgreementTwoActivity.this, AgreementActivityYsZhengce.class));
			}
		});

		// 同意
		Button btnYes = findViewById(R.id.yes_button);// 同意协议按钮
		btnYes.setVisibility(View.GONE);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the main page starts.
				// MyApplication reads it only in its own onCreate, so the flag takes effect on the
				// next process start.
				userPrefs.edit().putBoolean("Is_Agree_Agreement",true).commit();
				Intent intent = new Intent();
				intent.setClass(AgreementTwoActivity.this, ModifyYunShi.class);
				AgreementTwoActivity.this.startActivity(intent);
				AgreementTwoActivity.this.finish(); // 关闭协议页面
			}
		});

		// 不同意
		Button btnNo = findViewById(R.id.no_button);
		btnNo.setVisibility(View.GONE);
	}
}
