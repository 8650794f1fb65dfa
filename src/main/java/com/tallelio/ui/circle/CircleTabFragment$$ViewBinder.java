/*
 * Binds the fragment's list view and error layout fields to views found by id under the fragment's
 * root, and nulls them in unbind. Both ids are required, and binding fails if either view is
 * missing or of another type.
 */
package com.tallelio.ui.circle;

import android.view.View;

import butterknife.ButterKnife;

import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class CircleTabFragment$$ViewBinder<T extends CircleTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.mErrorLayout = null;
  }
}
