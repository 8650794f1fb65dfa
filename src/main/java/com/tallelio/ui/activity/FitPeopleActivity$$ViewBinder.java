/*
 * Attaches FitPeopleActivity's character counter and text editor to their layout views. bind finds
 * each required view by id in source and casts it into the target field, and unbind sets both
 * fields back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class FitPeopleActivity$$ViewBinder<T extends com.tallelio.ui.activity.FitPeopleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
