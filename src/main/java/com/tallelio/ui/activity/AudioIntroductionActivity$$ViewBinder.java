/*
 * Looks up each view of the audio introduction screen by resource id, casts it and stores it in
 * the matching field of the activity, and attaches click listeners that call the activity's onPlay
 * and onDelete. bind must run once the layout is inflated, since findRequiredView insists every
 * listed view exists. unbind nulls the same ten fields so the activity stops holding the views.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class AudioIntroductionActivity$$ViewBinder<T extends com.tallelio.ui.activity.AudioIntroductionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only appears in the error raised when the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.ly_record, "field 'recordView'");
    target.recordView = finder.castView(view, R.id.ly_record, "field 'recordView'");
    view = finder.findRequiredView(source, R.id.ly_play, "field 'playView'");
    target.playView = finder.castView(view, R.id.ly_play, "field 'playView'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlay'");
    target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
    // The debouncing listener drops a further click that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is cast to CheckBox for onPlay; a CompoundButton toggles its checked
        // state before click listeners run, so onPlay sees the new state.
        target.onPlay(finder.<CheckBox>castParam(p0, "doClick", 0, "onPlay", 0));
      }
    });
    // The record and confirm buttons get no listener here; the activity registers itself as their
    // listener in init.
    view = finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord'");
    target.btnRecord = finder.castView(view, R.id.btn_record, "field 'btnRecord'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'recordProgress'");
    target.recordProgress = finder.castView(view, R.id.progressBar, "field 'recordProgress'");
    view = finder.findRequiredView(source, R.id.progress_play, "field 'playProgress'");
    target.playProgress = finder.castView(view, R.id.progress_play, "field 'playProgress'");
    view = finder.findRequiredView(source, R.id.txt_play_time, "field 'playTimeView'");
    target.playTimeView = finder.castView(view, R.id.txt_play_time, "field 'playTimeView'");
    view = finder.findRequiredView(source, R.id.txt_record_time, "field 'recordTimeView'");
    target.recordTimeView = finder.castView(view, R.id.txt_record_time, "field 'recordTimeView'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onDelete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_confirm, "field 'btnRecordConfirm'");
    target.btnRecordConfirm = finder.castView(view, R.id.btn_record_confirm, "field 'btnRecordConfirm'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.recordView = null;
    target.playView = null;
    target.btnPlay = null;
    target.btnRecord = null;
    target.recordProgress = null;
    target.playProgress = null;
    target.playTimeView = null;
    target.recordTimeView = null;
    target.btn_delete = null;
    target.btnRecordConfirm = null;
  }
}
