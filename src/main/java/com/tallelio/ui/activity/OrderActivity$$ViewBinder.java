/*
 * Binds OrderActivity's four annotated fields to views in its layout and clears them in unbind.
 * Each view is found by resource id as required. Three are cast to their declared types, while
 * flow is stored as a plain View without a cast.
 */
package com.tallelio.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.evnolor.R;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow, "field 'flow'");
    target.flow = view;
    view = finder.findRequiredView(source, R.id.RadioButton_one, "field 'mRadio01'");
    target.mRadio01 = (RadioButton) finder.castView(view, R.id.RadioButton_one, "field 'mRadio01'");
    view = finder.findRequiredView(source, R.id.RadioButton_two, "field 'mRadio02'");
    target.mRadio02 = (RadioButton) finder.castView(view, R.id.RadioButton_two, "field 'mRadio02'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.flow = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.viewPager = null;
  }
}
