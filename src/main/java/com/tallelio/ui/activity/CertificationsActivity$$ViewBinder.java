/*
 * Fills the view fields of a CertificationsActivity from its inflated layout and clears them
 * again. bind looks up fourteen views by resource id through the ButterKnife Finder and casts each
 * one into the matching field of the target. unbind sets the same fourteen fields back to null.
 * The two methods must stay in step, so a field added to one needs a matching line in the other.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

/**
 * The type bound T lets bind write straight into the package-visible fields of the activity or any
 * subclass, without reflection.
 */
public class CertificationsActivity$$ViewBinder<T extends com.tallelio.ui.activity.CertificationsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; each found view is passed to castView, which converts
    // it to the field's declared type.
    View view;
    // findRequiredView fails with the given description when the id is missing from the source, so
    // a layout without any of these views stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.add_layout, "field 'add_layout'");
    target.add_layout = finder.castView(view, R.id.add_layout, "field 'add_layout'");
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.shadow = finder.castView(view, R.id.shadow, "field 'shadow'");
    // The id z_layout_one goes into the field layout_one, so the description names the field and
    // not the id; the same holds for the two and three rows below.
    view = finder.findRequiredView(source, R.id.z_layout_one, "field 'layout_one'");
    target.layout_one = finder.castView(view, R.id.z_layout_one, "field 'layout_one'");
    view = finder.findRequiredView(source, R.id.image_one, "field 'image_one'");
    target.image_one = finder.castView(view, R.id.image_one, "field 'image_one'");
    view = finder.findRequiredView(source, R.id.text_one, "field 'text_one'");
    target.text_one = finder.castView(view, R.id.text_one, "field 'text_one'");
    view = finder.findRequiredView(source, R.id.z_layout_two, "field 'layout_two'");
    target.layout_two = finder.castView(view, R.id.z_layout_two, "field 'layout_two'");
    view = finder.findRequiredView(source, R.id.image_two, "field 'image_two'");
    target.image_two = finder.castView(view, R.id.image_two, "field 'image_two'");
    view = finder.findRequiredView(source, R.id.text_two, "field 'text_two'");
    target.text_two = finder.castView(view, R.id.text_two, "field 'text_two'");
    view = finder.findRequiredView(source, R.id.z_layout_three, "field 'layout_three'");
    target.layout_three = finder.castView(view, R.id.z_layout_three, "field 'layout_three'");
    view = finder.findRequiredView(source, R.id.image_three, "field 'image_three'");
    target.image_three = finder.castView(view, R.id.image_three, "field 'image_three'");
    view = finder.findRequiredView(source, R.id.text_three, "field 'text_three'");
    target.text_three = finder.castView(view, R.id.text_three, "field 'text_three'");
    view = finder.findRequiredView(source, R.id.delete_one, "field 'delete_one'");
    target.delete_one = finder.castView(view, R.id.delete_one, "field 'delete_one'");
    view = finder.findRequiredView(source, R.id.delete_two, "field 'delete_two'");
    target.delete_two = finder.castView(view, R.id.delete_two, "field 'delete_two'");
    view = finder.findRequiredView(source, R.id.delete_three, "field 'delete_three'");
    target.delete_three = finder.castView(view, R.id.delete_three, "field 'delete_three'");
  }

  @Override
  public void unbind(T target) {
    // Drops every reference taken in bind, in the same order, so the target holds no views after
    // unbinding.
    target.add_layout = null;
    target.shadow = null;
    target.layout_one = null;
    target.image_one = null;
    target.text_one = null;
    target.layout_two = null;
    target.image_two = null;
    target.text_two = null;
    target.layout_three = null;
    target.image_three = null;
    target.text_three = null;
    target.delete_one = null;
    target.delete_two = null;
    target.delete_three = null;
  }
}
