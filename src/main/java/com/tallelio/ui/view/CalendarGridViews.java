/*
 * A GridView whose three constructors each store the context and call the empty initGridView hook.
 * It implements the long-press callback but returns false, which reports a press as not handled.
 * Nothing in this class registers itself as the listener.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class CalendarGridViews extends GridView implements AdapterView.OnItemLongClickListener {
	private Context mContext;

	public CalendarGridViews(Context context) {
		super(context);
		
		mContext = context;
		initGridView();
	}
	
	 public CalendarGridViews(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 
		 mContext = context;
		 initGridView();
	 }
	 
	 public CalendarGridViews(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 
		 mContext = context;
		 initGridView();
	 }

	 public void initGridView() {
	 }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
