/*
 * Binds three views of a StudentInfoActivity to its fields by resource id and later releases them.
 * bind finds each view as required and casts the list and the send button to their field types,
 * while topView keeps the plain View. unbind nulls the same three fields.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class StudentInfoActivity$$ViewBinder<T extends StudentInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title, "field 'topView'");
    target.topView = view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.topView = null;
    target.btn_send = null;
  }
}
