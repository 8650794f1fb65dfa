/*
 * Shows a list of learning records as rows, each with a title, a type icon and a body that is
 * plain text, a tappable image or a tappable voice clip depending on the record's type code.
 * setData or addData fills the list and refreshes it, and getView binds each row using a recycled
 * view holder. Each row's position is stored as a tag on its image and sound views, so the single
 * onClick handler can find the record that was tapped. The clicked position, the record's play
 * flag and the shared MP3Player together decide which row shows the running sound animation.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.db.LearningRecordModel;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.activity.ImageDialogActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningRecordDetailsAdapter extends BaseAdapter implements View.OnClickListener {
	Context con;
	List<LearningRecordModel> data;
	/**
	 * Holder of the row that getView bound most recently; it is overwritten on every call.
	 */
	ViewHodel hodel;
	public MP3Player soundPlayer;
	private AnimationSet mAnimationSet1;
	public AnimationDrawable animation;
	/**
	 * Position of the voice row last started, or -1 when none is marked as playing.
	 */
	int clickPos = -1;
	DownloadManager downloadManager;

	public LearningRecordDetailsAdapter(Context con) {
		this.con = con;
		data = new ArrayList<>();
		mAnimationSet1 = initAnimationSet();
		soundPlayer = new MP3Player(this);
		downloadManager = new DownloadManager();
	}

	public void setData(List<LearningRecordModel> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * On an empty list the caller's list is taken over as the backing list rather than copied, so
	 * later calls add into that same list.
	 */
	public void addData(List<LearningRecordModel> data) {
		if (this.data.size() == 0)
			this.data = data;
		else
			this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its holder and click listeners, so only a fresh inflate looks
		// up the child views and registers this adapter as listener.
		if (convertView == null) {
			hodel = new ViewHodel();
			convertView = View.inflate(con,
					R.layout.learning_record_details_adapter_itme, null);
			hodel.image = (ImageView) convertView.findViewById(R.id.image);
			hodel.contentImage = (ImageView) convertView
					.findViewById(R.id.content_image);
			hodel.title = (TextView) convertView.findViewById(R.id.title_text);
			hodel.content = (TextView) convertView
					.findViewById(R.id.content_text);
			hodel.time = (TextView) convertView
					.findViewById(R.id.chat_item_text_time);
			hodel.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_sound);
			hodel.chat_item_sound_icon = (ImageView) convertView
					.findViewById(R.id.chat_item_sound_icon);
			convertView.setTag(hodel);
			hodel.contentImage.setOnClickListener(this);
			hodel.contentLayout.setOnClickListener(this);
		} else {
			hodel = (ViewHodel) convertView.getTag();
		}
		// Tags are set on every bind because a recycled row may now show a different position than
		// the one it was made for.
		hodel.contentImage.setTag(position);
		hodel.contentLayout.setTag(position);
		LearningRecordModel mod = data.get(position);
		hodel.title.setText(mod.getTitle());
		String type = mod.getType();
		// The animation runs only on the row that was clicked, and only while its record is
		// flagged as playing and the player reports playback, so recycled rows fall back to the
		// static icon.
		if(clickPos == position && mod.isPlay() && soundPlayer.isPlaying()){
			hodel.chat_item_sound_icon.setImageResource(R.drawable.sound_left_anim);
			animation = (AnimationDrawable) hodel.chat_item_sound_icon.getDrawable();
			animation.start();
		}else{
			hodel.chat_item_sound_icon.setImageResource(R.mipmap.voice_receive_icon_3);
		}
		// Clearing the background first stops a recycled row keeping an old icon; type "7" and any
		// unknown code end up with no icon.
		hodel.image.setBackgroundResource(0);
		if (type.equals("1")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallword);
		} else if (type.equals("2")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallphrase);
		} else if (type.equals("3")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallsentence);
		} else if (type.equals("4")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallgram);
		} else if (type.equals("5")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smalltranslation);
		} else if (type.equals("6")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallother);
		} else if (type.equals("7")) {
		} else if (type.equals("8")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallsound);
		} else if (type.equals("9")) {
			hodel.image
					.setBackgroundResource(R.mipmap.record_smallpicture);
		}
		// Types "8" (sound) and "9" (picture) keep a JSON body; every other type shows its content
		// as plain text.
		if (type.equals("8") || type.equals("9")) {
			try {
				if (type.equals("8")) {
					hodel.content.setVisibility(View.GONE);
					hodel.contentImage.setVisibility(View.GONE);
					hodel.contentLayout.setVisibility(View.VISIBLE);
					JSONObject json = new JSONObject(mod.getContent());
					String time = json.optString("time");
					// A "time" of 12 is shown as 12" next to the sound icon.
					hodel.time.setText(time+"\"");
				} else {
					JSONObject json = new JSONObject(mod.getContent());
					String imgUrl = json.optString("relative_url");
					hodel.content.setVisibility(View.GONE);
					hodel.contentImage.setVisibility(View.VISIBLE);
					hodel.contentLayout.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(imgUrl,
							hodel.contentImage);
				}
			} catch (JSONException e) {
				// A body that fails to parse leaves whatever visibility and values were set before
				// the failure.
				e.printStackTrace();
			}
		} else {
			hodel.content.setVisibility(View.VISIBLE);
			hodel.contentImage.setVisibility(View.GONE);
			hodel.contentLayout.setVisibility(View.GONE);
			hodel.content.setText(mod.getContent());
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so getView does not look them up again each time the row is
	 * rebound.
	 */
	class ViewHodel {
		ImageView image;
		ImageView contentImage;
		RelativeLayout contentLayout;
		ImageView chat_item_sound_icon;
		TextView title;
		TextView content;
		TextView time;
	}

	@Override
	public void onClick(View v) {
		int pos;
		Intent it;
		switch (v.getId()) {
		case R.id.content_image:
			// Opening an image stops any voice playback and clears the playing row before the
			// image screen starts.
			soundPlayer.stopPlay();
			if(animation !=null){
				animation.stop();
			}
			clickPos = -1;
			pos = (Integer) v.getTag();
			try {
				LearningRecordModel mod = data.get(pos);
				JSONObject json = new JSONObject(mod.getContent());
				String imgUrl = json.optString("relative_url");
				it = new Intent(con, ImageDialogActivity.class);
				it.putExtra("imageUrl", imgUrl);
				con.startActivity(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.content_sound:
			// Playback is refused while real-time audio is active; a toast is shown and nothing
			// plays.
			if (AppContext.isRealAudio()) {
				AppContext.showToast("实时语音通话中，请挂断后播放");
			} else {

				pos = (Integer) v.getTag();
				clickPos = pos;
				try {
					LearningRecordModel mod = data.get(pos);
					mod.setIsPlay(true);
					JSONObject json = new JSONObject(mod.getContent());
					String soundUrl = json.optString("url");
					String time = json.optString("time");
					String fileName = json.optString("name");
					// Tapping the clip that is already playing, matched by its "name", works as a
					// stop toggle: it clears the play flag and the clicked position.
					if (soundPlayer.isPlaying()
							&& fileName.equals(soundPlayer.getPlayName())) {
						soundPlayer.stopPlay();
						if(animation !=null){
							animation.stop();
						}
						mod.setIsPlay(false);
						clickPos = -1;
						return;
					}
					TLog.log("点击播放：" + soundUrl);
					ImageView img = (ImageView) v
							.findViewById(R.id.chat_item_sound_icon);
					img.setImageResource(R.drawable.sound_left_anim);
					// This local variable hides the field of the same name; it is the animation
					// handed to the player for this row.
					AnimationDrawable animation = (AnimationDrawable) img
							.getDrawable();
					String destPathStr = AppConfig.DEFAULT_SAVE_AUDIO_PATH
							+ fileName;
					File f = new File(destPathStr);
					// The local cache path is used only for a bare file name; any other name
					// streams straight from the URL and is never downloaded.
					if (!isPlainFileName(fileName)) {
						soundPlayer.startPlay(soundUrl, animation);
					} else if (f.exists()) {
						soundPlayer.startPlay(destPathStr, animation);
					} else {
						// Playback streams from the URL while the same file is downloaded to the
						// cache path, so a later tap finds the file and plays it locally.
						soundPlayer.startPlay(soundUrl, animation);
						// The current time in milliseconds is cast to int, keeping only its low 32
						// bits, to give each request an id.
						final int downloadId = (int) System.currentTimeMillis();
						DownloadRequest downloadRequest = new DownloadRequest()

								.setDownloadId(downloadId)

								.setUrl(soundUrl)

								.setDestFilePath(destPathStr)

								.setDownloadListener(
										new DownloadListener() {
											@Override
											public void onStart(int downloadId,
													long totalBytes) {
												TLog.log("开始下载语音文件 id:"
														+ downloadId);
											}

											@Override
											public void onRetry(int downloadId) {
											}

											@Override
											public void onProgress(
													int downloadId,
													long bytesWritten,
													long totalBytes) {
											}

											@Override
											public void onSuccess(
													int downloadId,
													String filePath) {
												TLog.log("下载语音文件完成 id:"
														+ downloadId);
											}

											@Override
											public void onFailure(
													int downloadId,
													int statusCode,
													String errMsg) {
											}
										});

						downloadManager.add(downloadRequest);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns false for null, "." and "..", and for any name that File.getName would shorten or
	 * that holds a '/' or the platform separator, so only a single plain name component passes.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null || name.equals(".") || name.equals("..")) {
			return false;
		}
		return name.equals(new File(name).getName())
				&& name.indexOf('/') < 0
				&& name.indexOf(File.separatorChar) < 0;
	}

	/**
	 * Builds a scale animation that grows a view from 10% to full size about its centre over 300
	 * ms.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(300);
		as.addAnimation(sa);
		return as;
	}
}
