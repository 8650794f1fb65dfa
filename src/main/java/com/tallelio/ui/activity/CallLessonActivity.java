/*
 * Shows the teacher's outgoing class invitation while waiting for the student to answer. onCreate
 * sets the layout, binds views, reads the student and message-model id from the extras, then
 * starts a Timer that counts down from 60 once a second and reports to a main-thread Handler. An
 * RtmpEvent of type 1009 opens LessonActivity, and type 1015 closes the screen. Reaching zero or
 * pressing cancel runs cancel, which sends a 1015 chat message, stops the stored invitation timer,
 * rewrites the MessageModel with expire_time 0 and posts it. onDestroy stops the timer and
 * unregisters from EventBus.
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.api.HttpApi;
import com.tallelio.db.MessageModel;
import com.tallelio.event.LessonInvateTimerEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 呼叫学生页面
 *
 */
public class CallLessonActivity extends Activity {

    /**
     * Set to this in onCreate and used as the Context for the analytics call and the
     * LessonActivity intent.
     */
    public Activity aty;

    @Bind(R.id.course_name)
    TextView courseName;
    @Bind(R.id.img_avatar)
    RoundImageView imgAvatar;
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_time)
    TextView txtTime;
    @Bind(R.id.btn_cancel)
    ImageView btnCancel;
    @Bind(R.id.img_wave)
    ImageView imgWave;

    public String teacherId; //老师的uid
    public String teacherName;
    public String teacherAvatar;
    public String studentName;
    public String studentId;
    public String studentAvatar;
    /**
     * Database Id of the MessageModel row for this invitation; cancel loads that row by this
     * value.
     */
    public long modelId;

    Animation waveAnim;

    int maxTime = 60;
    /**
     * Decremented on the Timer's thread and read on the main thread by the handler to build the
     * countdown label.
     */
    int time = maxTime;
    /**
     * Created at field initialisation; stopTimer cancels it and sets it to null, so it cannot be
     * scheduled again in this instance.
     */
    Timer timer = new Timer();
    TimerTask task = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("TAG", getClass().getSimpleName());
        aty = this;
        setContentView(getLayoutId());
        // Views are bound before init because init writes the course name into courseName.
        ButterKnife.bind(this);

        init(savedInstanceState);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.class_apply_layout;
    }

    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Touches outside the window do not finish this activity, so it closes only through
        // cancel, timeout or an event.
        this.setFinishOnTouchOutside(false);
        Bundle bundle = getIntent().getExtras();
        studentName = bundle.getString("name");
        studentId = bundle.getString("uid");
        studentAvatar = bundle.getString("avatar");

        modelId = bundle.getLong("modelId");

        teacherId = AppContext.getUid();
        teacherName = AppContext.getName();
        teacherAvatar = AppContext.getAvatar();

        // The content extra holds JSON; if it fails to parse, the exception is printed and
        // courseName keeps its layout text.
        String content = bundle.getString("content");
        try {
            JSONObject c = new JSONObject(content);
            String course = c.optString("course_name");
            TLog.log("发送上课名称" + course);
            courseName.setText(course);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void initView() {
        ImageLoader.getInstance().displayImage(studentAvatar, imgAvatar);
        txtName.setText(studentName);

        waveAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        waveAnim.setInterpolator(lin);
        imgWave.startAnimation(waveAnim);

        // The task runs on the Timer thread, so it only sends messages and the handler changes the
        // views. The first run after one second makes time 59 and sends 2; the sixtieth run makes
        // it 0 and sends 1.
        task = new TimerTask() {
            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                    TLog.log("呼叫中...." + time);
                }
            }
        };
        // Starts after one second and repeats every second.
        timer.schedule(task, 1000, 1000);
    }


    /**
     * Null-checked so the several callers (timeout, accept event, onDestroy) can each call it
     * safely in any order.
     */
    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // purge drops cancelled tasks from the queue and cancel ends the Timer thread.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopTask();
        stopTimer();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        AppManager.getAppManager().finishActivity(this);
        TLog.log("onDestroy:" + getClass().getName());
        HttpApi.cancle(this);
        super.onDestroy();
    }


    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        cancel();
    }

    public void cancel() {
        // Uses the same 1015 type that onEventMainThread treats as a refusal; the sender-id check
        // there keeps this own message from showing the refusal toast.
        IMChattingHelper.sendChatMessage(1015, studentId, "失效");
        // executeSingle returns null when no row has this Id; the timer stop and the talk-screen
        // update still run in that case, while the JSON update below is skipped.
        From from = new Select().from(MessageModel.class).where("Id = ?", modelId);
        MessageModel model = (MessageModel) from.executeSingle();
        AppContext.getInstance().stopInvateLessonTimer(model); //先停止上课邀请的定时器
        if (AppContext.talkAty != null) { //恢复上课按钮
            AppContext.talkAty.showStartLessonButton();
        }
        if (model != null) {
            try {
                JSONObject json = new JSONObject(model.content);
                // The stored content gets expire_time set to 0, is saved, and the model is posted
                // in a LessonInvateTimerEvent for other subscribers.
                json.put("expire_time", 0);
                model.content = json.toString();
                model.save();
                LessonInvateTimerEvent ii = new LessonInvateTimerEvent();
                ii.model = model;
                EventBus.getDefault().post(ii);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including after a caught exception, so cancel always closes the
        // screen.
        finish();
    }

    public void onEventMainThread(RtmpEvent event) {
        // Events are ignored while no user id is available.
        if (AppContext.getUid() == null) return;
        if (event.type == 9999) return;
        //有学生同意上课，可以进行下一步了
        if (event.type == 1009) {
            // The countdown is stopped first so a timeout cannot run cancel after the student has
            // accepted.
            stopTask();
            stopTimer();
            AppUtil.umengEvent(aty, "umeng_msg_class_scuess");
            // Any open lesson screen is finished before a new LessonActivity is started.
            if (AppContext.lessonActivity != null) AppContext.lessonActivity.finish();
            try {
                // If event.content is not valid JSON, the exception skips the navigation and this
                // screen stays open with its countdown already stopped.
                JSONObject json = new JSONObject(event.content);
                String lessonId = json.optString("lesson_id");
                Intent intent = new Intent(aty, LessonActivity.class);
                intent.putExtra("uid", studentId);
                intent.putExtra("name", studentName);
                intent.putExtra("avatar", studentAvatar);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //对方不同意上课
        else if (event.type == 1015) {
            // The sender id has its "android:" prefix removed before comparing with the current
            // uid, so the toast shows only when someone else sent the refusal.
            if (!event.sendId.replace("android:", "").equals(AppContext.getUid())) { //如果是别人拒绝不是自己拒绝，给出提示
                AppContext.showToast("拒绝了上课邀请");
            }
            finish();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // time is reset to 60 before cancel, which finishes the activity.
                    case 1:  //拨号时间到，对方未接听
                        time = maxTime;
                        stopTask();
                        cancel();
                        break;
                    case 2: {  //更新拨号时间
                        // For example time 59 shows "59s后窗口自动关闭".
                        txtTime.setText(time + "s后窗口自动关闭");
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
}
