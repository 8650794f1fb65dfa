/*
 * Wires TeachingScopeActivity2's layout through ButterKnife. bind stores the required list view in
 * listView and sends clicks on add_layout to onAdd, and unbind sets listView back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class TeachingScopeActivity2$$ViewBinder<T extends com.tallelio.ui.activity.TeachingScopeActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scope_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.scope_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.add_layout, "method 'onAdd'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the next frame, so
    // a quick double tap calls onAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAdd(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
