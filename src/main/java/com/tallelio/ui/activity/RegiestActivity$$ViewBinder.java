/*
 * Wires RegiestActivity's views for ButterKnife. bind looks up seven required views from source by
 * resource id and casts each into the matching target field. It also attaches a click listener on
 * see_image that forwards to onSeePassWord. unbind nulls the same seven fields so the activity no
 * longer holds its views. Each lookup's quoted description names the field, and it is used in the
 * error raised when a required view is absent from the layout.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class RegiestActivity$$ViewBinder<T extends RegiestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.txt_check, "field 'txt_check'");
    target.txt_check = finder.castView(view, R.id.txt_check, "field 'txt_check'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    // The layout id btn_login1 feeds the field btn_logino; the id and field names differ, so
    // renaming either side must keep this pairing.
    view = finder.findRequiredView(source, R.id.btn_login1, "field 'btn_logino'");
    target.btn_logino = finder.castView(view, R.id.btn_login1, "field 'btn_logino'");
    view = finder.findRequiredView(source, R.id.password_layout, "field 'password_layout'");
    target.password_layout = finder.castView(view, R.id.password_layout, "field 'password_layout'");
    view = finder.findRequiredView(source, R.id.et_passwords, "field 'et_passwords'");
    target.et_passwords = finder.castView(view, R.id.et_passwords, "field 'et_passwords'");
    view = finder.findRequiredView(source, R.id.see_image, "method 'onSeePassWord'");
    // ButterKnife's debouncing listener ignores a second click posted before the first is handled,
    // so a double tap toggles password visibility only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSeePassWord(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_phone = null;
    target.et_password = null;
    target.txt_check = null;
    target.btn_login = null;
    target.btn_logino = null;
    target.password_layout = null;
    target.et_passwords = null;
  }
}
