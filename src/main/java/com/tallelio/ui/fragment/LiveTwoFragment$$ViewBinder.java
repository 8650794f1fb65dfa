/*
 * Wires LiveTwoFragment's list, empty layout and refresh layout: bind looks each up by id with the
 * required lookup, casts it and assigns the field. The lookup fails when an id is missing. unbind
 * clears all three to null.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class LiveTwoFragment$$ViewBinder<T extends LiveTwoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (LoadMoreListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = (LinearLayout) finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    // This id is R.id.SwipeRefreshLayout, while the field it fills is named swip.
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = (SwipeRefreshLayout) finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.empty_layout = null;
    target.swip = null;
  }
}
