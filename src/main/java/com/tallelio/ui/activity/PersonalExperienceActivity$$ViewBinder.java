/*
 * Copies three views from the activity's layout into its fields and clears them again. bind looks
 * up add_layout, add and experience_listview by id and casts each one to its field's type. unbind
 * sets the same three fields back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evnolor.R;

public class PersonalExperienceActivity$$ViewBinder<T extends PersonalExperienceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_layout, "field 'add_layout'");
    target.add_layout = finder.castView(view, R.id.add_layout, "field 'add_layout'");
    view = finder.findRequiredView(source, R.id.add, "field 'add'");
    target.add = finder.castView(view, R.id.add, "field 'add'");
    view = finder.findRequiredView(source, R.id.experience_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.experience_listview, "field 'listview'");
  }

  /**
   * Nulling the fields drops the activity's hold on the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.add_layout = null;
    target.add = null;
    target.listview = null;
  }
}
