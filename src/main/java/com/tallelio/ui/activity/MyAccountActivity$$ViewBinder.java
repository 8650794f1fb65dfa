/*
 * Binds seven fields of MyAccountActivity to views by ID and attaches the btn_cash click handler
 * that calls onCash. findRequiredView fails at bind time if any of these IDs is absent from the
 * layout.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.text_coupon, "field 'couponView'");
    target.couponView = finder.castView(view, R.id.text_coupon, "field 'couponView'");
    view = finder.findRequiredView(source, R.id.txt_balance, "field 'balanceView'");
    target.balanceView = finder.castView(view, R.id.txt_balance, "field 'balanceView'");
    view = finder.findRequiredView(source, R.id.txt_list_title, "field 'titView'");
    target.titView = finder.castView(view, R.id.txt_list_title, "field 'titView'");
    view = finder.findRequiredView(source, R.id.txt_total, "field 'totalText'");
    target.totalText = finder.castView(view, R.id.txt_total, "field 'totalText'");
    view = finder.findRequiredView(source, R.id.btn_cash, "method 'onCash'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap calls onCash once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCash();
      }
    });
  }

  /**
   * Clears the same seven fields that bind set; the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.swip = null;
    target.mErrorLayout = null;
    target.couponView = null;
    target.balanceView = null;
    target.titView = null;
    target.totalText = null;
  }
}
