/*
 * Turns a list of MessageModel chat messages into ListView rows, choosing one of seventeen row
 * kinds from each message's numeric type and whether it was sent. getView picks the kind through
 * getItemViewType and calls the matching per-kind method, which inflates or reuses a row and fills
 * its own content. getView then applies what every row shares: the time label, the avatar, the
 * avatar, add-button and failure-icon listeners, and the send-state indicators. Each row keeps its
 * ViewHolder as the view tag and its click listeners under id-keyed tags, so a recycled row is
 * rebound by updating each listener's position and callback rather than creating new ones. All
 * clicks go to one TalkActivity.OnChatItemClickListener set from outside, and the text row writes
 * the chatadd field that getView reads right after.
 */
package com.tallelio.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.chat.InputHelper;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.util.AppUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 会话Adapter
 *
 */
public class TalkAdapter extends BaseAdapter {

    /**
     * Context used for inflating every row layout with View.inflate.
     */
    private final Context cxt;
    /**
     * Backing list, indexed directly by position in every row method; each mutator below ends with
     * notifyDataSetChanged so the list view re-reads it. setDataSource replaces the reference, so
     * a list obtained earlier from getDataSource may no longer be the one shown.
     */
    protected List<MessageModel> data = new ArrayList<>();
    /**
     * KJBitmap loader used only for the file icon in teaching-resource rows; all other images go
     * through Universal Image Loader.
     */
    private KJBitmap kjb;
    /**
     * Single click receiver pushed into every row listener on each bind; while it is null, every
     * listener's onClick and onLongClick does nothing.
     */
    private TalkActivity.OnChatItemClickListener listener;

    /**
     * Participant details set by the adapter's owner and read while binding: teacherAvatar fills
     * the avatar of sent rows, studentAvatar that of received rows and the three section avatars
     * in translation rows, teacherName starts the learning-record label, and studentId helps
     * decide with AppContext.teacher_auth whether add buttons show.
     */
    public String teacherId;
    public String teacherName;
    public String teacherAvatar;
    public String studentId;
    public String studentName;
    public String studentAvatar;

