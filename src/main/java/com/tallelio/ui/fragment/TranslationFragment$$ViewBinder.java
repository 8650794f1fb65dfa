/*
 * Connects three views in a TranslationFragment layout to its fields and clears them again. bind
 * looks up each id with findRequiredView, which fails with the quoted field description if the
 * view is missing, and castView turns it into the field's type. unbind nulls the same three
 * fields.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class TranslationFragment$$ViewBinder<T extends TranslationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_two_listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_two_listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
  }

  /**
   * This clears exactly the fields set by bind, so fragment callbacks that run afterward must
   * null-check them.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.swip = null;
    target.empty_layout = null;
  }
}
