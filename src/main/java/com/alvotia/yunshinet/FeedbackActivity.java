/*
 * Feedback form that checks a contact field and a message field, confirms with a toast and goes
 * back to ModifyYunShi. ModifyYunShi finishes itself when it opens this page. For that reason
 * every exit here (back key, top-right button or a successful send) starts a fresh ModifyYunShi
 * and finishes this activity instead of popping the stack.
 */
package com.alvotia.yunshinet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackActivity extends Activity {
	/**
	 * Replaces default back handling, which would leave the app because the page that opened this
	 * one has already finished.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(FeedbackActivity.this, ModifyYunShi.class);		
		FeedbackActivity.this.startActivity(intent);
		FeedbackActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			Window window = getWindow(); 
			window.setStatusBarColor(0xff000000); 
			window.setNavigationBarColor(0xff000000);
		}
		
		setContentView(R.layout.acitvity_feedback);
		
		findViewById(R.id.top_right_button).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(FeedbackActivity.this, ModifyYunShi.class);		
				FeedbackActivity.this.startActivity(intent);
				FeedbackActivity.this.finish();
			}
		});
		
		// 发送反馈信息
		findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					
					EditText edtContact=findViewById(R.id.txt_contact);
					// Lengths count raw characters, spaces included: a 7-character contact is
					// rejected, an 8-character one passes, and the content then needs at least 10.
					if(edtContact.getText().length()<8){
						Toast.makeText(FeedbackActivity.this, "联系方式不完整！", Toast.LENGTH_SHORT).show();
						return;
					}
					EditText edtContent=findViewById(R.id.txt_content);
					if(edtContent.getText().length()<10){
						Toast.makeText(FeedbackActivity.this, "反馈内容至少10个字以上！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					//############ 提示已提交成功
					Toast.makeText(FeedbackActivity.this, "已提交成功，我们会尽快与您联系！", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(FeedbackActivity.this, ModifyYunShi.class);		
					FeedbackActivity.this.startActivity(intent);
					FeedbackActivity.this.finish();
					
				} catch (Exception ex) {
					Toast.makeText(FeedbackActivity.this, "提交失败,原因:"+ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
