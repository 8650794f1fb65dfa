/*
 * Connects FeedbackActivity's two text fields to their layout views. bind looks up each required
 * view by id in source and casts it into the matching target field, and unbind sets both fields
 * back to null so the views are no longer held.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class FeedbackActivity$$ViewBinder<T extends com.tallelio.ui.activity.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_content, "field 'edContent'");
    target.edContent = finder.castView(view, R.id.ed_content, "field 'edContent'");
    view = finder.findRequiredView(source, R.id.ed_contact, "field 'edContact'");
    target.edContact = finder.castView(view, R.id.ed_contact, "field 'edContact'");
  }

  @Override public void unbind(T target) {
    target.edContent = null;
    target.edContact = null;
  }
}
