/*
 * Connects the activity's annotated fields to views in its layout and wires the like and reply
 * buttons, in the form ButterKnife's ViewBinder interface expects. bind looks each id up in
 * source, casts the view to the field's type and stores it on target; unbind clears those same
 * fields.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class CircleDetailActivity$$ViewBinder<T extends CircleDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails with the quoted description when an id is absent, so every view listed
   * here must exist in the layout. bottom_like both fills a field and gets a click handler, while
   * toolbar_reply_btn only gets a handler because reply has no bound field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_ly, "field 'swRefreshLayout'");
    target.swRefreshLayout = finder.castView(view, R.id.swipe_ly, "field 'swRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.bottom_tool_bar, "field 'bottomToolBar'");
    target.bottomToolBar = view;
    view = finder.findRequiredView(source, R.id.bottom_replay_bar, "field 'bottomReplyBar'");
    target.bottomReplyBar = finder.castView(view, R.id.bottom_replay_bar, "field 'bottomReplyBar'");
    view = finder.findRequiredView(source, R.id.bottom_like, "field 'bottomLike' and method 'like'");
    target.bottomLike = finder.castView(view, R.id.bottom_like, "field 'bottomLike'");
    // DebouncingOnClickListener ignores further clicks on bound views until the current one has
    // been handled, so a quick double tap calls like once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.like(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.more_textview, "field 'moreTextView'");
    target.moreTextView = finder.castView(view, R.id.more_textview, "field 'moreTextView'");
    view = finder.findRequiredView(source, R.id.title_bar_right_imageview1, "field 'rightImageView'");
    target.rightImageView = finder.castView(view, R.id.title_bar_right_imageview1, "field 'rightImageView'");
    view = finder.findRequiredView(source, R.id.toolbar_reply_btn, "method 'reply'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.reply(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.swRefreshLayout = null;
    target.listView = null;
    target.bottomToolBar = null;
    target.bottomReplyBar = null;
    target.bottomLike = null;
    target.moreTextView = null;
    target.rightImageView = null;
  }
}
