/*
 * Builds the views for nested replies under a detail row. Each JSON child becomes a line reading
 * name:text or name回复target:text, with emoji and colored names, plus a voice clip view when the
 * child has a voice URL. CircleDetailAdapter calls setDataSource and then getView with no
 * convertView for each child, adding the results to a layout rather than a list.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.ui.view.SoundMessageView;
import com.tallelio.util.AppUtil;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailItemInItemAdapter extends BaseAdapter {

	protected JSONArray data = new JSONArray();
	private Context context;
	
	public CircleDetailItemInItemAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the given array itself and sends no change notification; callers build views right
	 * after setting it.
	 */
	public void setDataSource(JSONArray json) {
		data = json;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON child.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag. Otherwise the layout is inflated
		// and its two views are looked up once.
		if (convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.circle_item_in_item_adapter_layout, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
			holder.soundView = (SoundMessageView) convertView.findViewById(R.id.ly_sound);
			convertView.setTag(holder);
		}
		if (data != null) {
			JSONObject json = data.optJSONObject(position);
			
			String content = AppUtil.getTalkContent(json.optString("comment"), 1001);
			String replierName = json.optString("replierName");  
			String targetName = json.optString("targetName");  
			String replierId = json.optString("replierId");
			String targetId = json.optString("targetId");
			
			Spannable sb;
			
    		// Equal ids mean a reply with no separate target, shown as name:text. Otherwise the
    		// target name is inserted after 回复.
    		if (replierId.equals(targetId)) {
    			content = replierName + ":" + content;
    			sb = InputHelper.displayEmoji(AppContext.resources(), content);
    			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color4)), 0, replierName.length(),  33);
    		} else {
    			content = replierName + "回复" + targetName + ":" + content;
    			sb = InputHelper.displayEmoji(AppContext.resources(), content);
    			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color4)), 0, replierName.length(),  33);
    			// Colors the target name, which starts after the replier name and the two
    			// characters of 回复. With replier abc and target xy the text is abc回复xy:..., and
    			// the span covers positions 5 to 7, which is the xy.
    			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color4)), replierName.length() + 2, replierName.length() + 2 + targetName.length(),  33);
    		}  
    		
    		holder.contentText.setText(sb);
    		// Voice time and path are set on every call, and the clip view is hidden when the URL
    		// is empty.
    		String voiceUrl = json.optString("voiceUrl");
            int time = json.optInt("voiceTime");
            
            holder.soundView.setTime(time);
            holder.soundView.setPath(voiceUrl);
            
            if (TextUtils.isEmpty(voiceUrl)) {
            	holder.soundView.setVisibility(View.GONE);
    		} else {
    			holder.soundView.setVisibility(View.VISIBLE);
    		}
		}
		return convertView;
	}
	
	public class ViewHolder{
		TextView contentText;
		SoundMessageView soundView;
	}

}
