/*
 * Binds the activity's list view and empty-state layout to its fields by resource id when the
 * activity's layout is attached, and sets both fields back to null on unbind.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class AddRecordActivity$$ViewBinder<T extends com.tallelio.ui.activity.AddRecordActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
    	// ButterKnife's findRequiredView throws if the id is missing from the inflated layout. The
    	// quoted field name only appears in that error message.
    	view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    	view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    }

    @Override
    public void unbind(T target) {
    	            
	target.listView = null;
    	            
	target.emptyLayout = null;
                
    }
}
