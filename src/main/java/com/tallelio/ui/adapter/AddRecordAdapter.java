/*
 * Binds a list of DraftModel records to rows showing a title, a type icon and either text, a sound
 * clip or a picture. getView reuses row views through a ViewHolder and tags each clickable view
 * with its row position, so the single onClick in this adapter can find the tapped record. Tapping
 * edit opens EditLearningRecordActivity, delete asks the server to destroy the draft, the sound
 * area plays or stops audio through the shared MP3Player, and the picture opens a full-screen
 * dialog. Send taps go to a per-row OnSendClick that forwards to the listener set through
 * setOnItemClickListener.
 */
package com.tallelio.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.DraftModel;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.activity.AddRecordActivity;
import com.tallelio.ui.activity.EditLearningRecordActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表添加适配器
 */
public class AddRecordAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Rows shown by the adapter; getView and onClick index into it with the position stored in
	 * each view's tag.
	 */
	List<DraftModel> data;
	Context con;
	/**
	 * Holder of the most recently bound row, reassigned on every getView call rather than kept per
	 * row.
	 */
	ViewHolder holder;
	private AddRecordActivity.OnItemClickListener listener;
    public Toast toast;
	/**
	 * Position of the last delete tap, set from the view tag before the delete request is sent.
	 */
	int pos;
	String teacherId,studentId,teacherName;
	public void setOnItemClickListener(AddRecordActivity.OnItemClickListener listener) {
		this.listener = listener;
	}
	public void setTeacherName(String teacherId,String teacherName,String studentId) {
		this.teacherId = teacherId;
		this.studentId = studentId;
		this.teacherName = teacherName;
	}
	/**
	 * When non-null the adapter runs read-only: delete, edit and send buttons are hidden in every
	 * row.
	 */
	String index;
	private AnimationSet mAnimationSet1;
	/**
	 * Builds the shared pop-in animation, the audio player and the download manager once, so all
	 * rows share them.
	 */
	public AddRecordAdapter(Context context, List<DraftModel> data) {
		this.con = context;
		this.data = data;
		mAnimationSet1 = initAnimationSet();
		soundPlayer = new MP3Player(this);
		downloadManager = new DownloadManager();
	}
	/**
	 * Same setup as the other constructor, but also stores index to turn on read-only rows.
	 */
	public AddRecordAdapter(Context context, List<DraftModel> data,String index) {
		this.con = context;
		this.data = data;
		this.index = index;
		mAnimationSet1 = initAnimationSet();
		soundPlayer = new MP3Player();
		downloadManager = new DownloadManager();
	}
	/**
	 * Returns true only when path, after resolving "..", links and similar, lies strictly inside
	 * the audio save directory. Appending a child name and taking its parent yields the canonical
	 * directory the save path points into. Requiring the directory path plus a separator as prefix
	 * rejects the directory itself and sibling folders sharing a name prefix; any IOException
	 * counts as outside.
	 */
	private static boolean isInAudioFolder(String path) {
		try {
			File baseDir = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + "a").getCanonicalFile().getParentFile();
			File target = new File(path).getCanonicalFile();
			return baseDir != null && target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Scales the dialog picture from 10% to full size around its centre over 300 ms.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(300);
		as.addAnimation(sa);
		return as;
	}
	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	public MP3Player soundPlayer;
	public AnimationDrawable animation;
	/**
	 * Position of the row whose audio was last started, or -1 when nothing is playing; getView
	 * compares it to decide which row shows the animated icon.
	 */
	int clickPos = -1;
  DownloadManager downloadManager;
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and wires a row only when no recycled view is given, then rebinds tags, visibility
	 * and content for the given position on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OnSendClick sendClick;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(con, R.layout.add_record_adapter_item,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.record_delete = (ImageView) convertView.findViewById(R.id.record_delete);
			holder.record_edit = (ImageView) convertView.findViewById(R.id.record_edit);
			holder.record_send = (ImageView) convertView.findViewById(R.id.record_send);
			sendClick = new OnSendClick();
			holder.record_send.setOnClickListener(sendClick);
			// The OnSendClick is stored under the send button's id as a keyed tag, alongside the
			// holder in the plain tag, so a recycled row gets back the same listener object.
			convertView.setTag(holder.record_send.getId(), sendClick);
			if(index!=null){
				//发送，编辑、删除隐藏，播放显示
				holder.record_delete.setVisibility(View.GONE);
				holder.record_edit.setVisibility(View.GONE);
				holder.record_send.setVisibility(View.GONE);
			}
			holder.content_image = (ImageView) convertView.findViewById(R.id.content_image);
			
			holder.content_sound = (RelativeLayout) convertView.findViewById(R.id.content_sound);
			holder.chat_item_text_time = (TextView) convertView.findViewById(R.id.chat_item_text_time);
			holder.chat_item_sound_icon = (ImageView) convertView.findViewById(R.id.chat_item_sound_icon);
			
			holder.record_delete.setOnClickListener(this);
			holder.record_edit.setOnClickListener(this);
			holder.content_image.setOnClickListener(this);
			holder.content_sound.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			// Recycled rows keep their listeners; only their position and callback are updated
			// below.
			holder = (ViewHolder) convertView.getTag();
			sendClick = (OnSendClick) convertView
					.getTag(holder.record_send.getId());
		}
		// Positions must be reset on each bind because a recycled view still carries the tag of
		// the row it showed before.
		holder.record_delete.setTag(position);
		holder.record_edit.setTag(position);
		holder.content_image.setTag(position);
		holder.content_sound.setTag(position);
		sendClick.setCallback(listener);
		sendClick.setPosition(position);
		DraftModel model = data.get(position);
		final String type = model.getType();
		String title = model.getTitle();
		String content = model.getContent();
		// The animated icon is shown only if this row was the last one tapped, its model is
		// flagged as playing and the player is still running; otherwise the static icon resets any
		// animation left from recycling.
		if(clickPos==position&&model.isPlay()&&soundPlayer.isPlaying()){
			holder.chat_item_sound_icon.setImageResource(R.drawable.sound_left_anim);
			animation = (AnimationDrawable) holder.chat_item_sound_icon.getDrawable();
			animation.start();
		}else{
			holder.chat_item_sound_icon.setImageResource(R.mipmap.voice_receive_icon_3);
		}
		holder.title.setText(title);
		// Types "8" and "9" hide the text and edit button; "8" shows the sound layout and "9" the
		// picture, both read from JSON stored in the content field.
		if(type.equals("8")||type.equals("9")){
			holder.record_edit.setVisibility(View.GONE);
			holder.content_text.setVisibility(View.GONE);
			if(type.equals("8")){
				holder.content_image.setVisibility(View.GONE);
				holder.content_sound.setVisibility(View.VISIBLE);
				try {
					JSONObject obj = new JSONObject(content);
					obj.optString("url");
					obj.optString("name");
					String time = obj.optString("time");
					// Shows the clip length from the JSON "time" field followed by a double-quote
					// mark, for example "12" becomes 12".
					holder.chat_item_text_time.setText(time+"\"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(type.equals("9")){
				try {
					holder.content_image.setVisibility(View.VISIBLE);
					holder.content_sound.setVisibility(View.GONE);
					JSONObject obj = new JSONObject(content);
					String relative_url = obj.optString("relative_url");
					// An absent relative_url makes optString return an empty string, so the image
					// load is skipped.
					if(!"".equals(relative_url)){
				    	ImageLoader.getInstance().displayImage(relative_url, holder.content_image);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// Visibility is set in both branches because a recycled row may come from a sound or
			// picture row that hid these views.
			if(index!=null){
				//编辑隐藏
				holder.record_edit.setVisibility(View.GONE);
			}else{
				//编辑显示
				holder.record_edit.setVisibility(View.VISIBLE);	
			}
			holder.content_image.setVisibility(View.GONE);
			holder.content_sound.setVisibility(View.GONE);
			holder.content_text.setVisibility(View.VISIBLE);
			holder.content_text.setText(content);
		}
		// Picks the row icon from the type code; type "7" clears the background and unknown codes
		// leave whatever a recycled row had.
		if(type.equals("1"))
			holder.image.setBackgroundResource(R.mipmap.record_smallword);
		else if(type.equals("2")){
			holder.image.setBackgroundResource(R.mipmap.record_smallphrase);
		}else if(type.equals("3")){
			holder.image.setBackgroundResource(R.mipmap.record_smallsentence);
		}else if(type.equals("4")){
			holder.image.setBackgroundResource(R.mipmap.record_smallgram);
		}else if(type.equals("5")){
			holder.image.setBackgroundResource(R.mipmap.record_smalltranslation);
		}else if(type.equals("6")){
			holder.image.setBackgroundResource(R.mipmap.record_smallother);
		}else if(type.equals("7")){
			holder.image.setBackgroundResource(0);
		}else if(type.equals("8")){
			holder.image.setBackgroundResource(R.mipmap.record_smallsound);
		}else if(type.equals("9")){
			holder.image.setBackgroundResource(R.mipmap.record_smallpicture);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content_text;
		ImageView image;
		ImageView record_delete;
		ImageView record_edit;
		ImageView record_send;
		ImageView content_image;//显示图片
		RelativeLayout content_sound;//显示声音的layout
		TextView chat_item_text_time;//声音长度
		ImageView chat_item_sound_icon;//声音播放状态
	}

	/**
	 * Holds the callback and row position that the adapter updates on each bind; its own onClick
	 * does nothing, leaving the action to subclasses.
	 */
	static class OnItemBaseClick implements View.OnClickListener {

		public AddRecordActivity.OnItemClickListener listener;
		public int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCallback(AddRecordActivity.OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Reports a send tap to the activity callback with the position bound last, doing nothing when
	 * no callback is set.
	 */
	static class OnSendClick extends OnItemBaseClick {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onSendClick(v, position);
			}
		}
	}
	/**
	 * Handles edit, delete, sound and picture taps; each case reads the row position from the tag
	 * set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_edit:
			int p = (Integer) v.getTag();
			DraftModel m = data.get(p);
			Intent intent = new Intent(con, EditLearningRecordActivity.class);
			intent.putExtra("model",m);
			con.startActivity(intent);
			break;
		case R.id.record_delete:
			pos = (Integer) v.getTag();
			// Guards against a stale tag pointing past the end of the list after items were
			// removed.
			if(pos<data.size()){
				final DraftModel model = data.get(pos);
				HttpApi.address.destroy_draft(model.getRecord_id(),new ApiJsonResponse(){
					@Override
					public void onApiFailure(int code, String msg) {
						toast = Toast.makeText(con, "删除失败", Toast.LENGTH_SHORT);
						toast.show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						toast = Toast.makeText(con, "删除成功", Toast.LENGTH_SHORT);
						toast.show();
						// On success the model is removed from AppContext.draftModelList before
						// the list is redrawn.
						AppContext.draftModelList.remove(model);
						notifyDataSetChanged();
					}
				});
			}
			break;
		case R.id.content_sound:
			// Playback is refused while a real-time voice call is active.
			if(AppContext.isRealAudio()){
				AppContext.showToast("实时语音通话中，请挂断后播放");
				return;
			}
			int a = (Integer) v.getTag();
			clickPos = a;
			try {
				DraftModel draftModel = data.get(a);
				draftModel.setIsPlay(true);
				JSONObject obj = new JSONObject(draftModel.getContent());
				String picUrl = obj.optString("url");
				obj.optString("time");
				String name = obj.optString("name");
				// Tapping the row whose clip is playing, matched by file name, stops it, clears
				// the flags and resets clickPos; any other tap starts playback of this clip.
				if(soundPlayer.isPlaying()&&name.equals(soundPlayer.getPlayName())){
					soundPlayer.stopPlay();
					draftModel.setIsPlay(false);
					if(animation!=null)
						animation.stop();
					clickPos = -1;
				}else{
					TLog.log("点击播放："+picUrl);
					ImageView imageView = (ImageView)v.findViewById(R.id.chat_item_sound_icon);
					imageView.setImageResource(R.drawable.sound_left_anim);
					AnimationDrawable animation = (AnimationDrawable)imageView.getDrawable();
					// Local copies are stored under the audio save directory with the name from
					// the content JSON.
					String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH+name;
					boolean inAudioFolder = isInAudioFolder(path);
					// An existing local file inside the audio folder plays directly; a name that
					// resolves outside the folder streams from the URL without any download; a
					// missing local file streams and is downloaded to that path for later taps.
					if(inAudioFolder&&new File(path).exists()){
						soundPlayer.startPlay(path, animation);
					}else if(!inAudioFolder){
						soundPlayer.startPlay(picUrl, animation);
					}else{
						soundPlayer.startPlay(picUrl, animation);
						//下载
                        int downloadId= (int) System.currentTimeMillis();
                        DownloadRequest request = new DownloadRequest()
                                .setDownloadId(downloadId)
                                .setUrl(picUrl)
                                .setDestFilePath(path)
                                .setDownloadListener(new DownloadListener() {
                                    @Override
                                    public void onStart(int downloadId, long totalBytes) {
                                        TLog.log("开始下载语音文件 id:" + downloadId);
                                    }

                                    @Override
                                    public void onRetry(int downId) {

                                    }

                                    @Override
                                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                                    }

                                    @Override
                                    public void onSuccess(int downloadId, String filePath) {
                                        TLog.log("下载语音文件完成 id:" + downloadId);
                                    }

                                    @Override
                                    public void onFailure(int downId, int statusCode, String errMsg) {
                                    }
                                });
                        downloadManager.add(request);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			break;
		case R.id.content_image:
			// Opening a picture stops any audio and resets the playing row and its animation
			// first.
			soundPlayer.stopPlay();
			clickPos = -1;
			if(animation!=null)
				animation.stop();
			int i;
			try {
				i = (Integer) v.getTag();
				DraftModel dmodel = data.get(i);
				JSONObject obj = new JSONObject(dmodel.getContent());
				String relative_url = obj.optString("relative_url");
				AlertDialog.Builder builder =  new AlertDialog.Builder(con,R.style.Dialog_Fullscreen);
				View picview = LayoutInflater.from(con).inflate(R.layout.pictur_dialog,
						null);
				builder.setView(picview);
				ImageView iv = (ImageView) picview.findViewById(R.id.dialog_image);
				ImageLoader.getInstance().displayImage(relative_url,iv);
				// The shared scale animation plays each time a picture dialog opens.
				iv.startAnimation(mAnimationSet1);
				final AlertDialog dialog = builder.show();
				// Tapping anywhere on the dialog content cancels the dialog.
				picview.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
