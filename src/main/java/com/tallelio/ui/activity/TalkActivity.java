/*
 * Drives the logged-in teacher's chat screen. init reads the student from the intent extras,
 * initView builds TalkAdapter and the long-press popups, and initData fills the list from the
 * local MessageModel table before syncing with the server. Each outgoing message is saved as a
 * local row in state 3, then goes through an upload for images and voice, then chat/create, then
 * an IM push; a failure leaves state 2, and the row's resend button replays the right step by
 * type. The static adapter and AppContext.talkAty are shared with other screens, so onResume takes
 * both back and onDestroy releases talkAty only if it still points here. Voice recording is timed
 * by audioHandler and a Timer; playback and download go through MP3Player and DownloadManager.
 */
package com.tallelio.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.chat.InputHelper;
import com.tallelio.chat.OnOperationListener;
import com.tallelio.chat.OnRecordListener;
import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;
import com.tallelio.chat.widget.SimapleChatKeyboard;
import com.tallelio.db.ChatClassModel;
import com.tallelio.db.MessageModel;
import com.tallelio.event.LessonInvateTimerEvent;
import com.tallelio.event.RecordTimeEvent;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.adapter.ChatClassPupListAdapter;
import com.tallelio.ui.adapter.TalkAdapter;
import com.tallelio.ui.widget.PointerPopupWindow;
import com.tallelio.util.AppUtil;
import com.tallelio.util.FileUtil;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-to-one chat of the logged-in teacher with a student, outside a lesson. Messages are kept in
 * MessageModel; the last 30 are read locally, newer ones are fetched from chat_history_list and
 * pulling down loads older ones. Outgoing messages follow LessonActivity: saved with state 3,
 * posted with chat/create, then pushed over IM, state 1 on success and 2 on failure. The lesson
 * button invites the student to one of the courses bought from this teacher (type 1008).
 * AppContext.talkAty points here while the screen exists.
 */
