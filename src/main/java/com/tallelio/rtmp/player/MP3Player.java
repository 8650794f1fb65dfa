/*
 * Wraps one MediaPlayer for playback and one MP3Recorder for recording, and ties an
 * AnimationDrawable to playback so an item's icon animates while its audio plays. startPlay swaps
 * in the new animation, resets the player and prepares the file asynchronously, and playback
 * starts once preparation ends. Completion, stopPlay and a failed load each stop the tracked
 * animation, park it on frame index 2 and drop the reference. The adapter constructors also reset
 * that adapter's own animation field on completion. release must be the last call, because it
 * nulls the player that the play methods use directly.
 */
package com.tallelio.rtmp.player;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import com.czt.mp3recorder.MP3Recorder;
import com.tallelio.AppConfig;
import com.tallelio.ui.adapter.AddRecordAdapter;
import com.tallelio.ui.adapter.FollowMeNotificationAdapter;
import com.tallelio.ui.adapter.LearningRecordDetailsAdapter;
import com.tallelio.util.FileUtil;
import com.tallelio.util.TLog;

import java.io.File;
import java.io.IOException;

public class MP3Player {
	
	/**
	 * Name of the file last passed to startPlay, taken from its path; set back to empty when the
	 * data source cannot be loaded.
	 */
	private String playName = "";
	public MediaPlayer mediaPlayer;
	public MP3Recorder mRecorder;
	/**
	 * Animation of the item now playing. startPlay, stopPlay, the failure path and the completion
	 * listener each stop it and null it, so a later call resets a given drawable only once.
	 */
	AnimationDrawable anim;
	
	public MP3Player() {
		mediaPlayer = new MediaPlayer();
		// With no adapter given, only the tracked animation is reset when a track ends.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放完成");
				if (anim != null) {
					anim.stop();
					anim.selectDrawable(2);
					anim = null;
				}
			}
		});
	}
	public MP3Player(final AddRecordAdapter addRecordAdapter) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放完成");
				if (anim != null) {
					anim.stop();
					anim.selectDrawable(2);
					anim = null;
				}
				// The adapter's own animation is stopped and reset but not nulled, so it is reset
				// again on every later completion.
				if (addRecordAdapter.animation != null) {
					addRecordAdapter.animation.stop();
					addRecordAdapter.animation.selectDrawable(2);
				}
			}
		});
	}
	
	public MP3Player(final FollowMeNotificationAdapter fa) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放完成");
				if (anim != null) {
					anim.stop();
					anim.selectDrawable(2);
					anim = null;
				}
				if (fa.animation != null) {
					fa.animation.stop();
					fa.animation.selectDrawable(2);
				}
			}
		});
	}
	
	public MP3Player(final LearningRecordDetailsAdapter addRecordAdapter) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				TLog.log("播放完成");
				if (anim != null) {
					anim.stop();
					anim.selectDrawable(2);
					anim = null;
				}
				if (addRecordAdapter.animation != null) {
					addRecordAdapter.animation.stop();
					addRecordAdapter.animation.selectDrawable(2);
				}
			}
		});
	}
	
	public String getPlayName() {
		return playName;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * The path is the save folder with fileName appended, so fileName may contain subfolders;
	 * mkdirs creates any missing parents. Each call replaces the previous recorder, and start
	 * failures are only printed.
	 */
	public void startRecord(String fileName) {
		File file = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + fileName);
		file.getParentFile().mkdirs();
		mRecorder = new MP3Recorder(file);
		try {
			TLog.log("开始录制：" + file.getPath());
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 until a recording has been started.
	 */
	public int getVolume(){
		if(mRecorder != null){
			return mRecorder.getVolume();
		}
		return 0;
	}
	/**
	 * An exception from the recorder is reported as not recording.
	 */
	public boolean isRecording(){
		boolean rec = false;
		if(mRecorder != null){
			try {
				rec = mRecorder.isRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rec;
	}
	
	/**
	 * Does nothing if no recorder exists or it has already stopped.
	 */
	public void stopRecod(){
		if(mRecorder != null && mRecorder.isRecording()){
			TLog.log("录制结束");
			mRecorder.stop();
		}
	}
	
	/**
	 * The old animation is reset first so only one item animates, and the new one starts before
	 * the audio is ready. reset lets one player be reused for each new path.
	 */
	public void startPlay(String path, AnimationDrawable anim) {
		try {
			if (this.anim != null) {
				this.anim.stop();
				this.anim.selectDrawable(2);
				this.anim = null;
			}
			if (anim != null) {
				this.anim = anim;
				this.anim.start();
			}
			playName = FileUtil.getFileName(path);
			TLog.log("播放开始：" + path);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
		} catch (IOException e) {
			// On a failed data source the animation is undone and playName is cleared, so
			// getPlayName does not report a file that never played.
			e.printStackTrace();
			if (this.anim != null) {
				this.anim.stop();
				this.anim.selectDrawable(2);
				this.anim = null;
			}
			playName = "";
		}
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
	
	public void stopPlay(){
		TLog.log("播放停止");
		if (anim != null) {
			anim.stop();
			anim.selectDrawable(2);
			anim = null;
			
			
			TLog.log("播放停止动画");
		}
		// stop is called only while audio is actually playing.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}
	
	public void release(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
