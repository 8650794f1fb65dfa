/*
 * Wires the settings screen's clickable views by id. Each tap goes through a debouncing listener
 * that drops rapid repeated taps, then reaches the matching SettingActivity method. Only the
 * logout button is also stored in a field, so unbind clears just that reference and leaves every
 * listener attached.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is used twice: it fills logoutBtn and also gets the onLogout listener, so a single
    // lookup serves both.
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'logoutBtn' and method 'onLogout'");
    target.logoutBtn = finder.castView(view, R.id.btn_logout, "field 'logoutBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // onLogout and onUpdate take no argument, unlike the other handlers, which receive the
          // tapped view.
          target.onLogout();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_notifications, "method 'onNotification'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNotification(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_auto_respond, "method 'onAutoRespond'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAutoRespond(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cache, "method 'onCache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCache(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_feedback, "method 'onFeedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFeedback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShare(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_about, "method 'onAbout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAbout(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_update, "method 'onUpdate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUpdate();
        }
      });
  }

  /**
   * logoutBtn is the only bound field; the click handlers need no field.
   */
  @Override public void unbind(T target) {
    target.logoutBtn = null;
  }
}
