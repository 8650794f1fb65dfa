/*
 * Binds seven views of the lesson-invitation screen into AnswerLessonActivity fields by id,
 * casting each one to its field's type. The cancel and answer buttons also get debounced click
 * listeners, which call onCancel and onAnswer with no arguments. unbind nulls all seven fields and
 * leaves the listeners on the views.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

import org.kymjs.kjframe.widget.RoundImageView;

public class AnswerLessonActivity$$ViewBinder<T extends AnswerLessonActivity>
        implements ButterKnife.ViewBinder<T> {
    
    @Override public void bind(final ButterKnife.Finder finder, final T target,
                               Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.img_avatar,
                "field 'imgAvatar'");
        // castView converts the view to the field's declared type, RoundImageView here.
        target.imgAvatar = finder.castView(view, R.id.img_avatar,
                "field 'imgAvatar'");

        view = (View) finder.findRequiredView(source, R.id.txt_name,
                "field 'txtName'");
        target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");

        view = (View) finder.findRequiredView(source, R.id.txt_time,
                "field 'txtTime'");
        target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");

        // This one lookup serves both the btnCancel field and the onCancel listener, so the
        // description names both.
        view = (View) finder.findRequiredView(source, R.id.btn_cancel,
                "field 'btnCancel' and method 'onCancel'");
        target.btnCancel = finder.castView(view, R.id.btn_cancel,
                "field 'btnCancel'");
        // Debouncing drops a second tap that arrives before the first is handled, so onCancel is
        // not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCancel();
                
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_answer,
                "field 'btnAnswer' and method 'onAnswer'");
        target.btnAnswer = finder.castView(view, R.id.btn_answer,
                "field 'btnAnswer'");
        // Same pattern as cancel: a rapid double tap on answer triggers a single onAnswer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAnswer();
                
            }
        });

        view = (View) finder.findRequiredView(source, R.id.img_wave,
                "field 'imgWave'");
        target.imgWave = finder.castView(view, R.id.img_wave, "field 'imgWave'");

        view = (View) finder.findRequiredView(source, R.id.course_name,
                "field 'courseName'");
        target.courseName = finder.castView(view, R.id.course_name,
                "field 'courseName'");

    }
    
    /**
     * Only the references are cleared; the buttons keep their listeners until the views themselves
     * are discarded.
     */
    @Override public void unbind(T target) {
        target.imgAvatar = null;

        target.txtName = null;

        target.txtTime = null;

        target.btnCancel = null;

        target.btnAnswer = null;

        target.imgWave = null;

        target.courseName = null;

    }
}
