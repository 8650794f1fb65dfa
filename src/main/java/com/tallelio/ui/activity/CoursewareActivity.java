/*
 * Lets the user pick courseware from two tabbed lists, then either send it into a chat or save the
 * choice, depending on the "index" intent extra. The selection is read from
 * AppContext.coursewareModelMap. onSave copies the selected ids into
 * AppContext.coursewareNumberList, while sendCourseware turns each selected item into a JSON chat
 * message, stores it locally and posts it. A per-message ApiJsonResponse then records the outcome
 * on that message and refreshes TalkActivity's static adapter. Radio taps and page swipes each
 * update the other, so the tabs and the page stay matched.
 */
package com.tallelio.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.CoursewareModel;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.adapter.OrderAdapter;
import com.tallelio.ui.fragment.MyCoursewareFragment;
import com.tallelio.ui.fragment.PlatformCoursewareFragment;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件
 */
public class CoursewareActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.RadioButton_one)
    RadioButton mRadio01;
    @Bind(R.id.RadioButton_two)
    RadioButton mRadio02;

    @Bind(R.id.flow)
    View flow;
    @Bind(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Page 0 is MyCoursewareFragment and page 1 is PlatformCoursewareFragment, matching the two
     * radio tabs.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private OrderAdapter mAdapter;
    private int screenWidth;
    /**
     * Chat partner id from the "studentId" extra, used as the receiver of every message sent.
     */
    private String studentId;
    private String teacherName;
    /**
     * Holds the JSON of the most recently serialized courseware during sendCourseware's loop.
     */
    private String content;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_courseware;
    }

    /**
     * Calls initViews before initEvent, so the pager already has its adapter when the page
     * listener is attached.
     */
    @Override
    protected void initView() {
        super.initView();
        initViews();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        mRadio01.setOnClickListener(this);
        mRadio02.setOnClickListener(this);
        studentId = getIntent().getStringExtra("studentId");
        teacherName = getIntent().getStringExtra("name");
        flow.setVisibility(View.GONE);
        String showIndex = getIntent().getStringExtra("index");
        // "talk".equals also handles a null extra, which falls through to the last branch. With
        // "talk" the right button sends, with "ke" it saves, and otherwise the right text is empty
        // and the right image is hidden.
        if ("talk".equals(showIndex)) {
            View view = findViewById(R.id.container);
            String hintStr = "课件";
            String rightTextViewFirstStr = "发送";
            initActionBar(view, hintStr, rightTextViewFirstStr);

            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCourseware();
                }
            });
        } else if ("ke".equals(showIndex)) {
            View view = findViewById(R.id.container);
            String hintStr = "课件";
            String rightTextViewFirstStr = "保存";
            initActionBar(view, hintStr, rightTextViewFirstStr);

            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSave();
                }
            });
        } else {
            View view = findViewById(R.id.container);
            String hintStr = "课件";
            String rightTextViewFirstStr = "";

            initActionBar(view, hintStr, rightTextViewFirstStr);
            view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        }


        // 获取屏幕的宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        mFragments.add(new MyCoursewareFragment());
        mFragments.add(new PlatformCoursewareFragment());

        mAdapter = new OrderAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Returns true at the first network in the CONNECTED state whose type is Wi-Fi or mobile. It
     * returns false when the service or the info array is null or no such network is connected, so
     * a connected network of any other type counts as unavailable.
     */
    public boolean checkNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        } else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds coursewareModelList from the map's values, then appends each model's id to
     * coursewareNumberList, and closes the screen. That list is cleared first, so ids never pile
     * up across saves. For example, two selected items leave exactly two ids in the list.
     */
    private void onSave() {
        AppContext.coursewareNumberList.clear();
        AppContext.coursewareModelList.clear();
        for (String key : AppContext.coursewareModelMap.keySet()) {
            AppContext.coursewareModelList.add(AppContext.coursewareModelMap.get(key));
        }
        for (int i = 0; i < AppContext.coursewareModelList.size(); i++) {
            CoursewareModel coursewareModel = AppContext.coursewareModelList.get(i);
            AppContext.coursewareNumberList.add(coursewareModel.getId());
        }
        finish();
    }

    /**
     * Only shows a toast when the device is offline or the map is empty. Otherwise each selected
     * model becomes one JSON message. The message is saved locally before the request and travels
     * as the handler's user data, so the callback updates that same record.
     */
    public void sendCourseware() {
        boolean available = checkNetworkAvailable(CoursewareActivity.this);
        if (!available) {
            AppContext.showToast("网络连接失败");
        } else {
            AppContext.coursewareModelList.clear();
            for (String key : AppContext.coursewareModelMap.keySet()) {
                AppContext.coursewareModelList.add(AppContext.coursewareModelMap.get(key));
            }

            if (AppContext.coursewareModelList.size() == 0) {
                AppContext.showToast("至少选择一项课件");
            } else {
                for(int i =0;i<AppContext.coursewareModelList.size();i++){
                    CoursewareModel coursewareModel = AppContext.coursewareModelList.get(i);
                    // A JSONException skips only that item, and the remaining items are still
                    // sent.
                    try {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id",coursewareModel.getId());
                        jsonObject.put("host",coursewareModel.getHost());
                        jsonObject.put("title",coursewareModel.getTitle());
                        jsonObject.put("type",coursewareModel.getType());
                        jsonObject.put("picture_url",coursewareModel.getPicture_url());
                        jsonObject.put("file_info",coursewareModel.getFile_info());
                        jsonObject.put("create_at",coursewareModel.getCreate_at());
                        content = jsonObject.toString();

                        // Timestamped with the device clock from getCurrentTime; a successful
                        // response later replaces created_at with the server value.
                        MessageModel messageModel = new MessageModel(AppContext.getUid(), studentId, 1007, 3, content, getCurrentTime());
                        messageModel.save();
                        // A fresh handler for each message, so every response updates its own
                        // MessageModel rather than a shared one.
                        ApiJsonResponse messageResponse = createSendCoursewareHandler();
                        messageResponse.setUserData(messageModel);
                        HttpApi.chat.create(this, AppContext.getUid(), studentId,1007, content, messageResponse);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ApiJsonResponse createSendCoursewareHandler() {
        ApiJsonResponse messageResponse = new ApiJsonResponse() {

            // On failure the message is saved with state 2 and the chat list is redrawn. The list
            // is cleared but coursewareModelMap is kept, so the selection remains.
            @Override
            public void onApiFailure(int errorCode, String message) {
                AppUtil.umengEvent(CoursewareActivity.this, "umeng_qa_msg_failed");
                TLog.log("发送文本失败");
                AppContext.coursewareModelList.clear();
                AppContext.showToast(message);
                MessageModel message1 = (MessageModel) getUserData();
                message1.state = 2;
                message1.save();
                TalkActivity.adapter.notifyDataSetChanged();
            }

            // On success the selection map and list are cleared, and the message is saved with
            // state 1 and the server's create_at (optLong gives 0 if that key is absent). The
            // message is then added to TalkActivity's adapter and passed to IMChattingHelper, and
            // the screen closes.
            @Override
            public void onApiSuccess(JSONObject json) {
                TLog.log("发送文本成功");
                json.optString("content");
                AppContext.coursewareModelMap.clear();
                AppContext.coursewareModelList.clear();
                long createdAt = json.optLong("create_at");
                MessageModel message = (MessageModel) getUserData();
                message.state = 1;
                message.created_at = createdAt;
                message.save();
                TalkActivity.adapter.addDataSource(message);
                TalkActivity.adapter.notifyDataSetChanged();
                IMChattingHelper.sendChatMessage(message);
                CoursewareActivity.this.finish();

            }
        };
        return messageResponse;
    }

    /**
     * Milliseconds since the epoch, taken from the system clock.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private void initEvent() {
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }


    /**
     * Switches the page and updates both buttons: the checked tab takes color1 and the other takes
     * color4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RadioButton_one:
                viewPager.setCurrentItem(0);
                mRadio01.setChecked(true);
                mRadio02.setChecked(false);
                mRadio01.setTextColor(getResources().getColor(R.color.color1));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                break;
            case R.id.RadioButton_two:
                mRadio01.setChecked(false);
                mRadio02.setChecked(true);
                viewPager.setCurrentItem(1);
                mRadio02.setTextColor(getResources().getColor(R.color.color1));
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                break;
        }
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Mirrors the radio click handling for swipes. Swiping to page 1 checks mRadio02 and
         * colors it color1, so the tabs match however the page changed.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mRadio01.setChecked(true);
                    mRadio02.setChecked(false);
                    mRadio01.setTextColor(getResources().getColor(R.color.color1));
                    mRadio02.setTextColor(getResources().getColor(R.color.color4));

                    break;
                case 1:
                    mRadio01.setChecked(false);
                    mRadio02.setChecked(true);
                    mRadio02.setTextColor(getResources().getColor(R.color.color1));
                    mRadio01.setTextColor(getResources().getColor(R.color.color4));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

}
