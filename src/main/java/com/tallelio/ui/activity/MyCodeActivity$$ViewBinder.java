/*
 * Fills MyCodeActivity's seven view fields from the QR-code screen's layout and clears them again.
 * bind looks up each id as a required view and casts it to the field's declared type, for example
 * the RoundImageView avatar and the ProgressBar spinner. unbind sets every field back to null. The
 * activity's null checks in its asynchronous callbacks depend on that.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

import org.kymjs.kjframe.widget.RoundImageView;

public class MyCodeActivity$$ViewBinder<T extends MyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at bind time if the layout lacks this id, and the quoted field
    // description names the missing field in that error.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // castView converts the found View to the type of target.image, so a layout element of an
    // incompatible type fails here rather than later.
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.language, "field 'languageText'");
    target.languageText = finder.castView(view, R.id.language, "field 'languageText'");
    view = finder.findRequiredView(source, R.id.code, "field 'codeImage'");
    target.codeImage = finder.castView(view, R.id.code, "field 'codeImage'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'save_btn'");
    target.save_btn = finder.castView(view, R.id.save_btn, "field 'save_btn'");
    view = finder.findRequiredView(source, R.id.animProgress, "field 'animProgress'");
    target.animProgress = finder.castView(view, R.id.animProgress, "field 'animProgress'");
  }

  /**
   * After this runs, any late callback sees null fields, so the activity checks animProgress and
   * codeImage before touching them.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.nameText = null;
    target.languageText = null;
    target.codeImage = null;
    target.search_btn = null;
    target.save_btn = null;
    target.animProgress = null;
  }
}
