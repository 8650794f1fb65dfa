/*
 * Connects PaySetPassActivity to its layout. The view with id btn_pay is stored in btnPay and
 * given a debounced click listener that calls onPay. unbind only sets btnPay to null, so the
 * listener stays attached.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class PaySetPassActivity$$ViewBinder<T extends PaySetPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onPay'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPay();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnPay = null;
  }
}
