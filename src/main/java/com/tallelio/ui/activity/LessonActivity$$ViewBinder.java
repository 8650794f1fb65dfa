/*
 * Connects LessonActivity to its layout. bind looks up each required view by id, stores six of
 * them in the activity's fields, and attaches four debounced click listeners that call the
 * activity's handlers. unbind sets those six fields back to null.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class LessonActivity$$ViewBinder<T extends com.tallelio.ui.activity.LessonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call carries a description that appears in the error raised when the
    // id is missing, so bind fails at the first absent view instead of leaving a field null.
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.bar_btn_phone, "field 'barBtnPhone'");
    target.barBtnPhone = finder.castView(view, R.id.bar_btn_phone, "field 'barBtnPhone'");
    view = finder.findRequiredView(source, R.id.bar_txt_time, "field 'lessonTimeView'");
    target.lessonTimeView = finder.castView(view, R.id.bar_txt_time, "field 'lessonTimeView'");
    view = finder.findRequiredView(source, R.id.chat_msg_input_box, "field 'box'");
    target.box = finder.castView(view, R.id.chat_msg_input_box, "field 'box'");
    view = finder.findRequiredView(source, R.id.pdf_content, "field 'pdfContentView'");
    target.pdfContentView = finder.castView(view, R.id.pdf_content, "field 'pdfContentView'");
    view = finder.findRequiredView(source, R.id.btn_close_pdf, "field 'btnClosePdf' and method 'onClosePdf'");
    // The field is declared as a plain View, so no cast is needed here, and the same view also
    // gets the close-PDF click listener below.
    target.btnClosePdf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClosePdf();
      }
    });
    // Only a listener is attached for this id; no field keeps the view, and onBack receives the
    // clicked view as its argument.
    view = finder.findRequiredView(source, R.id.class_backto, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBack(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.bar_btn_stop, "method 'onStopLesson'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onStopLesson();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_open_pef, "method 'onOpenPdf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onOpenPdf();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.barBtnPhone = null;
    target.lessonTimeView = null;
    target.box = null;
    target.pdfContentView = null;
    target.btnClosePdf = null;
  }
}
