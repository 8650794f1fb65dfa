/*
 * Wires the six view fields of an EvaluationListAdapter row holder. bind looks up each view by id
 * in the source, casts it to the field's type and assigns it. unbind sets every field to null so
 * the holder no longer references the views. The quoted field names are used in the error raised
 * when a required view is missing.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class EvaluationListAdapter$ViewHolder$$ViewBinder<T extends EvaluationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.txt_name, "field 'nameView'");
    // The field named typeView is bound to the txt_lesson_time view and cast to the RatingBar type
    // that the holder declares.
    view = finder.findRequiredView(source, R.id.txt_lesson_time, "field 'typeView'");
    target.typeView = finder.castView(view, R.id.txt_lesson_time, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.txt_title, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.txt_price, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.txt_evalua_text, "field 'evaluaView'");
    target.evaluaView = finder.castView(view, R.id.txt_evalua_text, "field 'evaluaView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameView = null;
    target.typeView = null;
    target.contentView = null;
    target.timeView = null;
    target.evaluaView = null;
  }
}
