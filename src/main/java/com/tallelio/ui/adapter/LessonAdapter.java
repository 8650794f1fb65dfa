/*
 * Feeds a chat list with MessageModel rows, choosing one of eight row layouts from each message's
 * type code and whether it was sent. getView hands each row to a per-kind builder, which inflates
 * a layout or reuses a recycled one and keeps a holder in the row's tag. getView then applies the
 * steps every row shares: the time header, avatar width, resend icon and send-state indicators.
 * Click handlers are made once per inflated row and stored under keyed view tags, and every bind
 * resets their position and callback so recycled rows report the item they now show.
 */
package com.tallelio.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.activity.TalkActivity.OnChatItemClickListener;
import com.tallelio.util.AppUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonAdapter extends BaseAdapter {
	public String studentId;
	public String studentName;
	public String studentAvatar;

	public String teacherId;
	public String teacherName;
	public String teacherAvatar;

	/**
	 * Every placeholder (loading, empty URI, failure) is the same error image; results are cached
	 * in memory and on disk, and RGB_565 stores two bytes per pixel instead of ARGB_8888's four.
	 */
	DisplayImageOptions imageOptions;

	private final Context cxt;
	/**
	 * Replaced wholesale by setDataSource, so the add methods and removeDataSource act on
	 * whichever list was given last.
	 */
	protected List<MessageModel> data = new ArrayList<MessageModel>();

	private OnChatItemClickListener listener;

	public LessonAdapter(Context cxt) {

		this.cxt = cxt;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.load_img_error)
				.showImageForEmptyUri(R.mipmap.load_img_error)
				.showImageOnLoading(R.mipmap.load_img_error)
				.showImageOnFail(R.mipmap.load_img_error)
				.showImageForEmptyUri(R.mipmap.load_img_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

	}

	/**
	 * getView copies this listener into each row's handlers on every bind, so a new listener
	 * reaches a row only when that row is next bound.
	 */
	public void setOnChatItemClickListener(OnChatItemClickListener listener) {
		this.listener = listener;
	}

	public List<MessageModel> getDataSource() {
		return data;
	}

	/**
	 * Does not drop the message: it takes it out, retypes it as recalled (1029), saves it and puts
	 * it back at the same index, so the row re-renders as a recall notice. The model must already
	 * be in the list; otherwise indexOf returns -1 and add(-1, ...) throws.
	 */
	public void removeDataSource(MessageModel model) {
		int pos = data.indexOf(model);
		data.remove(model);
		// 标记为已撤回
		model.type = 1029;
		model.save();
		data.add(pos, model);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list itself rather than a copy, so later addDataSource calls add to the
	 * caller's list.
	 */
	public void setDataSource(List<MessageModel> list) {
		data = list;
		notifyDataSetChanged();
	}

	public void addDataSource(List<MessageModel> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void addDataSource(MessageModel model) {
		data.add(model);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Mapping: 1001 text, 1002 image and 1003 sound, with odd numbers for sent and even for
		// received (a received image gives 4). 1029 recall gives 7, and any other code gives 0,
		// the undefined layout.
		MessageModel model = data.get(position);
		boolean isSend = model.isSend();
		if (model.type == 1001) {
			// 文字
			return isSend ? 1 : 2;
		} else if (model.type == 1002) {
			// 图片
			return isSend ? 3 : 4;
		} else if (model.type == 1003) {
			// 语音
			return isSend ? 5 : 6;
		} else if (model.type == 1029) {
			return 7;
		}

		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns (7), because ListView recycles
		// views per type index in the range 0 to count-1.
		return 8;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		MessageModel model = data.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case 1:
			// 文字
			v = getViewHolderText(position, v, parent,
					R.layout.item_talk_text_right);
			break;
		case 2:
			// 文字
			v = getViewHolderText(position, v, parent,
					R.layout.item_talk_text_left);
			break;
		case 3:
			// 图片
			v = getViewHolderImage(position, v, parent,
					R.layout.item_talk_image_right);
			break;
		case 4:
			// 图片
			v = getViewHolderImage(position, v, parent,
					R.layout.item_talk_image_left);
			break;
		case 5:
			// 语音
			v = getViewHolderSound(position, v, parent,
					R.layout.item_talk_sound_right);
			break;
		case 6:
			// 语音
			v = getViewHolderSound(position, v, parent,
					R.layout.item_talk_sound_left);
			break;
		case 7:
			// 撤回
			v = getViewHolderRecall(position, v, parent,
					R.layout.item_talk_recall_layout);
			break;
		default:
			v = getViewUnDefined(position, v, parent,
					R.layout.item_talk_undefined);
			break;
		}

		// Every builder stores a ViewHolderBase subclass as the row tag, so the shared fields
		// below can be read without knowing the row kind.
		ViewHolderBase holder = (ViewHolderBase) v.getTag();
		Date date = new Date(model.created_at);
		holder.tv_date.setText(StringUtil.friendly_time3(date));
		holder.tv_date.setVisibility(View.GONE);
		// The first row never shows a time. Later rows show one when the gap to the previous
		// message is over 180000 ms (three minutes) by local or server time. Example: created_at
		// 1,000,000 after 820,000 gives 180,000, which is not above the limit, so it stays hidden;
		// 1,000,001 would show it.
		if (position > 0) {
			MessageModel lastModel = data.get(position - 1);
			// 与上一条消息间隔超过3分钟时显示时间
			long lt = model.local_create_at - lastModel.local_create_at;
			long st = model.created_at - lastModel.created_at;
			if (model.isSend()) {
				// A sent message still in state 3 (shown with the progress spinner) keeps its time
				// hidden, even after a long gap.
				if (model.state != 3) {
					if (lt > 180000L
							|| st > 180000L)
						holder.tv_date.setVisibility(View.VISIBLE);
				}
			} else {
				if (lt > 180000L
						|| st > 180000L) {
					holder.tv_date.setVisibility(View.VISIBLE);
				}
			}
		}

		// 隐藏头像
		if (holder.img_avatar != null) {
			// Sets the width to 0 on the existing LayoutParams rather than hiding the view. The
			// null check allows layouts that have no chat_item_avatar.
			holder.img_avatar.getLayoutParams().width = 0;
		}

		OnReSendClick reSendClick;
		// The resend handler is stored under the fail icon's id as a tag key, so it is made once
		// per inflated row and then looked up again on reuse.
		if (v.getTag(holder.img_sendfail.getId()) == null) {
			reSendClick = new OnReSendClick();
			holder.img_sendfail.setOnClickListener(reSendClick);
			v.setTag(holder.img_sendfail.getId(), reSendClick);
		} else {
			reSendClick = (OnReSendClick) v.getTag(holder.img_sendfail.getId());
		}
		reSendClick.setCallback(listener);
		reSendClick.setPosition(position);

		// State 1 shows neither indicator, 2 shows the failure icon (which triggers resend), and 3
		// shows the spinner. Any other state leaves both as the recycled row last had them.
		switch (model.state) {
			case 1:
				holder.progress.setVisibility(View.GONE);
				holder.img_sendfail.setVisibility(View.GONE);
				break;
			case 2:
				holder.progress.setVisibility(View.GONE);
				holder.img_sendfail.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.progress.setVisibility(View.VISIBLE);
				holder.img_sendfail.setVisibility(View.GONE);
				break;
		}

		return v;
	}

	/**
	 * Recall rows show only a fixed line of text. It is the "you recalled" text when sender_uid
	 * matches the current user's id, and the other-party text otherwise.
	 */
	public View getViewHolderRecall(int position, View v, ViewGroup parent,
									int layoutId) {
		ViewHolderRecall holder = null;
		if (v == null) {
			v = View.inflate(cxt, layoutId, null);
			holder = new ViewHolderRecall();
			holder.chat_add = (ImageView) v.findViewById(R.id.chat_add);
			holder.layout_content = (RelativeLayout) v
					.findViewById(R.id.chat_item_layout_content);
			holder.img_avatar = (ImageView) v
					.findViewById(R.id.chat_item_avatar);
			holder.img_sendfail = (ImageView) v.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);
			holder.recallTextView = (TextView)v.findViewById(R.id.recall_textview);
			v.setTag(holder);
		} else {
			holder = (ViewHolderRecall) v.getTag();
		}
		MessageModel model = data.get(position);
		if (model.sender_uid.equals(AppContext.getUid())) {
			holder.recallTextView.setText("你撤回了一条消息");
		}else{
			holder.recallTextView.setText("对方撤回了一条消息");
		}
		return v;
	}

	/**
	 * Binds only the common views through a text holder and sets no content, so unknown message
	 * types show whatever the undefined layout contains.
	 */
	public View getViewUnDefined(int position, View v, ViewGroup parent,
			int layoutId) {
		MessageModel model = data.get(position);
		ViewHolderText holder = null;
		if (v == null) {
			v = View.inflate(cxt, layoutId, null);
			holder = new ViewHolderText();
			holder.layout_content = (RelativeLayout) v
					.findViewById(R.id.chat_item_layout_content);
			holder.img_avatar = (ImageView) v
					.findViewById(R.id.chat_item_avatar);
			holder.img_sendfail = (ImageView) v.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);
			holder.tv_chatcontent = (TextView) v
					.findViewById(R.id.chat_item_content_text);
			v.setTag(holder);
		} else {
			holder = (ViewHolderText) v.getTag();
		}
		return v;
	}

	/**
	 * Text comes from AppUtil.getTalkContent for the message's type, then gets emoji spans. A
	 * second text line under a divider shows transText only while transVisible is set.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getViewHolderText(int position, View v, ViewGroup parent,
			int layoutId) {
		MessageModel model = data.get(position);
		ViewHolderText holder = null;
		OnTextLongClick longClick;
		if (v == null) {
			v = View.inflate(cxt, layoutId, null);
			holder = new ViewHolderText();
			holder.layout_content = (RelativeLayout) v
					.findViewById(R.id.chat_item_layout_content);
			holder.img_avatar = (ImageView) v
					.findViewById(R.id.chat_item_avatar);
			holder.img_sendfail = (ImageView) v.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);
			holder.tv_chatcontent = (TextView) v
					.findViewById(R.id.chat_item_content_text);
			holder.line = v.findViewById(R.id.line);
			holder.tv_chatcontent2 = (TextView) v.findViewById(R.id.chat_item_content_text2);

			holder.chat_add = (ImageView) v.findViewById(R.id.chat_add);
			// Hidden only when the row is first inflated. Text rows are never switched back on
			// here, so reuse keeps them hidden.
			holder.chat_add.setVisibility(View.GONE);

			v.setTag(holder);

			// One long-click handler per inflated row, stored under layout_content's id so a
			// reused row gets back the same object instead of allocating a new one.
			longClick = new OnTextLongClick();
			v.setTag(holder.layout_content.getId(), longClick);
			holder.layout_content.setOnLongClickListener(longClick);
		} else {
			holder = (ViewHolderText) v.getTag();
			longClick = (OnTextLongClick) v.getTag(holder.layout_content.getId());
		}

		String content = AppUtil.getTalkContent(model.content, model.type).toString();
		Spannable sb = InputHelper.displayEmoji(AppContext.resources(), content);
		holder.tv_chatcontent.setText(sb);
		if(model.transVisible){
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_chatcontent2.setVisibility(View.VISIBLE);
			holder.tv_chatcontent2.setText(model.transText);
		}else{
			holder.line.setVisibility(View.GONE);
			holder.tv_chatcontent2.setVisibility(View.GONE);
		}

		longClick.setPosition(position);
		longClick.setCallback(listener);

		return v;
	}

	public View getViewHolderImage(int position, View v, ViewGroup parent,
			int layoutId) {
		MessageModel model = data.get(position);
		ViewHolderImage holder = null;
		OnImageClick click;
		OnImageLongClick imageLongClick;

		if (v == null) {
			v = View.inflate(cxt, layoutId, null);
			holder = new ViewHolderImage();
			holder.layout_content = (RelativeLayout) v
					.findViewById(R.id.chat_item_layout_content);
			holder.img_avatar = (ImageView) v
					.findViewById(R.id.chat_item_avatar);
			holder.img_sendfail = (ImageView) v.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);

			holder.chat_add = (ImageView) v.findViewById(R.id.chat_add);

			holder.iv_chatcontent = (ImageView) v
					.findViewById(R.id.chat_item_content_image);

			// The click and long-click handlers sit under different keys (the layout id and the id
			// plus 1011). The keys must stay distinct, or the second setTag would overwrite the
			// first and the cast on reuse would fail.
			click = new OnImageClick();
			v.setTag(holder.layout_content.getId(), click);
			holder.iv_chatcontent.setOnClickListener(click);

			imageLongClick = new OnImageLongClick();
			v.setTag(holder.layout_content.getId() + 1011,
					imageLongClick);
			holder.iv_chatcontent.setOnLongClickListener(imageLongClick);

			v.setTag(holder);
		} else {
			holder = (ViewHolderImage) v.getTag();
			click = (OnImageClick) v.getTag(holder.layout_content.getId());
			imageLongClick = (OnImageLongClick) v.getTag(holder.layout_content.getId() + 1011);
		}
		String url = "";
		try {

			// content is expected to be JSON with a "data" object holding image_width,
			// image_height and relative_url. If "data" is missing, data1 is null and the catch
			// below swallows the resulting exception, leaving url as "".
			JSONObject data1 = new JSONObject(model.content).optJSONObject("data");
			int width = data1.optInt("image_width");
			int height = data1.optInt("image_height");
			url = data1.optString("relative_url");
			// The size comes from the message itself; missing fields default to 0 through optInt.
			ImageSize mImageSize = new ImageSize(width, height);
			final ViewHolderImage finalHolder = holder;
			// Anything not starting with http: or https: is treated as a local path and wrapped in
			// the file scheme that ImageLoader accepts.
			if(!url.startsWith("http:")&&!url.startsWith("https:")) {
				url = ImageDownloader.Scheme.FILE.wrap(url);
			}
			// Clearing the bitmap and tagging the ImageView with the URL lets the async callback
			// check that the row still shows this image. Without the check, a recycled row could
			// receive a previous item's picture.
			holder.iv_chatcontent.setImageBitmap(null);
			holder.iv_chatcontent.setTag(url);
			ImageLoader.getInstance().loadImage(url, mImageSize, imageOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (imageUri.equals(finalHolder.iv_chatcontent.getTag())) {
						finalHolder.iv_chatcontent.setImageBitmap(loadedImage);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		TLog.log("pos:"+position+" url:"+url+" "+holder.iv_chatcontent.getWidth()+"="+holder.iv_chatcontent.getHeight());
		url = url.replaceAll("file://","");

		click.setCallback(listener);
		click.setName(url);
		click.setPosition(position);

		imageLongClick.setCallback(listener);
		imageLongClick.setPosition(position);
		return v;
	}

	/**
	 * Sound rows read the duration in seconds from content's "time" and size the bubble to match
	 * it.
	 */
	public View getViewHolderSound(int position, View v, ViewGroup parent,
			int layoutId) {
		MessageModel model = data.get(position);
		ViewHolderSound holder = null;
		OnSoundClick click;
		OnSoundLongClick soundLongClick;

		if (v == null) {
			v = View.inflate(cxt, layoutId, null);
			holder = new ViewHolderSound();
			holder.layout_content = (RelativeLayout) v
					.findViewById(R.id.chat_item_layout_content);
			holder.img_avatar = (ImageView) v
					.findViewById(R.id.chat_item_avatar);
			holder.img_sendfail = (ImageView) v.findViewById(R.id.chat_item_fail);
			holder.progress = (ProgressBar) v.findViewById(R.id.chat_item_progress);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);

			holder.chat_add = (ImageView) v.findViewById(R.id.chat_add);
			holder.unreadView = v.findViewById(R.id.chat_item_unread);
			holder.tv_time = (TextView) v.findViewById(R.id.chat_item_text_time);

			click = new OnSoundClick();
			v.setTag(holder.layout_content.getId(), click);
			holder.layout_content.setOnClickListener(click);

			soundLongClick = new OnSoundLongClick();
			// Keyed at the layout id plus 100 so it does not overwrite the click handler stored
			// under the plain id.
			v.setTag(holder.layout_content.getId() + 100, soundLongClick);
			holder.layout_content.setOnLongClickListener(soundLongClick);

			v.setTag(holder);
		} else {
			holder = (ViewHolderSound) v.getTag();
			click = (OnSoundClick) v.getTag(holder.layout_content.getId());
			soundLongClick = (OnSoundLongClick) v.getTag(holder.layout_content
					.getId() + 100);
		}

		try {
			int time = new JSONObject(model.content).optInt("time");
			holder.tv_time.setText(time + "\"");
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.layout_content
					.getLayoutParams();
			// Width in dp is time*3+80, capped at 200. Example: 10 s gives 110 dp, and 40 s
			// reaches exactly 200, so anything longer stays at 200. A missing time gives 0, which
			// makes an 80 dp bubble.
			params.width = (int) TDevice.dpToPixel(time * 3 + 80);
			params.width = Math.min(params.width,
					(int) TDevice.dpToPixel(200));
			holder.layout_content.setLayoutParams(params);

			// The unread dot is optional in the layout, hence the null checks.
			if (model.sound_unread) {
				if (holder.unreadView != null)
					holder.unreadView.setVisibility(View.VISIBLE);
			} else {
				if (holder.unreadView != null)
					holder.unreadView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			TLog.log("json解析失败:" + model.getId() + " " + model.content);
			holder.tv_time.setText("");
		}

		click.setCallback(listener);
		click.setPosition(position);

		soundLongClick.setCallback(listener);
		soundLongClick.setPosition(position);
		return v;
	}

	/**
	 * getView reads tv_date, img_sendfail and progress through this base type for every row kind.
	 * Every row layout therefore needs chat_item_date, chat_item_fail and chat_item_progress, or
	 * getView dereferences null.
	 */
	static class ViewHolderBase {
		ViewGroup layout_content;
		ImageView img_avatar;
		TextView tv_date;
		ImageView img_sendfail;
		ImageView chat_add;
		ProgressBar progress;
	}

	static class ViewHolderText extends ViewHolderBase {
		TextView tv_chatcontent;
		TextView tv_chatcontent2;
		View line;
	}

	/**
	 * Redeclares chat_add, which hides the base field. getViewHolderImage writes through a
	 * ViewHolderImage variable, so only this field is set and the base one stays null.
	 */
	static class ViewHolderImage extends ViewHolderBase {
		ImageView iv_chatcontent;
		ImageView chat_add;
	}

	/**
	 * Like the image holder, this chat_add hides the base field. iv_sound_icon is not assigned in
	 * getViewHolderSound.
	 */
	static class ViewHolderSound extends ViewHolderBase {
		View unreadView;
		ImageView chat_add;
		ImageView iv_sound_icon;
		TextView tv_time;
	}

	public class ViewHolderRecall extends ViewHolderBase{
		TextView recallTextView;
	}

	/**
	 * Holds the position and callback that every bind refreshes. onClick here does nothing; the
	 * subclasses supply the action.
	 */
	static class OnChatBaseClick implements View.OnClickListener {

		public OnChatItemClickListener listener;
		public int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCallback(OnChatItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Returning true consumes the long press, even with no listener, so no ordinary click fires
	 * after it.
	 */
	static class OnTextLongClick implements View.OnLongClickListener {

		public OnChatItemClickListener listener;
		public int position;

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				listener.onTextLongClick(v, position);
			}
			return true;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCallback(OnChatItemClickListener listener) {
			this.listener = listener;
		}
	}

	static class OnImageLongClick implements View.OnLongClickListener {

		public OnChatItemClickListener listener;
		public int position;

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				listener.onImageLongClick(v, position);
			}
			return true;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCallback(OnChatItemClickListener listener) {
			this.listener = listener;
		}
	}

	static class OnSoundLongClick implements View.OnLongClickListener {

		public OnChatItemClickListener listener;
		public int position;

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				listener.onSoundLongClick(v, position);
			}
			return true;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCallback(OnChatItemClickListener listener) {
			this.listener = listener;
		}
	}

	static class OnSoundClick extends OnChatBaseClick {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onSoundClick(v, position);
			}
		}
	}

	static class OnImageClick extends OnChatBaseClick {
		String name;

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onImageClick(v, position, name);
			}
		}
	}

	/**
	 * Attached to the failure icon. It reports the position so the listener can resend that
	 * message.
	 */
	static class OnReSendClick extends OnChatBaseClick {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onReSendClick(v, position);
			}
		}
	}
}
