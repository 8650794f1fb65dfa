/*
 * Binds the three annotated view fields of CourseOneFragment to views looked up by id in the given
 * source, and clears them again on unbind.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class CourseOneFragment$$ViewBinder<T extends CourseOneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not found, putting the quoted field name into that
    // error; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
  }

  /**
   * Nulling each field lets the fragment drop its references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.empty_layout = null;
    target.swip = null;
  }
}
