/*
 * Stores the list view found by resource id in the activity's listView field and nulls it on
 * unbind; findRequiredView insists the view exists.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AutoRespondActivity$$ViewBinder<T extends com.tallelio.ui.activity.AutoRespondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
