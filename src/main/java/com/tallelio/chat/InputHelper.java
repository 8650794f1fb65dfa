package com.tallelio.chat;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.tallelio.chat.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message text keeps each emoji as the code "[ttw_emoji_N]" (what AppUtil.buildTalkContent and
 * getTalkContent read and write); views show an image over each code, and the text underneath
 * stays the code.
 */
public class InputHelper {

	private static final Pattern EMOJI = Pattern.compile("\\[(ttw_emoji.*?)\\]");
	private static final int[] CODE_POINTS = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605,
			0x1F606, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F610, 0x1F612, 0x1F614, 0x1F618,
			0x1F61C, 0x1F620, 0x1F622, 0x1F62D, 0x1F631, 0x1F633, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764,
			0x1F339, 0x1F389};
	private static List<Emojicon> emojis;

	/** The emoji set of the input panel; the n-th (from 1) has the code ttw_emoji_n. */
	public static synchronized List<Emojicon> getEmojis() {
		if (emojis == null) {
			emojis = new ArrayList<Emojicon>();
			for (int i = 0; i < CODE_POINTS.length; i++) {
				emojis.add(new Emojicon("ttw_emoji_" + (i + 1), new String(Character.toChars(CODE_POINTS[i]))));
			}
		}
		return emojis;
	}

	private static Emojicon findEmoji(String name) {
		for (Emojicon emoji : getEmojis()) {
			if (emoji.getName().equals(name)) {
				return emoji;
			}
		}
		return null;
	}

	/** Puts the emoji's code in place of the selection, shown as its image. */
	public static void input2OSC(EditText editText, Emojicon emoji) {
		String code = "[" + emoji.getName() + "]";
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		Editable text = editText.getText();
		text.replace(start, end, code);
		text.setSpan(new ImageSpan(new EmojiDrawable(emoji.getValue(), editText.getLineHeight())),
				start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setSelection(start + code.length());
	}

	/** The text with an image over each known emoji code; unknown codes stay plain text. */
	public static Spannable displayEmoji(Resources res, String str) {
		SpannableString spannable = new SpannableString(str);
		int size = (int) (20 * res.getDisplayMetrics().density);
		Matcher matcher = EMOJI.matcher(str);
		while (matcher.find()) {
			Emojicon emoji = findEmoji(matcher.group(1));
			if (emoji != null) {
				spannable.setSpan(new ImageSpan(new EmojiDrawable(emoji.getValue(), size)),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** Draws an emoji character in a square of the given size. */
	static class EmojiDrawable extends Drawable {
		private final String value;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		EmojiDrawable(String value, int size) {
			this.value = value;
			paint.setTextSize(size * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			setBounds(0, 0, size, size);
		}

		@Override
		public void draw(Canvas canvas) {
			float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(value, getBounds().exactCenterX(), y, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
