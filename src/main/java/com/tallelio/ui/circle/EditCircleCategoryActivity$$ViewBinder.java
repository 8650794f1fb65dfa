/*
 * Binds the activity's two FlowLayout fields to the views with ids removeLayout and addLayout,
 * each required and cast to FlowLayout, and sets both back to null in unbind.
 */
package com.tallelio.ui.circle;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class EditCircleCategoryActivity$$ViewBinder<T extends EditCircleCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.removeLayout, "field 'removeLayout'");
    target.removeLayout = finder.castView(view, R.id.removeLayout, "field 'removeLayout'");
    view = finder.findRequiredView(source, R.id.addLayout, "field 'addLayout'");
    target.addLayout = finder.castView(view, R.id.addLayout, "field 'addLayout'");
  }

  @Override public void unbind(T target) {
    target.removeLayout = null;
    target.addLayout = null;
  }
}
