/*
 * Binds CourseCategory2Activity's views. It looks up the scope list view and stores it in the
 * target's listView field, and it routes clicks on the add layout to onAddLayout through a
 * debouncing listener. unbind clears only the list field, so the click listener stays attached to
 * its view.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class CourseCategory2Activity$$ViewBinder<T extends CourseCategory2Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scope_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.scope_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.add_layout, "method 'onAddLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddLayout(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
