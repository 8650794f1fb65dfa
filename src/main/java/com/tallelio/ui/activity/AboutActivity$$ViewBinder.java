/*
 * ButterKnife binder for AboutActivity: bind finds the required txt_ver view in the source and
 * assigns it to verView, failing if the view is absent, and unbind sets that field back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AboutActivity$$ViewBinder<T extends com.tallelio.ui.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_ver, "field 'verView'");
    target.verView = finder.castView(view, R.id.txt_ver, "field 'verView'");
  }

  @Override public void unbind(T target) {
    target.verView = null;
  }
}
