/*
 * Connects each view field of a LessonListAdapter.ViewHolder to its child view in an inflated
 * lesson row, and clears those fields again. bind looks up every id in the source view through the
 * ButterKnife Finder, then casts the result to the field's declared type. The quoted field
 * description appears in the error raised when a view is absent or has the wrong type. unbind sets
 * the same fourteen fields back to null.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class LessonListAdapter$ViewHolder$$ViewBinder<T extends LessonListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife.bind in the ViewHolder constructor finds this class by its name and calls bind
   * with the row view as source. Every lookup is required, so the row layout must contain all
   * fourteen ids or binding fails on the first one missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; only the cast result is kept in the holder.
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.order_new_icon, "field 'orderNewIcon'");
    target.orderNewIcon = finder.castView(view, R.id.order_new_icon, "field 'orderNewIcon'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.txt_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.btn_evalua2, "field 'evaluaBtn2'");
    target.evaluaBtn2 = finder.castView(view, R.id.btn_evalua2, "field 'evaluaBtn2'");
    view = finder.findRequiredView(source, R.id.txt_lesson_time, "field 'lessonTimeView'");
    target.lessonTimeView = finder.castView(view, R.id.txt_lesson_time, "field 'lessonTimeView'");
    view = finder.findRequiredView(source, R.id.account_time, "field 'account_time'");
    target.account_time = finder.castView(view, R.id.account_time, "field 'account_time'");
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.txt_price, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.type_textView, "field 'typeView'");
    target.typeView = finder.castView(view, R.id.type_textView, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.btn_delete, "field 'deleteBtn'");
    view = finder.findRequiredView(source, R.id.btn_evalua, "field 'evaluaBtn'");
    target.evaluaBtn = finder.castView(view, R.id.btn_evalua, "field 'evaluaBtn'");
    view = finder.findRequiredView(source, R.id.guoqi_time, "field 'deadlineText'");
    target.deadlineText = finder.castView(view, R.id.guoqi_time, "field 'deadlineText'");
    // castView checks each view against the field type, so deadlineImage must be an ImageView in
    // the layout.
    view = finder.findRequiredView(source, R.id.deadline, "field 'deadlineImage'");
    target.deadlineImage = finder.castView(view, R.id.deadline, "field 'deadlineImage'");
    // guoqi_layout must be a LinearLayout in the layout for this cast to pass; the adapter uses it
    // for both visibility toggling and click handling.
    view = finder.findRequiredView(source, R.id.guoqi_layout, "field 'guoqi_layout'");
    target.guoqi_layout = finder.castView(view, R.id.guoqi_layout, "field 'guoqi_layout'");
  }

  /**
   * Drops every reference set in bind so the holder no longer keeps the row's views. Any field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.orderNewIcon = null;
    target.nameView = null;
    target.evaluaBtn2 = null;
    target.lessonTimeView = null;
    target.account_time = null;
    target.priceView = null;
    target.typeView = null;
    target.createTimeView = null;
    target.deleteBtn = null;
    target.evaluaBtn = null;
    target.deadlineText = null;
    target.deadlineImage = null;
    target.guoqi_layout = null;
  }
}
