/*
 * Looks up the addLayout view in the source, casts it to FlowLayout and stores it in the
 * activity's field, failing if the view is absent. unbind clears the field again.
 */
package com.tallelio.ui.circle;

import android.view.View;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class PublishTypeActivity$$ViewBinder<T extends PublishTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.addLayout, "field 'addLayout'");
        target.addLayout = (FlowLayout) finder.castView(view, R.id.addLayout, "field 'addLayout'");
    }

    @Override
    public void unbind(T target) {
        target.addLayout = null;
    }
}
