package com.yuntongxun;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.event.RealAudioEvent;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Full-screen prompt for an incoming voice call. It rings and counts down from maxTime seconds,
 * then ends by accepting, by rejecting, or on the call's own state events.
 */
public class VoIPAnswerActivity  extends BaseActivity {

    public String studentId;
    public String studentName;
    public String studentAvatar;
    public String callerID;// 记录当前行为人的ID
    MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voip_answer;
    }

    @Bind(R.id.img_avatar)
    RoundImageView imgAvatar;
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_time)
    TextView txtTime;
    @Bind(R.id.btn_answer)
    ImageView btnAnswer;
    @Bind(R.id.btn_cancel)
    ImageView btnCancel;
    @Bind(R.id.img_wave)
    ImageView imgWave;
    Animation waveAnim;
    int maxTime = 60;
    /**
     * Counts down once per second from maxTime, and reaching 0 rejects the call.
     */
    int time = maxTime;
    Timer timer = new Timer();
    TimerTask task = null;
    String callId;
    @Override
    protected void init(Bundle savedInstanceState) {

        // Registered here so onEventMainThread receives call state changes; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        // Call id and caller id come from the intent extras. A missing extra yields null, which is
        // then passed on to accept or reject.
        callId = getIntent().getStringExtra("com.ccp.phone.callId");
        TLog.log("mCallId----"+callId);
        studentId = getIntent().getStringExtra("com.ccp.phone.caller");

        // Stored globally so VoIPCallHelper can release this call when it fails or ends.
        AppContext.currentCallId = callId;

        // A ringtone failure is caught so the screen still opens, just without sound.
        try {
            mediaPlayer = MediaPlayer.create(aty, R.raw.phonering);
            TLog.log("播放phonering.mp3");
            // The looping ring plays until onDestroy stops and releases the player.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        // Caller name and picture come from the user profile, so they appear only after the
        // response arrives.
        HttpApi.user.show(this, studentId, "0", new ApiJsonResponse() {
            @Override
            public void onApiSuccess(JSONObject response) {
                String way_img = response.optString("profile_image_url");

                String last_lesson_start_time = "";
                last_lesson_start_time = response.optString("name");
                String way_title = response.optString("name");

                ImageLoader.getInstance().displayImage(way_img, imgAvatar);
                txtName.setText(way_title);
            }
        });

        waveAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        waveAnim.setInterpolator(lir);
        imgWave.startAnimation(waveAnim);
        // Runs on the Timer thread, so UI work goes through the handler: message 1 on timeout,
        // message 2 for each label update. With maxTime 60, the first tick at 1 s shows 59, and
        // message 1 is sent at about 60 s.
        task = new TimerTask() {
            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                    TLog.log("等待接受." + time);
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Runs on the main thread. Message 1 rejects the call and closes the screen, and message 2
     * updates the countdown text.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Pinning time at 0 and cancelling the task keeps later ticks from sending
                        // another timeout.
                        time = 0;
                        stopTask();
                        onCancel();
                        finish();
                        break;
                    case 2:
                        txtTime.setText(time + "s后自动关闭窗口");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stop the ring and the countdown and unregister before the activity goes, so no tick or event
     * reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopTask();
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        VoIPCallHelper.rejectCall(callId);
        finish();
    }

    @OnClick(R.id.btn_answer)
    public void onAnswer() {
        VoIPCallHelper.acceptCall(callId);
        finish();
    }

    /**
     * Closes the prompt when the call is answered, fails or is released. Only the released state
     * also shows its message as a toast.
     */
    public void onEventMainThread(RealAudioEvent event) {
        TLog.log(event.msg);
        if (event.state == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
            AppContext.showToast(event.msg);
        }
        if (event.state == ECVoIPCallManager.ECCallState.ECCALL_RELEASED || event.state == ECVoIPCallManager.ECCallState.ECCALL_FAILED
                || event.state == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
            finish();
        }
    }


}
