/*
 * Binds order_button to btn and content_text to content_text in FailureAuditActivity, using
 * findRequiredView and castView. unbind clears both fields.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class FailureAuditActivity$$ViewBinder<T extends FailureAuditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_button, "field 'btn'");
    target.btn = finder.castView(view, R.id.order_button, "field 'btn'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
  }

  @Override
  public void unbind(T target) {
    target.btn = null;
    target.content_text = null;
  }
}