public class TalkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row callbacks of TalkAdapter (and LessonAdapter). position indexes the adapter's data.
     */
    public interface OnChatItemClickListener {
        /**
         * Fired by a row's resend button; this class replays the send according to the message
         * type.
         */
        void onReSendClick(View view, int position);

        void onTextLongClick(View view, int position);

        void onSoundLongClick(View view, int position);

        void onImageLongClick(View view, int position);

        void onImageClick(View view, int position, String name);

        void onSoundClick(View view, int position);

        void onAvatarClick(View view, int position);

        void OnTranslationClick(View view, int position);

        void onInvateClick(View view, int position, int chatId);

        void onInvateCancelClick(View view, int position);

        void onEvaluatClick(View view, int position, String chatId, String lessonId);

        void onLearnHistory(View view, int position, String recordId);

        void onTeachLib(View view, int position);

        void onRewardClick(View view, int position);

        void onChatAddClick(View view, int position);

        /**
         * In this class, type picks the draft kind: voi, pic or con; any other value adds nothing.
         */
        void onChatAdd1Click(View view, String con, String type);
    }

    /**
     * The adapter of the chat opened last. CoursewareActivity, AddRecordActivity and the
     * courseware fragments add the messages they send to it.
     */
    public static TalkAdapter adapter;

    /**
     * The chat peer, taken from the uid, name and avatar extras; the teacher fields below are
     * always the logged-in user's own.
     */
    public String studentId;
    public String studentName;
    public String studentAvatar;
    public String teacherId;
    public String teacherName;
    public String teacherAvatar;

    SimapleChatKeyboard box;
    ListView listView;
    SwipeRefreshLayout swipeLayout;
    TextView btnLesson;

    /**
     * Purchase number of the shown booking; initBooking sets it, it is null or empty when the
     * intent carries none, and the sign-in button reads it.
     */
    String purchaseNo;
    /**
     * createdAt and chatId hold the server time and chat_id of the last withdrawn message;
     * recallHandler copies them from recallModel before the row is removed.
     */
    long createdAt;
    String chatId;
    /**
     * The message whose withdraw request is pending; recallHandler reads it when the answer comes,
     * so a second withdraw before that answer replaces it.
     */
    MessageModel recallModel;

    // Long-press menus: others' text (copy/translate), own text (plus withdraw), voice/image (withdraw)
    PointerPopupWindow popupWindow, oneMinuteInPopupWindow, reCallPopupWindow;
    /**
     * popupView and oneMinuteView are kept so onTextLongClick can swap their translate and
     * original buttons before showing the popup.
     */
    View popupView, oneMinuteView;

    MP3Player soundPlayer;
    /**
     * Name of the file being recorded under AppConfig.DEFAULT_SAVE_AUDIO_PATH; sendSound stores it
     * as the message's name.
     */
    String soundFileName = "";
    /**
     * Wall-clock ms when the record button went down; onUp turns the difference into whole
     * seconds.
     */
    long soundLastTime = 0;
    DownloadManager downloadManager;

    /**
     * Fires the 200 ms ticks; onDestroy cancels it and sets it to null, which is why case 1 checks
     * for null before scheduling.
     */
    Timer audioTimer = new Timer();
    long totalAudioTime = 0;
    /**
     * Set once a recording has been sent, either by the 60 s cap or by onUp, so the later button
     * release does not send it again; case 1 resets it.
     */
    boolean alreadySend = false;
    TimerTask audioTask = null;

    /**
     * Same record ticks as LessonActivity: what 1 starts 200 ms ticks, 2 is one tick (a 60 s
     * recording is sent at once), 3 stops ticking.
     */
    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A new recording counts from zero and replaces any running tick task, so two
                // quick presses never tick twice.
                case 1:
                    alreadySend = false;
                    totalAudioTime = 0;
                    if (audioTask != null) {
                        audioTask.cancel();
                    }
                    audioTask = new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer thread; the tick goes back through the
                            // handler, so the count and the event are handled on the thread that
                            // created the handler.
                            audioHandler.sendEmptyMessage(2);
                        }
                    };
                    if (audioTimer != null)
                        audioTimer.schedule(audioTask, 0, 200);
                    break;
                case 2:
                    // Each tick adds 200 ms; the total is the elapsed time shown by the record UI.
                    totalAudioTime = totalAudioTime + 200;
                    RecordTimeEvent event = RecordTimeEvent.create();
                    SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
                    // UTC makes a duration formatted as a date show plain minutes and seconds with
                    // no zone offset: 12 400 ms becomes 00:12.
                    sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    event.time = sf.format(new Date(totalAudioTime));
                    EventBus.getDefault().post(event);
                    // After 300 ticks (60 000 ms) the recording is stopped and sent here as 60 s,
                    // without waiting for the button to come up.
                    if (totalAudioTime >= 60 * 1000) {
                        AppContext.showToast("语音最长可录制60秒");
                        if (audioTask != null) {
                            audioTask.cancel();
                            audioTask = null;
                        }
                        soundPlayer.stopRecod();
                        sendSound(60);
                        // Tells onUp that this recording has already been sent.
                        alreadySend = true;
                    }
                    break;
                case 3:
                    // This only stops ticking; stopping the recorder is left to the caller.
                    if (audioTask != null) {
                        audioTask.cancel();
                        audioTask = null;
                    }
                    break;
            }
        }
    };

    /**
     * Handler for calls whose answer this screen ignores.
     */
    private final ApiJsonResponse emptyHandler = new ApiJsonResponse();

    private final ApiJsonResponse draftHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONArray response) {
            // The draft count is also kept in AppContext; the badge on the input box shows it and
            // is hidden at zero.
            AppContext.recordCount = response.length();
            box.getBadgeView().setText(response.length() + "");
            box.getBadgeView().setVisibility(response.length() != 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_talk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        studentId = bundle.getString("uid");
        studentName = bundle.getString("name");
        studentAvatar = bundle.getString("avatar");
        teacherId = AppContext.getUid();
        teacherName = AppContext.getName();
        teacherAvatar = AppContext.getAvatar();
        downloadManager = new DownloadManager();
        soundPlayer = new MP3Player();
        // Registered here and unregistered in onDestroy; in between, onEventMainThread receives
        // invitation timer events.
        EventBus.getDefault().register(this);

        box = (SimapleChatKeyboard) findViewById(R.id.chat_msg_input_box);
        listView = (ListView) findViewById(R.id.listview);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        btnLesson = (TextView) findViewById(R.id.btn_lesson);
        ((TextView) findViewById(R.id.title_bar_title_textview)).setText(studentName);
        findViewById(R.id.class_backto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This needs studentId, set above, because the sign-in button and the timer store it in
        // AppContext.
        initBooking(bundle);
    }

    /**
     * A booking comes either from StudentInfoActivity (courseName, purchaseNo, bookingDate,
     * bookingTime) or from the contact list (bookingTime, and bookingInfo JSON with course_name,
     * purchase_no). bookingTime "9999-12-31 23:00-23:55" means none. A booking shows a bar whose
     * button opens the course sign-in prompt, and a future one starts the sign-in timer.
     */
    private void initBooking(Bundle bundle) {
        String courseName = bundle.getString("courseName");
        purchaseNo = bundle.getString("purchaseNo");
        String bookingTime = bundle.getString("bookingTime");
        String bookingDate = bundle.getString("bookingDate");
        String bookingInfo = bundle.getString("bookingInfo");
        // With no bookingTime, or with the placeholder value, the booking bar stays hidden and no
        // timer starts.
        if (TextUtils.isEmpty(bookingTime) || "9999-12-31 23:00-23:55".equals(bookingTime))
            return;
        // The contact-list JSON overrides the courseName and purchaseNo extras; if the JSON is
        // bad, the extras stay.
        if (!TextUtils.isEmpty(bookingInfo)) {
            try {
                JSONObject json = new JSONObject(bookingInfo);
                // optString gives an empty string for a missing key, and an empty purchase_no
                // hides the bar below.
                courseName = json.optString("course_name");
                purchaseNo = json.optString("purchase_no");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without a purchase number there is nothing to sign in to, so the bar stays hidden.
        if (TextUtils.isEmpty(purchaseNo))
            return;
        findViewById(R.id.booking_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.booking_text)).setText("已预约:" + courseName + " "
                + (TextUtils.isEmpty(bookingDate) ? "" : bookingDate + " ") + bookingTime);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt reads its booking from AppContext, so both values are stored just
                // before it starts.
                AppContext.signInStudentId = studentId;
                AppContext.signInPurchaseNo = purchaseNo;
                startActivity(new Intent(aty, SignInDialogActivity.class));
            }
        });
        // At the booked start AppContext's timer brings up the sign-in prompt, unless a chat is open then.
        try {
            // In the contact-list form bookingTime already holds the date and the range
            // (yyyy-MM-dd HH:mm-HH:mm), so its first 16 characters are the start.
            String from = (TextUtils.isEmpty(bookingDate) ? "" : bookingDate + " ") + bookingTime;
            // StudentInfoActivity's bookingTime is hour slots ("3,4"); slot n starts at hour n - 1.
            if (!bookingTime.contains(":"))
                from = bookingDate + String.format(" %02d:00", Integer.parseInt(bookingTime.split(",")[0]) - 1);
            // Parsed in the device's zone; a string shorter than 16 characters, or in another
            // shape, throws and leaves no timer.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(from.substring(0, 16)).getTime();
            // Only a future start is timed, and only while AppContext has no countdown left
            // (signInTime 0 or less), so a booking already being timed is not replaced.
            if (start > System.currentTimeMillis() && AppContext.signInTime <= 0) {
                AppContext.signInStudentId = studentId;
                AppContext.signInPurchaseNo = purchaseNo;
                // Seconds until the start: a start 90 000 ms ahead gives 90.
                AppContext.signInTime = (int) ((start - System.currentTimeMillis()) / 1000);
                AppContext.getInstance().startSignInTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Set before the adapter so AppContext can reach this screen as soon as it exists;
        // onResume sets it again.
        AppContext.talkAty = this;
        // Replaces the static adapter that other screens add messages to, so they now write into
        // this chat.
        adapter = new TalkAdapter(this);
        adapter.studentId = studentId;
        adapter.studentName = studentName;
        adapter.studentAvatar = studentAvatar;
        adapter.teacherId = teacherId;
        adapter.teacherName = teacherName;
        adapter.teacherAvatar = teacherAvatar;
        adapter.setOnChatItemClickListener(getOnChatItemClickListener());
        listView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        popupView = LayoutInflater.from(aty).inflate(R.layout.popup_message_dialog, null);
        // The three menus differ only in layout and width; createMenuPopup wires whatever buttons
        // each layout has.
        popupWindow = createMenuPopup(popupView, R.dimen.popups_width);
        oneMinuteView = LayoutInflater.from(aty).inflate(R.layout.one_minute_layout, null);
        oneMinuteInPopupWindow = createMenuPopup(oneMinuteView, R.dimen.popup_width);
        reCallPopupWindow = createMenuPopup(LayoutInflater.from(aty).inflate(R.layout.recall_pupwindow_layout, null),
                R.dimen.lay_width);
        btnLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLessonClick();
            }
        });
        initMessageInputToolBox();
        // Sets the lesson button from AppContext's lesson and invitation flags.
        updateLessonMenu();
    }

    /**
     * Shows the last 30 local messages, then asks the server for anything newer and marks the
     * student's messages read.
     */
    @Override
    protected void initData() {
        loadLocal(30);
        scrollMyListViewToBottom();
        // The newest shown created_at, or 0 when nothing is stored locally, is passed as the start
        // of the history request.
        long start = adapter.getCount() > 0 ? adapter.getDataSource().get(adapter.getCount() - 1).created_at : 0;
        HttpApi.chat.history(aty, teacherId, studentId, 1, start, 0, createHistoryHandler(true));
        // Opening the chat marks the student's messages read on the server.
        HttpApi.chat.isReadFlg(studentId, teacherId, emptyHandler);
    }

    /**
     * The newest count messages of this pair, oldest first.
     */
    private void loadLocal(int count) {
        // Sorting newest first with the limit takes the latest count rows; the where clause keeps
        // this user's copies of messages in either direction between the two.
        List<MessageModel> list = new Select().from(MessageModel.class).orderBy("created_at desc")
                .where("userid = ? and (sender_uid = ? or receiver_uid = ?)", teacherId, studentId, studentId)
                .limit(count).execute();
        // Reversed so the adapter shows the oldest at the top and the newest at the bottom.
        Collections.reverse(list);
        // Replaces the whole list; callers reload with a larger count instead of inserting rows.
        adapter.setDataSource(list);
    }

    /**
     * Stores the returned messages not yet kept locally (matched on created_at), then shows
     * them. newer: the batch follows the shown rows, otherwise it precedes them.
     */
    private ApiJsonResponse createHistoryHandler(final boolean newer) {
        return new ApiJsonResponse() {
            @Override
            public void onFinish() {
                // Stops the pull-down spinner whatever the answer.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onApiSuccess(JSONArray response) {
                // Counts only new rows, so a batch made only of known messages leaves the list as
                // it is.
                int added = 0;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.optJSONObject(i);
                    // The server's create_at is matched against this user's stored created_at; a
                    // row with the same time counts as already kept.
                    long time = obj.optLong("create_at");
                    MessageModel old = new Select().from(MessageModel.class)
                            .where("userid = ? and created_at = ?", teacherId, time).executeSingle();
                    if (old == null && obj.optInt("type") == 1029)
                        // The withdrawn message itself became the notice; its 1029 record adds none.
                        old = new Select().from(MessageModel.class)
                                .where("userid = ? and chatid = ?", teacherId, obj.optString("content")).executeSingle();
                    if (old != null)
                        continue;
                    // History rows are stored with state 1, the state a sent message reaches after
                    // success.
                    MessageModel model = new MessageModel(obj.optString("sender_uid"), obj.optString("receiver_uid"),
                            obj.optInt("type"), 1, obj.optString("content"), time);
                    model.setChatId(obj.optString("chat_id"));
                    // local_create_at also takes the server time; withdraw measures its 60 s
                    // window from it.
                    model.local_create_at = time;
                    model.save();
                    added++;
                }
                if (added > 0) {
                    int shown = adapter.getCount();
                    // Reloading shown + added keeps every row on screen plus the new ones: with 30
                    // shown and 5 added, the newest 35 are read.
                    loadLocal(shown + added);
                    // Newer rows sit at the bottom, so the list scrolls there; older rows sit at
                    // the top, and selecting index added keeps the row that was first in view.
                    if (newer)
                        scrollMyListViewToBottom();
                    else
                        listView.setSelection(added);
                }
            }
        };
    }

    /**
     * Pull down: older local messages first; when there are none, older ones from the server.
     */
    @Override
    public void onRefresh() {
        int shown = adapter.getCount();
        // Tries 30 more local rows; if the count does not grow, the table holds nothing older than
        // what is shown.
        loadLocal(shown + 30);
        int added = adapter.getCount() - shown;
        if (added > 0) {
            // The old first row is now at index added, so selecting it keeps the view where the
            // user was; the spinner stops here because no request runs.
            listView.setSelection(added);
            swipeLayout.setRefreshing(false);
        } else {
            // The oldest shown created_at bounds the server request, or 0 when the list is empty;
            // the spinner then stops in the handler's onFinish.
            long end = shown > 0 ? adapter.getDataSource().get(0).created_at : 0;
            HttpApi.chat.history(aty, teacherId, studentId, 0, 0, end, createHistoryHandler(false));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells the server this chat is on screen while the activity is started; onStop turns it
        // off again.
        HttpApi.user.updatePageFlg(studentId, teacherId, true, emptyHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HttpApi.user.updatePageFlg(studentId, teacherId, false, emptyHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the draft badge each time the screen comes back.
        HttpApi.address.record_draft_list(teacherId, studentId, draftHandler);
        // Another TalkActivity may have replaced the static adapter and talkAty while this one was
        // hidden; taking them back makes AppContext and the courseware screens write into this
        // chat again.
        adapter = (TalkAdapter) listView.getAdapter();
        AppContext.talkAty = this;
        updateLessonMenu();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels all ticks; audioTimer is null from here on.
        audioTimer.cancel();
        audioTimer = null;
        soundPlayer.release();
        // A newer chat may already own talkAty, so only this screen's own reference is cleared.
        if (AppContext.talkAty == this)
            AppContext.talkAty = null;
        super.onDestroy();
    }

    /*---------------------------------- called by AppContext ----------------------------------*/

    public void addMessage(MessageModel model) {
        adapter.addDataSource(model);
        scrollMyListViewToBottom();
        // A message from the student that arrives while the chat is shown is marked read at once.
        if (studentId.equals(model.sender_uid))
            HttpApi.chat.isReadFlg(studentId, teacherId, emptyHandler);
    }

    /**
     * Puts the changed copy of a shown message (same row id) in its place.
     */
    public void updateMessage(MessageModel model) {
        List<MessageModel> list = adapter.getDataSource();
        for (int i = 0; i < list.size(); i++) {
            // Rows not yet saved have no id and are skipped; a model with a null id matches
            // nothing.
            if (list.get(i).getId() != null && list.get(i).getId().equals(model.getId())) {
                list.set(i, model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Lesson running with this student: the button enters it. Own invitation pending: no button.
     * Otherwise the button invites.
     */
    public void updateLessonMenu() {
        // A running lesson is checked before a pending invitation, so it always shows the enter
        // button.
        if (AppContext.getInstance().isLessonning()) {
            btnLesson.setText("进入课堂");
            btnLesson.setVisibility(View.VISIBLE);
        } else if (AppContext.getInstance().isInvateLesson()) {
            btnLesson.setVisibility(View.GONE);
        } else {
            showStartLessonButton();
        }
    }

    public void showStartLessonButton() {
        btnLesson.setText("上课");
        btnLesson.setVisibility(View.VISIBLE);
    }

    /**
     * Invitations expired in the database: the shown copies take the stored content again.
     */
    public void ExpireFlush() {
        // Only 1008 rows with a database id are refreshed; the stored content replaces the shown
        // one and every other field stays.
        for (MessageModel model : adapter.getDataSource()) {
            if (model.type == 1008 && model.getId() != null) {
                MessageModel stored = new Select().from(MessageModel.class).where("Id = ?", model.getId()).executeSingle();
                if (stored != null)
                    model.content = stored.content;
            }
        }
        adapter.notifyDataSetChanged();
        // The pending invitation may be gone now, so the lesson button is worked out again.
        updateLessonMenu();
    }

    /**
     * EventBus calls this on the main thread for each LessonInvateTimerEvent; events for other
     * students' chats are ignored.
     */
    public void onEventMainThread(LessonInvateTimerEvent event) {
        MessageModel model = event.model;
        if (model != null && (studentId.equals(model.sender_uid) || studentId.equals(model.receiver_uid))) {
            adapter.notifyDataSetChanged();
            updateLessonMenu();
        }
    }

    /*---------------------------------------- lesson ----------------------------------------*/

    private void onLessonClick() {
        // With a lesson running, the button only reopens LessonActivity and asks for no course.
        if (AppContext.getInstance().isLessonning()) {
            Intent intent = new Intent(aty, LessonActivity.class);
            intent.putExtra("uid", studentId);
            intent.putExtra("name", studentName);
            intent.putExtra("avatar", studentAvatar);
            startActivity(intent);
            return;
        }
        // The course list comes back in coursesHandler, which lets the user pick a course and
        // sends the invitation.
        HttpApi.lesson.show_purchased_courses(aty, teacherId, studentId, coursesHandler);
    }

    /**
     * The courses the student bought from this teacher; purchase_no "0" stands for a lesson
     * without a bought course. A course not yet due (is_can_start other than "1") shows its
     * booking and can't be picked.
     */
    private final ApiJsonResponse coursesHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            final List<ChatClassModel> list = new ArrayList<ChatClassModel>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.optJSONObject(i);
                // A course without is_can_start counts as startable, through the default 1.
                list.add(new ChatClassModel(obj.optString("purchase_no"), obj.optString("title"),
                        obj.optString("remain_time"), obj.optString("booking_date"),
                        obj.optString("booking_times"), obj.optString("is_can_start", "1"),
                        obj.optString("pic_url")));
            }
            if (list.size() == 0) {
                AppContext.showToast("该学生没有可上的课程");
                return;
            }
            new AlertDialog.Builder(aty).setTitle("选择上课的课程")
                    .setAdapter(new ChatClassPupListAdapter(aty, list), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChatClassModel model = list.get(which);
                            // Only a startable course sends an invitation; picking another one
                            // just shows a toast as the dialog closes.
                            if ("1".equals(model.getIsCanStart())) {
                                sendInvite(model);
                            } else {
                                AppContext.showToast("未到预约上课时间");
                            }
                        }
                    }).show();
        }
    };

    /**
     * Saves and posts a 1008 invitation; on success pushes it over IM, starts AppContext's 60 s
     * invitation timer and opens the calling screen.
     */
    private void sendInvite(ChatClassModel course) {
        try {
            JSONObject json = new JSONObject();
            json.put("content", "邀请上课");
            json.put("course_name", course.getTitle());
            json.put("purchase_no", course.getPurchaseNo());
            json.put("teacher_uid", teacherId);
            json.put("student_uid", studentId);
            json.put("send_role", "1");
            // The content carries both uids, the course and its purchase number; expire_time 60
            // pairs with AppContext's 60 s invitation timer.
            json.put("expire_time", 60);
            String content = json.toString();
            // Saved in state 3 before the request, so the row and its resend button survive a
            // failed or lost answer.
            MessageModel model = new MessageModel(teacherId, studentId, 1008, 3, content, getCurrentTime());
            model.save();
            adapter.addDataSource(model);
            scrollMyListViewToBottom();
            // Hidden until the invitation fails; after a success, updateLessonMenu decides from
            // the pending-invitation state.
            btnLesson.setVisibility(View.GONE);
            ApiJsonResponse handler = createSendInviteHandler();
            // The handler carries the model itself, so the answer updates that row even if other
            // rows were added meanwhile.
            handler.setUserData(model);
            HttpApi.chat.create(aty, teacherId, studentId, 1008, content, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves both the first send and a resend, so both finish the same way.
     */
    private ApiJsonResponse createSendInviteHandler() {
        return new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
                MessageModel model = (MessageModel) getUserData();
                // State 2 marks the row for resending, and the start button comes back so another
                // course can be picked.
                model.state = 2;
                model.save();
                adapter.notifyDataSetChanged();
                showStartLessonButton();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                MessageModel model = (MessageModel) getUserData();
                String chatId = response.optString("chat_id");
                try {
                    // chat_id is also written into the content JSON, since the content is what IM
                    // and CallLessonActivity receive.
                    JSONObject json = new JSONObject(model.content);
                    json.put("chat_id", chatId);
                    model.content = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                model.state = 1;
                // The server's create_at replaces the local time, so later history syncs match
                // this row and skip it.
                model.created_at = response.optLong("create_at");
                model.setChatId(chatId);
                model.save();
                adapter.notifyDataSetChanged();
                // Pushed only after the save, so the student gets the server's time and chat_id.
                IMChattingHelper.sendChatMessage(model);
                AppContext.getInstance().addInvateLessonTimer(model);
                Intent intent = new Intent(aty, CallLessonActivity.class);
                intent.putExtra("uid", studentId);
                intent.putExtra("name", studentName);
                intent.putExtra("avatar", studentAvatar);
                intent.putExtra("content", model.content);
                intent.putExtra("modelId", model.getId());
                startActivity(intent);
            }
        };
    }

    /*-------------------------------------- input box --------------------------------------*/

    private void initMessageInputToolBox() {
        // The keyboard's send ignores the content it passes; doSendTextMessage reads the edit box
        // itself.
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                doSendTextMessage();
            }

            @Override
            public void selectedFace(Faceicon content) {
            }

            @Override
            public void selectedFunction(int index) {
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
            }

            @Override
            public void selectedEmoji(Emojicon emoji) {
                EditText editText = box.getEditTextBox();
                InputHelper.input2OSC(editText, emoji);
            }
        });
        box.setFaceData(new ArrayList<String>());
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the emoji panel and the soft keyboard; returning false
                // lets the list still scroll and take taps.
                box.hideLayout();
                box.hideKeyboard(aty);
                return false;
            }
        });

        // Checked: the input is translated zh-CN to en, the original kept in box.lastInput.
        final CheckBox translateBtn = box.getTranslateButton();
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!translateBtn.isChecked()) {
                    // Unchecking puts back the text saved before translating and drops the
                    // translation.
                    box.getEditTextBox().setText(box.lastInput);
                    return;
                }
                Editable srcText = box.getEditTextBox().getText();
                // Emoji are stripped before translating; text made only of emoji becomes empty and
                // is refused below.
                String query = AppUtil.getNoEmojiText(srcText.toString());
                if (query.equals("")) {
                    AppContext.showToast("请输入翻译内容");
                    translateBtn.setChecked(false);
                    return;
                }
                // Saved before the request, so unchecking later brings back the original even
                // while the translation shows.
                box.lastInput = srcText;
                HttpApi.translate.google(aty, "zh-CN", "en", query, new ApiJsonResponse() {
                    @Override
                    public void onStart() {
                        // The checkbox hides behind a progress bar while the request runs, so it
                        // cannot be toggled twice.
                        translateBtn.setVisibility(View.GONE);
                        box.getProgressBar().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onApiSuccess(JSONObject response) {
                        translateBtn.setVisibility(View.VISIBLE);
                        box.getProgressBar().setVisibility(View.GONE);
                        // An answer without a translation is handled like a failure, which
                        // unchecks the box and restores the controls while the original text stays
                        // in the box.
                        String text = getTranslatedText(response);
                        if (text != null)
                            box.getEditTextBox().setText(text);
                        else
                            onApiFailure(-1, "翻译失败");
                    }

                    @Override
                    public void onApiFailure(int code, String msg) {
                        translateBtn.setChecked(false);
                        translateBtn.setVisibility(View.VISIBLE);
                        box.getProgressBar().setVisibility(View.GONE);
                    }
                });
                AppUtil.umengEvent(aty, "umeng_chat_text_translate");
            }
        });
        box.getPhotoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImagePick();
            }
        });
        box.getCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTakePhoto();
            }
        });
        box.getCoursewareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aty, CoursewareActivity.class);
                intent.putExtra("index", "talk");
                intent.putExtra("studentId", studentId);
                intent.putExtra("name", teacherName);
                startActivity(intent);
            }
        });
        box.getRecordButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new learning record for this pair; tid and sid carry the teacher and
                // student ids.
                Intent intent = new Intent(aty, AddRecordActivity.class);
                intent.putExtra("tid", teacherId);
                intent.putExtra("sid", studentId);
                intent.putExtra("name", teacherName);
                startActivity(intent);
            }
        });
        box.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onDown(View view) {
                // The microphone belongs to the real-time call, so recording is refused.
                if (AppContext.isRealAudio()) {
                    AppContext.showToast("实时语音通话中，请挂断后使用");
                    return;
                }
                // Any playing clip is stopped before recording.
                if (soundPlayer.isPlaying())
                    soundPlayer.stopPlay();
                soundLastTime = getCurrentTime();
                // The name holds the student and the ms time, so each recording gets its own file
                // in the audio folder.
                soundFileName = "android_" + studentId + "_" + new Date().getTime() + ".mp3";
                soundPlayer.startRecord(soundFileName);
                // Starts the tick count that drives the timer event and the 60 s cap.
                audioHandler.sendEmptyMessage(1);
            }

            @Override
            public void onUp(View view, boolean inRange) {
                // Nothing is left to do after a capped recording, since audioHandler already
                // stopped and sent it.
                if (AppContext.isRealAudio() || alreadySend)
                    return;
                audioHandler.sendEmptyMessage(3);
                soundPlayer.stopRecod();
                if (inRange) {
                    // Whole seconds: a 1 900 ms press gives 1, while a 900 ms press gives 0 and
                    // its file is deleted.
                    long time = (getCurrentTime() - soundLastTime) / 1000;
                    if (time < 1) {
                        FileUtil.deleteFileWithPath(AppConfig.DEFAULT_SAVE_AUDIO_PATH + soundFileName);
                        return;
                    }
                    sendSound(time);
                    alreadySend = true;
                }
            }

            @Override
            public void onCancel(View view) {
                // Cancel stops ticking and recording without sending.
                if (!AppContext.isRealAudio()) {
                    audioHandler.sendEmptyMessage(3);
                    soundPlayer.stopRecod();
                }
            }

            @Override
            public void onEnter(View view) {
            }

            @Override
            public void onExit(View view) {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter sends instead of adding a line break; returning true keeps the key from reaching
        // the focused view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            doSendTextMessage();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /*--------------------------------------- sending ---------------------------------------*/

    public void doSendTextMessage() {
        String text = box.getEditTextBox().getText().toString();
        // Whitespace-only input sends nothing and leaves the box as it is.
        if ("".equals(text.trim()))
            return;
        AppUtil.umengEvent(aty, "umeng_msg_send_text");
        // Unchecked, so a later tap of the translate box starts from new text.
        box.getTranslateButton().setChecked(false);
        box.getEditTextBox().setText("");
        // buildTalkContent wraps the typed text; that content is what the row stores and what
        // chat/create receives.
        String content = AppUtil.buildTalkContent(text);
        // State 3 while sending; the adapter shows the row at once.
        MessageModel model = new MessageModel(teacherId, studentId, 1001, 3, content, getCurrentTime());
        model.save();
        adapter.addDataSource(model);
        scrollMyListViewToBottom();
        sendChat(model, model.content);
    }

    /**
     * Posts the message with the given content; success takes the server's create_at, chat_id and
     * (for images and voice) content, then pushes the message over IM. Failure marks it 2.
     */
    private void sendChat(MessageModel model, String content) {
        ApiJsonResponse handler = new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
                setFailed((MessageModel) getUserData());
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                MessageModel model = (MessageModel) getUserData();
                model.state = 1;
                model.created_at = response.optLong("create_at");
                model.setChatId(response.optString("chat_id"));
                // Text keeps its local content; images and voice take the content the server
                // returns for them.
                if (model.type != 1001)
                    model.content = response.optString("content");
                model.save();
                adapter.notifyDataSetChanged();
                // The IM push follows the save, so it carries the server time and chat_id.
                IMChattingHelper.sendChatMessage(model);
            }
        };
        handler.setUserData(model);
        // content can differ from model.content: for images uploadNewPhoto passes the upload
        // answer, while the row keeps the local path until success.
        HttpApi.chat.create(aty, teacherId, studentId, model.type, content, handler);
    }

    private void setFailed(MessageModel model) {
        // State 2 shows the row as failed; onReSendClick replays it by type.
        model.state = 2;
        model.save();
        adapter.notifyDataSetChanged();
    }

    private void sendSound(long time) {
        try {
            JSONObject json = new JSONObject();
            json.put("time", time);
            // url stays empty until the upload answer replaces the content; name is the local file
            // that uploadSound reads back.
            json.put("url", "");
            json.put("name", soundFileName);
            // Saved and shown before the upload starts.
            MessageModel model = new MessageModel(teacherId, studentId, 1003, 3, json.toString(), getCurrentTime());
            model.save();
            adapter.addDataSource(model);
            scrollMyListViewToBottom();
            uploadSound(model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the recorded file, then posts the upload answer as the 1003 content.
     */
    private void uploadSound(MessageModel model) {
        AppUtil.umengEvent(aty, "umeng_msg_send_sound");
        try {
            JSONObject json = new JSONObject(model.content);
            // Rebuilt from the content's name and time, so the same method serves the first send
            // and a resend.
            File file = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + json.optString("name"));
            ApiTextReponse handler = new ApiTextReponse() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    AppContext.showToast("发送失败");
                    setFailed((MessageModel) getUserData());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    MessageModel model = (MessageModel) getUserData();
                    try {
                        // Only checks that the answer is JSON; the answer becomes the message
                        // content, both locally and in chat/create.
                        new JSONObject(responseString);
                        model.content = responseString;
                        sendChat(model, responseString);
                    } catch (JSONException e) {
                        AppContext.showToast("发送语音失败");
                        setFailed(model);
                    }
                }
            };
            handler.setUserData(model);
            HttpApi.file.soundUpload(file, json.optLong("time"), handler);
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.showToast("发送失败");
            setFailed(model);
        }
    }

    /**
     * Uploads the image named by data.relative_url, then posts the upload answer as the 1002
     * content. A missing file marks the message failed.
     */
    private void uploadNewPhoto(MessageModel model) {
        String path = "";
        // The defaults stay when the content cannot be parsed; a content without these keys gives
        // 0 from optInt.
        int height = 100;
        int width = 100;
        try {
            JSONObject data = new JSONObject(model.content).optJSONObject("data");
            path = data.optString("relative_url");
            height = data.optInt("image_height");
            width = data.optInt("image_width");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty path (no data or no relative_url) names no file and fails here.
        File file = new File(path);
        if (!file.exists()) {
            AppContext.showToast("图像不存在，上传失败");
            setFailed(model);
            return;
        }
        ApiTextReponse handler = new ApiTextReponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppContext.showToast("图片上传失败");
                setFailed((MessageModel) getUserData());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MessageModel model = (MessageModel) getUserData();
                try {
                    JSONObject json = new JSONObject(responseString);
                    // err_code 0 is the only success; any other code shows the server's msg.
                    if ("0".equals(json.optString("err_code"))) {
                        sendChat(model, responseString);
                    } else {
                        AppContext.showToast(json.optString("msg"));
                        setFailed(model);
                    }
                } catch (JSONException e) {
                    AppContext.showToast("发送图片失败");
                    setFailed(model);
                }
            }
        };
        handler.setUserData(model);
        try {
            // Width and height are sent along with the file.
            HttpApi.file.imageUpload(aty, width, height, file, handler);
        } catch (FileNotFoundException e) {
            AppContext.showToast("图像不存在，上传失败");
            setFailed(model);
        }
    }

    /*------------------------------------ row callbacks ------------------------------------*/

    private OnChatItemClickListener getOnChatItemClickListener() {
        return new OnChatItemClickListener() {
            @Override
            public void onReSendClick(View view, int position) {
                // position indexes the adapter's current list, so the clicked row is the one
                // replayed.
                MessageModel model = adapter.getDataSource().get(position);
                // Back to state 3 first, so the row shows as sending while the chosen step runs.
                model.state = 3;
                model.save();
                // Images and voice restart from their upload. Invitations reuse the invitation
                // handler, so a success still starts the timer and the call screen. Text just
                // posts again.
                if (model.type == 1002) {
                    uploadNewPhoto(model);
                } else if (model.type == 1003) {
                    uploadSound(model);
                } else if (model.type == 1008) {
                    ApiJsonResponse handler = createSendInviteHandler();
                    handler.setUserData(model);
                    HttpApi.chat.create(aty, teacherId, studentId, 1008, model.content, handler);
                } else {
                    sendChat(model, model.content);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTextLongClick(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                // Own messages get the menu with withdraw; others get the copy and translate menu.
                boolean own = model.sender_uid.equals(AppContext.getUid());
                View menu = own ? oneMinuteView : popupView;
                // The translate and original buttons swap: a shown translation offers the
                // original, otherwise translate is offered.
                menu.findViewById(R.id.btn_src).setVisibility(model.transVisible ? View.VISIBLE : View.GONE);
                menu.findViewById(R.id.btn_translate).setVisibility(model.transVisible ? View.GONE : View.VISIBLE);
                PointerPopupWindow popup = own ? oneMinuteInPopupWindow : popupWindow;
                // The popup keeps the model, so the shared click listener in createMenuPopup knows
                // which row to act on.
                popup.setUserData(model);
                popup.showAsPointer(view);
            }

            @Override
            public void onSoundLongClick(View view, int position) {
                // Voice follows the same rule as images: only own messages get the withdraw menu.
                onImageLongClick(view, position);
            }

            @Override
            public void onImageLongClick(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                // Long-pressing someone else's image does nothing.
                if (model.sender_uid.equals(AppContext.getUid())) {
                    reCallPopupWindow.setUserData(model);
                    reCallPopupWindow.showAsPointer(view);
                }
            }

            @Override
            public void onImageClick(View view, int position, String name) {
                List<String> list = new ArrayList<String>();
                // Builds the gallery from every image in the chat, in list order, so swiping moves
                // through all of them.
                for (MessageModel model : adapter.getDataSource()) {
                    try {
                        String url = "";
                        if (model.type == 1002) {
                            url = new JSONObject(model.content).optJSONObject("data").optString("relative_url");
                        } else if (model.type == 1025) {
                            // picture_url is itself a JSON string that holds relative_url.
                            String pic = new JSONObject(model.content).optString("picture_url");
                            if (!StringUtil.isEmpty(pic))
                                url = new JSONObject(pic).optString("relative_url");
                        }
                        // Only web URLs and absolute local paths are shown; anything else is
                        // skipped.
                        if (url.startsWith("http") || url.startsWith("/"))
                            list.add(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(aty, ImageBowerActivity.class);
                intent.putExtra("url", list.toArray(new String[list.size()]));
                // indexOf gives -1 when the tapped name is not among the collected URLs.
                intent.putExtra("index", list.indexOf(name));
                startActivity(intent);
            }

            @Override
            public void onSoundClick(View view, int position) {
                // Playback is refused during a real-time call, like recording.
                if (AppContext.isRealAudio()) {
                    AppContext.showToast("实时语音通话中，请挂断后播放");
                    return;
                }
                MessageModel model = adapter.getDataSource().get(position);
                // Playing clears the unread mark once and saves it to the database.
                if (model.sound_unread) {
                    model.sound_unread = false;
                    model.save();
                    adapter.notifyDataSetChanged();
                }
                playSound(view, model);
            }

            @Override
            public void onAvatarClick(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                // Only the student's avatar opens a profile; tapping the teacher's own avatar does
                // nothing.
                if (!model.isSend()) {
                    Intent intent = new Intent(aty, StudentInfoActivity.class);
                    intent.putExtra("uid", studentId);
                    intent.putExtra("name", studentName);
                    intent.putExtra("avatar", studentAvatar);
                    startActivity(intent);
                }
            }

            /**
             * The button of a grabbed translation request rates the student for it.
             */
            @Override
            public void OnTranslationClick(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                try {
                    JSONObject json = new JSONObject(model.content);
                    Intent intent = new Intent(aty, EvaluationActivity.class);
                    intent.putExtra("index", "translation");
                    intent.putExtra("translation_id", json.optString("translation_id"));
                    intent.putExtra("teacher_uid", studentId);
                    intent.putExtra("position", -1);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // TalkAdapter binds no view to the next three.
            @Override
            public void onInvateClick(View view, int position, int chatId) {
            }

            @Override
            public void onInvateCancelClick(View view, int position) {
            }

            @Override
            public void onEvaluatClick(View view, int position, String chatId, String lessonId) {
            }

            @Override
            public void onLearnHistory(View view, int position, String recordId) {
                // Opens the record editor on the record with this id.
                Intent intent = new Intent(aty, AddRecordActivity.class);
                intent.putExtra("tid", teacherId);
                intent.putExtra("sid", studentId);
                intent.putExtra("name", teacherName);
                intent.putExtra("rid", recordId);
                startActivity(intent);
            }

            /**
             * Courseware type 2 opens as a PDF, any other type as a page at host + html_url.
             */
            @Override
            public void onTeachLib(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                try {
                    JSONObject json = new JSONObject(model.content);
                    // file_info is a JSON string inside the content and is parsed on its own; a
                    // missing one throws and nothing opens.
                    JSONObject fileInfo = new JSONObject(json.optString("file_info"));
                    Intent intent;
                    if (json.optInt("type") == 2) {
                        intent = new Intent(aty, MaterialPdfActivity.class);
                        intent.putExtra("url", fileInfo.optString("pdf_url"));
                        intent.putExtra("size", fileInfo.optLong("fileSize"));
                    } else {
                        intent = new Intent(aty, MaterialHtmlActivity.class);
                        intent.putExtra("url", json.optString("host") + fileInfo.optString("html_url"));
                    }
                    intent.putExtra("title", json.optString("title"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Any reward row opens the account screen; the row itself is not read.
            @Override
            public void onRewardClick(View view, int position) {
                startActivity(new Intent(aty, MyAccountActivity.class));
            }

            /**
             * Adds a text (type 6), picture (9) or voice (8) message to the learning-record drafts.
             */
            @Override
            public void onChatAddClick(View view, int position) {
                MessageModel model = adapter.getDataSource().get(position);
                try {
                    if (model.type == 1002) {
                        // Pictures go in as the content's data object, voice as the whole content,
                        // and anything else as its text without emoji.
                        createDraft("9", new JSONObject(model.content).optJSONObject("data").toString());
                    } else if (model.type == 1003) {
                        createDraft("8", model.content);
                    } else {
                        createDraft("6", AppUtil.getNoEmojiText(model.getContentText()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChatAdd1Click(View view, String con, String type) {
                // Any type other than these three adds nothing.
                if ("voi".equals(type)) {
                    createDraft("8", con);
                } else if ("pic".equals(type)) {
                    createDraft("9", con);
                } else if ("con".equals(type)) {
                    createDraft("6", con);
                }
            }
        };
    }

    private void createDraft(String type, String content) {
        HttpApi.address.create_draft(teacherId, studentId, type, "", content, new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                AppContext.showToast("已加入学习记录");
                // After a success the draft list is reloaded, so the badge count updates.
                HttpApi.address.record_draft_list(teacherId, studentId, draftHandler);
            }
        });
    }

    /**
     * Plays a voice message (1003, or the voice part of a 1025) from the audio folder, or streams
     * it and downloads it there. Tapping the clip that plays stops it.
     */
    private void playSound(View view, MessageModel model) {
        try {
            JSONObject json = new JSONObject(model.content);
            // In a 1025 message the voice is a JSON string under voice_url that holds the same
            // name and url keys.
            if (model.type == 1025)
                json = new JSONObject(json.optString("voice_url"));
            String fileName = json.optString("name");
            String url = json.optString("url");
            // Clips are matched by file name, so two messages with the same name count as the same
            // clip.
            if (soundPlayer.isPlaying() && fileName.equals(soundPlayer.getPlayName())) {
                soundPlayer.stopPlay();
                return;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.chat_item_sound_icon);
            // Own messages animate the right-hand icon and received ones the left-hand icon; the
            // drawable goes to the player with the path.
            imageView.setImageResource(model.isSend() ? R.drawable.sound_right_anim : R.drawable.sound_left_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH + fileName;
            File file = new File(path);
            boolean inAudioFolder = isInAudioFolder(file);
            // A kept file plays from disk. Otherwise the URL streams, and for a name that stays
            // inside the folder a download stores the file under that name for the next tap.
            if (inAudioFolder && file.exists()) {
                soundPlayer.startPlay(path, animationDrawable);
            } else {
                soundPlayer.startPlay(url, animationDrawable);
                // The download id is the row id, so a model without an id throws and ends in the
                // toast below.
                if (inAudioFolder)
                    downloadManager.add(new DownloadRequest().setDownloadId(model.getId().intValue())
                            .setUrl(url).setDestFilePath(path).setDownloadListener(new DownloadListener() {
                                @Override
                                public void onStart(int downloadId, long totalBytes) {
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
                            }));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.showToast("播放语音失败");
        }
    }

    /**
     * The name comes from message content, so the file must resolve inside the audio folder.
     */
    private boolean isInAudioFolder(File file) {
        try {
            // Canonical paths resolve .. and links before the prefix test.
            String base = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).getCanonicalPath();
            // The trailing separator keeps a sibling such as audio2/x from passing for audio/x.
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /*------------------------------------ long-press menus ------------------------------------*/

    /**
     * Wires whichever of copy, translate, original, word translation and withdraw the menu view
     * holds; each acts on the popup's user data.
     */
    private PointerPopupWindow createMenuPopup(View view, int widthRes) {
        // The width comes from the given dimension resource.
        final PointerPopupWindow popup = new PointerPopupWindow(this, getResources().getDimensionPixelSize(widthRes));
        popup.setContentView(view);
        popup.setBackgroundDrawable(AppContext.resources().getDrawable(R.drawable.box_style2));
        popup.setMarginScreen(20);
        popup.setPointerImageRes(R.mipmap.ic_popup_pointer2);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the action, so a withdraw or a new screen does not leave the
                // menu open.
                popup.dismiss();
                MessageModel model = (MessageModel) popup.getUserData();
                switch (v.getId()) {
                    case R.id.btn_withdraw:
                        withdraw(model);
                        break;
                    case R.id.btn_copy:
                        copy(model.getContentText());
                        break;
                    case R.id.btn_translate:
                        translate(model);
                        break;
                    case R.id.btn_src:
                        // Hides the translation again; trans_text stays, so a later translate
                        // shows it without a new request.
                        model.transVisible = false;
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.btn_sel_translate:
                        Intent intent = new Intent(aty, SelectTranslateActivity.class);
                        intent.putExtra("content", AppUtil.getNoEmojiText(model.getContentText()));
                        startActivity(intent);
                        break;
                }
            }
        };
        int[] ids = {R.id.btn_withdraw, R.id.btn_copy, R.id.btn_translate, R.id.btn_src, R.id.btn_sel_translate};
        for (int id : ids) {
            View button = view.findViewById(id);
            // Each layout lacks some of these buttons; those ids find nothing and are skipped.
            if (button != null)
                button.setOnClickListener(listener);
        }
        return popup;
    }

    /**
     * Only a message the server accepted (it has a chat_id) and sent at most 60 s ago can be
     * withdrawn: a 1029 chat/create, then the row turns into a withdrawal notice and IM tells the
     * student.
     */
    private void withdraw(MessageModel model) {
        // Kept for recallHandler, which has no other way to know the row.
        recallModel = model;
        String id = model.getChatId();
        // More than 60 whole seconds since local_create_at is refused: 60 999 ms still passes, 61
        // 000 does not; a missing chat_id gets the same toast.
        if (id == null || (System.currentTimeMillis() - model.local_create_at) / 1000 > 60) {
            AppContext.showToast("发出的消息超出1分钟无法撤回");
            return;
        }
        // The withdrawn message's chat_id is the 1029 content; createHistoryHandler later matches
        // a 1029 record on that content.
        HttpApi.chat.create(aty, teacherId, studentId, 1029, id, recallHandler);
    }

    private final ApiJsonResponse recallHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            // Read from recallModel before the row leaves the list.
            chatId = recallModel.getChatId();
            createdAt = recallModel.created_at;
            // Only the adapter's list loses the row here; the student learns of the withdrawal
            // through the 1029 IM message below.
            adapter.removeDataSource(recallModel);
            IMChattingHelper.sendChatMessage(1029, createdAt, studentId, "{\"chat_id\":\"" + chatId + "\"}");
        }
    };

    private void copy(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the message text as plain text with the label data.
        clipboard.setPrimaryClip(ClipData.newPlainText("data", content));
    }

    /**
     * Translates a message en to zh-CN once and keeps the text in trans_text; state 3 guards a
     * translation in progress.
     */
    private void translate(final MessageModel model) {
        AppUtil.umengEvent(aty, "umeng_chat_msg_translate");
        // State 3 doubles as the busy mark, so a second tap while translating does nothing.
        if (model.state == 3)
            return;
        // A kept translation is shown again without a request.
        if (!"".equals(model.transText)) {
            model.transVisible = true;
            adapter.notifyDataSetChanged();
            return;
        }
        // The message's real state is kept and restored on either answer, so a sent message does
        // not stay marked as sending.
        final int state = model.state;
        model.state = 3;
        adapter.notifyDataSetChanged();
        HttpApi.translate.google(aty, "en", "zh-CN", AppUtil.getNoEmojiText(model.getContentText()), new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
                model.state = state;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                String text = getTranslatedText(response);
                if (text == null) {
                    onApiFailure(-1, "翻译失败");
                    return;
                }
                model.transText = text;
                // Stored by userid and created_at, the same key the history sync matches on.
                new Update(MessageModel.class).set("trans_text = ?", text)
                        .where("userid = ? and created_at = ?", model.userid, model.created_at).execute();
                model.transVisible = true;
                model.state = state;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * data.translations[0].translatedText, or null.
     */
    private String getTranslatedText(JSONObject response) {
        try {
            // A missing data object or translations array throws and is caught, so it gives null
            // just like an empty array.
            JSONArray array = response.optJSONObject("data").optJSONArray("translations");
            if (array.length() > 0)
                return array.getJSONObject(0).optString("translatedText");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*---------------------------------------- images ----------------------------------------*/

    private String theLarge;
    private Uri cropUri;

    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 2 is the gallery, 1 the camera and 0 the crop; onActivityResult dispatches
        // on them.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
    }

    private void startTakePhoto() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppContext.showToast("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        String savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
        new File(savePath).mkdirs();
        String fileName = "tw_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        // Kept in theLarge because with EXTRA_OUTPUT the camera writes the file itself and its
        // result carries no path.
        theLarge = savePath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath, fileName)));
        startActivityForResult(intent, 1);
    }

    private void startActionCrop(Uri data) {
        // The path is needed only for its extension; the crop reads the URI itself.
        String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(data);
        if (StringUtil.isEmpty(thePath))
            thePath = ImageUtil.getAbsoluteImagePath(this, data);
        String ext = FileUtil.getFileFormat(thePath);
        // When no extension is found, the crop file is a jpg.
        if (StringUtil.isEmpty(ext))
            ext = "jpg";
        new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH).mkdirs();
        String cropFileName = "tw_crop_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + ext;
        cropUri = Uri.fromFile(new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH + cropFileName));
        // The crop runs as an implicit intent, and its output goes to cropUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, photo or crop stops the chain.
        if (resultCode != RESULT_OK)
            return;
        // Camera and gallery both lead into the crop; only the crop result makes a message.
        if (requestCode == 1 && theLarge != null) {
            startActionCrop(Uri.fromFile(new File(theLarge)));
        } else if (requestCode == 2) {
            startActionCrop(data.getData());
        } else if (requestCode == 0 && cropUri != null) {
            AppUtil.umengEvent(aty, "umeng_msg_send_image");
            try {
                // The bitmap is read only for its size and recycled right after; a null bitmap
                // throws and no message is made.
                Bitmap bitmap = ImageUtil.getBitmapByPath(cropUri.getPath());
                JSONObject datas = new JSONObject();
                datas.put("relative_url", cropUri.getPath());
                datas.put("image_height", bitmap.getHeight());
                datas.put("image_width", bitmap.getWidth());
                bitmap.recycle();
                JSONObject json = new JSONObject();
                json.put("data", datas);
                // The content keeps the local path as relative_url; uploadNewPhoto uploads that
                // file, and on success the server's answer replaces the content.
                MessageModel model = new MessageModel(teacherId, studentId, 1002, 3, json.toString(), getCurrentTime());
                model.save();
                adapter.addDataSource(model);
                scrollMyListViewToBottom();
                box.hideLayout();
                uploadNewPhoto(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scrollMyListViewToBottom() {
        // Posted so it runs after the list has taken the new data; with an empty adapter the
        // selection is -1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null && adapter != null)
                    listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    public long getCurrentTime() {
        // Wall-clock ms, used for local created_at values and for durations.
        return System.currentTimeMillis();
    }
}
