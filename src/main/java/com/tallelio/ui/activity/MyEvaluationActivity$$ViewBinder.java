/*
 * Binds the evaluation screen's views to MyEvaluationActivity's fields and clears them again. bind
 * fetches each id as a required view and casts it to the field's type, including the FlowLayout
 * that holds tag chips. unbind nulls every field, and the response handler checks the views for
 * null before using them.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class MyEvaluationActivity$$ViewBinder<T extends MyEvaluationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, naming the field in the error.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.text_evaluation, "field 'text_evaluation'");
    target.text_evaluation = finder.castView(view, R.id.text_evaluation, "field 'text_evaluation'");
    view = finder.findRequiredView(source, R.id.fy_tags, "field 'viewTags'");
    target.viewTags = finder.castView(view, R.id.fy_tags, "field 'viewTags'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    view = finder.findRequiredView(source, R.id.show_layout, "field 'show_layout'");
    target.show_layout = finder.castView(view, R.id.show_layout, "field 'show_layout'");
  }

  /**
   * The activity's null checks on these views guard callbacks arriving after this runs.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.text_evaluation = null;
    target.viewTags = null;
    target.empty_layout = null;
    target.show_layout = null;
  }
}
