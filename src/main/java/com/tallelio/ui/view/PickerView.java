/*
 * Draws a list of strings as a vertical wheel centred on the selected index, shrinking and fading
 * entries by their distance from the middle. A drag moves an offset, mMoveLen, that shifts the
 * drawing. Each time the offset passes half a row, the selected index steps by one and the offset
 * moves back a full row. Release clears the offset and, after a drag, reports the selected string.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings: the entry in the middle is the selected one. Dragging moves the
 * selection one entry per row height; on release the wheel settles and, if the user dragged, the
 * listener gets the selected entry.
 */
public class PickerView extends View {

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	/**
	 * Pixel offset of the wheel from rest; onTouchEvent keeps it within about half a row of zero,
	 * and it is 0 when settled.
	 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private boolean mMoved;
	private final float mTextSize;
	private final float mItemHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		// Row height is 2.2 times the 18sp text size: at 3 pixels per sp the text is 54px and a
		// row is about 118.8px.
		mItemHeight = mTextSize * 2.2f;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** Shows the entries with the first one selected. */
	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public String getSelctedName() {
		if (mDataList.isEmpty()) {
			return "";
		}
		return mDataList.get(mCurrentSelected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height unless the parent fixes or caps the height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * 5), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f + mMoveLen;
		for (int i = 0; i < mDataList.size(); i++) {
			float y = centerY + (i - mCurrentSelected) * mItemHeight;
			// Distance from the middle in rows; entries more than 3 rows away are skipped. At
			// distance 1 the scale is 0.8 and the alpha is 0.7 × 255 = 178.
			float distance = Math.abs(y - getHeight() / 2f) / mItemHeight;
			if (distance > 3) {
				continue;
			}
			float scale = Math.max(0.5f, 1 - distance * 0.2f);
			mPaint.setTextSize(mTextSize * scale);
			mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance * 0.3f)));
			// Moving y by half of descent plus ascent centres the glyphs vertically on the row
			// position.
			canvas.drawText(mDataList.get(i), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			mMoved = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			mMoved = true;
			// Example with 100px rows, index 3 and an offset of +160: the index goes to 2 with +60
			// left, then to 1 with -40 left, and the loop stops.
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			// At the first or last entry the offset is cleared, so the wheel can't be pulled past
			// either end.
			if ((mCurrentSelected == 0 && mMoveLen > 0)
					|| (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
				mMoveLen = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			// A tap with no move reports nothing.
			if (mMoved && mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(getSelctedName());
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
