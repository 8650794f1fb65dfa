/*
 * Connects the activity's eight row containers and their value widgets to views in the layout by
 * resource id, and releases them again. bind asks the finder for each id in the source, casts the
 * view to the field's declared type and stores it on the target. unbind sets the same sixteen
 * fields to null so the activity stops holding those views. The quoted text passed with each
 * lookup names the field, for use in the finder's error message.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;

public class OpenTeacherServiceActivity$$ViewBinder<T extends OpenTeacherServiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each row container is bound before its value widget, in layout order. findRequiredView fails
   * when an id is absent from the source, so binding stops at that pair and the fields after it
   * are never assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_one, "field 'layout_one'");
    target.layout_one = finder.castView(view, R.id.layout_one, "field 'layout_one'");
    view = finder.findRequiredView(source, R.id.one_textView, "field 'oneText'");
    target.oneText = finder.castView(view, R.id.one_textView, "field 'oneText'");
    view = finder.findRequiredView(source, R.id.layout_two, "field 'layout_two'");
    target.layout_two = finder.castView(view, R.id.layout_two, "field 'layout_two'");
    view = finder.findRequiredView(source, R.id.two_textView, "field 'twoText'");
    target.twoText = finder.castView(view, R.id.two_textView, "field 'twoText'");
    view = finder.findRequiredView(source, R.id.layout_three, "field 'layout_three'");
    target.layout_three = finder.castView(view, R.id.layout_three, "field 'layout_three'");
    view = finder.findRequiredView(source, R.id.three_textView, "field 'threeText'");
    target.threeText = finder.castView(view, R.id.three_textView, "field 'threeText'");
    view = finder.findRequiredView(source, R.id.layout_four, "field 'layout_four'");
    target.layout_four = finder.castView(view, R.id.layout_four, "field 'layout_four'");
    // fourText is the only EditText among the value widgets. castView is generic and takes its
    // result type from the assignment target, so no explicit cast is written here.
    view = finder.findRequiredView(source, R.id.four_edittext, "field 'fourText'");
    target.fourText = finder.castView(view, R.id.four_edittext, "field 'fourText'");
    view = finder.findRequiredView(source, R.id.layout_five, "field 'layout_five'");
    target.layout_five = finder.castView(view, R.id.layout_five, "field 'layout_five'");
    view = finder.findRequiredView(source, R.id.five_textView, "field 'fiveText'");
    target.fiveText = finder.castView(view, R.id.five_textView, "field 'fiveText'");
    view = finder.findRequiredView(source, R.id.layout_six, "field 'layout_six'");
    target.layout_six = finder.castView(view, R.id.layout_six, "field 'layout_six'");
    view = finder.findRequiredView(source, R.id.six_textView, "field 'sixText'");
    target.sixText = finder.castView(view, R.id.six_textView, "field 'sixText'");
    view = finder.findRequiredView(source, R.id.layout_seven, "field 'layout_seven'");
    target.layout_seven = finder.castView(view, R.id.layout_seven, "field 'layout_seven'");
    view = finder.findRequiredView(source, R.id.seven_textView, "field 'sevenText'");
    target.sevenText = finder.castView(view, R.id.seven_textView, "field 'sevenText'");
    view = finder.findRequiredView(source, R.id.layout_eight, "field 'layout_eight'");
    target.layout_eight = finder.castView(view, R.id.layout_eight, "field 'layout_eight'");
    view = finder.findRequiredView(source, R.id.eight_textView, "field 'eightText'");
    target.eightText = finder.castView(view, R.id.eight_textView, "field 'eightText'");
  }

  /**
   * Clears exactly the fields bind assigned. After this call the activity's response handlers find
   * null widgets, and their null checks skip the UI updates.
   */
  @Override public void unbind(T target) {
    target.layout_one = null;
    target.oneText = null;
    target.layout_two = null;
    target.twoText = null;
    target.layout_three = null;
    target.threeText = null;
    target.layout_four = null;
    target.fourText = null;
    target.layout_five = null;
    target.fiveText = null;
    target.layout_six = null;
    target.sixText = null;
    target.layout_seven = null;
    target.sevenText = null;
    target.layout_eight = null;
    target.eightText = null;
  }
}
