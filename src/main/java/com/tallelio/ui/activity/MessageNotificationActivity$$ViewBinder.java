/*
 * Copies the three switch views found under switch_view1 to switch_view3 into swView1 to swView3
 * of the target. findRequiredView makes a missing ID fail at bind time instead of leaving a null
 * field, and unbind later clears the same three fields.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class MessageNotificationActivity$$ViewBinder<T extends MessageNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_view1, "field 'swView1'");
    target.swView1 = finder.castView(view, R.id.switch_view1, "field 'swView1'");
    view = finder.findRequiredView(source, R.id.switch_view2, "field 'swView2'");
    target.swView2 = finder.castView(view, R.id.switch_view2, "field 'swView2'");
    view = finder.findRequiredView(source, R.id.switch_view3, "field 'swView3'");
    target.swView3 = finder.castView(view, R.id.switch_view3, "field 'swView3'");
  }

  @Override public void unbind(T target) {
    target.swView1 = null;
    target.swView2 = null;
    target.swView3 = null;
  }
}
