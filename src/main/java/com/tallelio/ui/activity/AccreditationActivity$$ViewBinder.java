/*
 * ButterKnife binder for AccreditationActivity: bind finds layout_one and layout_two, both
 * required, and sends their clicks to layoutOne and layoutTwo. unbind has nothing to clear because
 * no fields are bound.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AccreditationActivity$$ViewBinder<T extends com.tallelio.ui.activity.AccreditationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_one, "method 'layoutOne'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start the
    // target screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.layoutOne();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_two, "method 'layoutTwo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.layoutTwo();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
