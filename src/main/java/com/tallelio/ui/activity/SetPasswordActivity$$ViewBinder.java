/*
 * Looks up SetPasswordActivity's password field and two finish buttons by view id, then casts and
 * stores them on the target. It routes taps on the see_image view to onSeePassWord through a
 * listener that drops rapid repeated taps. unbind clears the three field references, but the click
 * listener stays attached to its view.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_passwords, "field 'passWord'");
    target.passWord = finder.castView(view, R.id.et_passwords, "field 'passWord'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btn_finish'");
    target.btn_finish = finder.castView(view, R.id.btn_finish, "field 'btn_finish'");
    // The view id btn_finish1 fills the field named btn_finisho, so the id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.btn_finish1, "field 'btn_finisho'");
    target.btn_finisho = finder.castView(view, R.id.btn_finish1, "field 'btn_finisho'");
    view = finder.findRequiredView(source, R.id.see_image, "method 'onSeePassWord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSeePassWord(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.passWord = null;
    target.btn_finish = null;
    target.btn_finisho = null;
  }
}
