package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.db.NoficationModel;
import com.tallelio.ui.widget.BadgeView;
import com.tallelio.ui.widget.swipelistview.BaseSwipListAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表界面中ListView的适配器
 */
public class NoficationListAdapter extends BaseSwipListAdapter {

    /**
     * The annotated views are bound by ButterKnife. The badge is not bound; getView creates it.
     */
    static class ViewHolder{
        @Bind(R.id.image)
        ImageView imageView;
        @Bind(R.id.txt_name)
        TextView nameView;
        @Bind(R.id.txt_price)
        TextView timeView;
        @Bind(R.id.txt_content)
        TextView msgView;
        @Bind(R.id.txt_online)
        TextView onlineView;

        BadgeView badge;
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Starts as an empty list so getCount works before setDataSource is called. setDataSource
     * keeps the caller's list reference itself.
     */
    protected List<NoficationModel> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context ctx;
    DisplayImageOptions options;


    public NoficationListAdapter(Context ctx) {
        this.ctx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every placeholder case uses the default head icon. RGB_565 stores 2 bytes per pixel
        // instead of ARGB_8888's 4. resetViewBeforeLoading clears an image left over from a
        // recycled row.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_head) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_head) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.mipmap.icon_head) //设置图片加载过程中显示的图片
                .showImageOnFail(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .cacheInMemory(true)      //是否緩存都內存中
                .cacheOnDisk(true)          //是否緩存到sd卡上
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setDataSource(List<NoficationModel> list) {
        data = list;
        notifyDataSetChanged();
    }

    public List<NoficationModel> getDataSource() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_talk_list, null);

            // 存放数据的容器
            holder = new ViewHolder(convertView);

            // 实例化 badge对象
            holder.badge = new BadgeView(ctx);
            // 设置 badge相对于某个对象定位
            holder.badge.setTargetView(holder.imageView);
            // 设置 badge相对于target view在右上角的位置
            holder.badge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
            // Zero margins pin the badge to the top-right corner of the avatar.
            holder.badge.setBadgeMargin(0, 0, 0, 0);
            // 设置缓存
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NoficationModel user = data.get(position);

        holder.nameView.setText(user.name);
        TLog.log("最后的消息"+user.last_message);
        // msg_type "1029" is shown as a recalled message. The wording depends on whether the
        // current user sent it, so sender_uid must be non-null for this type.
        if(user.msg_type!=null&&"1029".equals(user.msg_type)){
            if(user.sender_uid.equals(AppContext.getUid())){
                holder.msgView.setText("你撤回了一条消息");
            }else{
                holder.msgView.setText("对方撤回了一条消息");
            }
        }else{
            Spannable sb = InputHelper.displayEmoji(AppContext.resources(), user.last_message);
            TLog.log("最后的消息2"+sb);
            holder.msgView.setText(sb);
        }
        String time = user.last_message_time;
        holder.timeView.setText(time);

        String imageUrl = user.profile_image_url;
        // Cleared first so a recycled row does not keep the previous contact's avatar.
        holder.imageView.setImageDrawable(null);
        // uid "2" with an empty image URL gets the fixed notice icon. imageUrl must be non-null.
        if (imageUrl.equals("") && user.uid.equals("2")) {
            TLog.log("uid ====================" + user.uid);
            Drawable drawable = AppContext.resources().getDrawable(R.mipmap.chatlist_account_notice);
            holder.imageView.setImageDrawable(drawable);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, options);
        }
        int count = user.unread_count;
        holder.badge.setBadgeCount(count);
        // The badge shows only for a positive unread count.
        if(count > 0){
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        if("".equals(user.class_type)||user.class_type==null){
            holder.onlineView.setVisibility(View.GONE);
        }else{
            holder.onlineView.setVisibility(View.VISIBLE);
        }
        String bookingInfo = user.bookingInfo;
        String bookingTime = user.bookingTime;
        // Any bookingTime other than this sentinel means a booking exists. The row is then marked
        // as booked and shows the "times" value from bookingInfo. If bookingInfo is not valid
        // JSON, the label and text keep their earlier values. bookingTime must be non-null.
        if(!bookingTime.equals("9999-12-31 23:00-23:55")) {
            try {
                JSONObject bookingObj = new JSONObject(bookingInfo);
                bookingObj.optString("course_name");
                bookingObj.optString("purchase_no");
                String times = bookingObj.optString("times");
                holder.onlineView.setVisibility(View.VISIBLE);
                holder.onlineView.setText("已预约");
                holder.msgView.setTextColor(ctx.getResources().getColor(R.color.color15));
                holder.msgView.setText("上课时间："+times);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.msgView.setTextColor(ctx.getResources().getColor(R.color.color14));
        }
        return convertView;
    }

    /**
     * Rows with uid "2" or "1001" cannot be swiped. All other rows can.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        if(data!=null) {
            NoficationModel info = data.get(position);
            if(info.uid.equals("2")|| info.uid.equals("1001")) {
                return false;
            }
        }
        return true;
    }


}
