/*
 * Shows a list of translation messages held as a JSONArray, each row with avatar, name, price,
 * created time, payout status and then text, a picture or a voice clip. setDataSource replaces the
 * array and addDataSource appends to it; both redraw. Each inflated row owns one picture and one
 * voice click handler kept in the view's keyed tags. Every bind hands them the current position
 * and the listener set through setOnTranslationItemClickListener, so a tap reports the row now
 * shown.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tallelio.ui.fragment.TranslationFragment;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 翻译消息适配器
 */
@SuppressWarnings( { "deprecation" })
public class TranslationListAdapter extends BaseAdapter {
    // Starts empty so getCount works before any data is set; setDataSource takes the caller's
    // array as it is.
    protected JSONArray data = new JSONArray();
    private LayoutInflater mInflater;
    private Context ctx;
    private KJBitmap kjb;

    private TranslationFragment.OnTranslationItemClickListener listener;

    public void setOnTranslationItemClickListener(TranslationFragment.OnTranslationItemClickListener listener) {
        this.listener = listener;
    }

    public TranslationListAdapter(Context context) {
        ctx = context;
        kjb = new KJBitmap();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataSource(JSONArray list) {
        data = list;
        this.notifyDataSetChanged();
    }

    // An empty list is ignored. Items are appended one by one; if one is not a JSON object,
    // getJSONObject throws, the items before it stay appended and no redraw is requested.
    public void addDataSource(JSONArray list) {

        if (list.length() != 0) {
            if (data == null)
                setDataSource(list);
            else {
                try {
                    for (int i = 0; i < list.length(); i++) {
                        data.put(list.getJSONObject(i));
                    }
                    this.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 获取填充数据源
     * @return
     */
    public JSONArray getDataSource() {
        return data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the index is out of range, since JSONArray.get throws JSONException
        // then.
        Object obj = null;
        try {
            obj = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OnPicturClick picturClick;
        OnVoiceClick voiceClick;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_translation_list,
                    null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

            // Handlers are made once per inflated row and stored under the child views' ids, so a
            // recycled row reuses them instead of making new ones.
            picturClick = new OnPicturClick();
            holder.photo_image.setOnClickListener(picturClick);
            convertView.setTag(holder.photo_image.getId(), picturClick);

            voiceClick = new OnVoiceClick();
            holder.content_sound.setOnClickListener(voiceClick);
            convertView.setTag(holder.content_sound.getId(), voiceClick);

        } else {
            holder = (ViewHolder) convertView.getTag();
            picturClick = (OnPicturClick) convertView.getTag(holder.photo_image
                    .getId());
            voiceClick = (OnVoiceClick) convertView.getTag(holder.content_sound
                    .getId());
        }

        // optString gives an empty string for a missing key, so absent fields show as blank text;
        // a money of "12" shows as "+￥12".
        JSONObject json = data.optJSONObject(position);
        holder.nameView.setText(json.optString("name"));
        holder.priceView.setText("+￥" + json.optString("money"));
        holder.createTimeView.setText(json.optString("created_at"));

        kjb.display(holder.imageView, json.optString("profile_image_url"));
        {
            // A pay_state of "-1" shows 已到账 (credited); any other value n shows as arriving in n
            // days, so "3" gives "3天到账".
            String pay_state = json.optString("pay_state");
            if (pay_state != null && pay_state.equals("-1")) {
                holder.account_time.setText("已到账");
            } else {
                holder.account_time.setText(pay_state + "天到账");
            }
        }

        String voi_url = null;
        JSONObject obj=null;
        if (position == 4) {
            TLog.log("json:" + json.toString());
            TLog.log("voice_url:" + json.optString("voice_url"));
        }
        // One try covers both parses: if picture_url is not valid JSON the voice url is never
        // read, voi_url stays null, and the row falls back to the text layout.
        try {
            // picture_url is itself a JSON string whose relative_url is the image to load; an
            // empty or "null" value hides the image.
            String pic = json.optString("picture_url");
            if (pic.equals("null") || pic == null || pic.equals("")) {
                holder.photo_image.setVisibility(View.GONE);
            } else {
                String url = new JSONObject(pic).optString("relative_url");
                holder.photo_image.setVisibility(View.VISIBLE);
                kjb.display(holder.photo_image, url);
            }

            String voi = json.optString("voice_url");
            obj=new JSONObject(voi);
            TLog.log("飞翔。。。。。"+obj.toString());
            voi_url = obj.optString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A voice row hides the picture even if one was just shown, and shows the clip length from
        // time with a trailing quote mark, so a time of 5 gives 5".
        if (voi_url == null || voi_url.equals("null")) {
            holder.content_text.setVisibility(View.VISIBLE);
            holder.content_sound.setVisibility(View.GONE);
        } else {
            holder.photo_image.setVisibility(View.GONE);
            holder.content_text.setVisibility(View.GONE);
            holder.content_sound.setVisibility(View.VISIBLE);
            holder.chatTime.setText(obj.optString("time") + "\"");

        }


        // This runs last, so it decides content_text visibility: a row with content shows its text
        // even when it is a voice row.
        if (json.optString("content").equals("null")
                || json.optString("content").equals("")) {
            holder.content_text.setVisibility(View.GONE);
        } else {
            holder.content_text.setVisibility(View.VISIBLE);
            holder.content_text.setText(json.optString("content"));
        }

        // Set on every bind because a recycled row's handlers still hold the position of the row
        // they showed before.
        picturClick.setPosition(position);
        voiceClick.setPosition(position);

        picturClick.setCallback(listener);
        voiceClick.setCallback(listener);

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.content_sound)
        RelativeLayout content_sound;

        @Bind(R.id.content_text)
        TextView content_text;

        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.time)
        TextView createTimeView;

        @Bind(R.id.account_time)
        TextView account_time;

        @Bind(R.id.photo_image)
        ImageView photo_image;

        @Bind(R.id.txt_price)
        TextView priceView;

        @Bind(R.id.txt_lesson_time)
        TextView lessonTimeView;

        @Bind(R.id.txt_name)
        TextView nameView;

        @Bind(R.id.chat_item_text_time)
        TextView chatTime;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // Base handler holding the position and the listener; its own onClick does nothing. The
    // listener must be set before a tap, as the subclasses call it directly.
    static class OnTranslationClick implements View.OnClickListener {
        public TranslationFragment.OnTranslationItemClickListener listener;
        public int position;

        @Override
        public void onClick(View v) {
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setCallback(TranslationFragment.OnTranslationItemClickListener listener) {
            this.listener = listener;
        }
    }

    static class OnPicturClick extends OnTranslationClick {
        @Override
        public void onClick(View v) {
            listener.onPictur(v, position);
        }
    }

    static class OnVoiceClick extends OnTranslationClick {
        @Override
        public void onClick(View v) {
            listener.onVoice(v, position);
        }
    }
}
