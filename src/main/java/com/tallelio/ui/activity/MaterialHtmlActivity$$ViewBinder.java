/*
 * Binds MaterialHtmlActivity's single WebView field to the layout's webview id, with
 * findRequiredView throwing if that id is missing, and clears the field on unbind.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class MaterialHtmlActivity$$ViewBinder<T extends com.tallelio.ui.activity.MaterialHtmlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
  }
}
