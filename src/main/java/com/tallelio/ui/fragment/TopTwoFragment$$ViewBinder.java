/*
 * Copies the views named in the fragment's layout into its fields, and clears those fields again.
 * bind looks up each id with findRequiredView, which fails if the id is missing from the inflated
 * layout. It then casts the view to the field's declared type. unbind sets the same seven fields
 * back to null, so fragment code that runs after unbinding sees null for these views.
 */
package com.tallelio.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class TopTwoFragment$$ViewBinder<T extends TopTwoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs an id with the field it fills. The quoted text names that field in the error
   * raised when the view is missing or is of another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_layout, "field 'close_layout'");
    target.close_layout = finder.castView(view, R.id.close_layout, "field 'close_layout'");
    view = finder.findRequiredView(source, R.id.on_layout, "field 'on_layout'");
    target.on_layout = finder.castView(view, R.id.on_layout, "field 'on_layout'");
    view = finder.findRequiredView(source, R.id.home_line, "field 'homeLine'");
    target.homeLine = finder.castView(view, R.id.home_line, "field 'homeLine'");
    view = finder.findRequiredView(source, R.id.number_text, "field 'number_text'");
    target.number_text = finder.castView(view, R.id.number_text, "field 'number_text'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.point_layout, "field 'point_layout'");
    target.point_layout = finder.castView(view, R.id.point_layout, "field 'point_layout'");
    view = finder.findRequiredView(source, R.id.dialog_layout, "field 'dialog_layout'");
    target.dialog_layout = finder.castView(view, R.id.dialog_layout, "field 'dialog_layout'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field bound above but not listed here keeps
   * pointing at its old view.
   */
  @Override public void unbind(T target) {
    target.close_layout = null;
    target.on_layout = null;
    target.homeLine = null;
    target.number_text = null;
    target.viewPager = null;
    target.point_layout = null;
    target.dialog_layout = null;
  }
}
