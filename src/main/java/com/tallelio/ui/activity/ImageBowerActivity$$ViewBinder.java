/*
 * Binds the image pager and its position label to their views by id, and nulls both on unbind so
 * the activity stops holding them.
 */
package com.tallelio.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class ImageBowerActivity$$ViewBinder<T extends ImageBowerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.txt_num, "field 'viewNum'");
    target.viewNum = (TextView) finder.castView(view, R.id.txt_num, "field 'viewNum'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.viewNum = null;
  }
}
