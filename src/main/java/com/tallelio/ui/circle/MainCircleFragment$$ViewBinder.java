/*
 * Binds and releases the three views that MainCircleFragment uses. bind looks up each id in the
 * source with findRequiredView, casts the pager and tab bar to their field types, and stores them
 * on the target. unbind nulls the same fields, so the fragment keeps no views after teardown.
 */
package com.tallelio.ui.circle;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.ScrollTabBar;
import com.evnolor.R;

public class MainCircleFragment$$ViewBinder<T extends MainCircleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_scroll, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.tab_scroll, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabbar, "field 'scrollTabBar'");
    target.scrollTabBar = finder.castView(view, R.id.tabbar, "field 'scrollTabBar'");
    view = finder.findRequiredView(source, R.id.btn_circle_publish, "field 'btnCirclePublish'");
    // No cast is needed because the field is declared as a plain View.
    target.btnCirclePublish = view;
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.scrollTabBar = null;
    target.btnCirclePublish = null;
  }
}
