/*
 * Wires the nine view fields of CircleAdapter.ViewHolder to the views of an inflated circle list
 * row, and clears them again. bind runs when the holder's constructor calls ButterKnife.bind,
 * which finds this class by the holder's name. Each field is looked up by its id under the row and
 * cast to the field's declared type. unbind sets every field back to null.
 */
package com.tallelio.ui.circle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class CircleAdapter$ViewHolder$$ViewBinder<T extends CircleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the row, and the quoted field text is what
    // that error names, so each id here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'frameLayout'");
    // castView converts the view to the field's type, here FrameLayout, and fails if the view with
    // this id is of another type.
    target.frameLayout = finder.castView(view, R.id.frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btn_play'");
    target.btn_play = finder.castView(view, R.id.btn_play, "field 'btn_play'");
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
   * Drops every reference so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.imageView = null;
    target.btn_play = null;
    target.titleView = null;
    target.contentView = null;
    target.nameView = null;
    target.timeView = null;
    target.followView = null;
    target.likeView = null;
  }
}
