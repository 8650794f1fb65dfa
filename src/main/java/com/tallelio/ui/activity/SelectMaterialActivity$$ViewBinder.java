/*
 * Binds SelectMaterialActivity's three required views by id into listView, swip and mErrorLayout;
 * the SwipeRefreshLayout id feeds the field swip. A missing view fails with the quoted field name,
 * and unbind clears the same three fields.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class SelectMaterialActivity$$ViewBinder<T extends SelectMaterialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.swip = null;
    target.mErrorLayout = null;
  }
}
