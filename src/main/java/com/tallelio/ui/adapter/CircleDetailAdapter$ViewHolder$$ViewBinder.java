/*
 * Binds the eight views of a CircleDetailAdapter row holder by resource id, casting each to its
 * field type, and unbind clears them again. The fields set here must stay in step with the @Bind
 * fields of CircleDetailAdapter.ViewHolder. childAdapter is not touched here, since it carries no
 * @Bind.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallelio.ui.view.SoundMessageView;
import com.evnolor.R;

public class CircleDetailAdapter$ViewHolder$$ViewBinder<T extends CircleDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup uses findRequiredView, so a layout lacking any of these ids fails binding with
    // a message that names the field.
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    target.replyLayout = finder.castView(view, R.id.reply_layout, "field 'replyLayout'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.txt_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.txt_time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.txt_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.txt_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.ly_sound, "field 'soundView'");
    target.soundView = finder.castView(view, R.id.ly_sound, "field 'soundView'");
    view = finder.findRequiredView(source, R.id.btn_like, "field 'likeBtn'");
    target.likeBtn = finder.castView(view, R.id.btn_like, "field 'likeBtn'");
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'btnComment'");
    // The comment button field is declared as a plain View, so the found view is assigned without
    // castView.
    target.btnComment = view;
  }

  /**
   * Clears exactly the fields set in bind, releasing the row's views; the holder's childAdapter is
   * left as it is.
   */
  @Override public void unbind(T target) {
    target.replyLayout = null;
    target.imageView = null;
    target.nameView = null;
    target.timeView = null;
    target.contentView = null;
    target.soundView = null;
    target.likeBtn = null;
    target.btnComment = null;
  }
}
