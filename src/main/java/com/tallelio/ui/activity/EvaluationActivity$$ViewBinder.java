/*
 * Copies four views from EvaluationActivity's layout into its fields in bind, and clears them in
 * unbind. Each view is looked up with findRequiredView, named by a "field '…'" description, then
 * cast by castView with an explicit cast to FlowLayout, RatingBar, EditText or TextView.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class EvaluationActivity$$ViewBinder<T extends EvaluationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // fy_tags is the container that EvaluationActivity fills with tag CheckBoxes once the tag list
    // arrives.
    view = finder.findRequiredView(source, R.id.fy_tags, "field 'viewTags'");
    target.viewTags = (FlowLayout) finder.castView(view, R.id.fy_tags, "field 'viewTags'");
    view = finder.findRequiredView(source, R.id.start_raing, "field 'startBar'");
    target.startBar = (RatingBar) finder.castView(view, R.id.start_raing, "field 'startBar'");
    view = finder.findRequiredView(source, R.id.ed_content, "field 'contentView'");
    target.contentView = (EditText) finder.castView(view, R.id.ed_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.txt_evalua, "field 'evaluaView'");
    target.evaluaView = (TextView) finder.castView(view, R.id.txt_evalua, "field 'evaluaView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls all four bound fields so the activity stops holding its views.
    target.viewTags = null;
    target.startBar = null;
    target.contentView = null;
    target.evaluaView = null;
  }
}
