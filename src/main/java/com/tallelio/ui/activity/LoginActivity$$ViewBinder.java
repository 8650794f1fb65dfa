/*
 * Wires LoginActivity's views and click handlers to the layout. bind looks up each id under
 * source, casts it into the matching field on target, and attaches debouncing click listeners that
 * forward to target's methods; unbind clears the fields again. findRequiredView throws when an id
 * is missing, so every id listed here must exist in the layout.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class LoginActivity$$ViewBinder<T extends com.tallelio.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_code, "field 'textCode'");
    target.textCode = finder.castView(view, R.id.txt_code, "field 'textCode'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginButton' and method 'login'");
    target.loginButton = finder.castView(view, R.id.btn_login, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView because login declares a TextView
        // parameter, so a click coming from a view of another type would fail the cast.
        target.login(finder.<TextView>castParam(p0, "doClick", 0, "login", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_regiest, "field 'btn_regiest'");
    target.btn_regiest = finder.castView(view, R.id.btn_regiest, "field 'btn_regiest'");
     // btn_foget and textView53 get no field, only a listener, because the activity keeps no
     // reference to them.
     view = finder.findRequiredView(source, R.id.btn_foget, "method 'onFoget'");
   view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFoget(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView53, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners set in bind stay on the views.
    target.textCode = null;
    target.etPhone = null;
    target.etPassword = null;
    target.loginButton = null;
    target.btn_regiest = null;
  }
}
