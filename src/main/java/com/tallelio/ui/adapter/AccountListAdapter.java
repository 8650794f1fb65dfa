/*
 * A list adapter that shows account transactions from a JSONArray of objects. setDataSource
 * replaces the array and addDataSource appends to it, and both trigger a redraw. getView reuses
 * rows through a ViewHolder stored as the row tag, then fills in the title, amount, description
 * and time and picks an icon by trade_type. getDataSource hands out the same array, so changes
 * made through it show after the next redraw.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class AccountListAdapter extends BaseAdapter {

    private KJBitmap kjb;
    protected JSONArray data = new JSONArray();
    private LayoutInflater mInflater;
    private Context ctx = null;
    /**
     * Every image state (loading, empty URI, failure) shows the default user icon, and RGB_565
     * uses 2 bytes per pixel instead of 4. These options are used only for trade_type 4.
     */
    DisplayImageOptions options;

    public AccountListAdapter(Context context) {
        ctx = context;
        kjb = new KJBitmap();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_user_default)
                .showImageForEmptyUri(R.mipmap.icon_user_default)
                .showImageOnLoading(R.mipmap.icon_user_default)
                .showImageOnFail(R.mipmap.icon_user_default)
                .showImageForEmptyUri(R.mipmap.icon_user_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
    }

    public void setDataSource(JSONArray list) {

        // The caller's array is kept by reference, not copied, so later changes to it show up in
        // the list.
        data = list;
        notifyDataSetChanged();// listview重绘
    }

    /**
     * A missing or empty list is ignored without a redraw. A non-object entry stops the copy partway,
     * leaving the earlier entries appended.
     */
    public void addDataSource(JSONArray list) {

        if (list == null || list.length() == 0) return;

        // data is null only if setDataSource was given null; in that case the new list becomes the
        // data instead of being appended.
        if (data == null) {
            this.setDataSource(list);
        } else {
            try {
                for (int i = 0; i < list.length(); i ++) {
                    data.put(list.getJSONObject(i));
                }
                notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
        Object obj = null;

        try {
            // An out-of-range position makes JSONArray.get throw; the exception is printed and
            // null is returned.
            obj = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the row root's layout params from the XML.
            convertView = mInflater.inflate(R.layout.item_account_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject item = data.optJSONObject(position);

        holder.nameView.setText(item.optString("title"));
        String tot = item.optString("total_fee") + "元";
        holder.feeView.setText(tot);

        // The sign is read from the server text. For example, "-5.00" shows as "-5.00元" in red,
        // and "5.00" shows in dark green (0x124d24).
        if(tot.startsWith("-")){
            holder.feeView.setTextColor(0xFFFF0000);
        } else {
            holder.feeView.setTextColor(Color.rgb(0x12, 0x4d, 0x24));
        }

        holder.descriptionView.setText(item.optString("description"));
        holder.createTimeView.setText(item.optString("created_at"));

        String url = item.optString("profile_image_url");
        int type = item.optInt("trade_type");
        // Clearing first stops a recycled row from showing the previous item's icon when
        // trade_type is none of 1 to 4.
        holder.imageView.setImageDrawable(null);

        if(type == 1){
            holder.imageView.setImageResource(R.mipmap.account_withdraw);
        } else if(type == 2){
            holder.imageView.setImageResource(R.mipmap.appeal_refund);
        } else if(type == 3){
            holder.imageView.setImageResource(R.mipmap.account_reward);
        } else if(type == 4){
            // Only type 4 loads a remote image from profile_image_url, showing the default icon
            // while loading and on failure.
            ImageLoader.getInstance()
                    .displayImage(url, holder.imageView, options);
        }
        TLog.log("type:"+type+":"+url);
        return convertView;
    }



    static class ViewHolder {

        @Bind(R.id.image) ImageView imageView;
        @Bind(R.id.txt_name) TextView nameView;
        @Bind(R.id.txt_description) TextView descriptionView;
        @Bind(R.id.txt_fee) TextView feeView;
        @Bind(R.id.txt_time) TextView createTimeView;
        /**
         * Fills the five annotated fields from the given row view; getView calls this once for
         * each newly inflated row.
         */
        public ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    }

}
