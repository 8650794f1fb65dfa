/*
 * Connects PayActivity to its layout. bind looks up the fee input and the radio group by id and
 * stores them in the target's fields. It also gives the cash button a debounced click listener
 * that calls onCash. unbind sets only the two fields back to null, so the click listener stays on
 * the view.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_fee, "field 'feeView'");
    target.feeView = finder.castView(view, R.id.ed_fee, "field 'feeView'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.btn_cash, "method 'onCash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCash();
      }
    });
  }

  @Override public void unbind(T target) {
    target.feeView = null;
    target.radioGroup = null;
  }
}
