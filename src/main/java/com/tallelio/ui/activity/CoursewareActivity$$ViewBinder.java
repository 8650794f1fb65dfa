/*
 * Generated ButterKnife binder for the courseware screen. bind finds the flow view, both radio
 * tabs and the pager by id, throwing if any is missing from the layout, and casts each one to its
 * field type. unbind sets those four fields back to null.
 */
package com.tallelio.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.evnolor.R;

public class CoursewareActivity$$ViewBinder<T extends CoursewareActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow, "field 'flow'");
    target.flow = view;
    view = finder.findRequiredView(source, R.id.RadioButton_one, "field 'mRadio01'");
    target.mRadio01 = finder.castView(view, R.id.RadioButton_one, "field 'mRadio01'");
    view = finder.findRequiredView(source, R.id.RadioButton_two, "field 'mRadio02'");
    target.mRadio02 = finder.castView(view, R.id.RadioButton_two, "field 'mRadio02'");
    // The cast targets the activity's ViewPager field, so the view in the layout must be a
    // ViewPager.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.flow = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.viewPager = null;
  }
}
