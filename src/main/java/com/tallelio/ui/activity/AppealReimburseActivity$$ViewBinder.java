/*
 * Binds the three view fields of AppealReimburseActivity from its layout. bind looks up each
 * required view by id, casts it to the field's type and stores it in the target, and unbind sets
 * the same three fields back to null.
 */
package com.tallelio.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class AppealReimburseActivity$$ViewBinder<T extends AppealReimburseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    // The view with id SwipeRefreshLayout fills the field named swip. The text argument names that
    // field in the error ButterKnife reports if the view is absent.
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.empty_layout = null;
    target.swip = null;
  }
}
