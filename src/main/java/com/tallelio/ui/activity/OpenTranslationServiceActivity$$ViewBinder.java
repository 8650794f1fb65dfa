/*
 * Binds the activity's nine annotated view fields to views in its layout, and later releases them.
 * bind looks up each required view by resource id through the ButterKnife finder, casts it to the
 * field's declared type and stores it on the target. unbind sets the same fields back to null. The
 * quoted field names in the description strings identify the field when a lookup or cast fails.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

/**
 * The type bound T lets one binder serve this activity and any subclass of it, since only
 * package-visible fields are written.
 */
public class OpenTranslationServiceActivity$$ViewBinder<T extends OpenTranslationServiceActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The single view variable is reused for every lookup; each assignment replaces the
		// previous view before its cast.
		view = finder.findRequiredView(source, R.id.three_textView, "field 'threeText'");
		target.threeText = (TextView) finder.castView(view, R.id.three_textView, "field 'threeText'");
		view = finder.findRequiredView(source, R.id.two_textView, "field 'twoText'");
		target.twoText = (TextView) finder.castView(view, R.id.two_textView, "field 'twoText'");
		view = finder.findRequiredView(source, R.id.one_textView, "field 'oneText'");
		target.oneText = (TextView) finder.castView(view, R.id.one_textView, "field 'oneText'");
		view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
		target.contentLayout = (LinearLayout) finder.castView(view, R.id.content_layout, "field 'contentLayout'");
		view = finder.findRequiredView(source, R.id.fy_tags, "field 'fy_tags'");
		target.fy_tags = (FlowLayout) finder.castView(view, R.id.fy_tags, "field 'fy_tags'");
		view = finder.findRequiredView(source, R.id.btn_one, "field 'btnOne'");
		target.btnOne = (RelativeLayout) finder.castView(view, R.id.btn_one, "field 'btnOne'");
		view = finder.findRequiredView(source, R.id.btn_two, "field 'btnTwo'");
		target.btnTwo = (RelativeLayout) finder.castView(view, R.id.btn_two, "field 'btnTwo'");
		view = finder.findRequiredView(source, R.id.btn_three, "field 'btnThree'");
		target.btnThree = (RelativeLayout) finder.castView(view, R.id.btn_three, "field 'btnThree'");
		view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
		target.btn_submit = (Button) finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
	}

	/**
	 * Clears exactly the fields that bind set, so the target no longer holds its layout views
	 * after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.threeText = null;
		target.twoText = null;
		target.oneText = null;
		target.contentLayout = null;
		target.fy_tags = null;
		target.btnOne = null;
		target.btnTwo = null;
		target.btnThree = null;
		target.btn_submit = null;
	}
}
