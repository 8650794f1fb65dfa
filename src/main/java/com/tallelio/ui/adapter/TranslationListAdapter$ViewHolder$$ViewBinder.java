/*
 * Binds the child views of a TranslationListAdapter row to the fields of its ViewHolder through
 * ButterKnife, one findRequiredView and castView pair for each @Bind field. bind fills all ten
 * fields from the row view passed as source, and unbind sets the same ten fields back to null.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class TranslationListAdapter$ViewHolder$$ViewBinder<T extends TranslationListAdapter.ViewHolder>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder,
			final T target, Object source) {
		// findRequiredView fails with an error naming the field from its description string when
		// the id is absent from source, so each id here must exist in the item_translation_list
		// row; castView then casts the view to the field's declared type.
		View view;
		view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
		target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
		view = finder.findRequiredView(source, R.id.account_time, "field 'account_time'");
		target.account_time = finder.castView(view, R.id.account_time, "field 'account_time'");
		view = finder.findRequiredView(source, R.id.txt_name, "field 'nameView'");
		target.nameView = finder.castView(view, R.id.txt_name, "field 'nameView'");
        view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
        target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
		view = finder.findRequiredView(source, R.id.txt_lesson_time, "field 'lessonTimeView'");
		target.lessonTimeView = finder.castView(view, R.id.txt_lesson_time, "field 'lessonTimeView'");
		view = finder.findRequiredView(source, R.id.txt_price, "field 'priceView'");
		target.priceView = finder.castView(view, R.id.txt_price, "field 'priceView'");
		view = finder.findRequiredView(source, R.id.time, "field 'createTimeView'");
		target.createTimeView = finder.castView(view, R.id.time, "field 'createTimeView'");
		view = finder.findRequiredView(source, R.id.photo_image, "field 'photo_image'");
		target.photo_image = finder.castView(view, R.id.photo_image, "field 'photo_image'");
		view = finder.findRequiredView(source, R.id.content_sound, "field 'content_sound'");
		target.content_sound = finder.castView(view, R.id.content_sound, "field 'content_sound'");
		view = finder.findRequiredView(source, R.id.chat_item_text_time, "field 'chatTime'");
		target.chatTime = finder.castView(view, R.id.chat_item_text_time, "field 'chatTime'");
	}

	@Override
	public void unbind(T target) {
		// Keep this list in step with bind: a field added there and not cleared here stays
		// referenced after unbind.
		target.imageView = null;
		target.account_time = null;
		target.nameView = null;
        target.content_text = null;
		target.lessonTimeView = null;
		target.priceView = null;
		target.createTimeView = null;
		target.photo_image = null;
		target.content_sound = null;
		target.chatTime = null;
	}
}
