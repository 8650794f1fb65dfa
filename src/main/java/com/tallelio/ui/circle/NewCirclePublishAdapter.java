/*
 * Backs a grid of picture slots for a publish screen: one cell per entry in the list, then an
 * add-picture cell and an audio cell, with the add cell left out when the list holds exactly 9
 * entries. getView works in two passes. It first picks each cell's image and click object, then
 * gives the chosen click objects the current position and the listener from
 * setOnCirclePublishItemClickListener. Delete, add and audio taps all reach that one listener.
 * AudioIndex picks between the record and play icons, and local paths are shrunk through
 * getSmallBitmap and calculateInSampleSize.
 */
package com.tallelio.ui.circle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.evnolor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NewCirclePublishAdapter extends BaseAdapter{
    /**
     * Entries in display order. A value that is not a web URL is read as a file path. The list is
     * held by reference, not copied, and getCount needs it non-null.
     */
    List<String> data;
    Context con;
    //存放控件
    class ViewHolder {
        /**
         * Delete badge, visible only on picture cells.
         */
        ImageView delete;
        /**
         * Picture view, which also acts as the add and audio button in the two trailing cells.
         */
        ImageView show;
    }
    /**
     * Copied into the click objects during getView, so a listener set later reaches a cell only
     * once that cell is bound again.
     */
    private NewCirclePublishActivity.OnCirclePublishItemClickListener listener;
    public void setOnCirclePublishItemClickListener(NewCirclePublishActivity.OnCirclePublishItemClickListener listener) {
        this.listener = listener;}

    public NewCirclePublishAdapter(Context con, List<String> list){
        this.con = con;
        data = list;
    }
    /**
     * Swaps the list reference and redraws, so getCount recounts the trailing cells.
     */
    public void setData(List<String> list){
        data = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Example: 9 entries give 10 cells (pictures 0-8, audio at 9). 4 entries give 6 cells
        // (pictures 0-3, add at 4, audio at 5).
        return data.size()==9?data.size()+1:data.size()+2;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Shared field, reassigned on every getView call, so it only describes the cell being bound
     * right now.
     */
    ViewHolder holder;
    /**
     * These three fields keep the click objects picked during the current getView call, so that
     * the second pass can give them a position and the listener.
     */
    onAudioClick audioClick;
    onDeleteClick deleteClick;
    OnAddClick addClick;
    BitmapFactory.Options options;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell gets one delete click object, stored as a view tag keyed by the delete
            // button's id. A recycled cell reuses that object instead of making another.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(con, R.layout.new_circle_publish_adapter_item, null);
                holder.delete = (ImageView) convertView.findViewById(R.id.btn_delete);
                holder.show = (ImageView) convertView.findViewById(R.id.btn_show);
                convertView.setTag(holder);
                deleteClick = new onDeleteClick();
                holder.delete.setOnClickListener(deleteClick);
                convertView.setTag(holder.delete.getId(), deleteClick);
            }else{
                holder = (ViewHolder) convertView.getTag();
                deleteClick = (onDeleteClick) convertView.getTag(holder.delete.getId());
            }
        // With 9 entries there is no add cell, so position data.size() is the audio cell.
        // Otherwise data.size() is the add cell and data.size()+1 is the audio cell.
        if (data.size() == 9) {
            if (data.size() == position) {
                    holder.delete.setVisibility(View.GONE);
                    // An empty AudioIndex shows the record icon; any other value shows the play
                    // icon.
                    if(AudioIndex.equals("")) {
                        holder.show.setImageResource(R.mipmap.publish_record_audi);
                    }else{
                        holder.show.setImageResource(R.mipmap.publish_play_record_audio);
                    }
                // A new audio click object is made on each bind of this cell and tagged under the
                // picture view's id.
                audioClick = new onAudioClick();
                holder.show.setOnClickListener(audioClick);
                convertView.setTag(holder.show.getId(), audioClick);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                // Clears any add or audio listener left on a recycled view, so tapping a picture
                // does nothing and only the delete badge reacts.
                holder.show.setOnClickListener(null);
                holder.show.setClickable(false);
                String url = data.get(position);
                // Only an "http:" or "https:" prefix goes through ImageLoader. Every other string is read as a
                // local file path and decoded at reduced size.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ImageLoader.getInstance().displayImage(url, holder.show);
                    ImageLoader.getInstance().getLoadingUriForView(holder.show);
                } else {
                    // decodeFile yields null for an unreadable file, and setting null leaves the
                    // cell blank.
                    Bitmap bitmap = getSmallBitmap(url);
                    holder.show.setImageBitmap(bitmap);
                }
            }
        } else {
            if (data.size() == position) {
                holder.delete.setVisibility(View.GONE);
                holder.show.setImageResource(R.mipmap.publish_circle_image_icon);
                addClick = new OnAddClick();
                holder.show.setOnClickListener(addClick);
                // Keyed by the picture id plus 101, so it does not share a key with the audio
                // click stored under the plain id on the same view.
                convertView.setTag(holder.show.getId() + 101, addClick);
            } else if(data.size() + 1 == position){
                holder.delete.setVisibility(View.GONE);
                if(AudioIndex.equals("")) {
                    holder.show.setImageResource(R.mipmap.publish_record_audi);
                }else{
                    holder.show.setImageResource(R.mipmap.publish_play_record_audio);
                }
                audioClick = new onAudioClick();
                holder.show.setOnClickListener(audioClick);
                convertView.setTag(holder.show.getId(),audioClick);
            }else{
                holder.delete.setVisibility(View.VISIBLE);
                holder.show.setOnClickListener(null);
                holder.show.setClickable(false);
                String url = data.get(position);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ImageLoader.getInstance().displayImage(url, holder.show);
                } else {
                    Bitmap bitmap = getSmallBitmap(url);
                    holder.show.setImageBitmap(bitmap);
                }
            }
         }
        // The delete object always gets position and listener, even on the trailing cells where
        // its badge is hidden. The audio and add objects are set only at their own positions, the
        // only places where this call assigned them.
        if (data.size() == 9) {
                deleteClick.setCallback(listener);
                deleteClick.setPosition(position);
                // With 9 entries, position 9 is the audio cell.
                if (position == data.size()){
                    audioClick.setPosition(position);
                    audioClick.setCallback(listener);
                }
        } else {
                deleteClick.setCallback(listener);
                deleteClick.setPosition(position);
                // Example with 4 entries: position 5 is the audio cell and position 4 is the add
                // cell.
                if (position == data.size() + 1){
                    audioClick.setPosition(position);
                    audioClick.setCallback(listener);
                }
                if (position == data.size()) {
                    addClick.setPosition(position);
                    addClick.setCallback(listener);
                }
        }
            return convertView;
    }

    /**
     * Base click object holding a position and a listener; its own onClick does nothing. The
     * subclasses call the listener without a null check, so both setters must run before a tap.
     */
    static class OnCirclePublishItem implements View.OnClickListener{
        public int position;
        public NewCirclePublishActivity.OnCirclePublishItemClickListener listener;
        @Override
        public void onClick(View v) {

        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setCallback(NewCirclePublishActivity.OnCirclePublishItemClickListener listener) {
            this.listener = listener;
        }
    }

    static class onDeleteClick extends OnCirclePublishItem{

        @Override
        public void onClick(View v) {
            // For a picture cell the position is also that entry's index in data.
            listener.onDelete(v,position);
        }
    }
    static class OnAddClick extends OnCirclePublishItem{

        @Override
        public void onClick(View v) {
            listener.onAdd(v,position);
        }
    }
    static class onAudioClick extends OnCirclePublishItem{

        @Override
        public void onClick(View v) {
            listener.onAudio(v,position);
        }
    }

    /**
     * Read by getView for the audio icon. The setter redraws so the icon changes at once.
     */
    private String AudioIndex = "";
    public void setAudioIndex(String index){
        AudioIndex = index;
        notifyDataSetChanged();
    }

    /**
     * 拼装出文件的路径然后保存bitmap
     */
    public  File savePicture(String name, Bitmap bitmap) {
        // Plain concatenation, so the base path needs a trailing separator and an existing folder.
        // If opening fails, the error is printed and the unwritten File is still returned.
        String NAME = AppConfig.DEFAULT_SAVE_IMAGE_PATH + name + ".jpg";
        File file = new File(NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality. The finally block closes the stream on both success
            // and error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 计算采样率，解决bitmap的尺寸过大的问题
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Stays 1 unless the image is larger than the target on at least one side.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            // Example: 3000x4000 against 480x800 gives widthRatio round(6.25)=6 and heightRatio 5,
            // so 5 is used. For 400x2000 the ratios are 1 and 3, giving 1.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，
            // 这样可以保证最终图片的宽和高一定大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 压缩图片的方法
     */
    public  Bitmap getSmallBitmap(String pathname) {
        /**
         * 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
         */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
        // loaded.
        BitmapFactory.decodeFile(pathname, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        /**
         *再次解析得到bitmap
         */
        Bitmap bitmap = BitmapFactory.decodeFile(pathname, options);
        return  bitmap;
    }
}
