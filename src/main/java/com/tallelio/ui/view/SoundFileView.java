/*
 * Renders a one-file audio player with a play/pause button, an mm:ss label and a progress bar. The
 * first click builds a MediaPlayer and prepares it asynchronously, and its prepared callback
 * starts playback plus a one-second Handler tick that advances currPlayTime and refreshes the
 * label and bar. Pausing removes the pending tick. Completion, or an error that falls through to
 * completion, releases the player so the next click rebuilds it. setPath must come before the
 * first click, setTime sets the bar maximum, and detaching stops the tick and releases the player.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** 
 * 描述:语音文件播放框
 */
public class SoundFileView extends LinearLayout{
	TextView timeView;
	ImageView btnPlay;
	ProgressBar progressBar;//播放进度条
	ProgressBar loadingView;
	
	/**
	 * Handed to setDataSource on the first click after each release, so it must be set before that
	 * click.
	 */
	String path;
	MediaPlayer player;
	/**
	 * Set only by a pause; the resume branch restarts the player only when this is true.
	 */
	boolean isPause=false;
	/**
	 * Seconds counted by timer ticks rather than read from the player; the progress bar uses the
	 * same unit.
	 */
	int currPlayTime;
	int totalTime;
	/**
	 * Milliseconds between ticks; each tick adds exactly one second to currPlayTime.
	 */
	public final int interval = 1000; // 1 second
	
	public SoundFileView(Context context) {
		super(context);
		initView();
	}
	
	public SoundFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SoundFileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_sound_file_view, null);
		addView(view);
		timeView = (TextView) view.findViewById(R.id.txt_play_time);
		btnPlay = (ImageView) view.findViewById(R.id.btn_play);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_play);
		// Looked up on this layout rather than the inflated child, which still finds it because
		// the child was just added.
		loadingView = (ProgressBar) findViewById(R.id.loading);
		// Shows 00:00 until setTime supplies the length.
		updateTimeView(0);
		
		btnPlay.setOnClickListener(getOnClickPlay());
	}
	
	public OnClickListener getOnClickPlay(){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When AppContext.isRealAudio() returns true, every click is ignored.
				if (!AppContext.isRealAudio()) {
					if (player == null) {
						createPlayer();
						try {
							player.setDataSource(path);
							// Returns at once; playback begins in the prepared callback. The
							// button stays hidden until then, so no second click can arrive while
							// loading.
							player.prepareAsync();
							showLoading();
							btnPlay.setVisibility(View.GONE);
							TLog.log("开始播放=="+path);
						} catch (Exception e) {
							e.printStackTrace();
							// A failed setup drops the player so the next click starts over with a
							// fresh one.
							player.release();
							player = null;
						}
					} else {
						if (player.isPlaying()) {
							TLog.log("暂停播放===========");
							player.pause();
							isPause=true;
							btnPlay.setImageResource(R.mipmap.circle_audio_suspend);
							stopTimer();
						}else {
							TLog.log("继续播放===========");
							btnPlay.setImageResource(R.mipmap.circle_audio_play);
							if(isPause){
								player.start();
								startTimer();
							}
						}
					}
				}
			}
		};
	}
	
	public void createPlayer(){
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				TLog.log("加载音频完成");
				hideLoading();
				btnPlay.setVisibility(View.VISIBLE);
				player.start();
				startTimer();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放音频完成");
				btnPlay.setImageResource(R.mipmap.circle_audio_play);
				stopTimer();
				// Only the bar is reset; the label keeps the last ticked time.
				currPlayTime = 0;
				updateProgress();
				mp.release();
				// Clearing the field sends the next click through createPlayer again.
				player = null;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TLog.log("播放音频失败");
				hideLoading();
				btnPlay.setVisibility(View.VISIBLE);
				stopTimer();
				currPlayTime = 0;
				updateProgress();
				// Returning false makes MediaPlayer also call the completion listener, which
				// releases the player.
				return false;
			}
		});
	}
	
	
	public void setTime(int time){
		totalTime = time;
		progressBar.setMax(time);
		updateTimeView(time);
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public void updateView(){
		updateTimeView(currPlayTime);
		updateProgress();
	}
	
	public void updateTimeView(int time){
		// Seconds to milliseconds, formatted in UTC so the local offset does not shift the
		// minutes; 75 gives 01:15, and hours are dropped, so 3725 gives 02:05.
		Date date = new Date(time*1000);
		SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
		sf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String str = sf.format(date);
		timeView.setText(str);
	}
	
	public void updateProgress(){
		progressBar.setProgress(currPlayTime);
	}
	
    Handler handler = new Handler();
    /**
     * Reschedules itself through startTimer, so ticks continue until stopTimer removes the pending
     * post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currPlayTime +=1;   
            updateView();
            startTimer();
        }
    };
    
    public void onPause() {
    	
    };
	
	@Override
	protected void onDetachedFromWindow() {
		// Stopping the tick first keeps the runnable from updating the view after the player is
		// gone.
		stopTimer();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDetachedFromWindow();
	}
	
	public void stopTimer() {
        handler.removeCallbacks(runnable);
	}

	/**
	 * Posts one delayed run; stopTimer removes every pending post of this runnable.
	 */
	public void startTimer() {
		handler.postDelayed(runnable, interval);
	}
	
	public void showLoading(){
		loadingView.setVisibility(VISIBLE);
	}
	
	public void hideLoading(){
		loadingView.setVisibility(GONE);
	}
	
}
