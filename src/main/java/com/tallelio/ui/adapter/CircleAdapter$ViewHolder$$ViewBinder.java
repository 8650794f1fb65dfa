/*
 * Binds the seven views of a CircleAdapter row holder. Each view is looked up by resource id in
 * the source view, cast to the field's type and stored on the holder, and unbind clears the same
 * fields. The fields set here must match the @Bind fields declared in CircleAdapter.ViewHolder.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class CircleAdapter$ViewHolder$$ViewBinder<T extends CircleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses findRequiredView, so a layout missing any of these ids fails the bind instead of leaving
   * a null field. The description string names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.txt_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.txt_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.txt_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.txt_username, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.txt_username, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.txt_time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.txt_follow, "field 'followView'");
    target.followView = finder.castView(view, R.id.txt_follow, "field 'followView'");
    view = finder.findRequiredView(source, R.id.txt_like, "field 'likeView'");
    target.likeView = finder.castView(view, R.id.txt_like, "field 'likeView'");
  }

  /**
   * Nulls each field set in bind so the holder no longer references the row's views. A field added
   * to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.contentView = null;
    target.nameView = null;
    target.timeView = null;
    target.followView = null;
    target.likeView = null;
  }
}
