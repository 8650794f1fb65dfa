/*
 * Displays evaluation entries held in a JSONArray, one row per element, showing the reviewer's
 * name and avatar, a rating bar, the comment text, its creation time and a text label for the
 * rating. setDataSource replaces the whole array and refreshes the list. getView fills each row
 * from the JSON fields through a holder whose views are bound by ButterKnife.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class EvaluationListAdapter extends BaseAdapter {
    protected JSONArray data = new JSONArray();
    private Context ctx;
    private LayoutInflater mInflater;
    private KJBitmap kjb;

    public EvaluationListAdapter(Context context) {
        this.ctx = context;
        kjb=new KJBitmap();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setDataSource(JSONArray source) {
        this.data = source;
        notifyDataSetChanged();
    }

    public JSONArray getDataSource() {
        return data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the index is outside the array, because data.get throws JSONException
        // there and the exception is only printed.
        Object jsonObject = null;
        try {
            jsonObject = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject json = data.optJSONObject(position);
        holder.nameView.setText(json.optString("name"));
        // The same evaluate_type integer drives both the star rating and the label below it;
        // optInt yields 0 when the key is missing or not numeric.
        holder.typeView.setRating(json.optInt("evaluate_type"));
        holder.contentView.setText(json.optString("content"));
        holder.timeView.setText(json.optString("created_at"));
        // Loads the avatar from the profile_image_url field into the row's image view.
        kjb.display(holder.imageView,json.optString("profile_image_url"));
        String str=AppUtil.getEvaluaText(json.optInt("evaluate_type"));
        TLog.log(str);
        holder.evaluaView.setText(str);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.image)
        ImageView imageView;
        @Bind(R.id.txt_name)
        TextView nameView;
        @Bind(R.id.txt_lesson_time)
        RatingBar typeView;
        @Bind(R.id.txt_title)
        TextView contentView;
        @Bind(R.id.txt_price)
        TextView timeView;
        @Bind(R.id.txt_evalua_text)
        TextView evaluaView;

        /**
         * Binding fills the six annotated fields from the row view; the holder is created once per
         * inflated row and is then reused through the view's tag.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }



    }

}
