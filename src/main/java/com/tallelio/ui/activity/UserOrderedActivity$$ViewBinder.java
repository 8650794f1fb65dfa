/*
 * Binds the flow view, the three radio buttons and the pager of a UserOrderedActivity. flow stays
 * a plain View, and the others are cast to RadioButton and MyViewPager. unbind nulls all five
 * fields.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

public class UserOrderedActivity$$ViewBinder<T extends UserOrderedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each ID is required, so the layout must contain all five views. If one is missing, the finder
   * reports an error naming that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  /**
   * Releases the five view references set in bind.
   */
  @Override public void unbind(T target) {
    target.flow = null;
    target.mRadio01 = null;
    target.mRadio02 = null;
    target.mRadio03 = null;
    target.viewPager = null;
  }
}
