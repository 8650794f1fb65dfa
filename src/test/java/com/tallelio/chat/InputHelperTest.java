/*
 * Round-trips one emoji through the chat input. InputHelper.input2OSC inserts the first emoji's
 * bracketed name at the cursor, and AppUtil.buildTalkContent and getTalkContent encode and decode
 * the text for storage. displayEmoji then turns the name back into a single ImageSpan covering
 * exactly the bracketed text.
 */
package com.tallelio.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.tallelio.chat.bean.Emojicon;
import com.tallelio.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An emoji picked in the chat input is stored as a code and shown again as an image. */
@RunWith(RobolectricTestRunner.class)
public class InputHelperTest {

	@Test
	public void pickedEmojiSurvivesTheStoredMessageFormat() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText editText = new EditText(activity);
		editText.setText("hi!");
		// The cursor sits between "hi" and "!", so the code goes in at offset 2.
		editText.setSelection(2);
		Emojicon smile = InputHelper.getEmojis().get(0);
		InputHelper.input2OSC(editText, smile);
		String typed = editText.getText().toString();
		assertEquals("hi[" + smile.getName() + "]!", typed);

		String stored = AppUtil.buildTalkContent(typed);
		// Decoding what was encoded must give back the typed text unchanged.
		String shown = AppUtil.getTalkContent(stored, 1001);
		assertEquals(typed, shown);

		Spannable spannable = InputHelper.displayEmoji(activity.getResources(), shown);
		ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span runs from 2 to one before the end: it covers "[name]" and leaves the trailing
		// "!" outside.
		assertEquals(2, spannable.getSpanStart(spans[0]));
		assertEquals(typed.length() - 1, spannable.getSpanEnd(spans[0]));
		// A bracketed name that matches no emoji gets no span; 19 is the full length of that
		// string.
		assertEquals(0, InputHelper.displayEmoji(activity.getResources(), "[ttw_emoji_unknown]")
				.getSpans(0, 19, ImageSpan.class).length);
	}
}
