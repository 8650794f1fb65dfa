/*
 * Draws an ImageView as a sliding on/off switch. The touch listener marks a drag on down, tracks
 * the finger X on move, and on release sets the state from which half of the width the finger
 * lifted in, then notifies the listener. onDraw places a 46 dp slider bitmap under the finger
 * while dragging, or at the left or right edge by state, clamped inside the view. It also swaps
 * the slider image and background as the state or drag side changes. setChecked changes the state
 * without notifying.
 */
package com.tallelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evnolor.R;

public class WiperSwitch extends ImageView implements View.OnTouchListener {
	
	private Context context;
	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slipper_btn;      //位于开关上的关闭打开图片
	/** 是否正在滑动 */
	private boolean onSlip = false;
	/** 按下时的X坐标 */
    private float downX;
    /** 当前的X坐标值 */
    private float nowX;
    /** 当前开关状态 */
    private boolean nowStatus = false;
    /** 处理监听事件类 */
    private OnChangedListener listener;
    
    /**
     * Shown in the off position; background111 is shown in the on position.
     */
    BitmapDrawable background;
    BitmapDrawable background111;
    
    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public WiperSwitch(Context context) {
		super(context);
		init(context);
	}
    
    /**
	 * 根据手机分辨率从dp转成px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 46 dp at density 2.625 gives 120.75 + 0.5,
		// truncated to 121.
		return (int) (dpValue * scale + 0.5f);
	}
    
    public void init(Context context){
    	this.context=context;
        //初始化按钮的背景图片
    	Bitmap bmpStop =  BitmapFactory.decodeResource(getResources(),R.drawable.home_stop);	
		// The slider is a 46 dp square, drawn from the top edge.
		slipper_btn = Bitmap.createScaledBitmap(bmpStop, dip2px(context, 46), dip2px(context, 46), false);
    	background=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.home_right));
    	background111=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.home_left));
    	
    	// Starts in the off look, matching nowStatus false.
    	setBackground(background);
    	setOnTouchListener(this);
    }
    
    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		new Matrix();
		Paint paint = new Paint();
		Bitmap bitmap;
		float x;
		if (onSlip) {
			// Past the right edge, the slider would be centred on the edge; the clamp below then
			// pulls it back inside.
			if (nowX >= this.getWidth()){
				x = getWidth() - slipper_btn.getWidth()/2;// 滑动到达右边时
			}else{
				// Centres the slider under the finger: with width 300, slider 120 and nowX 200, x
				// is 140, which is within the 180 limit.
				x = nowX - slipper_btn.getWidth() / 2;
			}
		} else {
			if (nowStatus) 
				x = getWidth() - slipper_btn.getWidth();// 已经打开时
			else
				x = 0;
		}
		// Keeps the slider fully inside, between 0 and width minus slider width.
		if (x < 0)
			x = 0;
		else if (x > getWidth() - slipper_btn.getWidth())
			x = getWidth() - slipper_btn.getWidth();
		
		// Images follow nowX while dragging, so they flip at the midpoint; otherwise they
		// follow nowStatus.
		if (onSlip ? nowX >= (getWidth()/2) : nowStatus) { 
            // The slider image is decoded and rescaled again on every draw.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_start);	
        	slipper_btn = Bitmap.createScaledBitmap(bitmap, dip2px(context, 46), dip2px(context, 46), false);
			setBackground(background111);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_stop);	
        	slipper_btn = Bitmap.createScaledBitmap(bitmap, dip2px(context, 46), dip2px(context, 46), false);
			setBackground(background);
		}
		canvas.drawBitmap(slipper_btn, x, 0, paint);
			
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the view leaves drag state unchanged and skips the redraw.
			if (event.getX()>this.getWidth()||event.getY()>this.getHeight()){
				return false;
			}
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			// The state depends only on the release X: with width 300, a release at 150 turns the
			// switch on.
			if (event.getX() >= (getWidth()/2)) {
				nowStatus = true;
				nowX = getWidth();
			}else {
				nowStatus = false;
				nowX = 0;
			}
			if (listener!=null) {
				// Called on every release, even if the state did not change.
				listener.OnChanged(this, nowStatus);
			}
			break;
		}
		invalidate();
		// Consumes each event that reaches this point, including move and up.
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		if (checked) {
			// Before layout, getWidth() is 0, so nowX becomes 0 even when checked; onDraw uses
			// nowStatus instead. This method does not notify the listener.
			nowX = getWidth();
		} else {
			nowX = 0;
		}
		nowStatus = checked;
		invalidate();
	}
	
	/**
	 * Receives the switch and its new state after a touch release; setChecked does not call it.
	 */
	public interface OnChangedListener {

		public void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
