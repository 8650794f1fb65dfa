/*
 * Connects LiveManagementActivity's flow view, three tab radio buttons and pager to views in its
 * layout, and sets them all to null on unbind. init uses these fields directly, so bind must run
 * first.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

public class  LiveManagementActivity$$ViewBinder<T extends LiveManagementActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.flow, "field 'flow'");
    // flow is kept as a plain View, so no cast is made.
    target.flow = view;
    // Field names and ids differ, with mRadio01 taken from RadioButton_one and so on; the quoted
    // names only appear in the error raised when a view is missing or has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.RadioButton_one, "field 'mRadio01'");
    target.mRadio01 = (RadioButton) finder.castView(view, R.id.RadioButton_one, "field 'mRadio01'");
    view = (View) finder.findRequiredView(source, R.id.RadioButton_two, "field 'mRadio02'");
    target.mRadio02 = (RadioButton) finder.castView(view, R.id.RadioButton_two, "field 'mRadio02'");
    view = (View) finder.findRequiredView(source, R.id.RadioButton_three, "field 'mRadio03'");
    target.mRadio03 = (RadioButton) finder.castView(view, R.id.RadioButton_three, "field 'mRadio03'");
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (MyViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.flow = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.mRadio03 = null;
    target.viewPager = null;
  }
}
