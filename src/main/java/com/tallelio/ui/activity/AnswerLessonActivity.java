/*
 * Shows the teacher an incoming lesson invitation. The intent carries the student's id, name and
 * avatar, a message row id and JSON content; the screen shows the avatar, name and course name
 * under a rotating wave while a 60-second countdown runs. A Timer thread lowers time each second
 * and posts to a main-thread handler, which updates the countdown text or, at zero, cancels the
 * invitation. Answering reads the chat id and purchase number from the stored message and calls
 * the begin-lesson API, whose success opens LessonActivity. Cancelling sends a 1015 chat message
 * to the student, zeroes the invitation's expire_time in the database and posts an update event;
 * an incoming 1015 RtmpEvent also closes the screen.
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
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.MessageModel;
import com.tallelio.event.LessonInvateTimerEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

public class AnswerLessonActivity extends Activity {
	/**
	 * This is not an override, since the class extends Activity directly; onCreate calls it
	 * itself.
	 */
	protected int getLayoutId() {
		return R.layout.class_invite_layout;
	}

	public Activity aty;

	@Bind(R.id.img_avatar) RoundImageView imgAvatar;
	@Bind(R.id.txt_name) TextView txtName;
	@Bind(R.id.txt_time) TextView txtTime;
	@Bind(R.id.btn_cancel) ImageView btnCancel;
	@Bind(R.id.btn_answer) ImageView btnAnswer;
	@Bind(R.id.img_wave)  ImageView imgWave;
    @Bind(R.id.course_name) TextView courseName;

	public String studentId; // 接受者Id
	public String studentName;
	public String studentAvatar;

    public long modelId;
	String content;// 课程信息
	String purchaseNo; // 购课单

	public String teacherId; // 发送者Id
	public String teacherName;
	public String teacherAvatar;
	Animation waveAnim;

    int maxTime = 60;
    /**
     * Counts down from maxTime; it is changed on the Timer thread and reset on the main thread.
     */
    int time = maxTime;
    Timer timer = new Timer();
    TimerTask task = null;
    MessageModel model = null;
    /**
     * Built on the main thread, so the view updates here are safe from the Timer thread's
     * messages. Message 1 means time ran out and message 2 means the countdown text should
     * refresh; any exception is only printed.
     */
    Handler  handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        time = maxTime;
                        stopTask();
                        cancel();
                        break;
                    case 2:
                        txtTime.setText(time + "s后窗口自动关闭");
                        break;
                    default:break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	public LessonActivity lessonActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAG", getClass().getSimpleName());
		aty = this;
		setContentView(getLayoutId());
		// Publishes this instance globally while it is in the foreground; onPause clears it.
		AppContext.answerLessonActivity = this;
		// Binding must happen before init, because init writes courseName.
		ButterKnife.bind(this);
		init(savedInstanceState);
		initView();
	}

	protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras(); // 获取参数
		studentName = bundle.getString("name");
		studentId = bundle.getString("uid");
		studentAvatar = bundle.getString("avatar");
        modelId = bundle.getLong("modelId");
		content = bundle.getString("content");
        // If content is not valid JSON the exception is only printed, and the course name stays
        // blank.
        try {
            JSONObject object = new JSONObject(content);
            String name = object.optString("course_name");
            TLog.log("发送上课名称" + name);
            courseName.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		teacherId = AppContext.getUid();
		teacherName = AppContext.getName();
		teacherAvatar = AppContext.getAvatar();

        // The message row is loaded once here; onAnswer reads its content later.
        From from = new Select().from(MessageModel.class).where("Id = ?", modelId);
        model = from.executeSingle();

	}

	protected void initView(){

		setFinishOnTouchOutside(false); // 点击外部不隐藏
		lessonActivity = AppContext.lessonActivity;

		ImageLoader.getInstance().displayImage(studentAvatar, imgAvatar); // 加载图片
		txtName.setText(studentName);

		waveAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		waveAnim.setInterpolator(lir);
		imgWave.startAnimation(waveAnim);

        // The task runs on the Timer's background thread, so every UI change goes through handler.
        // Trace: time starts at 60, the first tick at 1 s makes it 59 and sends 2 ("59s…"), and
        // the tick at 60 s makes it 0 and sends 1.
        task = new TimerTask() {
            @Override
            public void run() {
                time = time-1;
                if(time<=0){
                    // 取消
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(2);
                    TLog.log("等待接受."+time);
                }
            }
        };
        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(task, 1000, 1000);

	}

    /**
     * Cancels only the countdown task; the Timer thread lives until stopTimer.
     */
    public void stopTask(){
        if(task != null){
            task.cancel();
            task = null;
        }
    }

    /**
     * Nulling timer makes a second call a no-op.
     */
    public void stopTimer(){
        if(timer != null){
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause rather than on destroy, so the global reference is gone whenever the
		// screen is covered.
		AppContext.answerLessonActivity = null;
	}

	@Override
	protected void onDestroy() {
        // Timers are stopped before unbinding, so no pending tick posts work against released
        // views.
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

	@OnClick(R.id.btn_answer)
	public void onAnswer() {
		try {
            ApiJsonResponse responseHandler = createStartLessonHandler();
            JSONObject json = new JSONObject(model.content);
            String chatId = json.optString("chat_id");
            purchaseNo = json.optString("purchase_no");
            // A purchase_no of "0" is replaced by the value stored for this student in
            // lessonIdList. Any other value is recorded in purchaseNoMap under the student id.
            if("0".equals(purchaseNo)){
                purchaseNo = AppContext.lessonIdList.get(studentId);
            }else{
                AppContext.purchaseNoMap.put(studentId, purchaseNo);
            }
            HttpApi.lesson.begin(aty, teacherId,
                    studentId, chatId, purchaseNo, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the row instead of using the model field, so the saved expire_time change is applied
	 * to current data. Every path ends in finish(), including a missing row or a JSON error.
	 */
	public void cancel(){
        // 通知对方邀请失效
        IMChattingHelper.sendChatMessage(1015,
                studentId, "失效");
        From query = new Select().from(MessageModel.class).where("Id = ?", modelId);
        MessageModel model = query.executeSingle();
        AppContext.getInstance().stopInvateLessonTimer(model);
        if(AppContext.talkAty != null){
            AppContext.talkAty.showStartLessonButton();
        }
        if(model != null) {
            try {
                JSONObject json = new JSONObject(model.content);
                json.put("expire_time", 0);
                model.content = json.toString();
                model.save();
                LessonInvateTimerEvent event = new LessonInvateTimerEvent();
                event.model = model;
                EventBus.getDefault().post(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
	}

    // 接受上课
    public ApiJsonResponse createStartLessonHandler() {
        // onStart and onFinish are empty, so no wait dialog appears while the request runs.
        ApiJsonResponse responseHandler = new ApiJsonResponse() {
            @Override public void onStart() {
            }

            @Override public void onFinish() {
            }

            @Override
            public void onApiFailure(int errorNo, String strMsg) {
                AppContext.showToast(strMsg);
            }

            // lessonActivity was captured from AppContext in initView; it is finished before the
            // new LessonActivity starts, with the student's id, name and avatar.
            @Override public void onApiSuccess(JSONObject response) {
                // 关闭等待
                if (lessonActivity != null) {
                    lessonActivity.finish();
                }
                // 跳转到课程界面
                Intent intent = new Intent(aty, LessonActivity.class);
                intent.putExtra("uid", studentId);
                intent.putExtra("name", studentName);
                intent.putExtra("avatar", studentAvatar);
                startActivity(intent);
                finish();
            }
        };
        return responseHandler;
    }

    // 老师上课消息
    public void onEventMainThread(RtmpEvent event) {
        // greenrobot EventBus calls onEventMainThread methods on the main thread. Events are
        // ignored when no user is logged in.
        if (AppContext.getUid() == null){
            return;
        }
        if (event.type == 1015) {
            // 取消了
            if(!event.sendId.equals(AppContext.getUid())){
                AppContext.showToast("取消了上课邀请");
            }
            AnswerLessonActivity.this.finish();
        }
    }

}
