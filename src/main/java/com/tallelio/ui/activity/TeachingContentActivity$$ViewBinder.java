/*
 * Binds the teaching-content screen's counter and text field to their fields by resource id,
 * casting each to its field type. unbind sets both fields back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class TeachingContentActivity$$ViewBinder<T extends TeachingContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_text, "field 'numText'");
    target.numText = finder.castView(view, R.id.number_text, "field 'numText'");
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_edit, "field 'contentText'");
  }

  @Override public void unbind(T target) {
    target.numText = null;
    target.contentText = null;
  }
}