    /**
     * Builds the two Universal Image Loader option sets once so every bind reuses them:
     * imageOptions for message pictures with the load-error drawable as placeholder, and
     * headerOptions for avatars with the default head drawable. Both cache in memory and on disk,
     * decode to RGB_565, which takes two bytes per pixel instead of four, and reset the view
     * before loading so a recycled row doesn't briefly show the previous picture.
     */
    public TalkAdapter(Context cxt) {
        this.cxt = cxt;
        kjb = new KJBitmap();
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error)
                .showImageOnLoading(R.mipmap.load_img_error)
                .showImageOnFail(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
        headerOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .showImageOnLoading(R.mipmap.icon_head)
                .showImageOnFail(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
    }


    /**
     * The listener is only stored here and copied into row listeners when rows bind, so rows
     * already on screen pick it up on their next bind or after notifyDataSetChanged.
     */
    public void setOnChatItemClickListener(TalkActivity.OnChatItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy; changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<MessageModel> getDataSource() {
        return data;
    }

    /**
     * Clears the list currently held before taking the new reference, so the list previously
     * passed in or returned by getDataSource ends up empty and the adapter keeps the caller's list
     * itself. Passing the list already held clears it and leaves the adapter empty.
     */
    public void setDataSource(List<MessageModel> list) {
        data.clear();
        data = list;
        notifyDataSetChanged();
    }

    /**
     * Turns a message into a recall notice in place: it is taken out, its type set to 1029 and
     * saved, then put back at the same index, so getItemViewType maps it to kind 16 and the row
     * redraws as recall text. The entity must be in the list; otherwise indexOf gives -1 and the
     * add at that index throws IndexOutOfBoundsException.
     */
    public void removeDataSource(MessageModel entity) {
        int pos = data.indexOf(entity);
        data.remove(entity);
        entity.type = 1029;//强行更改为收回类型并重新插入
        entity.save();
        data.add(pos, entity);
        notifyDataSetChanged();
    }


    /**
     * Appends at the end, so existing rows keep their positions; the first new row's time label is
     * decided by comparing with the last old one.
     */
    public void addDataSource(List<MessageModel> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one message at the bottom; the two size logs only trace the call.
     */
    public void addDataSource(MessageModel messageModel) {
        TLog.log("飞翔data" + data.size());
        data.add(messageModel);
        TLog.log("飞翔2data" + data.size());
        notifyDataSetChanged();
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
        // The position doubles as id, so a row's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Maps each message to a row kind from 0 to 16. Text, image, voice, invite and lesson start
     * come in sent/received pairs, odd for sent and even for received, so a sent text gives 1 and
     * a received voice gives 6; lesson end, learning record, teaching resource, reward,
     * translation and recall take one kind each whatever the direction. A null entry or any other
     * type code stays 0, drawn with the undefined layout.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        MessageModel msg = data.get(position);
        if (msg != null) {
            boolean isSend = msg.isSend();
            if (msg.type == 1001) {//文字
                type = isSend ? 1 : 2;
            } else if (msg.type == 1002) {//图片
                type = isSend ? 3 : 4;
            } else if (msg.type == 1003) {//语音
                type = isSend ? 5 : 6;
            } else if (msg.type == 1008) {//发起邀请
                type = isSend ? 7 : 8;
            } else if (msg.type == 1009) {//上课
                type = isSend ? 9 : 10;
            } else if (msg.type == 1010) {//下课
                type = 11;
            } else if (msg.type == 1024) {//学习记录
                type = 12;
            } else if (msg.type == 1007) {//教学资源
                type = 13;
            } else if (msg.type == 1026) {//打赏
                type = 14;
            } else if (msg.type == 1025) {//翻译
                type = 15;
            } else if (msg.type == 1029) {//撤回
                type = 16;
            }
        }
        return type;
    }

    /**
     * Must exceed the largest kind getItemViewType returns; kinds run 0 to 16, hence 17. A new
     * message kind needs this raised, or the list view's recycler can fail with an index error.
     */
    @Override
    public int getViewTypeCount() {
        return 17;
    }

    /**
     * Fills a row in two stages: the per-kind method inflates or reuses a layout and binds that
     * kind's content, then this method applies what all kinds share. Because the per-kind method
     * runs first, the shared steps here override any visibility it set for the date, progress and
     * failure views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase holder = null;
        MessageModel item = data.get(position);
        int type = getItemViewType(position);
        // Sent and received variants of a kind use mirrored left and right layouts with one
        // binder, except invites, where kinds 7 and 8 use different binders.
        switch (type) {
            case 1:
                convertView = getViewHolderText(position, convertView, parent, R.layout.item_talk_text_right);
                break;
            case 2:
                convertView = getViewHolderText(position, convertView, parent, R.layout.item_talk_text_left);
                break;
            case 3:
                convertView = getViewHolderImage(position, convertView, parent, R.layout.item_talk_image_right);
                break;
            case 4:
                convertView = getViewHolderImage(position, convertView, parent, R.layout.item_talk_image_left);
                break;
            case 5:
                convertView = getViewHolderSound(position, convertView, parent, R.layout.item_talk_sound_right);
                break;
            case 6:
                convertView = getViewHolderSound(position, convertView, parent, R.layout.item_talk_sound_left);
                break;
            case 7:
                convertView = getViewHolderSendInvate(position, convertView, parent, R.layout.item_talk_charing_isstart_right);
                break;
            case 8:
                convertView = getViewHolderAcceptInvate(position, convertView, parent, R.layout.item_talk_charing_isstart_left);
                break;
            case 9:
                convertView = getViewHolderBeginLesson(position, convertView, parent, R.layout.item_talk_charing_start_right);
                break;
            case 10:
                convertView = getViewHolderBeginLesson(position, convertView, parent, R.layout.item_talk_charing_start_left);
                break;
            case 11:
                convertView = getViewHolderEndLesson(position, convertView, parent, R.layout.item_talk_charing_end);
                break;
            case 12:
                convertView = getViewHolderLearnHistory(position, convertView, parent, R.layout.item_talk_learn_history_text);
                break;
            case 13:
                convertView = getViewHolderTeachLib(position, convertView, parent, R.layout.item_talk_teach_lib);
                break;
            case 14:
                convertView = getViewHolderReward(position, convertView, parent, R.layout.item_talk_reward_right);
                break;
            case 15:
                convertView = getViewHolderTrans(position, convertView, parent, R.layout.item_talk_trans_right);
                break;
            case 16:
                convertView = getViewHolderRecall(position, convertView, parent, R.layout.item_talk_recall_layout);
                break;
            default://空白
                convertView = getViewUnDefined(position, convertView, parent, R.layout.item_talk_undefined);
                break;
        }

        // Every per-kind binder stores its holder as the plain tag, and all holders extend
        // ViewHolderBase, so this cast holds for every kind.
        holder = (ViewHolderBase) convertView.getTag();
        // created_at is handed to Date as epoch milliseconds; the formatted text is set even when
        // the label then stays hidden.
        Date date = new Date(item.created_at);
        holder.tv_date.setText(StringUtil.friendly_time3(date));
        // Hidden by default and shown only when the row starts a new time block; the row at
        // position 0 never gets a label, since there is no earlier row to compare with.
        holder.tv_date.setVisibility(View.GONE);//时间默认不显示
        if (position > 0) {
            MessageModel last = data.get(position - 1);
            // The gap uses local_create_at, not created_at, and must exceed 180000 ms: a row
            // stored 180001 ms after the previous one shows its time, one stored exactly 180000 ms
            // after does not.
            if (item.local_create_at - last.local_create_at > 1000 * 60 * 3) {//入库时间大于3分钟
                holder.tv_date.setVisibility(View.VISIBLE);
            }
        }

        //头像
        if (item.isSend()) {
            // The avatar follows only the direction flag: sent rows show teacherAvatar and
            // received rows studentAvatar, without looking at sender_uid.
            ImageLoader.getInstance().displayImage(teacherAvatar, holder.img_avatar, headerOptions);
        } else {
            ImageLoader.getInstance().displayImage(studentAvatar, holder.img_avatar, headerOptions);
        }

        //头像点击事件
        OnAvatarClick altal_img_avatar_click_listener = null;
        // The avatar listener is kept as a tag under the avatar view's id, so it is created once
        // per inflated row and reused on later binds; only its callback and position are
        // refreshed.
        if (convertView.getTag(holder.img_avatar.getId()) == null) {
            altal_img_avatar_click_listener = new OnAvatarClick();
            holder.img_avatar.setOnClickListener(altal_img_avatar_click_listener);
            convertView.setTag(holder.img_avatar.getId(), altal_img_avatar_click_listener);
        } else {
            altal_img_avatar_click_listener = (OnAvatarClick) convertView.getTag(holder.img_avatar.getId());
        }
        // Refreshing the position on every bind is what makes a recycled row report its current
        // item rather than the one it was first created for.
        altal_img_avatar_click_listener.setCallback(listener);
        altal_img_avatar_click_listener.setPosition(position);

        // Only the text, image, voice and recall binders look up chat_add; the other binders leave
        // the field null, so this step is skipped for them.
        if (holder.chat_add != null) {
            OnChatAddClick chatAdd = null;
            if (convertView.getTag(holder.chat_add.getId()) == null) {
                chatAdd = new OnChatAddClick();
                holder.chat_add.setOnClickListener(chatAdd);
                convertView.setTag(holder.chat_add.getId(), chatAdd);
            } else {
                chatAdd = (OnChatAddClick) convertView.getTag(holder.chat_add.getId());
            }
            chatAdd.setCallback(listener);
            chatAdd.setPosition(position);
        }

        //失败点击事件
        OnReSendClick altal_img_sendfail_click_listener = null;
        // The failure icon's listener follows the same create-once, refresh-on-bind pattern; its
        // id is read here for every row kind, so each layout is expected to contain that view.
        if (convertView.getTag(holder.img_sendfail.getId()) == null) {
            altal_img_sendfail_click_listener = new OnReSendClick();
            holder.img_sendfail.setOnClickListener(altal_img_sendfail_click_listener);
            convertView.setTag(holder.img_sendfail.getId(), altal_img_sendfail_click_listener);
        } else {
            altal_img_sendfail_click_listener = (OnReSendClick) convertView.getTag(holder.img_sendfail.getId());
        }
        altal_img_sendfail_click_listener.setCallback(listener);
        altal_img_sendfail_click_listener.setPosition(position);

        //发送状态
        switch (item.state) {
            // This switch sets progress and failure icons from the state; any state other than 1,
            // 2 or 3 touches neither, so the row keeps what the recycled view showed. State 3 also
            // leaves the add button as it was.
            case 1://发送成功
                holder.progress.setVisibility(View.GONE);
                holder.img_sendfail.setVisibility(View.GONE);
                // chatadd is written by getViewHolderText. For a text row it holds that row's text
                // with emoji tokens removed; for other kinds it holds the value left by the last
                // text row bound, and before any text row has been bound it is null and the add
                // button is left unchanged.
                if (holder.chat_add != null && chatadd != null) {

                    // && binds tighter than ||, so the button hides when the stripped text is
                    // empty on a type 1001 message, or teacher_auth is not "4", or studentId is
                    // "1001", "1100" or "2"; otherwise it shows. With teacher_auth "4", studentId
                    // "7" and text "ok", it shows.
                    if ("".equals(chatadd.trim()) && item.type == 1001 || !AppContext.teacher_auth.equals("4") || "1001".equals(studentId) || "1100".equals(studentId) || "2".equals(studentId))
                        holder.chat_add.setVisibility(View.GONE);
                    else
                        holder.chat_add.setVisibility(View.VISIBLE);
                }
                break;
            case 2://发送失败
                holder.progress.setVisibility(View.GONE);
                holder.img_sendfail.setVisibility(View.VISIBLE);
                // A failed message never offers the add button.
                if (holder.chat_add != null) {
                    holder.chat_add.setVisibility(View.GONE);
                }
                break;
            case 3://发送中
                holder.progress.setVisibility(View.VISIBLE);
                holder.img_sendfail.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Row for kind 0: inflates the placeholder layout and fills just the holder views getView
     * needs; no message content is bound.
     */
    public View getViewUnDefined(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderText holder = null;
        MessageModel item = data.get(position);
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderText();

            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (RoundImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderText) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Binds a text row: shows the content with emoji rendered, decides the add button from the
     * text left once emoji tokens are removed, and shows the stored translation under a divider
     * when the message asks for it. It also writes the shared chatadd field that getView reads
     * right after this returns.
     */
    @TargetApi(11)
    public View getViewHolderText(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderText holder = null;
        MessageModel item = data.get(position);
        OnTextLongClick textLongClick = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderText();
            holder.chat_add = (ImageView) convertView.findViewById(R.id.chat_add);
            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.line = (View) convertView.findViewById(R.id.line);
            holder.tv_chatcontent2 = (TextView) convertView.findViewById(R.id.chat_item_content_text2);
            convertView.setTag(holder);
            //长按事件
            textLongClick = new OnTextLongClick();
            // Stored under the content layout's id so later binds of this recycled row can fetch
            // the same listener.
            convertView.setTag(holder.layout_content.getId(), textLongClick);
            holder.layout_content.setOnLongClickListener(textLongClick);

        } else {
            holder = (ViewHolderText) convertView.getTag();
            textLongClick = (OnTextLongClick) convertView.getTag(holder.layout_content.getId());
        }

        // AppUtil.getTalkContent pulls the displayable text from the stored content for this type;
        // displayEmoji turns it into a Spannable for the view.
        String str = AppUtil.getTalkContent(item.content, item.type).toString();
        Spannable emojiSpannable = InputHelper.displayEmoji(AppContext.resources(), str);
        // The emoji check below reads the text back from the view and strips each bracketed token
        // starting with ttw_emoji on its own, the pattern being non-greedy:
        // "hi[ttw_emoji_a][ttw_emoji_b]" leaves "hi", while a message made only of such tokens
        // leaves nothing and hides the button.
        holder.tv_chatcontent.setText(emojiSpannable);
        //去掉表情后判断是否还有文字

        chatadd = holder.tv_chatcontent.getText().toString().replaceAll("\\[(ttw_emoji.*?)\\]", "");
        TLog.log("纯表情" + chatadd.trim());
        // chat_add is used here without a null check, so every text layout must contain it. The
        // rule matches getView's, minus the type test, since this binder only serves type 1001.
        if ("".equals(chatadd.trim()) || !AppContext.teacher_auth.equals("4") || "1001".equals(studentId) || "1100".equals(studentId) || "2".equals(studentId))
            holder.chat_add.setVisibility(View.GONE);
        else
            holder.chat_add.setVisibility(View.VISIBLE);

        //显示翻译内容
        if (item.transVisible) {

            // transVisible and transText are fields of the message itself, so a shown translation
            // is drawn again every time the row rebinds, and a recycled row hides the divider and
            // text when the new message has none.
            holder.line.setVisibility(View.VISIBLE);
            holder.tv_chatcontent2.setVisibility(View.VISIBLE);
            holder.tv_chatcontent2.setText(item.transText);
        } else {

            holder.line.setVisibility(View.GONE);
            holder.tv_chatcontent2.setVisibility(View.GONE);
        }

        // Position and callback are refreshed on every bind; the listener object itself was
        // created when the row was inflated.
        textLongClick.setPosition(position);
        textLongClick.setCallback(listener);

        return convertView;
    }

    /**
     * Binds a picture row: reads width, height and relative_url from the content's data object,
     * loads the bitmap at that size and sets it only if the row still shows the same url, then
     * gives the click listener the url as a plain path or web address.
     */
    public View getViewHolderImage(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderImage holder = null;
        MessageModel item = data.get(position);
        OnImageLongClick altal_img_content_long_click_listener = null;
        OnImageClick altal_img_content_click_long_click_listener = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderImage();
            holder.chat_add = (ImageView) convertView.findViewById(R.id.chat_add);
            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.iv_chatcontent = (ImageView) convertView.findViewById(R.id.chat_item_content_image);
            // Both listeners use the content layout's id as base key, though they are attached to
            // the image view; the long-press one is stored at that id plus 1011 so the two tags
            // don't overwrite each other.
            altal_img_content_click_long_click_listener = new OnImageClick();
            convertView.setTag(holder.layout_content.getId(), altal_img_content_click_long_click_listener);
            holder.iv_chatcontent.setOnClickListener(altal_img_content_click_long_click_listener);
            altal_img_content_long_click_listener = new OnImageLongClick();
            convertView.setTag(holder.layout_content.getId() + 1011, altal_img_content_long_click_listener);
            holder.iv_chatcontent.setOnLongClickListener(altal_img_content_long_click_listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderImage) convertView.getTag();
            altal_img_content_click_long_click_listener = (OnImageClick) convertView.getTag(holder.layout_content.getId());
            altal_img_content_long_click_listener = (OnImageLongClick) convertView.getTag(holder.layout_content.getId() + 1011);
        }
        String url = "";
        try {
            // optJSONObject returns null when data is missing or not an object, which makes the
            // next line throw; the broad catch below then leaves url empty and no bitmap is
            // loaded.
            JSONObject dataJson = new JSONObject(item.content).optJSONObject("data");
            int width = dataJson.optInt("image_width");
            int height = dataJson.optInt("image_height");
            url = dataJson.optString("relative_url");

            // The decode target comes from the message's own dimensions; missing values read as 0
            // from optInt.
            ImageSize mImageSize = new ImageSize(width, height);
            final ViewHolderImage finalHolder = holder;

            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                url = ImageDownloader.Scheme.FILE.wrap(url);
            }
            // The old bitmap is cleared and the url stored as the view tag before the async load,
            // so a recycled row doesn't keep the previous picture and a result that arrives late
            // for an earlier url is ignored.
            holder.iv_chatcontent.setImageBitmap(null);
            holder.iv_chatcontent.setTag(url);
            // loadImage, unlike displayImage, does not set the view, so the bitmap is applied by
            // hand; the check compares the finished request with the url the view last asked for.
            ImageLoader.getInstance().loadImage(url, mImageSize, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String requestUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(requestUri, view, bitmap);
                    if (requestUri.equals(finalHolder.iv_chatcontent.getTag())) {
                        finalHolder.iv_chatcontent.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width and height are logged as they are at bind time; a freshly inflated view has not
        // been laid out yet and reports 0.
        TLog.log("pos:" + position + " url:" + url + " " + holder.iv_chatcontent.getWidth() + "=" + holder.iv_chatcontent.getHeight());
        url = url.replaceAll("file://", "");
        altal_img_content_click_long_click_listener.setCallback(listener);
        altal_img_content_click_long_click_listener.setName(url);
        altal_img_content_click_long_click_listener.setPosition(position);

        altal_img_content_long_click_listener.setCallback(listener);
        altal_img_content_long_click_listener.setPosition(position);
        return convertView;
    }

    /**
     * Binds a voice row: reads the duration in seconds from content, shows it with a trailing
     * quote mark, sizes the bubble from the duration and toggles the unread marker from the
     * message's sound_unread flag.
     */
    public View getViewHolderSound(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderSound holder = null;
        MessageModel item = data.get(position);
        OnSoundLongClick altal_img_content_long_click3_listener = null;
        OnSoundClick altal_img_content_click_listener = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderSound();
            holder.chat_add = (ImageView) convertView.findViewById(R.id.chat_add);
            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.unreadView = (View) convertView.findViewById(R.id.chat_item_unread);
            holder.tv_time = (TextView) convertView.findViewById(R.id.chat_item_text_time);

            //长按事件
            altal_img_content_long_click3_listener = new OnSoundLongClick();
            // Click and long-press listeners both hang on the content layout; the long-press one
            // is stored at the layout id plus 100 so the two tags stay separate.
            convertView.setTag(holder.layout_content.getId() + 100, altal_img_content_long_click3_listener);
            holder.layout_content.setOnLongClickListener(altal_img_content_long_click3_listener);

            //点击事件
            altal_img_content_click_listener = new OnSoundClick();
            convertView.setTag(holder.layout_content.getId(), altal_img_content_click_listener);
            holder.layout_content.setOnClickListener(altal_img_content_click_listener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSound) convertView.getTag();
            altal_img_content_long_click3_listener = (OnSoundLongClick) convertView.getTag(holder.layout_content.getId() + 100);
            altal_img_content_click_listener = (OnSoundClick) convertView.getTag(holder.layout_content.getId());
        }
        try {
            JSONObject json = new JSONObject(item.content);
            int time = json.optInt("time");
            // A missing time reads as 0 and shows as 0".
            holder.tv_time.setText(time + "\"");

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.layout_content.getLayoutParams();
            // Width grows with duration: time * 3 + 80 goes to TDevice.dpToPixel, so 10 seconds
            // passes 110 and 60 seconds passes 260; the result is then capped at 600.
            linearParams.width = (int) TDevice.dpToPixel(time * 3 + 80);
            linearParams.width = Math.min(linearParams.width, 600);
            holder.layout_content.setLayoutParams(linearParams);

            // unreadView is guarded because the holder field can be null when the layout has no
            // such view.
            if (item.sound_unread) {
                if (holder.unreadView != null)
                    holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                if (holder.unreadView != null)
                    holder.unreadView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.getId() + " " + item.content);
            // On bad JSON the duration text is cleared, while the width and unread marker keep
            // their recycled state.
            holder.tv_time.setText("");
        }

        // These run after the try, so both listeners get the current position even when the
        // content fails to parse.
        altal_img_content_click_listener.setCallback(listener);
        altal_img_content_click_listener.setPosition(position);

        altal_img_content_long_click3_listener.setCallback(listener);
        altal_img_content_long_click3_listener.setPosition(position);
        return convertView;
    }

    /**
     * Binds the received-side invite row (kind 8). An invite whose sender_uid is not the current
     * user and whose send_role is "1" hides its parts; otherwise content and avatar are made
     * visible again, which matters when a hidden row is recycled. The label depends on age: young
     * invites with a non-zero expire_time get the first text, older ones get the second and have
     * expire_time set to 0 and saved.
     */
    public View getViewHolderAcceptInvate(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderInvite holder = null;
        MessageModel item = data.get(position);

        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderInvite();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderInvite) convertView.getTag();
        }
        try {
            String content = item.content;
            JSONObject json = new JSONObject(content);
            int expire = json.optInt("expire_time");
            int chatId = json.optInt("chat_id");
            String send_role = json.optString("send_role");
            // Hiding here is partly undone by getView, which runs afterwards and sets the date,
            // progress and failure views again from the time gap and send state.
            if (!item.sender_uid.equals(AppContext.getUid()) && send_role.equals("1")) {
                holder.layout_content.setVisibility(View.GONE);
                holder.img_avatar.setVisibility(View.GONE);
                holder.img_sendfail.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.GONE);
            } else {
                holder.layout_content.setVisibility(View.VISIBLE);
                holder.img_avatar.setVisibility(View.VISIBLE);
            }
            // Seconds since the local insert time; for example 45000 ms elapsed gives 45, still
            // inside the 60-second window checked next.
            int is60 = (int) ((System.currentTimeMillis() - item.local_create_at) / 1000);//消息生成后经过的秒数

            // With any non-zero expire_time, 60 seconds still gives the first text and 61 seconds
            // takes the else branch.
            if (is60 <= 60 && expire != 0) {
                holder.tv_chatcontent.setText("发送了上课");
            } else {
                // expire_time 0 marks the invite as lapsed; since it is written and saved once,
                // later binds skip the save and always show the second text.
                if (expire != 0) {//判断是否过期没改
                    json.put("expire_time", 0);
                    item.content = json.toString();
                    item.save();
                }
                holder.tv_chatcontent.setText("对方无应答");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.content);
        }
        return convertView;
    }

