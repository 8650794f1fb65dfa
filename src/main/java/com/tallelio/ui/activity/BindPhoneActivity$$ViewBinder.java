/*
 * Binds BindPhoneActivity's layout to its fields and click handlers. bind looks up each view in
 * source by resource id, casts it into the matching target field, and attaches debouncing click
 * listeners that forward to onCheck, onSeePassWord and onNext. unbind clears the four view fields
 * but leaves the listeners attached to the views.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is absent from source, and the description
    // string names the field or method in that error.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.et_phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.txt_check, "field 'checkView' and method 'onCheck'");
    target.checkView = finder.castView(view, R.id.txt_check, "field 'checkView'");
    // The txt_check view is both stored as checkView and given a click listener, so the same view
    // found once serves both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheck(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_token, "field 'tokenView'");
    target.tokenView = finder.castView(view, R.id.et_token, "field 'tokenView'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passWordView'");
    target.passWordView = finder.castView(view, R.id.et_password, "field 'passWordView'");
    // see_image has no field on the target, so only its click listener is attached.
    view = finder.findRequiredView(source, R.id.see_image, "method 'onSeePassWord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSeePassWord(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onNext takes no argument, so the clicked view p0 is dropped here.
        target.onNext();
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.phoneView = null;
    target.checkView = null;
    target.tokenView = null;
    target.passWordView = null;
  }
}
