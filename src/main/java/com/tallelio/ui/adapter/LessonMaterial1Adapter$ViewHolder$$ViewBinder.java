/*
 * Connects the five view fields of LessonMaterial1Adapter.ViewHolder to their child views in an
 * inflated material row, and clears them again. bind finds each id through the Finder, which
 * raises an error naming the quoted field when a view is absent or of the wrong type; unbind nulls
 * the same five fields.
 */
package com.tallelio.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallelio.ui.widget.CircleProgress;
import com.evnolor.R;

public class LessonMaterial1Adapter$ViewHolder$$ViewBinder<T extends LessonMaterial1Adapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.txt_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.txt_size, "field 'sizeView'");
    target.sizeView = finder.castView(view, R.id.txt_size, "field 'sizeView'");
    view = finder.findRequiredView(source, R.id.icon_file, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon_file, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.img_download, "field 'downView'");
    target.downView = finder.castView(view, R.id.img_download, "field 'downView'");
    // The layout's progress_bar must be a CircleProgress for this cast to pass.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress_bar, "field 'progress'");
  }

  /**
   * Any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.sizeView = null;
    target.iconView = null;
    target.downView = null;
    target.progress = null;
  }
}
