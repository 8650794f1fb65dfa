/*
 * Looks up each required view by resource ID in the source and assigns it to the matching
 * package-visible field of a TranslateActivity. historyLayout and removeBtn are stored as plain
 * View, while the other seven go through castView to ListView, ViewGroup, TextView or EditText.
 * unbind clears the same nine fields. bind has to run before the activity touches any of these
 * fields, because initView dereferences them without null checks.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class TranslateActivity$$ViewBinder<T extends TranslateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each ID is what the finder uses to name the field when a
   * view is missing or has the wrong type, so a layout lacking any of these nine IDs stops binding
   * at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ly_history, "field 'historyLayout'");
    target.historyLayout = view;
    view = finder.findRequiredView(source, R.id.btn_remove, "field 'removeBtn'");
    target.removeBtn = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ly_result, "field 'resultLayout'");
    target.resultLayout = finder.castView(view, R.id.ly_result, "field 'resultLayout'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.txt_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.txt_phonetic, "field 'tvPhonetic'");
    target.tvPhonetic = finder.castView(view, R.id.txt_phonetic, "field 'tvPhonetic'");
    view = finder.findRequiredView(source, R.id.txt_explains, "field 'tvExplains'");
    target.tvExplains = finder.castView(view, R.id.txt_explains, "field 'tvExplains'");
    view = finder.findRequiredView(source, R.id.ly_keys, "field 'keysLayout'");
    target.keysLayout = finder.castView(view, R.id.ly_keys, "field 'keysLayout'");
    view = finder.findRequiredView(source, R.id.filter_edittext, "field 'filterEdit'");
    target.filterEdit = finder.castView(view, R.id.filter_edittext, "field 'filterEdit'");
  }

  /**
   * Sets every field that bind filled back to null, so the activity stops holding references into
   * the view hierarchy; code reaching these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.historyLayout = null;
    target.removeBtn = null;
    target.listView = null;
    target.resultLayout = null;
    target.tvTitle = null;
    target.tvPhonetic = null;
    target.tvExplains = null;
    target.keysLayout = null;
    target.filterEdit = null;
  }
}
