/*
 * Lists follow notifications, each with an avatar, name, time, an HTML line quoting the article
 * content, an optional reply with emoji and an optional voice clip. Rows come from the data list;
 * the separate jsonArray is only appended to or replaced, and only getItem reads it. Tapping a
 * voice area plays the clip through the shared MP3Player. A cached local file is played if one
 * exists; otherwise the clip is streamed from its URL while DownloadManager saves a copy under the
 * audio save path. clickPos and the model's play flag let getView keep the playing row's animation
 * running when views are rebound.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.db.FollowMeNotificationModel;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.kymjs.kjframe.widget.RoundImageView;

public class FollowMeNotificationAdapter extends BaseAdapter implements View.OnClickListener{
    Context context;
    ViewHolder holder;
    /**
     * Holds the animation that getView started for the row being played, so that a second tap on
     * that clip can stop it.
     */
    public AnimationDrawable animation;    //声音动画
    public MP3Player soundPlayer;
    List<FollowMeNotificationModel> data;
    /**
     * Filled by addDataSourceJSONArray, replaced by setDataJsonArray and read only by getItem. The
     * row count and row contents come from data.
     */
    JSONArray jsonArray=new JSONArray();

    DownloadManager downloadManager;

    public FollowMeNotificationAdapter(List<FollowMeNotificationModel> array, Context con) {
        data = array;
        context = con;
        soundPlayer = new MP3Player(this);
        downloadManager=new DownloadManager();
    }

    public void setData(List<FollowMeNotificationModel> array) {
        data = array;
        this.notifyDataSetChanged();

    }
    public void setDataJsonArray(JSONArray array){
        jsonArray=array;
        this.notifyDataSetChanged();
    }

    /**
     * Appends each element of array to jsonArray in order and returns the grown array. It does not
     * notify the list, and the row count still comes from data.
     */
    public JSONArray addDataSourceJSONArray(JSONArray array){
        for(int i=0;i<array.length();i++){
            jsonArray.put(array.optJSONObject(i));
        }
        return jsonArray;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
            return jsonArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the row whose clip was last started, or -1 when there is none; getView shows the
     * playing animation only at this position.
     */
    int clickPos=-1;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.follow_me_notification_itme, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);

            holder.replyText = (TextView) convertView.findViewById(R.id.reply_text);
            holder.time = (TextView) convertView.findViewById(R.id.time_text);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.content_sound=(RelativeLayout)convertView.findViewById(R.id.content_sound);
            holder.ima=(RoundImageView)convertView.findViewById(R.id.img_avatar);
            holder.chat_item_text_time=(TextView)convertView.findViewById(R.id.chat_item_text_time);
            holder.chat_item_sound_icon=(ImageView)convertView.findViewById(R.id.chat_item_sound_icon);
            holder.content_sound.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-tagged on each bind because the recycled view may now stand for another position;
        // onClick reads the position back from this tag.
        holder.content_sound.setTag(position);
        FollowMeNotificationModel model = data.get(position);
        // The animated icon needs three things: this row was the last one tapped, its model is
        // flagged as playing, and the player is still playing. Otherwise the static icon replaces
        // any animation left over from a recycled view.
        if(clickPos==position&&model.isPaly()&&soundPlayer.isPlaying()){
            holder.chat_item_sound_icon.setImageResource(R.drawable.sound_left_anim);
            animation = (AnimationDrawable) holder.chat_item_sound_icon.getDrawable();
            animation.start();
        }else{
            holder.chat_item_sound_icon.setImageResource(R.mipmap.voice_receive_icon_3);
        }
        // The literal string "null" in comments hides the reply line; any other value goes through
        // AppUtil.getTalkContent and then InputHelper.displayEmoji before display.
        if(model.comments.equals("null")){
            holder.replyText.setVisibility(View.GONE);
        }else{
            holder.replyText.setVisibility(View.VISIBLE);
            String content= AppUtil.getTalkContent(model.comments, 1001).toString();
            Spannable sb= InputHelper.displayEmoji(
                    AppContext.resources(), content);
            holder.replyText.setText(sb);
        }
        if(model.voice_url.equals("")){
            holder.content_sound.setVisibility(View.GONE);
        }else{
            holder.content_sound.setVisibility(View.VISIBLE);
        }
        holder.name.setText(model.getName());
        holder.time.setText(model.getTime());
        // Builds HTML that wraps the model content in a dark font tag between quote marks, then
        // parses it with Html.fromHtml so that the colour is applied.
        String str="在\" <font color=\"#3C3C3C\">"+model.getContent()+"</font>"+"\"文章中发出了新回复";
        holder.content.setText(Html.fromHtml(str));
        // The clip length is followed by a double quote mark, e.g. a voice time of "12" is shown
        // as 12".
        holder.chat_item_text_time.setText(model.getVoiceTime()+"\"");
        ImageLoader.getInstance().
                displayImage(model.getImaUrl(),
                        holder.ima);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.content_sound:
                int position = (int) v.getTag();
                clickPos=position;
                FollowMeNotificationModel model = data.get(position);
                final String picUrl = model.getVoiceUrl();
                model.setIsPaly(true);
                // The cache file name is the last path segment of the voice URL, e.g. a URL ending
                // in /voice/a1.amr gives a1.amr. The same name is compared with the player's
                // current clip.
                String name = picUrl.substring(picUrl.lastIndexOf(File.separator) + 1);
                String playName = soundPlayer.getPlayName();
                // Tapping the clip that is already playing stops it and clears both the play flag
                // and clickPos; any other tap starts this clip.
                if(soundPlayer.isPlaying()&&name.equals(playName)){
                    soundPlayer.stopPlay();
                    model.setIsPaly(false);
                    if (animation != null)
                        animation.stop();
                    clickPos=-1;
                }else{
                    ImageView soundAnim = (ImageView) v.findViewById(R.id.chat_item_sound_icon);
                    soundAnim.setImageResource(R.drawable.sound_left_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) soundAnim
                            .getDrawable();
                    // DEFAULT_SAVE_AUDIO_PATH is joined directly to the name, with no separator
                    // added here.
                    String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH+name;
                    File file = new File(path);
                    if (file.exists()) {
                        soundPlayer.startPlay(path, animationDrawable);
                    } else {
                        // Without a cached copy, the clip plays from the URL while the same file
                        // downloads to path, so later taps find it locally.
                        soundPlayer.startPlay(picUrl, animationDrawable);

                        // The download id is the current time in milliseconds narrowed to int,
                        // which keeps only its low 32 bits.
                        int downloadId = (int) System.currentTimeMillis();
                        DownloadRequest downloadRequest = new DownloadRequest().setDownloadId(downloadId).setUrl(picUrl)
                                .setDestFilePath(path).setDownloadListener(new DownloadListener() {
                                    @Override
                                    public void onStart(int downloadId, long totalBytes) {
                                        TLog.log("开始下载语音文件 id:"+downloadId);

                                    }

                                    @Override
                                    public void onRetry(int downloadId) {

                                    }

                                    @Override
                                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {

                                    }

                                    @Override
                                    public void onSuccess(int downloadId, String filePath) {
                                        TLog.log("下载语音文件完成 id:"+downloadId);
                                    }

                                    @Override
                                    public void onFailure(int downloadId, int statusCode, String errMsg) {

                                    }
                                });
                        downloadManager.add(downloadRequest);

                    }

                }

                break;

        }
    }

    /**
     * Stops the shared player; the row animation and clickPos are left unchanged.
     */
    public void stopSound() {
        soundPlayer.stopPlay();
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView replyText;
        RoundImageView ima;
        TextView chat_item_text_time;
        ImageView chat_item_sound_icon;
        RelativeLayout content_sound;
    }
}
