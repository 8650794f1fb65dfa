/*
 * Copies five views from the activity's layout into EditLearningRecordActivity's fields in bind,
 * and clears the same five in unbind. Each view goes through findRequiredView and then castView,
 * which converts it to the field's declared type. Both calls get a description such as "field
 * 'title'" that names the field being filled.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class EditLearningRecordActivity$$ViewBinder<T extends EditLearningRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // View ids and field names differ, so match them by id: one_textView fills title, two_textView
    // fills type and btn_cache fills btn_type.
    view = finder.findRequiredView(source, R.id.one_textView, "field 'title'");
    target.title = finder.castView(view, R.id.one_textView, "field 'title'");
    view = finder.findRequiredView(source, R.id.two_textView, "field 'type'");
    target.type = finder.castView(view, R.id.two_textView, "field 'type'");
    view = finder.findRequiredView(source, R.id.content_view, "field 'content'");
    target.content = finder.castView(view, R.id.content_view, "field 'content'");
    view = finder.findRequiredView(source, R.id.number_text, "field 'number_text'");
    target.number_text = finder.castView(view, R.id.number_text, "field 'number_text'");
    view = finder.findRequiredView(source, R.id.btn_cache, "field 'btn_type'");
    target.btn_type = finder.castView(view, R.id.btn_cache, "field 'btn_type'");
  }

  /**
   * unbind nulls every field that bind set, so the activity no longer keeps its views after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.title = null;
    target.type = null;
    target.content = null;
    target.number_text = null;
    target.btn_type = null;
  }
}
