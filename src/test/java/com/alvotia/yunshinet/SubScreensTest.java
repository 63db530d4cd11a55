/*
 * Opens the result, agreement, policy and feedback screens with Robolectric. It checks what each
 * screen shows, which screen it starts next and whether it finishes, mostly that leaving returns
 * to ModifyYunShi.
 */
package com.alvotia.yunshinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubScreensTest {

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// Each call consumes one recorded start, so back-to-back checks each see a different
		// start.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resultShowsSavedNameAndSignAndBackReturns() {
		// 8-23 is the first day of 处女座, so this checks a sign boundary through the saved-text
		// path.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info_xz", Context.MODE_PRIVATE).edit()
			.putString("username", "李四").putString("birthday", "1995-8-23").commit();
		NewYunShi result = open(NewYunShi.class);
		assertEquals("李四", ((TextView) result.findViewById(R.id.result_name)).getText().toString());
		assertEquals("处女座", ((TextView) result.findViewById(R.id.result_sign)).getText().toString());
		assertEquals(R.drawable.virgo, shadowOf(result.findViewById(R.id.result_sign_icon).getBackground()).getCreatedFromResId());
		result.onBackPressed();
		assertStarted(result, ModifyYunShi.class);
		assertTrue(result.isFinishing());
	}

	@Test
	public void agreementIntroOpensPoliciesAndNextReturns() {
		ModifyYunShi main = open(ModifyYunShi.class);
		main.findViewById(R.id.aboutme_one).performClick();
		assertStarted(main, AgreementTwoActivity.class);

		AgreementTwoActivity intro = open(AgreementTwoActivity.class);
		// Opened with a plain intent, the intro must hide its yes and no buttons.
		assertEquals(View.GONE, intro.findViewById(R.id.yes_button).getVisibility());
		assertEquals(View.GONE, intro.findViewById(R.id.no_button).getVisibility());
		intro.findViewById(R.id.fwxieyi_link).performClick();
		assertStarted(intro, AgreementActivityFwXieyi.class);
		intro.findViewById(R.id.yszhengce_link).performClick();
		assertStarted(intro, AgreementActivityYsZhengce.class);
		// The policy links open on top without finishing the intro. Only the top-right button
		// leaves it and returns to ModifyYunShi.
		assertFalse(intro.isFinishing());
		intro.findViewById(R.id.top_right_button).performClick();
		assertStarted(intro, ModifyYunShi.class);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void policyPagesCloseWithTheirButton() {
		// Both policy pages use the top_right_button id for a visible close button that finishes
		// the page.
		for (Activity page : new Activity[] { open(AgreementActivityFwXieyi.class), open(AgreementActivityYsZhengce.class) }) {
			View close = page.findViewById(R.id.top_right_button);
			assertEquals(View.VISIBLE, close.getVisibility());
			close.performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void feedbackChecksInputAndEveryExitReturns() {
		ModifyYunShi main = open(ModifyYunShi.class);
		main.findViewById(R.id.feedback).performClick();
		assertStarted(main, FeedbackActivity.class);

		FeedbackActivity feedback = open(FeedbackActivity.class);
		EditText contact = feedback.findViewById(R.id.txt_contact);
		EditText content = feedback.findViewById(R.id.txt_content);
		View send = feedback.findViewById(R.id.sendBtn);
		// Contact is checked before content. A 7-character contact fails even with valid content,
		// while 8 passes. After that, 9 characters of content fail and 10 pass.
		contact.setText("1234567");
		content.setText("一二三四五六七八九十");
		send.performClick();
		assertEquals("联系方式不完整！", ShadowToast.getTextOfLatestToast());
		contact.setText("12345678");
		content.setText("一二三四五六七八九");
		send.performClick();
		assertEquals("反馈内容至少10个字以上！", ShadowToast.getTextOfLatestToast());
		// A rejected form must start nothing and keep the screen open.
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertFalse(feedback.isFinishing());
		content.setText("一二三四五六七八九十");
		send.performClick();
		assertEquals("已提交成功，我们会尽快与您联系！", ShadowToast.getTextOfLatestToast());
		// A successful send shows a toast, returns to ModifyYunShi and finishes.
		assertStarted(feedback, ModifyYunShi.class);
		assertTrue(feedback.isFinishing());

		// The top-right button and the back key must take the same way out as a send.
		feedback = open(FeedbackActivity.class);
		feedback.findViewById(R.id.top_right_button).performClick();
		assertStarted(feedback, ModifyYunShi.class);
		feedback = open(FeedbackActivity.class);
		feedback.onBackPressed();
		assertStarted(feedback, ModifyYunShi.class);
		assertTrue(feedback.isFinishing());
	}
}
