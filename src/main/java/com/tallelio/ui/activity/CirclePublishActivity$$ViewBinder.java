/*
 * Wires CirclePublishActivity's views and click handlers. bind looks up each required view in
 * source by resource id, casts it where the field has a narrower type, and stores it in the
 * target's field. It also attaches debounced click listeners that forward to the target's seven
 * handler methods. unbind clears the same eight view fields afterwards.
 */
package com.tallelio.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

/**
 * T is bounded to CirclePublishActivity so the binder can write that activity's package-private
 * view fields directly.
 */
public class CirclePublishActivity$$ViewBinder<T extends CirclePublishActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from source, so
        // every id bound here must exist in the layout. playView is stored as a plain View, so no
        // cast is needed.
        view = finder.findRequiredView(source, R.id.ly_play, "field 'playView'");
        target.playView = view;
        view = finder.findRequiredView(source, R.id.txt_play_time, "field 'playTimeView'");
        target.playTimeView = finder.castView(view, R.id.txt_play_time, "field 'playTimeView'");
        view = finder.findRequiredView(source, R.id.play_total_time, "field 'playTotalTimeView'");
        target.playTotalTimeView = finder.castView(view, R.id.play_total_time, "field 'playTotalTimeView'");
        view = finder.findRequiredView(source, R.id.progress_play, "field 'playProgress'");
        target.playProgress = finder.castView(view, R.id.progress_play, "field 'playProgress'");
        // btn_play is both bound to a field and given a click listener, and the same view
        // reference serves both.
        view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlay'");
        target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so onPlay runs
        // once per burst and receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPlay(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.photo, "field 'photoView'");
        target.photoView = finder.castView(view, R.id.photo, "field 'photoView'");
        view = finder.findRequiredView(source, R.id.txt_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.txt_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.txt_content, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.txt_content, "field 'contentView'");
        // The remaining ids only get click handlers and no field, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.cencal, "method 'onCencal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCencal();
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar_left_textview, "method 'onPublish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPublish();
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar_right_imageview, "method 'onCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCamera();
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar_right_imageview2, "method 'onPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPhoto();
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar_right_imageview3, "method 'onRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onRecord();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_delete, "method 'onDeleteRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onDeleteRecord();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.playView = null;
        target.playTimeView = null;
        target.playTotalTimeView = null;
        target.playProgress = null;
        target.btnPlay = null;
        target.photoView = null;
        target.titleView = null;
        target.contentView = null;
    }
}
