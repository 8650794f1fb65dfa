/*
 * ButterKnife binder for AchievementsActivity: bind casts the required add_layout, add and
 * experience_listview views into add_layout, add and listview, and unbind nulls all three fields.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AchievementsActivity$$ViewBinder<T extends com.tallelio.ui.activity.AchievementsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_layout, "field 'add_layout'");
    target.add_layout = finder.<RelativeLayout>castView(view, R.id.add_layout, "field 'add_layout'");
    view = finder.findRequiredView(source, R.id.add, "field 'add'");
    target.add = finder.<LinearLayout>castView(view, R.id.add, "field 'add'");
    view = finder.findRequiredView(source, R.id.experience_listview, "field 'listview'");
    target.listview = finder.<ListView>castView(view, R.id.experience_listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.add_layout = null;
    target.add = null;
    target.listview = null;
  }
}
