/*
 * Binds three required views into the fragment: listView as LoadMoreListView, the
 * SwipeRefreshLayout id into swip, and empty_layout as LinearLayout. A missing view or wrong type
 * fails at bind time. unbind nulls all three, so any code running afterward sees null fields.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (LoadMoreListView) finder.castView(view, R.id.listView, "field 'listView'");
        view = (View) finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swip'");
        target.swip = (SwipeRefreshLayout) finder.castView(view, R.id.SwipeRefreshLayout, "field 'swip'");
        view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.empty_layout = (LinearLayout) finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.swip = null;
        target.empty_layout = null;
    }
}
