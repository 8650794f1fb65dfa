/*
 * Shows learning records, each with the author's avatar, name, update time, title, a type icon and
 * a body. The body is text, an image or a voice clip depending on the type. setData swaps in a new
 * list and refreshes the view. getView maps the type string to an icon and, for types "8" and "9",
 * reads the body as JSON to get the clip length or the image URL.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.db.LearningRecordModel;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

public class LearningRecordAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before setData is called; setData keeps the
     * caller's list by reference.
     */
    List<LearningRecordModel> data;
    Context con;
    ViewHolder holder;


    public LearningRecordAdapter(Context context) {
        con = context;
        data = new ArrayList<>();
    }

    public void setData(List<LearningRecordModel> list) {

        data = list;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list this returns the Integer 0 rather than a model, so callers cannot
        // always cast the result to LearningRecordModel.
        return data.size() == 0 ? 0 : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con, R.layout.learning_record_adapter_itme, null);
            holder.image = (RoundImageView) convertView.
                    findViewById(R.id.image);
            holder.name = (TextView) convertView.
                    findViewById(R.id.name_text);
            holder.time = (TextView) convertView.
                    findViewById(R.id.time_text);
            holder.type = (ImageView) convertView.
                    findViewById(R.id.type_text);
            holder.title = (TextView) convertView.
                    findViewById(R.id.title_text);
            holder.content = (TextView) convertView.
                    findViewById(R.id.content_text);
            holder.contentImage = (ImageView) convertView.
                    findViewById(R.id.content_image);
            holder.contentSound = (RelativeLayout) convertView.
                    findViewById(R.id.content_sound);

            holder.text_time = (TextView) convertView.
                    findViewById(R.id.chat_item_text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LearningRecordModel model = data.get(position);


        ImageLoader.getInstance().
                displayImage(model.getProfile_image_url(),
                        holder.image);
        holder.name.setText(model.getName());
        holder.time.setText(model.getUpdated_at());
        holder.title.setText(model.getTitle());



        String type = model.getType();
        // Clears the icon first because a recycled row may still carry the previous record's icon;
        // as a result, type "7" and any unlisted value show no icon.
        holder.type.setBackgroundResource(0);
        if (type.equals("1")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallword);
        } else if (type.equals("2")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallphrase);
        } else if (type.equals("3")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallsentence);
        } else if (type.equals("4")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallgram);
        } else if (type.equals("5")) {
            holder.type.setBackgroundResource(R.mipmap.record_smalltranslation);
        } else if (type.equals("6")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallother);
        } else if (type.equals("7")) {
            // type 7 has no icon
        } else if (type.equals("8")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallsound);
        } else if (type.equals("9")) {
            holder.type.setBackgroundResource(R.mipmap.record_smallpicture);
        }
        // Types "8" (sound icon) and "9" (picture icon) keep JSON in content; all other types keep
        // plain text that is shown as is.
        if (type.equals("8") || type.equals("9")) {

            try {
                if (type.equals("8")) {
                    // The voice layout is set before parsing, so the clip area is already shown
                    // even if the JSON fails to parse.
                    holder.content.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.GONE);
                    holder.contentSound.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(model.getContent());
                    obj.optString("url");
                    // Only the time field is displayed, followed by a double quote mark; e.g.
                    // {"time":"5"} is shown as 5".
                    String time = obj.optString("time");
                    holder.text_time.setText(time + "\"");
                } else {
                    JSONObject obj = new JSONObject(model.getContent());
                    // The image is loaded from the relative_url field; a missing key gives an
                    // empty string.
                    String contentUrl = obj.optString("relative_url");
                    holder.content.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.contentSound.setVisibility(View.GONE);
                    ImageLoader.getInstance().
                            displayImage(contentUrl,
                                    holder.contentImage);
                }


            } catch (JSONException e) {
                // Malformed JSON is only printed. For type "9" the visibility calls come after
                // parsing, so on a failure the row keeps the content views from whatever it showed
                // before.
                e.printStackTrace();
            }
        } else {

            // Text records hide both the image and the clip area, since a recycled row may have
            // shown either of them.
            holder.content.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentSound.setVisibility(View.GONE);
            holder.content.setText(model.getContent());
        }


        return convertView;
    }


    /**
     * Caches the row's child views so each recycled row is bound without repeated lookups.
     */
    class ViewHolder {
        RoundImageView image;
        TextView name;
        TextView time;
        ImageView type;
        TextView title;
        TextView content;
        ImageView contentImage;
        RelativeLayout contentSound;
        TextView text_time;
    }
}
