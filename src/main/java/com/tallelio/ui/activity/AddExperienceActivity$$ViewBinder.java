/*
 * Binds and releases the view fields of AddExperienceActivity: bind looks up each required view in
 * the source by layout id and casts it into the matching field, and unbind clears the same seven
 * fields to null. The start and end date fields come from one_edit and two_edit, and numText comes
 * from number_text.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AddExperienceActivity$$ViewBinder<T extends AddExperienceActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * The description string names the field, so a missing view can be reported; castView then
   * converts the view to the type the field declares.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_one, "field 'layout_one'");
    target.layout_one = finder.castView(view, R.id.layout_one, "field 'layout_one'");
    view = finder.findRequiredView(source, R.id.layout_two, "field 'layout_two'");
    target.layout_two = finder.castView(view, R.id.layout_two, "field 'layout_two'");
    view = finder.findRequiredView(source, R.id.one_edit, "field 'startText'");
    target.startText = finder.castView(view, R.id.one_edit, "field 'startText'");
    view = finder.findRequiredView(source, R.id.two_edit, "field 'endText'");
    target.endText = finder.castView(view, R.id.two_edit, "field 'endText'");
    view = finder.findRequiredView(source, R.id.content_edit, "field 'content_edit'");
    target.content_edit = finder.castView(view, R.id.content_edit, "field 'content_edit'");
    view = finder.findRequiredView(source, R.id.number_text, "field 'numText'");
    target.numText = finder.castView(view, R.id.number_text, "field 'numText'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
  }

  /**
   * After this runs, the activity holds no references to the views bound above.
   */
  @Override public void unbind(T target) {
    target.layout_one = null;
    target.layout_two = null;
    target.startText = null;
    target.endText = null;
    target.content_edit = null;
    target.numText = null;
    target.btn_submit = null;
  }
}
