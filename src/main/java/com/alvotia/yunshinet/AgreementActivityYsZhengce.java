/*
 * Same pattern as the service-agreement page, with its own layout: black system bars on Lollipop
 * and later, and a top-right button that finishes the activity so the caller's page shows again.
 */
package com.alvotia.yunshinet;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AgreementActivityYsZhengce extends Activity {
	private  Button closeButton; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			Window window = getWindow(); 
			window.setStatusBarColor(0xff000000); 
			window.setNavigationBarColor(0xff000000);
		}

		setContentView(R.layout.account_reg_fuwu_xieyi);
		
		// 关闭
		closeButton = findViewById(R.id.top_right_button); // 返回按钮
		// Forces the shared top-right button visible whatever the layout's default is.
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
