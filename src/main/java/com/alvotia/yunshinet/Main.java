/*
 * Sets a splash layout, immediately starts ModifyYunShi, then finishes so it does not stay on the
 * back stack.
 */
package com.alvotia.yunshinet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Main extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tu_jpg);
		startActivity(new Intent(this, ModifyYunShi.class));
		finish();
	}
}
