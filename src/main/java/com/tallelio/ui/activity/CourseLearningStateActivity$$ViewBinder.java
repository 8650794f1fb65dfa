/*
 * Binds the seven views CourseLearningStateActivity uses: the flow view, the radio group and its
 * three buttons, the tab underline image and the custom view pager. Each lookup goes through
 * findRequiredView, so a layout lacking any of these ids fails during bind. Each typed field is
 * cast to its declared class, while flow stays a plain View. unbind sets all seven fields back to
 * null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

public class CourseLearningStateActivity$$ViewBinder<T extends CourseLearningStateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow, "field 'flow'");
    target.flow = view;
    view = finder.findRequiredView(source, R.id.RadioGroup, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.RadioGroup, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.RadioButton_one, "field 'mRadio01'");
    target.mRadio01 = finder.castView(view, R.id.RadioButton_one, "field 'mRadio01'");
    view = finder.findRequiredView(source, R.id.RadioButton_two, "field 'mRadio02'");
    target.mRadio02 = finder.castView(view, R.id.RadioButton_two, "field 'mRadio02'");
    view = finder.findRequiredView(source, R.id.RadioButton_three, "field 'mRadio03'");
    target.mRadio03 = finder.castView(view, R.id.RadioButton_three, "field 'mRadio03'");
    view = finder.findRequiredView(source, R.id.ImageView, "field 'mTabLine'");
    target.mTabLine = finder.castView(view, R.id.ImageView, "field 'mTabLine'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.flow = null;
    target.mRadioGroup = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.mRadio03 = null;
    target.mTabLine = null;
    target.viewPager = null;
  }
}
