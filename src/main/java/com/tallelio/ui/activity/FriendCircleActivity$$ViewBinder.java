/*
 * Binds the friend-circle screen's six view fields to their views by resource id, and clears them
 * again on unbind.
 */
package com.tallelio.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

import org.kymjs.kjframe.widget.RoundImageView;

public class FriendCircleActivity$$ViewBinder<T extends FriendCircleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to its field's type. The quoted field name only
   * labels the error ButterKnife raises when an id is missing or the cast fails, so a layout
   * lacking any of these ids fails at bind time instead of on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_ly, "field 'swRefreshLayout'");
    target.swRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_ly, "field 'swRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (LoadMoreListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.img_head_bg, "field 'img_head_bg'");
    target.img_head_bg = (ImageView) finder.castView(view, R.id.img_head_bg, "field 'img_head_bg'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar'");
    target.img_avatar = (RoundImageView) finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
    view = finder.findRequiredView(source, R.id.txt_topic_count, "field 'txt_topic_count'");
    target.txt_topic_count = (TextView) finder.castView(view, R.id.txt_topic_count, "field 'txt_topic_count'");
    view = finder.findRequiredView(source, R.id.null_layout, "field 'null_layout'");
    target.null_layout = (RelativeLayout) finder.castView(view, R.id.null_layout, "field 'null_layout'");
  }

  /**
   * Sets every field bound above back to null so the target stops holding the views. Code that
   * runs after this, such as a late network callback, sees null fields.
   */
  @Override public void unbind(T target) {
    target.swRefreshLayout = null;
    target.listView = null;
    target.img_head_bg = null;
    target.img_avatar = null;
    target.txt_topic_count = null;
    target.null_layout = null;
  }
}
