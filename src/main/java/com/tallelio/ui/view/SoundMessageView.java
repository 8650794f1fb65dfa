/*
 * Draws a chat voice-message bubble whose width grows with its length and whose horn animates
 * while playing. All instances share one static MediaPlayer and one static current view, so only
 * one message plays at a time. A click either starts the clicked bubble, pauses it if its path
 * matches the playing one, or stops the other bubble and takes over. Player callbacks look up the
 * current view when they fire, hiding its loader and starting or stopping its animation. Static
 * helpers let other code stop playback or release the shared player.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

/**
 * 描述:聊天页面声音消息view
 */
public class SoundMessageView extends LinearLayout{
	TextView timeView;
	ImageView hornView;
	ProgressBar loadingView;
	
	/**
	 * Compared with equals against the current view's path to choose between pausing and
	 * switching.
	 */
	String path="";
	int totalTime=0;
	/**
	 * minWidth is in dp because it is converted with the duration term, while maxWidth caps the
	 * converted pixel value; at density 3, a 60-second clip gives 300 dp = 900 px, clamped to 600.
	 */
	int minWidth=120;
	int maxWidth=600;
	
	AnimationDrawable anim;
	
	private static MediaPlayer player;
	/**
	 * The view whose loader and animation the shared callbacks act on; null when nothing is
	 * playing.
	 */
	private static SoundMessageView currentSoundMessageView;
	
	public SoundMessageView(Context context) {
		super(context);
		initView();
	}
	
	public SoundMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SoundMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public static SoundMessageView getCurrentSoundMessageView() {
		return currentSoundMessageView;
	}

	public static void setCurrentSoundMessageView(
			SoundMessageView currentSoundMessageView) {
		SoundMessageView.currentSoundMessageView = currentSoundMessageView;
	}

	/**
	 * Replaces the shared player, and its listeners read the current view when they run instead of
	 * capturing one.
	 */
	public static MediaPlayer createPlayer(){
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				TLog.log("加载音频完成");
				if (getCurrentSoundMessageView() == null) {
					return;
				}
				getCurrentSoundMessageView().hideLoading();
				getCurrentSoundMessageView().startAnim();
				mediaPlayer.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放音频完成");
				getCurrentSoundMessageView().stopAnim();
				setCurrentSoundMessageView(null);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TLog.log("播放音频失败");
				if (getCurrentSoundMessageView() != null) {
					getCurrentSoundMessageView().hideLoading();
				}
				// Returning false also triggers the completion listener, which stops the animation
				// and clears the current view.
				return false;
			}
		});
		return player;
	}
	
	/**
	 * After this, getPlayer builds a new player on demand.
	 */
	public static void destoryPlayer(){
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	public static MediaPlayer getPlayer(){
		if (player == null) {
			player = createPlayer();
		}
		return player;
	}
	
	public void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_sound_message_view, null);
		addView(view);
		timeView = (TextView) view.findViewById(R.id.txt_time);
		hornView = (ImageView) view.findViewById(R.id.img_horn);
		loadingView = (ProgressBar) findViewById(R.id.loading);
		
		// The cast requires the horn image's drawable to be an AnimationDrawable.
		anim = (AnimationDrawable) hornView.getDrawable();
		// Leaves the horn on its resting frame until playback starts.
		stopAnim();
		this.setOnClickListener(getClickListener());
	}
	
	public OnClickListener getClickListener(){
		return  new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TLog.log("soundView OnClickListener=====");
				// getPlayer creates the shared player if needed, so player is non-null in both
				// branches below.
				if (!getPlayer().isPlaying()||getCurrentSoundMessageView()==null) {
					setCurrentSoundMessageView(SoundMessageView.this);
					try {
						// reset returns the player to idle, so a new data source can be set even
						// after earlier use.
						player.reset();
						player.setDataSource(path);
						player.prepareAsync();
						showLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					//点击的view和正在播放的view是同一个会暂停播放
					if (getPath().equals(getCurrentSoundMessageView().getPath())) {
						// Pausing keeps the current view set, but the next click finds the player
						// not playing and takes the first branch, which resets and prepares again,
						// so playback restarts from the beginning.
						getPlayer().pause();
						getCurrentSoundMessageView().stopAnim();
					} else {
						//点击的view和正在播放的不是同一个，会主动停止正在播放的播放语音这个view
						//并新开启播放点击的这个view
						getPlayer().stop();
						getCurrentSoundMessageView().stopAnim();
						// Stopping the old bubble's animation before switching keeps only one horn
						// animating.
						setCurrentSoundMessageView(SoundMessageView.this);
						try {
							player.reset();
							player.setDataSource(path);
							player.prepareAsync();
							showLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	
	public void setTime(int totalTime){
		this.totalTime = totalTime;
		// Seconds followed by a double-quote mark, e.g. 12".
		timeView.setText(totalTime+"\"");
		updateWidth();
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public String getPath(){
		return path;
	}
	
	public void updateWidth(){
		// The cast expects LinearLayout params, so the view must already have params of that type,
		// as under a LinearLayout parent.
		LayoutParams params = (LayoutParams) getLayoutParams();
		params.width = (int)(TDevice.dpToPixel(minWidth+3*totalTime));
		params.width = Math.min(params.width, maxWidth);
		setLayoutParams(params);
	}
	
	public void startAnim(){
		anim.start();
	}
	
	public void stopAnim(){
		anim.stop();
		// Frame 2 is the resting image, so the horn drawable needs at least three frames.
		anim.selectDrawable(2);
	}
	
	public void showLoading(){
		loadingView.setVisibility(VISIBLE);
	}
	
	public void hideLoading(){
		loadingView.setVisibility(GONE);
	}
	
	/**
	 * getPlayer here creates a player if none exists, so this works even before any playback.
	 */
	public static void stopCurrentSound(){
		if (getCurrentSoundMessageView() != null) {
			getCurrentSoundMessageView().stopAnim();
			setCurrentSoundMessageView(null);
		}
		if (getPlayer().isPlaying()) {
			getPlayer().stop();
		}
	}
}
