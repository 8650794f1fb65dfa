/*
 * Shows the pending orders in the shared AppContext.dataList as pages of a ViewPager and lets the
 * user turn order-taking on or off and take an order. Toggling wiperSwitch sends the accept state
 * to the server and starts or stops a rotating line. A "flush" broadcast, which this fragment
 * sends itself and receives in flushCast, rebuilds the dot indicator and re-renders the first
 * page. Only three inflated page views exist, so initItemView fills the view at position modulo
 * three from the order's JSON content. A one-second Timer posts to handlers, which drops expired
 * orders and writes the current countdown; taking an order removes it through removeItem and opens
 * TalkActivity on success.
 */
package com.tallelio.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.OrderModel;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.view.WiperSwitch;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Implements WiperSwitch.OnChangedListener so that each toggle of the switch reaches OnChanged.
 */
public class TopTwoFragment extends BaseFragment implements WiperSwitch.OnChangedListener {
    @Bind(R.id.close_layout)
    RelativeLayout close_layout;// 关闭接单功能
    @Bind(R.id.on_layout)
    RelativeLayout on_layout;// 打开接单功能
    @Bind(R.id.home_line)
    ImageView homeLine; //内部转动的线
    @Bind(R.id.number_text)
    TextView number_text;// 学生人数
    /**
     * Cached size of AppContext.dataList, set in onResume and on each flush broadcast. The
     * adapter's getCount returns this value, so the pager sees a changed list only after one of
     * those two refreshes it.
     */
    int dataSize;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.point_layout)
    LinearLayout point_layout;
    WiperSwitch wiperSwitch;
    RadioButton order_button;
    /**
     * Index into AppContext.dataList of the selected page; removeItem and the API failure handlers
     * act on the order at this index.
     */
    int currentPosition = 0;
    /**
     * A new instance replaces this one each time the switch turns on, on resume while accepting,
     * and on the user.show reply. onPause, a hidden visibility hint and switching off all cancel
     * whichever instance is current.
     */
    RotateAnimation rotateAnimation;
    private AnimationSet mAnimationSet1;
    DownloadManager downloadManager;
    @Bind(R.id.dialog_layout)
    LinearLayout dialog_layout;
    /**
     * Holds the three inflated grab_order_one views that the pager reuses for every page, picked
     * by position modulo the list size.
     */
    private List<View> viewList;
    RelativeLayout chat_item_layout_content;
    MP3Player soundPlayer;
    MyPagerAdapter pagerAdapter;
    /**
     * Registered in initView and unregistered in onDestroy, both against the hosting activity.
     */
    flushCast receiver;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_two;
    }

    /**
     * Builds the zoom used when a picture dialog opens: a scale from 10% to full size on both axes
     * around the view's centre, lasting 300 ms. The true argument makes the set's children share
     * its interpolator.
     */
    private AnimationSet initAnimationSet() {
        AnimationSet as = new AnimationSet(true);

        ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(300);
        as.addAnimation(sa);
        return as;
    }

    @Override
    protected void initView(View rootView) {
        // wiperSwitch has no ButterKnife binding, so it is looked up here by id.
        wiperSwitch = (WiperSwitch) rootView.findViewById(R.id.wiperSwitch);
        // 创建旋转动画
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimationSet1 = initAnimationSet();
        LayoutInflater inflater = TopTwoFragment.this.getActivity().getLayoutInflater();
        viewList = new ArrayList<View>();
        // Listens for the "flush" action that this fragment broadcasts after every change to the
        // order list.
        IntentFilter filter = new IntentFilter("flush");
        receiver = new flushCast();
        getActivity().registerReceiver(receiver, filter);
        // Requests the user's record; handler turns order-taking back on when the reply has
        // is_accept "1".
        HttpApi.user.show(getActivity(), AppContext.getUid(), handler);
         /* 组件初始化工作 */
        for (int i = 0; i < 3; i++) {
            // Three views are enough because the pager keeps only the current page and its two
            // neighbours attached, and each page uses viewList[position % 3]. For example, page 4
            // shows the same view as page 1.
            View view = inflater.inflate(R.layout.grab_order_one, null);
            viewList.add(view);
        }
        soundPlayer = new MP3Player();
        downloadManager = new DownloadManager();
        // Image options for avatars and pictures: the head icon stands in while loading, for an
        // empty URI and on failure. Images are cached in memory and on disk and decoded as
        // RGB_565. resetViewBeforeLoading clears a reused page view before the new image arrives.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .showImageOnLoading(R.mipmap.icon_head)
                .showImageOnFail(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Renders the newly selected order only if it still exists in the list. Any voice
                // clip is stopped so audio from the previous page does not keep playing.
                currentPosition = i;
                if (AppContext.dataList.size() > i)
                    initItemView(i);
                if (soundPlayer != null)
                    soundPlayer.stopPlay();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the red dot: the previously highlighted dot goes back to the white
                // background, and the dot at the scroll position, if that child exists, turns red
                // and is remembered. The cast relies on every child of point_layout being inflated
                // from layout_button.
                if (mPreSelectedBt != null) {
                    mPreSelectedBt
                            .setBackgroundResource(R.drawable.w_point_background);
                }
                if (point_layout.getChildAt(position) != null) {
                    Button currentBt = (Button) point_layout.getChildAt(position);
                    currentBt.setBackgroundResource(R.drawable.red_point_background);
                    mPreSelectedBt = currentBt;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Ticks every 1000 ms starting now. The TimerTask runs on the Timer's own thread, so it
        // only posts message 1 to handlers, and all view work happens there.
        timer.schedule(task, 0, 1000);
        wiperSwitch.setOnChangedListener(this);
    }

    @Override
    public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
        // Turning on hides close_layout, shows on_layout, sets AppContext.isAccept and starts a
        // new rotation of homeLine. The rotation makes one full turn every 5000 ms at constant
        // speed and repeats without end; then "1" is sent to the server. Turning off reverses
        // this, cancels the current rotation and sends "0".
        if (checkState) {
            AppUtil.umengEvent(getActivity(),"umeng_grab_open");
            close_layout.setVisibility(View.GONE);
            on_layout.setVisibility(View.VISIBLE);
            AppContext.isAccept = true;
            // 创建旋转动画
            rotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
            rotateAnimation.setRepeatCount(Animation.INFINITE);//循环
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setStartOffset(0);//执行前的等待时间
            homeLine.setAnimation(rotateAnimation);
            rotateAnimation.start();
            HttpApi.order.accept(getActivity(), AppContext.getUid(), "1",
                    acceptHandler);
        } else {
            AppContext.isAccept = false;
            AppUtil.umengEvent(getActivity(),"umeng_grab_close");
            close_layout.setVisibility(View.VISIBLE);
            on_layout.setVisibility(View.GONE);
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            HttpApi.order.accept(getActivity(), AppContext.getUid(), "0",
                    acceptHandler);
        }
        // Writes checkState back onto the switch so its drawn state matches the state just sent.
        wiperSwitch.setChecked(checkState);
    }

    /**
     * Replies to the accept call are ignored. isAccept and the layouts are set before the request
     * and are left as they are, whatever the reply.
     */
    private final ApiJsonResponse acceptHandler = new ApiJsonResponse() {

        @Override
        public void onApiSuccess(JSONObject response) {
        }

        @Override
        public void onApiFailure(int code, String msg) {
        }

    };
    /**
     * Undoes initView's setup. The receiver is unregistered from the activity that registered it,
     * and the timer stops for good, since a cancelled Timer cannot be rescheduled. Any tick
     * already queued as message 1 is dropped, so handleMessage does not run after this.
     */
    public void onDestroy() {
        // 当Fragment销毁时注销广播接收
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        timer.cancel();
        handlers.removeMessages(1);
    }
    /**
     * Handles the "flush" broadcast: it re-reads the list size, clears the dots, and rebuilds one
     * 20x20 px dot with 5 px margins per order, but only while order-taking is on. While
     * order-taking is off, the dots stay removed and nothing else changes.
     */
    public class flushCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("flush")) {
                // dataSize must be updated before notifyDataSetChanged so that getCount reports
                // the new size.
                dataSize = AppContext.dataList.size();
                point_layout.removeAllViews();
                if (AppContext.isAccept == true) {
                    if (dataSize != 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        params.setMargins(5, 5, 5, 5);
                        for (int i = 0; i < dataSize; i++) {
                            Button btn = (Button) LayoutInflater.from(
                                    getActivity()).inflate(R.layout.layout_button, null);
                            btn.setLayoutParams(params);
                            btn.setBackgroundResource(R.drawable.w_point_background);
                            point_layout.addView(btn);
                        }
                        // Stops any clip before page 0 is re-rendered, because the order shown
                        // there may now be a different one.
                        if (soundPlayer != null)
                            soundPlayer.stopPlay();
                        initItemView(0);
                        pagerAdapter.notifyDataSetChanged();
                        // The switch stays disabled while any order is listed, so order-taking
                        // cannot be switched off with orders pending; it is enabled again once the
                        // list is empty.
                        wiperSwitch.setEnabled(false); // 设置开关控件是否处于可操作状态
                    } else {
                        wiperSwitch.setEnabled(true);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    /*
     * mapKey=position 标记接单当前item
     */
    public void mapIndexKey(String pos) {
        // Keys are positions written as decimal strings, e.g. "2" for the third order.
        mapKey = pos;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the student count shown in number_text each time the fragment resumes.
        HttpApi.common.init(initHandler);
        // onPause cancels the rotation, so while accepting it is rebuilt and restarted here.
        if (AppContext.isAccept == true) {
            close_layout.setVisibility(View.GONE);
            on_layout.setVisibility(View.VISIBLE);
            rotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
            rotateAnimation.setRepeatCount(Animation.INFINITE);//循环
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setStartOffset(0);//执行前的等待时间
            homeLine.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
        // Same refresh as flushCast, but the dots are built whatever isAccept is, and page 0 is
        // rendered first. With orders present, a new adapter is installed; this rebuilds all pages
        // and returns the pager to page 0, so currentPosition is reset to match.
        dataSize = AppContext.dataList.size();
        if (point_layout != null)
            point_layout.removeAllViews();
        // With an empty list, initItemView only notifies the adapter.
        initItemView(0);
        if (dataSize > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
                    20);
            params.setMargins(5, 5, 5, 5);
            for (int i = 0; i < dataSize; i++) {
                Button btn = (Button) LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_button, null);
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.w_point_background);
                point_layout.addView(btn);
            }
            pagerAdapter = new MyPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            currentPosition = 0;
            wiperSwitch.setEnabled(false); // 设置开关控件是否处于可操作状态
        } else {
            if (wiperSwitch != null) {
                wiperSwitch.setEnabled(true);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes invisible, voice playback stops and the rotation is cancelled;
        // becoming visible restarts nothing here.
        if (!isVisibleToUser) {
            if (soundPlayer != null)
                soundPlayer.stopPlay();
            if (rotateAnimation != null){
                rotateAnimation.cancel();
            }
        }
    }
    // 更新数据
    public void initItemView(int position) {
        // Fills the reused page view for dataList[position] from the order's JSON content and
        // wires its buttons. An order without translation_id is shown in one_key_layout, any other
        // in translation_layout. A JSONException from the content stops rendering, but the adapter
        // is still notified at the end.
        if (AppContext.dataList.isEmpty()) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            TLog.log("viewPager.getCurrentItem()=="+viewPager.getCurrentItem());
            // For example, position 5 with three views renders into viewList[2], which pages 2 and
            // 5 share.
            View view = viewList.get(position % viewList.size());
            FrameLayout transLayout = (FrameLayout) view.findViewById(R.id.translation_layout);
            FrameLayout oneKeyView = (FrameLayout) view.findViewById(R.id.one_key_layout);
            try {
                OrderModel model = AppContext.dataList.get(position); //对应positon
                JSONObject obj = new JSONObject(model.content);
                // mapData keys are positions as strings. mapKey ends up as the position rendered
                // last, and the accept and one-key handlers read the entry of the current page.
                mapData.put(position + "", obj);// 作为map索引key
                mapIndexKey(position + "");// 单前操作的key
                final String translation_id = obj.optString("translation_id");
                // optString returns "" for a missing key, so an order with no translation_id takes
                // this one-key branch.
                if (translation_id.equals("") || translation_id == null) {
                    final String name = obj.optString("name");
                    final String profile_image_url = obj.optString("profile_image_url");
                    final String uid = obj.optString("uid");
                    transLayout.setVisibility(View.GONE);
                    oneKeyView.setVisibility(View.VISIBLE);
                    RoundImageView close_dialog = (RoundImageView) oneKeyView.findViewById(R.id.close_dialog1);
                    RoundImageView profile_image_url_image = (RoundImageView) oneKeyView.findViewById(R.id.avatar);
                    // removeItem drops the order at currentPosition, which is the rendered order
                    // when this page is the selected one.
                    close_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeItem();
                        }
                    });
                    TextView persionName = (TextView) oneKeyView.findViewById(R.id.persion_name);
                    persionName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    persionName.getPaint().setFakeBoldText(true);
                    TextView view1 = (TextView) oneKeyView.findViewById(R.id.time_text);
                    // order_button is a field that every render overwrites, so it refers to the
                    // button of the page rendered last.
                    order_button = (RadioButton) oneKeyView.findViewById(R.id.order_button1);
                    // One-key take: sends the teacher's uid and the student uid captured from this
                    // order; onekeyHandler handles the reply.
                    order_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpApi.order.teacheraccept(getActivity(),
                                    AppContext.getUid(), uid,
                                    onekeyHandler);
                        }
                    });
                    if (profile_image_url != null && !profile_image_url.equals(""))
                        ImageLoader.getInstance().displayImage(profile_image_url, profile_image_url_image, options);
                    persionName.setText(name);
                } else {
                    transLayout.setVisibility(View.VISIBLE);
                    oneKeyView.setVisibility(View.GONE);
                    RoundImageView close_dialog = (RoundImageView) transLayout.findViewById(R.id.close_dialog);
                    close_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeItem();
                            if(soundPlayer !=null)
                                soundPlayer.stopPlay();
                        }
                    });
                    final  String uid  =obj.optString("uid");
                    String name = obj.optString("name");
                    String profile_image_url = obj.optString("profile_image_url");
                    String translation_content = obj.optString("translation_content");
                    TextView title = (TextView) transLayout.findViewById(R.id.title);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.getPaint().setFakeBoldText(true);
                    RoundImageView profile_image_url_image = (RoundImageView) transLayout.findViewById(R.id.image);
                    TextView name_text = (TextView) transLayout.findViewById(R.id.txt_name);
                    name_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    name_text.getPaint().setFakeBoldText(true);
                    TextView txt_lesson_time = (TextView) transLayout.findViewById(R.id.txt_lesson_time);
                    TextView money_text = (TextView) transLayout.findViewById(R.id.money);
                    TextView field_text = (TextView) transLayout.findViewById(R.id.field);
                    TextView content_text = (TextView) transLayout.findViewById(R.id.content);
                    ImageView picture_url_image = (ImageView) transLayout.findViewById(R.id.imageViews);
                    ScrollView scrollView = (ScrollView) transLayout.findViewById(R.id.ScrollView);
                    // The subtitle starts as the picture-text label and is replaced by the voice
                    // label below when a voice clip parses.
                    txt_lesson_time.setText("发来1v1图文翻译");
                    TextView chat_item_text_time = (TextView) transLayout.findViewById(R.id.chat_item_text_time);
                    chat_item_layout_content = (RelativeLayout) transLayout.findViewById(R.id.chat_item_layout_content);
                    // optString yields the text "null" for a JSON null, so "", "null" and a
                    // missing key all hide content_text.
                    if (translation_content.equals("") || translation_content.equals("null") || translation_content == null)
                        content_text.setVisibility(View.GONE);
                    else
                        content_text.setVisibility(View.VISIBLE);
                    String source_language = obj.optString("source_language");
                    String target_language = obj.optString("target_language");
                    String picture = obj.optString("picture_url");
                    final String voiceobj = obj.optString("voice_url");
                    /* 加载语音 */
                    if (voiceobj.equals("") || voiceobj.equals("null") || voiceobj == null) {
                        // A voice_url that is empty or "null" hides the voice bubble. Any other
                        // value is itself a JSON string holding time, url and name.
                        chat_item_layout_content.setVisibility(View.GONE);
                    } else {
                        try {
                            JSONObject objVoi = new JSONObject(voiceobj);
                            TLog.log("语音的路径"+objVoi.toString());
                            // The duration is followed by a double quote mark, e.g. a time of "12"
                            // displays as 12".
                            String time = objVoi.optString("time"); // 时间
                            chat_item_text_time.setText(time + "\"");
                            txt_lesson_time.setText("发来1v1语音翻译");
                            chat_item_layout_content.setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) chat_item_layout_content
                                    .findViewById(R.id.chat_item_sound_icon);
                            imageView.setImageResource(R.mipmap.voice_receive_icon_3);
                            // With a voice clip the scroll view wraps its content; the picture
                            // step below may then set a fixed height instead.
                            LinearLayout.LayoutParams Scrollparams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            scrollView.setLayoutParams(Scrollparams);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Tapping the bubble plays or stops the clip. While AppContext reports a
                        // real-time call, playback is refused with a toast.
                        chat_item_layout_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppContext.isRealAudio()){
                                    AppContext.showToast("实时语音通话中，请挂断后播放");
                                    return;
                                }
                                try {
                                    JSONObject objVoi = new JSONObject(voiceobj);
                                    TLog.log("语音的路径"+objVoi.toString());
                                    final String url = objVoi.optString("url");
                                    final String nameVoi = objVoi.optString("name");
                                    // The completion listener resets the icon to its still frame
                                    // when playback ends. It reads chat_item_layout_content, a
                                    // field reassigned on every render, so it updates the bubble
                                    // of the page rendered last.
                                    soundPlayer.getMediaPlayer()
                                            .setOnCompletionListener(
                                                    new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            ImageView imageView = (ImageView) chat_item_layout_content
                                                                    .findViewById(R.id.chat_item_sound_icon);
                                                            imageView.setImageResource(R.mipmap.voice_receive_icon_3);
                                                        }
                                                    });
                                    // A tap on the clip that is already playing, matched by name,
                                    // stops it. Any other tap starts this clip with the animated
                                    // icon.
                                    if (soundPlayer.isPlaying()
                                            && nameVoi.equals(soundPlayer.getPlayName())) {
                                        soundPlayer.stopPlay();
                                        ImageView imageView = (ImageView) chat_item_layout_content
                                                .findViewById(R.id.chat_item_sound_icon);
                                        imageView.setImageResource(R.mipmap.voice_receive_icon_3);
                                    } else {
                                        ImageView imageView = (ImageView) chat_item_layout_content
                                                .findViewById(R.id.chat_item_sound_icon);
                                        imageView.setImageResource(R.drawable.sound_left_anim);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                                                .getDrawable();
                                        // The cache path is the audio folder followed by the
                                        // clip's name from the server, e.g. name "x1" maps to
                                        // DEFAULT_SAVE_AUDIO_PATH + "x1".
                                        String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH
                                                + nameVoi;
                                        File file = new File(path);
                                        // A cached file is played only if its path resolves inside
                                        // the audio folder and the file exists; otherwise the clip
                                        // streams from url.
                                        boolean inAudioFolder = isInAudioFolder(path);
                                        if (inAudioFolder && file.exists()) {
                                            soundPlayer.startPlay(path, animationDrawable);
                                        } else {
                                            soundPlayer.startPlay(url, animationDrawable);
                                            // A name that would place the file outside the audio
                                            // folder is still streamed but never downloaded, so
                                            // nothing is written outside that folder.
                                            if (!inAudioFolder) {
                                                return;
                                            }
                                            //1.创建一个下载请求
                                            int downloadId = (int) System.currentTimeMillis();
                                            // The download id is the current time in milliseconds
                                            // cast to int, which keeps only the low 32 bits. The
                                            // file is saved at the checked path, so a later tap
                                            // plays it locally. The listener only logs start and
                                            // success.
                                            DownloadRequest request = new DownloadRequest()
                                                    .setDownloadId(downloadId)
                                                    .setUrl(url)
                                                    .setDestFilePath(path)
                                                    .setDownloadListener(new DownloadListener() {
                                                        @Override
                                                        public void onStart(int downloadId, long totalBytes) {
                                                            TLog.log("开始下载语音文件 id:" + downloadId);
                                                        }

                                                        @Override
                                                        public void onRetry(int downloadId) {

                                                        }

                                                        @Override
                                                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                                                        }

                                                        @Override
                                                        public void onSuccess(int downloadId, String filePath) {
                                                            TLog.log("下载语音文件完成 id:" + downloadId);
                                                        }

                                                        @Override
                                                        public void onFailure(int downloadId, int statusCode, String errMsg) {

                                                        }
                                                    });
                                            //2.将请求加入下载队列中
                                            downloadManager.add(request);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    String money = obj.optString("money");
                    String field = obj.optString("field");
                    try {
                        // picture_url is itself a JSON string whose relative_url is displayed.
                        // With a picture the scroll view is fixed at 160 px; without one it wraps
                        // its content and the image is hidden. A parse failure skips everything
                        // after it in this try, including the order button and all text fields.
                        if (picture.equals("") || picture.equals("null") || picture == null) {
                            LinearLayout.LayoutParams Scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            scrollView.setLayoutParams(Scrollparams);
                            picture_url_image.setVisibility(View.GONE);
                        } else {
                            /* 加载图片 */
                            JSONObject pictureobj = new JSONObject(picture);
                            if (!pictureobj.equals("") && pictureobj != null) {
                                final String picture_url = pictureobj.optString("relative_url");
                                if (!picture_url.equals("") && picture_url != null) {
                                    picture_url_image.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(picture_url, picture_url_image, options);
                                    LinearLayout.LayoutParams Scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160);
                                    scrollView.setLayoutParams(Scrollparams);
                                    picture_url_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) { // 图片的弹框
                                            // Tapping the picture opens a full-screen dialog that
                                            // loads the same URL through KJBitmap and zooms it in
                                            // with mAnimationSet1. The dialog closes when its
                                            // content view is tapped.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen);
                                            View picview = LayoutInflater.from(getActivity()).inflate(R.layout.pictur_dialog, null);
                                            builder.setView(picview);
                                            kjb = new KJBitmap();
                                            kjb.display(picview.findViewById(R.id.dialog_image), (String) picture_url);
                                            picview.findViewById(R.id.dialog_image).startAnimation(mAnimationSet1);
                                            final AlertDialog dialog = builder.show();
                                            picview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                        /* 加载文字 */
                        order_button = (RadioButton) transLayout.findViewById(R.id.order_button);
                        // Grab: sends translation_id, the teacher's uid and the student's uid to
                        // acceptlater and stops any voice clip; acceptlaterHandler handles the
                        // reply.
                        order_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 抢单接口
                                HttpApi.order.acceptlater(getActivity(), translation_id, AppContext.getUid(), uid, acceptlaterHandler);
                                if (soundPlayer != null)
                                    soundPlayer.stopPlay();
                            }
                        });
                        title.setText(source_language + "/" + target_language);
                        name_text.setText(name);
                        field_text.setText(field);
                        content_text.setText(translation_content);
                        // The amount is prefixed with the ￥ sign, e.g. money "30" shows ￥30.
                        money_text.setText("￥" + money);
                        ImageLoader.getInstance().displayImage(profile_image_url, profile_image_url_image, options);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Because getItemPosition returns POSITION_NONE, this notification makes the pager
            // rebuild its attached pages.
            pagerAdapter.notifyDataSetChanged();
        }
    }
    // 翻译抢单回调
    private final ApiJsonResponse acceptlaterHandler = new ApiJsonResponse() {
        // Reads the student's uid, name and avatar from the first element of the reply, removes
        // the order and broadcasts flush. It then creates a chat whose content is the order's
        // JSON; when that call succeeds, it opens TalkActivity with those details.
        @Override
        public void onApiSuccess(JSONArray response) {
            // The order must be read from mapData before removeItem runs. removeItem re-renders
            // the current page, which rewrites its entry.
            JSONObject res = response.optJSONObject(0);
            JSONObject obj = mapData.get(currentPosition + "");
            removeItem();
            final String uid= res.optString("uid");
            final String name = res.optString("name");
            final String  profile_image_url =res.optString("profile_image_url");
            Intent broadcast = new Intent("flush");
            getActivity().sendBroadcast(broadcast, null);
            /* 创建通话 */
            HttpApi.chat.create(getActivity(), uid, AppContext.getUid(), 1025, obj.toString(), new ApiJsonResponse() {
                @Override
                public void onApiSuccess(JSONObject response) {
                    AppUtil.umengEvent(getActivity(),"umeng_grab_trans_succes");//图文翻译抢单成功
                    Intent broadcast = new Intent("flush");
                    if (getActivity() != null)
                        getActivity().sendBroadcast(broadcast, null);
                    Intent intent = new Intent(getActivity(), TalkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("name", name);
                    bundle.putString("show", "show");
                    bundle.putString("avatar", profile_image_url);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    return;
                }
                @Override
                public void onApiFailure(int errorNo, String strMsg) {
                    AppContext.showToast(strMsg);
                }
            });
        }
        // The order is removed whatever the code. Only codes 10070 and 10069 show a toast built
        // from the order's name and broadcast flush; other codes show nothing.
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            JSONObject obj = mapData.get(currentPosition + "");
            removeItem();
            if (errorNo == 10070) {// 账号被抢
                AppContext.showToast(obj.optString("name") + "申请已被其他老师抢先");
                Intent broadcast = new Intent("flush");
                if (getActivity() != null)
                    getActivity().sendBroadcast(broadcast, null);
            } else if (errorNo == 10069) {
                AppContext.showToast(obj.optString("name") + "申请已取消");
                Intent broadcast = new Intent("flush");
                if (getActivity() != null)
                    getActivity().sendBroadcast(broadcast, null);
            }
        }
    };
    // 一键接单 直接跳到聊天页面
    private final ApiJsonResponse onekeyHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            // Unlike acceptlaterHandler, the reply object itself carries the student's details,
            // and no chat is created before TalkActivity opens. flush is broadcast here and again
            // inside removeItem.
            Intent broadcast = new Intent("flush");
            if (getActivity() != null)
                getActivity().sendBroadcast(broadcast, null);
            final String uid= response.optString("uid");
            final String name = response.optString("name");
            final String  profile_image_url =response.optString("profile_image_url");
            removeItem();
            AppUtil.umengEvent(getActivity(),"umeng_grab_class_succes");  // 一键接单成功
            Intent intent = new Intent(getActivity(), TalkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("name", name);
            bundle.putString("avatar", profile_image_url);
            bundle.putString("show", "show");
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            // Same handling as acceptlaterHandler's failure: remove the order, then toast and
            // broadcast flush only for codes 10070 and 10069.
            JSONObject obj = mapData.get(currentPosition + "");
            removeItem();
            if (errorNo == 10070) {// 账号被抢
                AppContext.showToast(obj.optString("name") + "申请已被其他老师抢先");
                Intent broadcast = new Intent("flush");
                if (getActivity() != null)
                    getActivity().sendBroadcast(broadcast, null);
            } else if (errorNo == 10069) {
                AppContext.showToast(obj.optString("name") + "申请已取消");
                Intent broadcast = new Intent("flush");
                if (getActivity() != null)
                    getActivity().sendBroadcast(broadcast, null);
            }
        }
    };
    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the audio
     * folder plus a separator as prefix. For example, with folder /a/audio, "/a/audio/../x"
     * resolves to /a/x and fails, and /a/audio2/x fails because the prefix is "/a/audio/". An
     * IOException counts as outside.
     */
    private static boolean isInAudioFolder(String path) {
        try {
            String base = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    public void addItem() {
        TLog.log("添加");
        try {
            // Re-renders page 0; any exception from rendering is logged and swallowed.
            initItemView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback and the rotation; onResume restarts the rotation while accepting.
        if (soundPlayer != null)
            soundPlayer.stopPlay();
        if (rotateAnimation != null){
            rotateAnimation.cancel();
        }
    }

    // 抢单后移除item
    public void removeItem() {
        // Deletes the selected order from the shared list, calls delete() on its model, then
        // renders the page that now sits at the same index, capped at the last one. For example,
        // with 3 orders and currentPosition 2, the list shrinks to 2 and page min(2, 1) = 1 is
        // rendered. With the list empty it passes 0, and initItemView only notifies.
        TLog.log("删除=="+currentPosition);
        try {
            // If currentPosition is past the end, get throws before anything is removed; every
            // exception here is logged and swallowed.
            OrderModel molder =  AppContext.dataList.get(currentPosition);
            AppContext.dataList.remove(currentPosition);
            molder.delete();
            pagerAdapter.notifyDataSetChanged();
            initItemView(Math.min(currentPosition, Math.max(AppContext.dataList.size() - 1, 0)));
            Intent broadcast = new Intent("flush");
            if (getActivity() != null)
                getActivity().sendBroadcast(broadcast, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * viewpage 适配器 */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages are keyed by their Integer position rather than by view: instantiateItem returns
         * the position, and this maps it back through position % 3.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            int position = Integer.parseInt((object.toString()));
            return view == viewList.get(position % viewList.size());
        }

        @Override
        public int getCount() {
            // Returns the cached dataSize, not the live list size.
            return dataSize;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 删除对象
            container.removeView(viewList.get(position % viewList.size()));
            TLog.log("destroyItem == " + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the shared view for this position to the container and returns the position
            // itself as the page key.
            int index = position % viewList.size();
            TLog.log("instantiateItem == " + position + "==" + index);
            container.addView(viewList.get(index));
            return position;
        }

        @Override
        public int getItemPosition(Object object) {

            // Every page reports POSITION_NONE, so each notifyDataSetChanged destroys and
            // re-instantiates all attached pages, and they are refilled after the list changes.
            return POSITION_NONE;

        }
    }


    private final ApiJsonResponse initHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            // Shows the server's student_count followed by 名; the null check covers number_text
            // not being bound.
            String num = response.optString("student_count");
            if (null != number_text) {
                number_text.setText(num + "名");
            }
        }

        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }
    };
    private final ApiJsonResponse handler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {

            // is_accept "1" restores the on state: the switch is checked, the rotation runs,
            // isAccept is set, and accept "1" is sent again. Any other value only unchecks the
            // switch. Failures are ignored.
            if (response.optString("is_accept").equals("1")) {
                if (close_layout != null)
                    close_layout.setVisibility(View.GONE);
                if (on_layout != null) {
                    if (wiperSwitch != null) {
                        wiperSwitch.setChecked(true);
                        wiperSwitch.invalidate();
                    }
                    on_layout.setVisibility(View.VISIBLE);
                    rotateAnimation = new RotateAnimation(0, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(5000);
                    rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
                    rotateAnimation.setRepeatCount(Animation.INFINITE);//循环
                    rotateAnimation.setFillAfter(false);
                    rotateAnimation.setStartOffset(0);//执行前的等待时间
                    homeLine.setAnimation(rotateAnimation);
                    rotateAnimation.start();
                }
                AppContext.isAccept = true;
                HttpApi.order.accept(getActivity(), AppContext.getUid(), "1",acceptHandler);
            } else {
                if (wiperSwitch != null) {
                    wiperSwitch.setChecked(false);
                }
            }
        }

        @Override
        public void onApiFailure(int code, String message) {
        }
    };
    /**
     * The dot currently drawn red, kept so the next scroll can turn it back to white.
     */
    Button mPreSelectedBt; // 保存上一次点过的按钮
    /**
     * Order JSON by position string, written by initItemView and read by the API handlers, which
     * need the order's data after removeItem has dropped it.
     */
    Map<String, JSONObject> mapData = new HashMap<String, JSONObject>();
    String mapKey;
    /**
     * Scheduling task a second time throws IllegalStateException, and a cancelled Timer cannot be
     * reused, so initView's schedule must run once per instance.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            try {
                // what = 1 is the only value handleMessage acts on, and onDestroy removes it by
                // that value.
                Message message = new Message();
                message.what = 1;
                handlers.sendMessage(message);//这里的handler为回调Handler
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    DisplayImageOptions options;
    private KJBitmap kjb;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                try {
                    // An empty list only triggers a flush broadcast.
                    if (AppContext.dataList.isEmpty()) {
                        Intent broadcast = new Intent("flush");
                        if (getActivity() != null)
                            getActivity().sendBroadcast(broadcast, null);
                    } else {
                        // The list is scanned from the end, so removing an expired order does not
                        // shift the indexes still to be visited. Each expired order is deleted,
                        // flush is broadcast and playback stops.
                        for (int i = AppContext.dataList.size() - 1; i >= 0; i--) {
                            OrderModel item = AppContext.dataList.get(i);
                            if (item.isDeleteFinish()) {
                                AppContext.dataList.remove(item);
                                item.delete();
                                Intent broadcast = new Intent("flush");
                                if (getActivity() != null)
                                    getActivity().sendBroadcast(broadcast, null);
                                TLog.log("到时间了=="+ item.content+"=="+i);
                                pagerAdapter.notifyDataSetChanged();
                                if (soundPlayer != null)
                                    soundPlayer.stopPlay();
                            }
                        }
                        if (!AppContext.dataList.isEmpty()) {
                            // After removals, currentPosition is capped to the last index and the
                            // pager is moved there, e.g. 3 orders left with currentPosition 4
                            // becomes 2.
                            if (currentPosition > AppContext.dataList.size() - 1) {
                                currentPosition = AppContext.dataList.size() - 1;
                                viewPager.setCurrentItem(currentPosition);
                            }
                            OrderModel item = AppContext.dataList.get(currentPosition);
                            TLog.log(item.toString() + " view=" + viewPager.getCurrentItem());
                            // The countdown is written into time_text and time_text1, found under
                            // the pager's first attached child, using the current order's
                            // remaining seconds.
                            View view_item = viewPager.getChildAt(0);
                            TextView autoView = (TextView) view_item.findViewById(R.id.time_text);
                            TextView autoView1 = (TextView) view_item.findViewById(R.id.time_text1);
                            autoView.setText(item.getDownTime() + "秒后窗口自动关闭");
                            autoView1.setText(item.getDownTime() + "秒后窗口自动关闭");
                        }
                        // Any exception during a tick is logged, and the next tick still runs.
                        pagerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
