package com.yuntongxun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Binds the call screen's views and wires only the cancel button, since this screen has no answer
 * button. All ids are required, so a missing view fails at bind time.
 */
public class VoIPCallActivity$$ViewBinder<T extends com.yuntongxun.VoIPCallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = (RoundImageView) finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = (View) finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = (TextView) finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = (View) finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = (TextView) finder.castView(view, R.id.txt_time, "field 'txtTime'");
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = (ImageView) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    // The debounced listener drops repeated taps that arrive before the previous click has been
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCancel();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.img_wave, "field 'imgWave'");
    target.imgWave = (ImageView) finder.castView(view, R.id.img_wave, "field 'imgWave'");
  }

  /**
   * Clears the view references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.btnCancel = null;
    target.imgWave = null;
  }
}