    /**
     * Sent-side invite row (kind 7): the same labels and lapse handling as the received side but
     * without the hiding rule, and with a window of 1000 seconds instead of 60.
     */
    public View getViewHolderSendInvate(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderInvite holder = null;
        MessageModel item = data.get(position);

        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderInvite();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderInvite) convertView.getTag();
        }
        try {
            String content = item.content;
            JSONObject json = new JSONObject(content);
            int is60 = (int) ((System.currentTimeMillis() - item.local_create_at) / 1000);//消息生成后经过的秒数
            int expire = json.optInt("expire_time");
            // For example 900 seconds with a non-zero expire_time keeps the first text; 1001
            // seconds lapses the invite and saves expire_time as 0.
            if (is60 <= 1000 && expire != 0) {
                holder.tv_chatcontent.setText("发送了上课");
            } else {
                if (expire != 0) {//判断是否过期没改
                    json.put("expire_time", 0);
                    item.content = json.toString();
                    item.save();
                }
                holder.tv_chatcontent.setText("对方无应答");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.content);
        }
        return convertView;
    }

    /**
     * Lesson-start rows in either direction show only the content field of the stored JSON; a
     * parse failure leaves the text from the row's previous bind.
     */
    public View getViewHolderBeginLesson(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderBeginLesson holder = null;
        MessageModel item = data.get(position);

        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderBeginLesson();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBeginLesson) convertView.getTag();
        }
        try {
            String content = item.content;
            JSONObject json = new JSONObject(content);
            holder.tv_chatcontent.setText(json.optString("content"));

        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.content);
        }
        return convertView;
    }

    /**
     * Lesson-end row (kind 11, both directions): displays the content field of the stored JSON
     * only.
     */
    public View getViewHolderEndLesson(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderEndLesson holder = null;
        MessageModel item = data.get(position);

        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderEndLesson();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEndLesson) convertView.getTag();
        }
        try {
            String content = item.content;
            JSONObject json = new JSONObject(content);
            String chatId = json.optString("chat_id");
            String classEnd = json.optString("class_end");
            String lessonId = json.optString("lesson_id");
            holder.tv_chatcontent.setText(json.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.content);
        }
        return convertView;
    }

    /**
     * Learning-record row: the label is teacherName followed by fixed text, and the record_id from
     * content goes to the button's listener so onLearnHistory receives it along with the position.
     */
    public View getViewHolderLearnHistory(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderLearnHistory holder = null;
        MessageModel item = data.get(position);
        OnLearnHistoryClick showLearnBtnClick = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderLearnHistory();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.btn_show = (TextView) convertView.findViewById(R.id.chat_item_show_btn);
            showLearnBtnClick = new OnLearnHistoryClick();
            convertView.setTag(holder.btn_show.getId(), showLearnBtnClick);
            holder.btn_show.setOnClickListener(showLearnBtnClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderLearnHistory) convertView.getTag();
            showLearnBtnClick = (OnLearnHistoryClick) convertView.getTag(holder.btn_show.getId());
        }
        try {

            JSONObject json = new JSONObject(item.content);
            String id = json.optString("record_id");

            holder.tv_chatcontent.setText(teacherName + "发布了学习记录");

            // The listener updates sit inside the try, so bad JSON leaves the button reporting the
            // position and record id from this row's previous bind.
            showLearnBtnClick.setCallback(listener);
            showLearnBtnClick.setPosition(position);
            showLearnBtnClick.setRecordId(id);
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.getId() + " " + item.content);
        }
        return convertView;
    }

    /**
     * Teaching-resource row: shows the title and, through KJBitmap, the picture_url icon. For type
     * 2, the case marked pdf, it also shows the file size and whether a file of the same name is
     * already in the app's save folder; other types hide both labels.
     */
    public View getViewHolderTeachLib(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderTeachLib holder = null;
        MessageModel item = data.get(position);
        OnTeachLibClick altal_img_content_click_listener = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderTeachLib();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.icon_file = (ImageView) convertView.findViewById(R.id.icon_file);

            altal_img_content_click_listener = new OnTeachLibClick();
            convertView.setTag(holder.layout_content.getId(), altal_img_content_click_listener);
            holder.layout_content.setOnClickListener(altal_img_content_click_listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTeachLib) convertView.getTag();
            altal_img_content_click_listener = (OnTeachLibClick) convertView.getTag(holder.layout_content.getId());
        }
        try {

            JSONObject json = new JSONObject(item.content);
            TLog.log(item.content);
            String title = json.optString("title");
            holder.tv_chatcontent.setText(title);
            String picture_url = json.optString("picture_url");
            String host = json.optString("host");
            int type = json.optInt("type");
            kjb.display(holder.icon_file, picture_url);
            // Both labels are hidden first so a recycled pdf row doesn't keep them when it is
            // rebound to a resource of another type.
            holder.tv_size.setVisibility(View.GONE);
            holder.tv_download.setVisibility(View.GONE);
            if (type == 2) {//pdf
                holder.tv_size.setVisibility(View.VISIBLE);
                holder.tv_download.setVisibility(View.VISIBLE);
                // file_info is itself a JSON string nested in content and parsed again; when it is
                // missing, optString gives an empty string and the resulting JSONException goes to
                // the catch below.
                JSONObject file_info = new JSONObject(json.optString("file_info"));
                // fileSize is taken in bytes: 3500000 gives 3417 KB, shown as 3MB after a second
                // integer division; 500000 gives 488 KB, shown as 488KB. Division truncates, so
                // 2047 KB shows as 1MB.
                long fs = file_info.optLong("fileSize") / 1024;
                if (fs >= 1024)
                    holder.tv_size.setText(fs / 1024 + "MB");
                else
                    holder.tv_size.setText(fs + "KB");
                String url = file_info.optString("pdf_url");
                // The local name is everything after the last slash of pdf_url, so .../docs/a.pdf
                // maps to a.pdf under DEFAULT_SAVE_FILE_PATH; with no slash, lastIndexOf gives -1
                // and the whole url is used.
                String file_name = url.substring(url.lastIndexOf("/") + 1);
                String path = AppConfig.DEFAULT_SAVE_FILE_PATH + file_name;
                File file = new File(path);
                // Only existence is checked, and only at bind time; the label changes only when
                // the row is bound again.
                if (file.exists())
                    holder.tv_download.setText("已下载");
                else
                    holder.tv_download.setText("未下载");

            }

            // Inside the try, so on a parse failure the listener keeps the position from its
            // previous bind.
            altal_img_content_click_listener.setCallback(listener);
            altal_img_content_click_listener.setPosition(position);

        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.getId() + " " + item.content);
        }
        return convertView;
    }

    /**
     * Reward row (kind 14): shows the amount from the content field with the currency suffix and
     * gives the button's listener the current position.
     */
    public View getViewHolderReward(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderReward holder = null;
        MessageModel item = data.get(position);
        OnRewardClick showLearnBtnClick = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderReward();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.btn_show = (TextView) convertView.findViewById(R.id.chat_item_show);
            showLearnBtnClick = new OnRewardClick();
            convertView.setTag(holder.btn_show.getId(), showLearnBtnClick);
            holder.btn_show.setOnClickListener(showLearnBtnClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderReward) convertView.getTag();
            showLearnBtnClick = (OnRewardClick) convertView.getTag(holder.btn_show.getId());
        }
        try {
            JSONObject json = new JSONObject(item.content);
            String money = json.optString("content");//金钱
            holder.tv_chatcontent.setText(money + "元");
            showLearnBtnClick.setCallback(listener);
            showLearnBtnClick.setPosition(position);
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.getId() + " " + item.content);
        }
        return convertView;
    }

    /**
     * Recall notice (kind 16), the form removeDataSource gives a message: the text depends only on
     * whether sender_uid equals the current user id. It adds no listener of its own; getView still
     * wires the avatar, add button and failure icon.
     */
    public View getViewHolderRecall(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderRecall holder = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderRecall();
            holder.chat_add = (ImageView) convertView.findViewById(R.id.chat_add);
            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);
            holder.recallTextView = (TextView) convertView.findViewById(R.id.recall_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderRecall) convertView.getTag();
        }
        MessageModel item = data.get(position);
        if (item.sender_uid.equals(AppContext.getUid())) {
            holder.recallTextView.setText("你撤回了一条消息");
        } else {
            holder.recallTextView.setText("对方撤回了一条消息");
        }
        return convertView;
    }

    /**
     * Translation-request row (kind 15): one message may carry a voice clip, a picture and a text,
     * each in its own section with its own avatar and, when teacher_auth is "4", its own translate
     * button. Each section and button is hidden and each button's content cleared before parsing,
     * then each part present in content is shown and its listeners refreshed, so a recycled row
     * doesn't keep parts of the previous message.
     */
    public View getViewHolderTrans(int position, View convertView, ViewGroup parent, int resLayout) {
        ViewHolderTrans holder = null;
        MessageModel item = data.get(position);
        OnImageClick altal_img_content_click_listener = null;//图片点击事件
        OnTextLongClick textLongClick = null;//文字长按
        OnTranslationClick onTranslationClick = null;//翻译点击
        OnSoundClick onSoundClick = null;//语音点击

        OnChatAdd1Click chat_add1 = null;
        OnChatAdd1Click chat_add2 = null;
        OnChatAdd1Click chat_add3 = null;
        if (convertView == null) {
            convertView = View.inflate(cxt, resLayout, null);
            holder = new ViewHolderTrans();
            holder.layout_content = (ViewGroup) convertView.findViewById(R.id.chat_item_layout_content);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.img_sendfail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.tv_date = (TextView) convertView.findViewById(R.id.chat_item_date);

            holder.chat_btn = (TextView) convertView.findViewById(R.id.chat_item_invate_btn);
            holder.img_avatar1 = (ImageView) convertView.findViewById(R.id.chat_item_avatar1);
            holder.img_avatar2 = (ImageView) convertView.findViewById(R.id.chat_item_avatar2);
            holder.img_avatar3 = (ImageView) convertView.findViewById(R.id.chat_item_avatar3);
            holder.price = (TextView) convertView.findViewById(R.id.chat_item_content_text_two);
            // The three section groups and their translate buttons are looked up inside the
            // content layout rather than the whole row.
            holder.ly_image = (ViewGroup) holder.layout_content.findViewById(R.id.layout_image);//图片
            holder.ly_text = (ViewGroup) holder.layout_content.findViewById(R.id.layout_text);//文字
            holder.ly_sound = (ViewGroup) holder.layout_content.findViewById(R.id.layout_sound);//语音
            holder.chat_add1 = (ImageView) holder.layout_content.findViewById(R.id.chat_add1);//翻译
            holder.chat_add2 = (ImageView) holder.layout_content.findViewById(R.id.chat_add2);//翻译
            holder.chat_add3 = (ImageView) holder.layout_content.findViewById(R.id.chat_add3);//翻译


            holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.line = (View) convertView.findViewById(R.id.line);
            holder.tv_chatcontent2 = (TextView) convertView.findViewById(R.id.chat_item_content_text2);


            holder.tv_time = (TextView) convertView.findViewById(R.id.chat_item_text_time);

            holder.iv_chatcontent = (ImageView) convertView.findViewById(R.id.chat_item_content_image);

            convertView.setTag(holder);
            //翻译点击事件
            chat_add3 = new OnChatAdd1Click();
            // Each translate button gets its own OnChatAdd1Click under the button's id, since each
            // one carries different content and a different type tag.
            holder.chat_add3.setOnClickListener(chat_add3);
            convertView.setTag(holder.chat_add3.getId(), chat_add3);
            chat_add1 = new OnChatAdd1Click();
            holder.chat_add1.setOnClickListener(chat_add1);
            convertView.setTag(holder.chat_add1.getId(), chat_add1);
            chat_add2 = new OnChatAdd1Click();
            holder.chat_add2.setOnClickListener(chat_add2);
            convertView.setTag(holder.chat_add2.getId(), chat_add2);

            //图片点击事件
            altal_img_content_click_listener = new OnImageClick();
            convertView.setTag(holder.ly_image.getId(), altal_img_content_click_listener);
            holder.ly_image.setOnClickListener(altal_img_content_click_listener);

            //文字长按事件
            textLongClick = new OnTextLongClick();
            convertView.setTag(holder.ly_text.getId(), textLongClick);
            holder.ly_text.setOnLongClickListener(textLongClick);
            //翻译的点击事件
            onTranslationClick = new OnTranslationClick();
            convertView.setTag(holder.chat_btn.getId(), onTranslationClick);
            holder.chat_btn.setOnClickListener(onTranslationClick);


            //语音点击事件
            onSoundClick = new OnSoundClick();
            convertView.setTag(holder.ly_sound.getId(), onSoundClick);
            holder.ly_sound.setOnClickListener(onSoundClick);
        } else {
            holder = (ViewHolderTrans) convertView.getTag();
            altal_img_content_click_listener = (OnImageClick) convertView.getTag(holder.ly_image.getId());
            textLongClick = (OnTextLongClick) convertView.getTag(holder.ly_text.getId());
            onSoundClick = (OnSoundClick) convertView.getTag(holder.ly_sound.getId());
            onTranslationClick = (OnTranslationClick) convertView.getTag(holder.chat_btn.getId());
            chat_add1 = (OnChatAdd1Click) convertView.getTag(holder.chat_add1.getId());
            chat_add2 = (OnChatAdd1Click) convertView.getTag(holder.chat_add2.getId());
            chat_add3 = (OnChatAdd1Click) convertView.getTag(holder.chat_add3.getId());
        }
        holder.ly_image.setVisibility(View.GONE);
        holder.ly_text.setVisibility(View.GONE);
        holder.ly_sound.setVisibility(View.GONE);

        holder.chat_add3.setVisibility(View.GONE);
        holder.chat_add1.setVisibility(View.GONE);
        holder.chat_add2.setVisibility(View.GONE);
        // cencal empties content and type on all three buttons before parsing, so a button whose
        // section this message lacks can't carry the previous message's data.
        try {

            //点击事件恢复默认
            chat_add3.cencal();
            chat_add2.cencal();
            chat_add1.cencal();

            JSONObject json = new JSONObject(item.content);
            String voi = json.optString("voice_url");//语音
            // optString gives an empty string for a missing key; the literal text null is rejected
            // as well, which is what Android's org.json returns for an explicit JSON null.
            if (voi != null && !voi.equals("") && !voi.equals("null")) {
                holder.ly_sound.setVisibility(View.VISIBLE);
                if (AppContext.teacher_auth.equals("4"))//teacher_auth为4时才显示翻译按钮
                    holder.chat_add3.setVisibility(View.VISIBLE);

                holder.img_avatar2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(studentAvatar, holder.img_avatar2, headerOptions);

                // voice_url holds a nested JSON object whose time field drives the duration label
                // and width; the raw string, not the parsed object, goes to the translate button.
                JSONObject soundJson = new JSONObject(voi);
                int time = soundJson.optInt("time");
                holder.tv_time.setText(time + "\"");

                //语音的点击事件
                onSoundClick.setCallback(listener);
                onSoundClick.setPosition(position);

                chat_add3.setCallback(listener);
                chat_add3.setContent(voi);
                chat_add3.setType("voi");
                // Same width formula as the voice row, time * 3 + 80 through TDevice.dpToPixel,
                // but without the 600 cap.
                ViewGroup.LayoutParams linearParams = holder.ly_sound.getLayoutParams();
                linearParams.width = (int) TDevice.dpToPixel(time * 3 + 80);
                holder.ly_sound.setLayoutParams(linearParams);
            } else {
                holder.img_avatar2.setVisibility(View.GONE);
            }
            // The price is set from money whichever sections are present; a missing key shows an
            // empty amount.
            holder.price.setText("已收￥" + json.optString("money") + "元");
            if (!StringUtil.isEmpty(json.optString("picture_url"))) {
                holder.ly_image.setVisibility(View.VISIBLE);

                if (AppContext.teacher_auth.equals("4"))//teacher_auth为4时才显示翻译按钮
                    holder.chat_add2.setVisibility(View.VISIBLE);
                holder.img_avatar3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(studentAvatar, holder.img_avatar3, headerOptions);

                //图片
                ImageSize mImageSize = new ImageSize(300, 400);
                JSONObject picture_json = new JSONObject(json.optString("picture_url"));
                // Unlike the picture row, relative_url is used as given with no file scheme added,
                // and the same value goes to the image click listener.
                String url = picture_json.optString("relative_url");
                final ViewHolderTrans finalHolder = holder;
                // As in the picture row, the old bitmap is cleared and a late load for another
                // request is dropped.
                holder.iv_chatcontent.setImageBitmap(null);
                holder.iv_chatcontent.setTag(url);
                // Decoded at a fixed 300 by 400 target rather than sizes from the message, and
                // without imageOptions, so the loader's configured defaults apply.
                ImageLoader.getInstance().loadImage(url, mImageSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String requestUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(requestUri, view, bitmap);
                        if (requestUri.equals(finalHolder.iv_chatcontent.getTag())) {
                            finalHolder.iv_chatcontent.setImageBitmap(bitmap);
                        }
                    }
                });
                altal_img_content_click_listener.setCallback(listener);
                altal_img_content_click_listener.setName(url);
                altal_img_content_click_listener.setPosition(position);

                chat_add2.setCallback(listener);
                // The translate button receives the whole picture_url JSON string with type pic,
                // not just the extracted url.
                chat_add2.setContent(json.optString("picture_url"));
                chat_add2.setType("pic");
            } else {
                holder.img_avatar3.setVisibility(View.GONE);
            }
            //翻译的点击事件
            onTranslationClick.setCallback(listener);
            // The translate-request button gets its callback and position whichever sections
            // exist.
            onTranslationClick.setPosition(position);

            // translation_content is both the visible text and the content given to the translate
            // button with type con.
            if (!StringUtil.isEmpty(json.optString("translation_content"))) {
                holder.ly_text.setVisibility(View.VISIBLE);

                if (AppContext.teacher_auth.equals("4"))//teacher_auth为4时才显示翻译按钮
                    holder.chat_add1.setVisibility(View.VISIBLE);
                holder.img_avatar1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(studentAvatar, holder.img_avatar1, headerOptions);

                holder.tv_chatcontent.setText(json.optString("translation_content"));
                //显示翻译内容
                if (item.transVisible) {
                    holder.line.setVisibility(View.VISIBLE);
                    holder.tv_chatcontent2.setVisibility(View.VISIBLE);
                    holder.tv_chatcontent2.setText(item.transText);
                } else {
                    holder.line.setVisibility(View.GONE);
                    holder.tv_chatcontent2.setVisibility(View.GONE);
                }

                // Refreshed only when the text section exists; otherwise the long-press listener
                // keeps an older position, but its section is hidden and can't be pressed.
                textLongClick.setPosition(position);
                textLongClick.setCallback(listener);

                chat_add1.setCallback(listener);
                chat_add1.setContent(json.optString("translation_content"));
                chat_add1.setType("con");
            } else {
                holder.img_avatar1.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.log("json解析失败:" + item.getId() + " " + item.content);
        }
        return convertView;
    }


    /**
     * Views every row kind shares; getView reads only these fields, so each binder must fill them
     * when it inflates. chat_add stays null for binders that don't look it up.
     */
    static class ViewHolderBase {
        ImageView img_avatar;
        ImageView img_sendfail;
        ProgressBar progress;
        TextView tv_date;

        ImageView chat_add;
        ViewGroup layout_content;
    }

    /**
     * Text row views; line and tv_chatcontent2 are the divider and text for a stored translation.
     */
    static class ViewHolderText extends ViewHolderBase {
        TextView tv_chatcontent;
        View line;
        TextView tv_chatcontent2;

    }

    /**
     * Picture row: the image view whose tag holds the url of the pending load.
     */
    static class ViewHolderImage extends ViewHolderBase {
        ImageView iv_chatcontent;
    }

    /**
     * Voice row views; getViewHolderSound fills unreadView and tv_time.
     */
    static class ViewHolderSound extends ViewHolderBase {
        View unreadView;
        RelativeLayout layout_sound;
        ImageView iv_sound_icon;
        TextView tv_time;
    }

    /**
     * Holder shared by the sent and received invite binders.
     */
    static class ViewHolderInvite extends ViewHolderBase {
        TextView tv_chatcontent;
        TextView btn_invate;
    }

    static class ViewHolderBeginLesson extends ViewHolderBase {
        TextView tv_chatcontent;
    }

    static class ViewHolderEndLesson extends ViewHolderBase {
        TextView tv_chatcontent;
        TextView btn_evaluat;
    }

    static class ViewHolderLearnHistory extends ViewHolderBase {
        TextView tv_chatcontent;
        TextView btn_show;
    }

    /**
     * Teaching-resource row: title, file icon, and the size and download labels used for the pdf
     * type.
     */
    static class ViewHolderTeachLib extends ViewHolderBase {
        TextView tv_chatcontent;
        public void ViewHolderTeachLib() {
        }

        ImageView icon_file;
        TextView tv_size, tv_download;
    }

    static class ViewHolderReward extends ViewHolderBase {

        TextView tv_chatcontent;
        TextView btn_show;
    }

    /**
     * Recall row: only the notice text beyond the shared views.
     */
    public class ViewHolderRecall extends ViewHolderBase {

        TextView recallTextView;
    }

    /**
     * Translation row: three sections with their own avatars and translate buttons, plus the
     * picture view whose tag guards async loads, the duration label, the price text and the
     * translate-request button.
     */
    static class ViewHolderTrans extends ViewHolderBase {

        ViewGroup ly_image;//图片
        ViewGroup ly_text;//文字
        ViewGroup ly_sound;//语音
        TextView tv_chatcontent;
        TextView tv_chatcontent2;
        View line;
        ImageView chat_add1;
        ImageView chat_add2;
        ImageView chat_add3;

        ImageView img_avatar1;
        ImageView img_avatar2;
        ImageView img_avatar3;

        TextView chat_btn;
        TextView price;
        ImageView iv_sound_icon;
        TextView tv_time;
        ImageView iv_chatcontent;//翻译图片
    }

    /**
     * Base for click listeners that report a row position: binders set the callback and the
     * current position on every bind, and each subclass forwards them to its matching
     * OnChatItemClickListener method. Its own onClick does nothing.
     */
    static class OnChatBaseClick implements View.OnClickListener {
        public TalkActivity.OnChatItemClickListener listener;
        public int position;

        public void setPosition(int pos) {
            position = pos;
        }

        public void setCallback(TalkActivity.OnChatItemClickListener call) {
            listener = call;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Base for translate-button listeners, which report a content string and a type tag instead of
     * a position; cencal resets both to empty strings between binds.
     */
    static class OnChatTBaseClick implements View.OnClickListener {
        public TalkActivity.OnChatItemClickListener listener;
        public String con;
        public String type;

        public void cencal() {
            con = "";
            type = "";
        }

        public void setContent(String con) {
            this.con = con;
        }

        public void setType(String type) {
            this.type = type;
        }


        public void setCallback(TalkActivity.OnChatItemClickListener call) {
            listener = call;
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Forwards avatar taps with the row position; with no callback set, taps are ignored.
     */
    static class OnAvatarClick extends OnChatBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onAvatarClick(v, position);
        }
    }

    static class OnInvateClick extends OnChatBaseClick {
        int chatId = 0;

        public void setChatId(int id) {
            chatId = id;
        }

        public void onClick(View v) {
            if (listener != null)
                listener.onInvateClick(v, position, chatId);
        }
    }

    static class OnInvateCancelClick extends OnChatBaseClick {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onInvateCancelClick(v, position);
        }
    }

    /**
     * Shared by voice rows and the voice section of translation rows.
     */
    static class OnSoundClick extends OnChatBaseClick {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onSoundClick(v, position);
        }
    }

    /**
     * Long-press listener for text; returning true consumes the press, so the view's ordinary
     * click does not also fire on release.
     */
    static class OnTextLongClick implements View.OnLongClickListener {
        public TalkActivity.OnChatItemClickListener listener;
        public int position;

        public void setCallback(TalkActivity.OnChatItemClickListener call) {
            listener = call;
        }

        public void setPosition(int pos) {
            position = pos;
        }


        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onTextLongClick(v, position);
            return true;
        }
    }

    static class OnSoundLongClick implements View.OnLongClickListener {
        public TalkActivity.OnChatItemClickListener listener;
        public int position;

        public void setCallback(TalkActivity.OnChatItemClickListener call) {
            listener = call;
        }

        public void setPosition(int pos) {
            position = pos;
        }


        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onSoundLongClick(v, position);
            return true;
        }
    }

    static class OnImageLongClick implements View.OnLongClickListener {
        public TalkActivity.OnChatItemClickListener listener;
        public int position;

        public void setCallback(TalkActivity.OnChatItemClickListener call) {
            listener = call;
        }

        public void setPosition(int pos) {
            position = pos;
        }


        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onImageLongClick(v, position);
            return true;
        }
    }

    /**
     * Reports the tapped picture's position together with the path or url given by setName on the
     * last bind.
     */
    static class OnImageClick extends OnChatBaseClick {
        String name;

        public void setName(String path) {
            name = path;
        }

        public void onClick(View v) {
            if (listener != null)
                listener.onImageClick(v, position, name);
        }
    }

    /**
     * Reports a translation request for the row position only.
     */
    static class OnTranslationClick extends OnChatBaseClick {
        String name;

        public void setName(String path) {
            name = path;
        }

        public void onClick(View v) {
            if (listener != null)
                listener.OnTranslationClick(v, position);
        }
    }

    /**
     * Forwards add-button taps with the row position to onChatAddClick.
     */
    static class OnChatAddClick extends OnChatBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onChatAddClick(v, position);
        }
    }

    /**
     * Reports the content and type tag set by the translation binder: the voice JSON with voi, the
     * picture JSON with pic, or the text with con; after cencal both are empty strings.
     */
    static class OnChatAdd1Click extends OnChatTBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onChatAdd1Click(v, con, type);
        }
    }


    /**
     * Reports the position plus the chat and lesson ids given through its two setters.
     */
    static class OnEvaluatClick extends OnChatBaseClick {
        String chatId;
        String lessonId;

        public void setChatId(String name) {
            chatId = name;
        }

        public void setLessonId(String path) {
            lessonId = path;
        }

        public void onClick(View v) {
            if (listener != null)
                listener.onEvaluatClick(v, position, chatId, lessonId);
        }
    }

    /**
     * Reports the position and the record_id set by getViewHolderLearnHistory.
     */
    static class OnLearnHistoryClick extends OnChatBaseClick {
        String recordId;

        public void setRecordId(String name) {
            recordId = name;
        }

        public void onClick(View v) {
            if (listener != null)
                listener.onLearnHistory(v, position, recordId);
        }
    }

    static class OnTeachLibClick extends OnChatBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onTeachLib(v, position);
        }
    }

    static class OnRewardClick extends OnChatBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onRewardClick(v, position);
        }
    }

    /**
     * Forwards taps on the failure icon, which getView shows for state 2, to onReSendClick with
     * the row position.
     */
    static class OnReSendClick extends OnChatBaseClick {
        public void onClick(View v) {
            if (listener != null)
                listener.onReSendClick(v, position);
        }
    }

    /**
     * Built once in the constructor: imageOptions for message pictures and headerOptions for every
     * avatar.
     */
    DisplayImageOptions imageOptions;
    DisplayImageOptions headerOptions;
    /**
     * Shared between getViewHolderText, which writes the emoji-stripped text, and the sent-state
     * branch of getView, which reads it for the add-button rule.
     */
    String chatadd;
}
