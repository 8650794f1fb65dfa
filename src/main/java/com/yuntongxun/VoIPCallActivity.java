package com.yuntongxun;

import android.content.Intent;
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
import com.tallelio.base.BaseActivity;
import com.tallelio.event.RealAudioEvent;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Outgoing voice call screen. It places the call on creation and plays a looping tone, and it
 * hangs up if the countdown from 60 seconds runs out.
 */
public class VoIPCallActivity extends BaseActivity {

    public String studentId;
    public String studentName;
    public String studentAvatar;
    public String teacherType;
    MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voip_call;
    }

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
    Animation waveAnim;
    int time = 60;
    int maxTime = 60;
    Timer timer = new Timer();
    TimerTask task = null;
    String callId;
    @Override
    protected void init(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);
        // Expects the extras name, uid, avatar and userType. With no extras at all the bundle is
        // null and these reads throw.
        Bundle bundle = getIntent().getExtras();
        studentName = bundle.getString("name");
        studentId = bundle.getString("uid");
        studentAvatar = bundle.getString("avatar");
        teacherType = bundle.getString("userType");
        // The call is placed as soon as the screen is created, and the returned id is the one that
        // cancel and timeout release.
        callId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, studentId);
        // Stored globally so VoIPCallHelper can release this call when it fails or ends.
        AppContext.currentCallId = callId;

        try {
            mediaPlayer = MediaPlayer.create(aty, R.raw.playend);
            TLog.log("播放playend.mp3");
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; the call already placed is not redialled with the new
        // extras.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ImageLoader.getInstance().displayImage(studentAvatar, imgAvatar);
        txtName.setText(studentName);

        waveAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        waveAnim.setInterpolator(lir);
        imgWave.startAnimation(waveAnim);
        // Timer-thread tick. It sends message 1 when time reaches 0, at about 60 s, and otherwise
        // message 2 so the label shows the seconds left.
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
        timer.schedule(task, 1000, 1000);
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // The task is cancelled before the call is released, so no second timeout
                        // message follows.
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
     * Stop the tone and the countdown and unregister before the activity goes, so no tick or event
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

    /**
     * Only releases the call. The screen closes when the released or failed state event reaches
     * onEventMainThread.
     */
    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        VoIPCallHelper.releaseCall(callId);
    }

    /**
     * Answered, failed and released states all close this screen, and the released state also
     * shows its message as a toast.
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
