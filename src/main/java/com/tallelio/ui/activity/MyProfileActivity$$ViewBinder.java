/*
 * Binds ten views of a profile screen to fields of MyProfileActivity and clears them again. bind
 * looks up each view by resource id in the given source, casts it to the field's type and stores
 * it on the target; unbind sets the same ten fields back to null. The label passed with each
 * lookup names the field in the error Butter Knife raises when a view is missing or has the wrong
 * type.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

/**
 * Bounding the type parameter to MyProfileActivity lets the binder write that class's
 * package-private fields directly, so renaming or retyping a field there must be mirrored here.
 */
public class MyProfileActivity$$ViewBinder<T extends com.tallelio.ui.activity.MyProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks an id, binding stops with an exception at that
    // view and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.one_textView, "field 'oneText'");
    target.oneText = finder.<TextView>castView(view, R.id.one_textView, "field 'oneText'");
    view = finder.findRequiredView(source, R.id.two_textView, "field 'twoText'");
    target.twoText = finder.<TextView>castView(view, R.id.two_textView, "field 'twoText'");
    view = finder.findRequiredView(source, R.id.three_textView, "field 'threeText'");
    target.threeText = finder.<TextView>castView(view, R.id.three_textView, "field 'threeText'");
    view = finder.findRequiredView(source, R.id.four_textView, "field 'fourText'");
    target.fourText = finder.<TextView>castView(view, R.id.four_textView, "field 'fourText'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.<Button>castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.layout_one, "field 'layout_one'");
    target.layout_one = finder.<RelativeLayout>castView(view, R.id.layout_one, "field 'layout_one'");
    view = finder.findRequiredView(source, R.id.layout_two, "field 'layout_two'");
    target.layout_two = finder.<RelativeLayout>castView(view, R.id.layout_two, "field 'layout_two'");
    view = finder.findRequiredView(source, R.id.layout_three, "field 'layout_three'");
    target.layout_three = finder.<RelativeLayout>castView(view, R.id.layout_three, "field 'layout_three'");
    view = finder.findRequiredView(source, R.id.layout_four, "field 'layout_four'");
    target.layout_four = finder.<RelativeLayout>castView(view, R.id.layout_four, "field 'layout_four'");
    view = finder.findRequiredView(source, R.id.show_layout, "field 'show_layout'");
    target.show_layout = finder.<LinearLayout>castView(view, R.id.show_layout, "field 'show_layout'");
  }

  /**
   * Clearing the bound fields drops the target's references to the view tree; the activity's null
   * checks before touching these fields cover code that may run after this.
   */
  @Override public void unbind(T target) {
    target.oneText = null;
    target.twoText = null;
    target.threeText = null;
    target.fourText = null;
    target.btnSubmit = null;
    target.layout_one = null;
    target.layout_two = null;
    target.layout_three = null;
    target.layout_four = null;
    target.show_layout = null;
  }
}
