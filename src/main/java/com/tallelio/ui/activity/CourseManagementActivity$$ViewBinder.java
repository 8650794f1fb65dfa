/*
 * Generated ButterKnife binder that connects the course management screen's views to the
 * activity's fields. bind looks up the flow view, the three radio tabs and the pager by resource
 * id, casts each one to its field type and stores it. unbind sets the same five fields back to
 * null so the activity no longer holds the views.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

public class CourseManagementActivity$$ViewBinder<T extends CourseManagementActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.flow, "field 'flow'");
    target.flow = view;
    view = finder.findRequiredView(source, R.id.RadioButton_one, "field 'mRadio01'");
    target.mRadio01 = finder.castView(view, R.id.RadioButton_one, "field 'mRadio01'");
    view = finder.findRequiredView(source, R.id.RadioButton_two, "field 'mRadio02'");
    target.mRadio02 = finder.castView(view, R.id.RadioButton_two, "field 'mRadio02'");
    view = finder.findRequiredView(source, R.id.RadioButton_three, "field 'mRadio03'");
    target.mRadio03 = finder.castView(view, R.id.RadioButton_three, "field 'mRadio03'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.flow = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.mRadio03 = null;
    target.viewPager = null;
  }
}
