/*
 * Binds an AccountListAdapter.ViewHolder to one inflated row. bind finds the five required views
 * by id, casts each one to its field type and stores it in the holder. unbind sets the same five
 * fields back to null.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

// Generated code from Butter Knife. Do not modify!
public class AccountListAdapter$ViewHolder$$ViewBinder<T extends com.tallelio.ui.adapter.AccountListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup searches only inside the row view passed as source, so a missing id or a wrong
    // view type fails here rather than later in getView.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.txt_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'descriptionView'");
    target.descriptionView = (TextView) finder.castView(view, R.id.txt_description, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.txt_fee, "field 'feeView'");
    target.feeView = (TextView) finder.castView(view, R.id.txt_fee, "field 'feeView'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'createTimeView'");
    target.createTimeView = (TextView) finder.castView(view, R.id.txt_time, "field 'createTimeView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameView = null;
    target.descriptionView = null;
    target.feeView = null;
    target.createTimeView = null;
  }
}
