/*
 * Connects PayUpdatePassActivity to its layout. The phone input, the code input and the check text
 * view are looked up by id and stored in the target's fields. The check view gets a debounced
 * click listener that calls onCheck, and the submit button gets one that calls onSubmit. unbind
 * only sets the three fields back to null, so both listeners stay attached.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class PayUpdatePassActivity$$ViewBinder<T extends PayUpdatePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.et_phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'pwdView'");
    target.pwdView = finder.castView(view, R.id.et_pwd, "field 'pwdView'");
    view = finder.findRequiredView(source, R.id.txt_check, "field 'checkView' and method 'onCheck'");
    target.checkView = finder.castView(view, R.id.txt_check, "field 'checkView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam casts the clicked view to TextView for onCheck's parameter; the clicked view
        // is txt_check, so onCheck receives the same view held in checkView.
        target.onCheck(finder.<TextView>castParam(p0, "doClick", 0, "onCheck", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked submit button is passed on as-is.
        target.onSubmit(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneView = null;
    target.pwdView = null;
    target.checkView = null;
  }
}
