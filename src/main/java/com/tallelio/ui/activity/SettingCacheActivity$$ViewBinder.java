/*
 * Binds the cache screen's three size labels to fields and routes taps on the delete button to
 * onDelete, dropping rapid repeated taps. unbind clears the label references only.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class SettingCacheActivity$$ViewBinder<T extends SettingCacheActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_total_size, "field 'tvTotalSize'");
    target.tvTotalSize = finder.castView(view, R.id.txt_total_size, "field 'tvTotalSize'");
    view = finder.findRequiredView(source, R.id.txt_img_size, "field 'tvImgSize'");
    target.tvImgSize = finder.castView(view, R.id.txt_img_size, "field 'tvImgSize'");
    view = finder.findRequiredView(source, R.id.txt_audio_size, "field 'tvAudioSize'");
    target.tvAudioSize = finder.castView(view, R.id.txt_audio_size, "field 'tvAudioSize'");
    // The delete button is not stored in a field; it only gets the click listener.
    view = finder.findRequiredView(source, R.id.btn_delete_cache, "method 'onDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDelete(p0);
        }
      });
  }

  /**
   * The delete button's listener stays attached after unbind.
   */
  @Override public void unbind(T target) {
    target.tvTotalSize = null;
    target.tvImgSize = null;
    target.tvAudioSize = null;
  }
}
