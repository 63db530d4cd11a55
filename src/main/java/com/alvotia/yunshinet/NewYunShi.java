/*
 * Shows the saved name, birth date and star sign with its icon. onCreate reads username and
 * birthday from the user_info_xz preferences, splits the date on "-" and maps month and day
 * through ModifyYunShi.getZodiacInfo. The back key and the top-right button both go through
 * backToModify.
 */
package com.alvotia.yunshinet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Analysis result for the name and birthday that ModifyYunShi saved. Every exit restarts
 * ModifyYunShi, because that screen finishes itself when it opens this one.
 */
public class NewYunShi extends Activity {
	@Override
	public void onBackPressed() {
		backToModify();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar colour setters exist only from API 21, so older devices keep their default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			Window window = getWindow(); 
			window.setStatusBarColor(0xff000000); 
			window.setNavigationBarColor(0xff000000);
		}

		setContentView(R.layout.new_yunshi);

		SharedPreferences prefs = getSharedPreferences("user_info_xz", MODE_PRIVATE);
		String username = prefs.getString("username", "");
		// Same 1-based "yyyy-M-d" format and default that ModifyYunShi.onCreate parses.
		String[] dateParts = prefs.getString("birthday", "1988-10-10").split("-");
		// The date needs three numeric parts. A value such as "2000-1" makes the next line throw,
		// and onCreate then fails. "1995-8-23" gives 8 and 23, shown as 1995年8月23日 and 处女座.
		int birthMonth = Integer.parseInt(dateParts[1]);
		int birthDay = Integer.parseInt(dateParts[2]);

		// 星座及图标
		String[] zodiacInfo = ModifyYunShi.getZodiacInfo(birthMonth, birthDay);
		((TextView) findViewById(R.id.result_name)).setText(username);
		((TextView) findViewById(R.id.result_birthday)).setText(Integer.parseInt(dateParts[0]) + "年" + birthMonth + "月" + birthDay + "日");
		((TextView) findViewById(R.id.result_sign)).setText(zodiacInfo[0]);
		// The second element is a drawable id held as decimal text, so it is parsed back to int
		// here.
		findViewById(R.id.result_sign_icon).setBackgroundResource(Integer.parseInt(zodiacInfo[1]));

		// 返回
		findViewById(R.id.top_right_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToModify();
			}
		});
	}

	private void backToModify() {
		Intent intent = new Intent();
		intent.setClass(NewYunShi.this, ModifyYunShi.class);
		NewYunShi.this.startActivity(intent);
		NewYunShi.this.finish();
	}
}
