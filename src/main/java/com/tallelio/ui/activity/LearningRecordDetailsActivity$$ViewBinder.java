/*
 * Connects LearningRecordDetailsActivity's listView and swip fields to the list and swipe-refresh
 * views of its layout, and clears them to null on unbind. init calls methods on both fields
 * straight away, so bind must already have run.
 */
package com.tallelio.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class  LearningRecordDetailsActivity$$ViewBinder<T extends LearningRecordDetailsActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (LoadMoreListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
    target.swip = (SwipeRefreshLayout) finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.swip = null;
  }
}
