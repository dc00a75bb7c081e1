/*
 * Drives a PasswordKeyboard inflated from its layout by clicking its Key views and reading the
 * four boxes of its PasswordEdit. Keys are found by their visible text, and the boxes are rendered
 * as one [text] per child. A listener records onComplete and onSubmit calls in the order they
 * fire.
 */
package com.fentalix.screensaver.view.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.fentalix.screensaverson.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {
	private PasswordKeyboard mBoard;

	/**
	 * findViewsWithText matches case-insensitively by containment and returns the first hit, so
	 * each key's text must be unique among the keys.
	 */
	private Key key(String text) {
		ArrayList<View> found = new ArrayList<View>();
		mBoard.findViewById(R.id.password_keyboard_keyboard).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Key) found.get(0);
	}

	private String boxes(PasswordEdit edit) {
		String s = "";
		for (int i = 0; i < edit.getChildCount(); i++) {
			s += "[" + edit.getChildAt(i).getText() + "]";
		}
		return s;
	}

	@Test
	public void keysFillBoxesDeleteCompleteAndSubmit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mBoard = (PasswordKeyboard) activity.getLayoutInflater().inflate(R.layout.password_keyboard, null);
		activity.setContentView(mBoard);
		// Runs layout and any posted work so the keys exist and respond to clicks.
		ShadowLooper.idleMainLooper();
		final StringBuilder heard = new StringBuilder();
		mBoard.setOnSubmitListener(new OnSubmitListener() {
			public void onSubmit(String input) { heard.append("submit:" + input + " "); }
			public void onComplete(String input) { heard.append("complete:" + input + " "); }
		});
		PasswordEdit edit = mBoard.findViewById(R.id.password_keyboard_edit);
		Key del = key(activity.getString(R.string.password_keyboard_del));
		Key ok = key(activity.getString(R.string.password_keyboard_ok));

		key("1").performClick();
		key("2").performClick();
		// OK with only two digits does nothing: no listener fires and the boxes keep [1][2].
		ok.performClick();
		assertEquals("[1][2][][]", boxes(edit));
		// Delete removes the last digit, so 3 lands in the second box.
		del.performClick();
		key("3").performClick();
		assertEquals("[1][3][][]", boxes(edit));
		// A long press on delete clears every box.
		del.performLongClick();
		assertEquals("", edit.getText());
		key("4").performClick();
		// A long press on a digit enters it just as a click does.
		key("8").performLongClick();
		assertEquals("[4][8][][]", boxes(edit));
		del.performLongClick();
		for (String k : new String[] { "5", "6", "7", "8" }) {
			key(k).performClick();
		}
		assertEquals("[5][6][7][8]", boxes(edit));
		// With all four boxes full, OK reports complete and then submit, both with 5678.
		ok.performClick();
		assertEquals("complete:5678 submit:5678 ", heard.toString());

		// shown again, the boxes still hold four in all
		activity.setContentView(new View(activity));
		activity.setContentView(mBoard);
		del.performLongClick();
		// Filling the fourth box fires onComplete with 1234 on its own; submit waits for OK.
		for (String k : new String[] { "1", "2", "3", "4" }) {
			key(k).performClick();
		}
		assertEquals("complete:5678 submit:5678 complete:1234 ", heard.toString());

		// Hidden mode puts a PasswordTransformationMethod on the boxes, and visible mode removes
		// it.
		mBoard.setPasswordVisiable(false);
		assertTrue(edit.getChildAt(0).getTransformationMethod() instanceof PasswordTransformationMethod);
		mBoard.setPasswordVisiable(true);
		assertTrue(!(edit.getChildAt(0).getTransformationMethod() instanceof PasswordTransformationMethod));
	}
}
