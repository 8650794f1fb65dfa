/*
 * Fills the nine view fields of the labels screen from its layout and clears them again. bind
 * looks up each id, fails with the quoted field description if the layout lacks that id, and casts
 * the view to the field's type. unbind sets the same nine fields to null.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class PersonalizedLablesActivity$$ViewBinder<T extends PersonalizedLablesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    // The FlowLayout that holds one chip per tag is stored in fyLayout, though its id is fy_tags.
    view = finder.findRequiredView(source, R.id.fy_tags, "field 'fyLayout'");
    target.fyLayout = finder.castView(view, R.id.fy_tags, "field 'fyLayout'");
    // The preset checkbox with id language_checkbox goes into the field named language; the other
    // four presets use matching names.
    view = finder.findRequiredView(source, R.id.language_checkbox, "field 'language'");
    target.language = finder.castView(view, R.id.language_checkbox, "field 'language'");
    view = finder.findRequiredView(source, R.id.appearance, "field 'appearance'");
    target.appearance = finder.castView(view, R.id.appearance, "field 'appearance'");
    view = finder.findRequiredView(source, R.id.humour, "field 'humour'");
    target.humour = finder.castView(view, R.id.humour, "field 'humour'");
    view = finder.findRequiredView(source, R.id.fine, "field 'fine'");
    target.fine = finder.castView(view, R.id.fine, "field 'fine'");
    view = finder.findRequiredView(source, R.id.serious, "field 'serious'");
    target.serious = finder.castView(view, R.id.serious, "field 'serious'");
    // edittext and add_layout are the text box and the clickable row that the activity uses to add
    // a custom tag.
    view = finder.findRequiredView(source, R.id.edittext, "field 'edittext'");
    target.edittext = finder.castView(view, R.id.edittext, "field 'edittext'");
    view = finder.findRequiredView(source, R.id.add_layout, "field 'add_layout'");
    target.add_layout = finder.castView(view, R.id.add_layout, "field 'add_layout'");
  }

  /**
   * Clears every field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.contentLayout = null;
    target.fyLayout = null;
    target.language = null;
    target.appearance = null;
    target.humour = null;
    target.fine = null;
    target.serious = null;
    target.edittext = null;
    target.add_layout = null;
  }
}
