/*
 * Binds six views from CallLessonActivity's layout into its fields, including a RoundImageView
 * avatar, and wires btn_cancel to onCancel through a debouncing click listener. Each lookup uses
 * findRequiredView, so a missing id fails the whole bind. unbind nulls the same six fields and
 * leaves the listener on the button.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

import org.kymjs.kjframe.widget.RoundImageView;

public class CallLessonActivity$$ViewBinder<T extends CallLessonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");
    // The cancel button is both stored as btnCancel and given a listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onCancel takes no argument, so the clicked view p0 is ignored.
        target.onCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.img_wave, "field 'imgWave'");
    target.imgWave = finder.castView(view, R.id.img_wave, "field 'imgWave'");
  }

  /**
   * Clears every field set in bind; the click listener on the cancel button is not removed.
   */
  @Override public void unbind(T target) {
    target.courseName = null;
    target.imgAvatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.btnCancel = null;
    target.imgWave = null;
  }
}
