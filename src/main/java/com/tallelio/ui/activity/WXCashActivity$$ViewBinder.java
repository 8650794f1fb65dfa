/*
 * Wires a WXCashActivity to its inflated layout. bind looks up each required view by id, casts it
 * into the matching activity field, and attaches debounced click listeners that forward to onCash
 * and onBind. unbind clears the four view fields again.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

// Generated code from Butter Knife. Do not modify!
public class WXCashActivity$$ViewBinder<T extends com.tallelio.ui.activity.WXCashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for an absent id, and the description string names the field so that
    // the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.ed_name, "field 'nameView'");
    target.nameView = (EditText) finder.castView(view, R.id.ed_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.ed_fee, "field 'feeView'");
    target.feeView = (EditText) finder.castView(view, R.id.ed_fee, "field 'feeView'");
    view = finder.findRequiredView(source, R.id.txt_bind, "field 'bindView'");
    target.bindView = (TextView) finder.castView(view, R.id.txt_bind, "field 'bindView'");
    view = finder.findRequiredView(source, R.id.ly_mode, "field 'modeView'");
    // modeView is declared as a plain View, so the found view is stored without a cast.
    target.modeView = view;
    view = finder.findRequiredView(source, R.id.btn_cash, "method 'onCash'");
    // The debouncing listener drops a click repeated before the main thread has handled the
    // previous one, so a quick double tap does not run onCash twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCash(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bind, "method 'onBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBind(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.nameView = null;
    target.feeView = null;
    target.bindView = null;
    target.modeView = null;
  }
}
