/*
 * Connects TeachingScopeActivity's layout to its listView field through ButterKnife. bind looks up
 * and casts the required list view, and unbind sets the field back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class TeachingScopeActivity$$ViewBinder<T extends com.tallelio.ui.activity.TeachingScopeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if scope_listview is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.scope_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.scope_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
