package com.tallelio.ui.widget.swipelistview;

import android.widget.BaseAdapter;

/**
 * Adapter of a list whose rows can be swiped open; a row is swipeable unless the subclass says
 * otherwise for its position.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
