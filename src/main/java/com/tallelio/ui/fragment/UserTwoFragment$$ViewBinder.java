/*
 * Connects the fragment's list and pull-to-refresh views. bind finds each required view in the
 * source by its resource id and casts it into the matching target field. unbind sets both fields
 * back to null so the fragment stops referring to those views.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class UserTwoFragment$$ViewBinder<T extends UserTwoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.swip = null;
  }
}
