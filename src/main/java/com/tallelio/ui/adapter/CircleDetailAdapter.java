/*
 * Backs the reply list of a circle detail screen. Each top-level row is a JSON reply object whose
 * optional children array holds nested replies. setDataSource and addDataSource load rows, and
 * addReplyModel inserts a ReplyModel either as a new first row or as the first child of an
 * existing row. getView fills the avatar, name, time, emoji text, like state and voice clip, then
 * inflates one view per child through a per-holder CircleDetailItemInItemAdapter into replyLayout.
 * Like, comment and child-reply taps are forwarded with row and child positions to a
 * CircleDetailActivity.OnItemClickListener.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.db.ReplyModel;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.view.SoundMessageView;
import com.tallelio.ui.widget.swipelistview.BaseSwipListAdapter;
import com.tallelio.util.AppUtil;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleDetailAdapter extends BaseSwipListAdapter {
	
	/**
	 * Created once per inflated row. Its childAdapter only builds child reply views and is never
	 * attached to a list itself.
	 */
	static class ViewHolder { 
		@Bind(R.id.reply_layout) LinearLayout replyLayout;
		@Bind(R.id.image) ImageView imageView;
		@Bind(R.id.txt_name) TextView nameView;
		@Bind(R.id.txt_time) TextView timeView;
		@Bind(R.id.txt_content) TextView contentView;
		@Bind(R.id.ly_sound) SoundMessageView soundView;
		@Bind(R.id.btn_like) CheckBox likeBtn;
		@Bind(R.id.btn_comment) View btnComment;
	    
	    CircleDetailItemInItemAdapter childAdapter;

	    public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			
			childAdapter = new CircleDetailItemInItemAdapter(view.getContext());
	    }
	}

	private LayoutInflater mInflater;
	protected JSONArray data = new JSONArray();
	private Context ctx;
	DisplayImageOptions options;
	
	/**
	 * Copied into click objects during getView, so it must be set before rows are drawn to reach
	 * every row.
	 */
	private CircleDetailActivity.OnItemClickListener listener;
	public void setOnItemClickListener(CircleDetailActivity.OnItemClickListener listener) {
		this.listener = listener;
	}

	public CircleDetailAdapter(Context context) {
		ctx = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_head)
				.showImageForEmptyUri(R.mipmap.icon_head).showImageOnLoading(R.mipmap.icon_head)
				.showImageOnFail(R.mipmap.icon_head).showImageForEmptyUri(R.mipmap.icon_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}
    
    /**
     * Keeps the given array itself rather than a copy, so a later addDataSource appends into the
     * caller's array.
     */
    public void setDataSource(JSONArray json) {
    	data = json;
    	notifyDataSetChanged();
    }

    public void addDataSource(JSONArray json) {
    	for (int i = 0; i < json.length(); i++) {
    		JSONObject obj = json.optJSONObject(i);
    		data.put(obj);
		}
    	
    	notifyDataSetChanged();
    }

    /**
     * Converts a ReplyModel into the same JSON keys the rows use. Level 1 is a top-level reply.
     * Any other level is treated as a child of the row at model.parentIndex, which must index an
     * existing row.
     */
    public void addReplyModel(ReplyModel model) {
    	JSONObject obj = new JSONObject();
    	try {
	    	if (model.level == 1) {
				obj.put("id", model.replyId);
				obj.put("level", model.level);
				obj.put("replierId", model.uid);
				obj.put("replierName", model.replierName);
				obj.put("replierUrl", model.replierUrl);
	    		obj.put("targetId", model.parentUserId);
	    		obj.put("targetName", model.targetName);
	    		obj.put("time", model.time);
	    		obj.put("like_count", model.likeCount);
	    		obj.put("voiceUrl", model.soundPath);
	    		obj.put("voiceTime", model.soundTime);
	    		obj.put("comment", model.comment);
	    		obj.put("is_like", model.isLike);
				
				// New top-level replies go first: a fresh array receives the new object and then
				// every old row in order, so rows [A, B] become [new, A, B]. This also detaches
				// data from any array passed to setDataSource.
				JSONArray array = new JSONArray();
				array.put(obj);
	    		for (int i = 0; i < data.length(); i++) {
		    		JSONObject _obj = data.optJSONObject(i);
					array.put(_obj);
				}
	    		
				data = array;
	    	} else {
	    		obj = data.optJSONObject(model.parentIndex);
	    		
	    		// Creates an empty children array for a row's first child, so the lookup below has
	    		// an array to add to.
	    		if (!obj.has("children")) {
	    			obj.put("children", new JSONArray());
				}
	    		
	    		JSONArray array = obj.optJSONArray("children");
	    		
	    		JSONObject json = new JSONObject();
	    		json.put("id", model.replyId);
	    		json.put("level", model.level);
	    		json.put("replierId", model.uid);
	    		json.put("replierName", model.replierName);
	    		json.put("replierUrl", model.replierUrl);
	    		json.put("targetId", model.parentUserId);
	    		json.put("targetName", model.targetName);
	    		json.put("time", model.time);
	    		json.put("like_count", model.likeCount);
	    		
	    		json.put("voiceUrl", model.soundPath);
	    		json.put("voiceTime", model.soundTime);
	    		json.put("comment", model.comment);
	    		json.put("is_like", model.isLike);
	    		
	    		// An empty children array is filled in place, since optJSONArray returns the array
	    		// stored in the parent. Otherwise a new array holding the new child and then the
	    		// old children replaces it, so [c1, c2] becomes [new, c1, c2].
	    		if (array.length() == 0) {
	    			array.put(json);
				} else {
					JSONArray _arr = new JSONArray();
					_arr.put(json);
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.optJSONObject(i);
						_arr.put(o);
					}
					
					obj.put("children", _arr);
				}
	    		
	    	}
	    	
	    	// Redraws only after the JSON has changed; a JSONException skips the redraw.
	    	notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    }
    
    public JSONArray getDataSource() {
    	return data;
    }
    
	public int getCount() {
		return data.length();
	}

	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	 	OnItemLikeClick linkClick;
	 	OnItemCommentClick commentClick;
	 	
        // Inflates a row and its two click objects once. Both click objects are kept in tags keyed
        // by the button ids so a recycled row can find them again.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.item_circle_deatils, null);
			
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			
			linkClick = new OnItemLikeClick();
			holder.likeBtn.setOnClickListener(linkClick);
			convertView.setTag(holder.likeBtn.getId(), linkClick);
			
			commentClick = new OnItemCommentClick();
			holder.btnComment.setOnClickListener(commentClick);
			convertView.setTag(holder.btnComment.getId(), commentClick);
        } else {
			holder = (ViewHolder)convertView.getTag();
     		// Reuse path: the tags set above are read back with the same keys.
     		linkClick = (OnItemLikeClick)convertView.getTag(holder.likeBtn.getId());
     		commentClick = (OnItemCommentClick)convertView.getTag(holder.btnComment.getId());
		}
        
        JSONObject json = data.optJSONObject(position);
        ImageLoader.getInstance().displayImage(json.optString("replierUrl"), holder.imageView, options);
        holder.nameView.setText(json.optString("replierName")); 
        holder.timeView.setText(json.optString("time")); 
        
        // The comment passes through AppUtil.getTalkContent before emoji spans are built. The
        // emptiness check below tests that processed text, so a voice-only reply hides the text
        // view.
        String content = AppUtil.getTalkContent(json.optString("comment"), 1001);
        Spannable sb = InputHelper.displayEmoji(AppContext.resources(), content);
        holder.contentView.setText(sb); 
        
        if (content.length() == 0) {
        	holder.contentView.setVisibility(View.GONE);
        } else {
        	holder.contentView.setVisibility(View.VISIBLE);
		}
        
        int count = json.optInt("like_count");
        
        // A zero count shows no number on the like button instead of 0.
        if (count == 0) {
        	holder.likeBtn.setText("");
		} else {
			holder.likeBtn.setText("" + count);
		}
        
        // Any non-zero is_like counts as liked. The checked state and text color are both set on
        // every bind, because the button may be recycled from a row in the other state.
        if (json.optInt("is_like") == 0) {
        	holder.likeBtn.setChecked(false);
        	holder.likeBtn.setTextColor(AppContext.resources().getColor(R.color.color14));
		} else {
			holder.likeBtn.setChecked(true);
			holder.likeBtn.setTextColor(AppContext.resources().getColor(R.color.color2));
		}
        
        String voiceUrl = json.optString("voiceUrl");
        int soundTime = json.optInt("voiceTime");
        
        // Time and path are set even when the URL is empty; only the view's visibility depends on
        // the URL.
        holder.soundView.setTime(soundTime);
        holder.soundView.setPath(voiceUrl);
        
        if (TextUtils.isEmpty(voiceUrl)) {
        	holder.soundView.setVisibility(View.GONE);
		} else {
			holder.soundView.setVisibility(View.VISIBLE);
		}
        
        final JSONArray array = json.optJSONArray("children");
        // Old child views are removed first, because a recycled row still holds the children of
        // the row it showed before.
        holder.replyLayout.removeAllViews();
        
        if (array != null && array.length() > 0) {        	
        	holder.replyLayout.setVisibility(View.VISIBLE);
        	
        	// The holder's child adapter is pointed at this row's children, and getView is called
        	// with no convertView for each child, so every child view is newly inflated on every
        	// bind.
        	holder.childAdapter.setDataSource(array);
        	
        	for (int i = 0; i < array.length(); i++) {
				View item = holder.childAdapter.getView(i, null, null);
				
				holder.replyLayout.addView(item);
				
				// Each child view gets its own click object holding the parent row position and
				// the child index, so a tap reports both.
				final OnItemReplyClick replyClick = new OnItemReplyClick();
				replyClick.setPosition(position);
				replyClick.setCallback(listener);
				replyClick.setChildPosition(i);
				
				item.setOnClickListener(replyClick);
			}

        } else {
        	holder.replyLayout.setVisibility(View.GONE);
		}
        
		// The shared click objects are pointed at this position on every bind so recycled rows
		// report the right row.
		commentClick.setPosition(position);
		commentClick.setCallback(listener);
		
		linkClick.setPosition(position);
		linkClick.setCallback(listener);
		
		return convertView;
	}

	/**
	 * Base class for the click forwarders. It holds the row position and listener set during
	 * getView, and its own onClick does nothing. Each subclass passes these values to one listener
	 * method.
	 */
	static class OnItemBaseClick implements View.OnClickListener {
		public CircleDetailActivity.OnItemClickListener listener;
		public int position;

		public void setPosition(int pos) {
			position = pos;
		}
		
		public void setCallback(CircleDetailActivity.OnItemClickListener callback) {
			listener = callback;
		}

		public void onClick(View v) {
		}
	}

	static class OnItemReplyClick extends OnItemBaseClick {
		public int childPosition;
		
		public void setChildPosition(int pos) {
			childPosition = pos;
		}
		
		@Override
		public void onClick(View v) {
			listener.onReplyClick(v, position, childPosition);
		}
	}
	
	static class OnItemCommentClick extends OnItemBaseClick {
		@Override
		public void onClick(View v) {
			listener.onCommentClick(v, position);
		}
	}
	
	static class OnItemLikeClick extends OnItemBaseClick {
		@Override
		public void onClick(View v) {
			listener.onLikeClick(v, position);
		}
	}
	
	static class OnItemSoundClick extends OnItemBaseClick {
		@Override
		public void onClick(View v) {
			listener.onSoundClick(v, position);
		}
	}

}
