/*
 * Binds the introduction screen's text box and its character counter. bind finds content_edit and
 * number_text by id and casts them into contentText and numText. unbind nulls both fields, so the
 * activity no longer holds the views.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class PersonalIntroductionsActivity$$ViewBinder<T extends PersonalIntroductionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_edit, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.number_text, "field 'numText'");
    target.numText = finder.castView(view, R.id.number_text, "field 'numText'");
  }

  @Override public void unbind(T target) {
    target.contentText = null;
    target.numText = null;
  }
}
