/*
 * Wires UpdateProfileActivity to its inflated layout. bind looks up each view by resource id,
 * stores ten of them in the activity's package-visible fields, and attaches click listeners to
 * nine controls that call the activity's handler methods. unbind only clears the stored
 * references. The quoted field and method names serve as descriptions in the error raised when a
 * required view is absent from the layout.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

// Generated code from Butter Knife. Do not modify!
public class UpdateProfileActivity$$ViewBinder<T extends com.tallelio.ui.activity.UpdateProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView, which fails with the quoted description when the id is not
   * in source, with castView, which casts the found view to the field's declared type. The layout
   * and the field must therefore agree in type: img_avatar has to be an ImageView to fill
   * ivAvatar.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.img_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.ed_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.ed_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.text_learn_type, "field 'text_learn_type'");
    target.text_learn_type = finder.castView(view, R.id.text_learn_type, "field 'text_learn_type'");
    view = finder.findRequiredView(source, R.id.txt_gender, "field 'genderView'");
    target.genderView = finder.castView(view, R.id.txt_gender, "field 'genderView'");
    view = finder.findRequiredView(source, R.id.txt_birthday, "field 'birthdayView'");
    target.birthdayView = finder.castView(view, R.id.txt_birthday, "field 'birthdayView'");
    view = finder.findRequiredView(source, R.id.country_where_edit, "field 'country_where_edit'");
    target.country_where_edit = finder.castView(view, R.id.country_where_edit, "field 'country_where_edit'");
    view = finder.findRequiredView(source, R.id.txt_mother, "field 'motherView'");
    target.motherView = finder.castView(view, R.id.txt_mother, "field 'motherView'");
    view = finder.findRequiredView(source, R.id.text_learn, "field 'learnView'");
    target.learnView = finder.castView(view, R.id.text_learn, "field 'learnView'");
    view = finder.findRequiredView(source, R.id.text_learn_level, "field 'text_learn_level'");
    target.text_learn_level = finder.castView(view, R.id.text_learn_level, "field 'text_learn_level'");
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.shadow = finder.castView(view, R.id.shadow, "field 'shadow'");
    // Click targets are looked up but not kept in fields; the reused local view only carries the
    // listener. DebouncingOnClickListener ignores clicks that arrive before its posted re-enable
    // runs, so a quick double tap calls the handler once.
    view = finder.findRequiredView(source, R.id.btn_photo, "method 'onPhono'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPhono(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_gender, "method 'onGender'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGender(p0);
        }
      });
    // onAudio and the handlers bound below for country_where, btn_learn_lan, btn_learn_level and
    // layout_city take no parameter, so the clicked view p0 is dropped here.
    view = finder.findRequiredView(source, R.id.audio_layout, "method 'onAudio'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAudio();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_birthday, "method 'onBirthday'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBirthday(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_mother_lan, "method 'onMother'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMother(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.country_where, "method 'onWhere'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onWhere();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_learn_lan, "method 'onLearn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLearn();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_learn_level, "method 'onPersion'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPersion();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_city, "method 'onCity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCity();
        }
      });
  }

  /**
   * Clears only the ten view fields; the click listeners set in bind stay on their views and still
   * call into target if those views are clicked.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.nameView = null;
    target.text_learn_type = null;
    target.genderView = null;
    target.birthdayView = null;
    target.country_where_edit = null;
    target.motherView = null;
    target.learnView = null;
    target.text_learn_level = null;
    target.shadow = null;
  }
}
