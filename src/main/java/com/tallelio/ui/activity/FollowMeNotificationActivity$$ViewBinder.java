/*
 * Binds FollowMeNotificationActivity's swipe-refresh container and load-more list to their layout
 * views by id. findRequiredView fails with the given field description when a view is missing, and
 * unbind nulls both fields so the views are not kept.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class FollowMeNotificationActivity$$ViewBinder<T extends com.tallelio.ui.activity.FollowMeNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_ly, "field 'swipeLy'");
    target.swipeLy = finder.castView(view, R.id.swipe_ly, "field 'swipeLy'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.swipeLy = null;
    target.listView = null;
  }
}
