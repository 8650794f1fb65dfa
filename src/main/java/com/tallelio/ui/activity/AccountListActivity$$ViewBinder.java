/*
 * ButterKnife binder for AccountListActivity: bind looks up the required listView and error_layout
 * views and casts them into listView and mErrorLayout, and fails if either one is missing.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tallelio.ui.view.EmptyLayout;
import com.evnolor.R;

public class AccountListActivity$$ViewBinder<T extends com.tallelio.ui.activity.AccountListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.<EmptyLayout>castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  /**
   * Clears both fields so the activity keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.mErrorLayout = null;
  }
}
