/*
 * Turns a JSONArray of circle posts into list rows. The hosting screen loads data with
 * setDataSource, which replaces the rows and refreshes, or with addDataSource, which appends and
 * leaves refreshing to the caller. getView inflates or reuses a row and binds it through the
 * ButterKnife holder. It prefixes the title with an inline icon that setHtml picks by the post's
 * type, shows or hides the media area by the image and voice URLs, and loads the image. Each row
 * carries one OnItemClick that is re-pointed at the current post and listener on every bind, so a
 * tap reports the post shown.
 */
package com.tallelio.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleAdapter extends BaseAdapter {

    /**
     * These three fields are scratch state written by setHtml and read by getView right after;
     * they hold only the latest call's result.
     */
    private Html.ImageGetter imgGetter;
    private String html;
    CharSequence charSequence;

    /**
     * The image options reset the view before loading, so a reused row does not show the previous
     * post's picture while the new one loads.
     */
    public CircleAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }


    static class ViewHolder {
        @Bind(R.id.frame_layout)
        FrameLayout frameLayout;
        @Bind(R.id.image)
        ImageView imageView;
        @Bind(R.id.btn_play)
        ImageView btn_play;
        @Bind(R.id.txt_title)
        TextView titleView;
        @Bind(R.id.txt_content)
        TextView contentView;
        @Bind(R.id.txt_username)
        TextView nameView;
        @Bind(R.id.txt_time)
        TextView timeView;
        @Bind(R.id.txt_follow)
        TextView followView;
        @Bind(R.id.txt_like)
        TextView likeView;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public Context context;
    /**
     * Starts empty so getCount is 0 before any data arrives.
     */
    protected JSONArray data = new JSONArray();
    private LayoutInflater mInflater;
    DisplayImageOptions imageOptions;

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null instead of throwing when position is out of range.
        return data.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener{
        void onClick(JSONObject data);
    }

    /**
     * One instance per row view, reused with it; setData and setCallback must run before a click,
     * since onClick passes data straight to listener.
     */
    static class OnItemClick implements View.OnClickListener{
        public JSONObject data;
        public OnItemClickListener listener;
        public void setData(JSONObject data){
            this.data = data;
        }
        public void setCallback(OnItemClickListener listener){
            this.listener = listener;
        }
        @Override
        public void onClick(View v) {
            listener.onClick(data);
        }
    }

    /**
     * Must be set before rows are clicked; getView hands whatever is here to each row's click
     * handler.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OnItemClick itemClick;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_circle_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            itemClick = new OnItemClick();
            convertView.setOnClickListener(itemClick);
            // The click handler is also stored as a keyed tag, so a reused row gets back the same
            // handler instead of creating a new one.
            convertView.setTag(convertView.getId(),itemClick);
        }else{
            holder = (ViewHolder) convertView.getTag();
            itemClick = (OnItemClick) convertView.getTag(convertView.getId());
        }
        try{
            // Cleared first because the title is built by append below; a reused row would
            // otherwise keep the previous post's text.
            holder.titleView.setText("");
            // A missing or non-object entry gives null here, and the exception that follows is
            // caught below, leaving the row half-filled.
            JSONObject object = data.optJSONObject(position);

            // optString yields "" for a missing key, which matches none of "0", "1" or "2" and so
            // gets the third icon; only "0" gets no icon.
            String type=object.optString("type");
            if (!"0".equals(type)) {
                if ("1".equals(type)) {
                    setHtml("1");
                    holder.titleView.setText(charSequence);
                } else if ("2".equals(type)) {
                    setHtml("2");
                    holder.titleView.setText(charSequence);
                } else {
                    setHtml("3");
                    holder.titleView.setText(charSequence);
                }
            }

            // An empty voice_url hides the play button but keeps its space, since INVISIBLE still
            // takes layout room.
            String voice_url=object.optString("voice_url");
            if(voice_url.equals("")) {
                holder.btn_play.setVisibility(View.INVISIBLE);
            }else{
                holder.btn_play.setVisibility(View.VISIBLE);

            }
            String title=object.optString("title");
            holder.titleView.append(title);
            String name=object.optString("user_name");
            holder.nameView.setText(name);
            String time=object.optString("time");
            holder.timeView.setText(time);
            String follow=object.optString("follow_count")+"回复";
            holder.followView.setText(follow);
            String like=object.optString("like_count")+"赞";

            holder.likeView.setText(like);
            String url=object.optString("image_url");

            // The media frame is hidden only when both the image and voice URLs are empty; a
            // voice-only post shows the frame with the play button but no image.
            if(url.equals("")&&voice_url.equals("")) {
                holder.frameLayout.setVisibility(View.INVISIBLE);
            }else{
                holder.frameLayout.setVisibility(View.VISIBLE);
            }

            if(url.equals("")) {
                holder.imageView.setVisibility(View.INVISIBLE);
            }else{
                holder.imageView.setVisibility(View.VISIBLE);

            }
            String content=object.optString("content");
            holder.contentView.setText(content);

            // Called even for an empty url; the image view is already hidden in that case.
            ImageLoader.getInstance().displayImage(url, holder.imageView, imageOptions);
            itemClick.setData(object);
            itemClick.setCallback(listener);
        }catch (Exception e){
            // Any failure while binding is only logged; the row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Sets charSequence to an empty string for "0", or to a one-image Spanned for "1", "2" or any
     * other value; callers read charSequence afterwards rather than a return value.
     */
    public void setHtml(String type){
        if(type.equals("0")){
            charSequence = "";
        }else{
            // src 为 drawable 资源ID
            if ("1".equals(type)) {
                html = "<img src='2130903209'/>";
            } else if ("2".equals(type)) {
                html = "<img src='2130903228'/>";
            } else {
                html = "<img src='2130903247'/>";
            }
            // Html.fromHtml calls this for the img tag with its src text, which is parsed as an
            // int and used directly as a resource id; a non-numeric src would throw here.
            imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    //获取资源ID
                    int id = Integer.parseInt(source);
                    //根据资源ID获取drawable
                    Drawable d = context.getResources().getDrawable(id);
                    //需要设置drawable边界
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            };
            // fromHtml puts the returned Drawable where the img tag stood, so the title starts
            // with that icon before getView appends the post title.
            charSequence = Html.fromHtml(html, imgGetter, null);
        }
    }

    /**
     * Replaces the rows with a fresh array, copies the given entries in and redraws; passing an
     * empty array clears the list.
     */
    public void setDataSource(JSONArray json){
        data = new JSONArray();
        addDataSource(json);
        notifyDataSetChanged();
    }
    /**
     * Returns the live array, so changing it changes what the list shows on the next refresh.
     */
    public JSONArray getDataSource(){
        return data;
    }
    /**
     * Appends in order without notifying, so the caller must call notifyDataSetChanged; returns
     * the adapter's own array, not a copy.
     */
    public JSONArray addDataSource(JSONArray array){
        for (int i = 0; i < array.length(); i++) {
            data.put(array.optJSONObject(i));
        }
        return data;
    }


}
