/*
 * Records, plays back, deletes and uploads a spoken introduction of at most 60 seconds. One shared
 * Timer runs two one-second TimerTasks, one counting recorded seconds and one counting played
 * seconds, and each posts messages to its Handler, which updates the time text and progress bar on
 * the main thread. State also lives in AppContext statics: soundFileName and soundTime describe a
 * local recording, while soundUrl and soundTimes describe an uploaded one. init picks the panel
 * from those values, onDelete clears them and onsave uploads the file and stores what the server
 * returns. The intended flow is record, then confirm or reach 60 seconds, then play, delete or
 * save.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师语言介绍的页面
 */
public class AudioIntroductionActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ly_record)
    RelativeLayout recordView;
    @Bind(R.id.ly_play)
    RelativeLayout playView;
    @Bind(R.id.btn_play)
    CheckBox btnPlay;
    @Bind(R.id.btn_record)
    ImageView btnRecord;
    @Bind(R.id.progressBar)
    ProgressBar recordProgress;
    @Bind(R.id.progress_play)
    ProgressBar playProgress;
    @Bind(R.id.txt_play_time)
    TextView playTimeView;
    @Bind(R.id.txt_record_time)
    TextView recordTimeView;
    @Bind(R.id.btn_delete)
    ImageView btn_delete;
    @Bind(R.id.btn_record_confirm)
    ImageView btnRecordConfirm;
    //是否停止播放
    boolean isSoundPause = false;
    //录音文件名
    String soundFileName;
    /**
     * Handles both recording and playback; its mediaPlayer is used directly for pause, resume and
     * the completion listener.
     */
    MP3Player soundPlayer;
    File file; //要上传的声音的文件
    long soundStartTime;//开始标记
    /**
     * Seconds allowed per recording, and the maximum of both progress bars.
     */
    int maxTime = 60;
    int recordTime = 0;//计录录音时间
    int playTime = 0;//播放时间
    /**
     * Shared by the record and play tasks; stopTimer cancels it in onDestroy, and nothing can be
     * scheduled on it after that.
     */
    Timer timer = new Timer();
    /**
     * Each is null while its counter is not running, so the stop methods can be called at any
     * time.
     */
    TimerTask recordTask = null, playTask = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_introduction;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View container = findViewById(R.id.container);
        // rightTextView, the action bar's right-hand text, is the save button.
        initActionBar(container, "语音介绍", "保存");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onsave();
            }
        });

        // Play and delete get their listeners from the view binder; only record and confirm go
        // through this activity's onClick.
        btnRecord.setOnClickListener(this);
        btnRecordConfirm.setOnClickListener(this);
        recordProgress.setMax(maxTime);
        playProgress.setMax(maxTime);
        soundPlayer = new MP3Player();

        //之前已录好的语音
        if (!"".equals(AppContext.soundFileName)) {
            recordView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            this.soundFileName = AppContext.soundFileName;
            this.playTimeView.setText(AppContext.soundTime);
            this.recordTime = parseSeconds(AppContext.soundTime);
        }
        //已上传过语音介绍
        if (!"".equals(AppContext.soundUrl)) {
            recordView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            if (AppContext.soundTimes < 10)
                playTimeView.setText("00:0" + AppContext.soundTimes);
            else if (AppContext.soundTimes >= 10 && AppContext.soundTimes < 60) {
                playTimeView.setText("00:" + AppContext.soundTimes);
            } else {
                playTimeView.setText("01:00");

            }

        }
    }

    private void onsave() {
        //上传声音
        try {
            // The file name is stored in AppContext before the upload starts, so it is kept even
            // when the upload fails.
            AppContext.soundFileName=this.soundFileName;
            file = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + AppContext.soundFileName);
            // recordTime is sent as the duration in seconds; a FileNotFoundException is only
            // printed and the user sees no message.
            HttpApi.file.soundUpload(file, recordTime, soundHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the upload result; only a successful response closes the screen.
     */
    private final ApiTextReponse soundHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppContext.showToast("发送失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                TLog.log("保存语音介绍" + jsonObject.toString());
                AppContext.soundUrl = jsonObject.optString("url");
                String time = jsonObject.optString("time");
                // The time value must be a decimal integer string, because Long.parseLong rejects
                // anything else with NumberFormatException.
                AppContext.soundTimes = Long.parseLong(time);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Built as a field on the main thread, so messages from the timer thread and from the
     * completion callback are handled on the UI thread. Message 1 ends playback and message 2
     * shows the elapsed seconds.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1://音频播放完毕
                        btnPlay.setChecked(false);
                        playTime = 0;
                        stopPlayTask();
                        break;
                    case 2://播放时间
                        // The seconds become milliseconds since the epoch, and formatting in UTC
                        // keeps the local offset from shifting minutes; for example 75 gives
                        // "01:15".
                        Date date = new Date(playTime * 1000);
                        SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
                        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String str = sf.format(date);
                        playTimeView.setText(str);
                        playProgress.setProgress(playTime);
                        TLog.log(str);
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    /**
     * Message 1 ends the recording and is sent by the confirm button or by the record task after
     * 60 seconds; message 2 shows recordTime.
     */
    Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1://录音结束
                    stopRecordTask();
                    stopRecord();
                    break;
                case 2:
                    //录音时间
                    Date date = new Date(recordTime * 1000);
                    SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
                    sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String str = sf.format(date);
                    if (recordTimeView != null)
                        recordTimeView.setText(str);
                    recordProgress.setProgress(recordTime);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        soundPlayer.stopPlay();
        stopPlayTask();
        btnPlay.setChecked(false);
        isSoundPause = false;
        playTime = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                startRecord();
                break;
            case R.id.btn_record_confirm:
                // The stop is queued rather than done directly, so the next line reads
                // recordTimeView before stopRecord resets it to "00:00".
                recordHandler.sendEmptyMessage(1);
                AppContext.soundTime = recordTimeView.getText().toString();
                break;
        }
    }

    @OnClick(R.id.btn_play)
    //播放语音介绍
    public void onPlay(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            if (isSoundPause) {
                TLog.log("重新播放");
                soundPlayer.mediaPlayer.start();
            } else {
                TLog.log("开始播放");
                soundPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        TLog.log("播放完成");
                        playHandler.sendEmptyMessage(1);
                    }
                });
                // An uploaded introduction takes precedence over the local file.
                if (!AppContext.soundUrl.equals("")) {
                    soundPlayer.startPlay(AppContext.soundUrl, null);
                } else
                    soundPlayer.startPlay(AppConfig.DEFAULT_SAVE_AUDIO_PATH + soundFileName, null);
                startPlayTask();
            }
            isSoundPause = false;
        } else {
            TLog.log("暂停");
            isSoundPause = true;
            soundPlayer.mediaPlayer.pause();
        }

    }

    /**
     * Any earlier play task is cancelled first so only one counter ticks. The first tick comes
     * after one second and then one every second, running on the timer thread.
     */
    public void startPlayTask() {
        stopPlayTask();
        playTask = new TimerTask() {
            @Override
            public void run() {
                if (!isSoundPause) {
                    playTime++;
                    playHandler.sendEmptyMessage(2);
                    TLog.log("播放中...." + playTime);
                }
            }
        };
        timer.schedule(playTask, 1000, 1000);
    }

    public void stopPlayTask() {
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }
    }

    public void startRecord() {
        // A second press during a recording only logs.
        if (!soundPlayer.isRecording()) {
            recordTime = 0;
            soundStartTime = System.currentTimeMillis();
            // The current time in milliseconds makes each recording's file name distinct.
            this.soundFileName = "android_translation_" + new Date().getTime() + ".mp3";
            soundPlayer.startRecord(soundFileName);
            startRecordTask();
            // Recording can't be restarted until a delete re-enables this button; confirm becomes
            // usable now.
            btnRecord.setEnabled(false);
            btnRecordConfirm.setEnabled(true);//可以确认
        } else
            TLog.log("录音中");
    }

    /**
     * Ticks 1 to 60 post display updates. On tick 61 recordTime goes to 61, is clamped back to 60
     * and message 1 ends the recording, so the uploaded duration never exceeds 60.
     */
    public void startRecordTask() {
        stopRecordTask();
        recordTask = new TimerTask() {
            @Override
            public void run() {

                recordTime++;
                if (recordTime > maxTime) {
                    recordTime = Math.min(60, recordTime);
                    recordHandler.sendEmptyMessage(1);

                } else {
                    recordHandler.sendEmptyMessage(2);
                    TLog.log("录音中...." + recordTime);
                }
            }
        };
        timer.schedule(recordTask, 1000, 1000);
    }

    /**
     * Moves the shown duration to the playback panel and to AppContext.soundTime, then resets the
     * record panel for a later recording.
     */
    public void stopRecord() {
        soundPlayer.stopRecod();
        recordView.setVisibility(View.GONE);
        playTimeView.setText(recordTimeView.getText());
        AppContext.soundTime = recordTimeView.getText().toString();
        recordTimeView.setText("00:00");
        recordProgress.setProgress(0);
        playView.setVisibility(View.VISIBLE);
        playProgress.setProgress(0);
    }

    /**
     * Converts "mm:ss" to seconds, so "01:00" gives 60. A null, colon-less or non-numeric string
     * gives 0.
     */
    private int parseSeconds(String time) {
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    public void stopRecordTask() {
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
    }

    /**
     * Asks for confirmation, and only then resets everything.
     */
    @OnClick(R.id.btn_delete)
    public void onDelete() {
        DialogUtil.getConfirmDialog(aty, "确定要删除录音么？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopPlayTask();
                if (soundPlayer.isPlaying()) {
                    soundPlayer.stopPlay();
                }
                btnPlay.setChecked(false);
                isSoundPause = false;
                playTime = 0;

                //可能是从详细资料进入，则清除已上传语音的信息
                if (!AppContext.soundUrl.equals("")) {
                    AppContext.soundUrl = "";
                    AppContext.soundTimes = 0L;
                }

                //删除原来的文件
                File file = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + AudioIntroductionActivity.this.soundFileName);
                // The boolean result is ignored, so a missing file causes no error.
                file.delete();

                recordView.setVisibility(View.VISIBLE);
                recordTimeView.setText("00:00");
                recordProgress.setProgress(0);
                btnRecord.setEnabled(true);
                btnRecordConfirm.setEnabled(false);
                playView.setVisibility(View.GONE);
                playTimeView.setText("00:00");
                playProgress.setProgress(0);
                soundFileName = "";
                AppContext.soundFileName = "";

            }
        }).show();
    }

    /**
     * Purges and then cancels the timer; nulling it makes repeated calls harmless.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Tasks and any active recording are stopped before the timer is cancelled and the base
        // class is torn down.
        stopRecordTask();
        if (soundPlayer.isRecording()) {
            soundPlayer.stopRecod();
        }
        stopPlayTask();
        stopTimer();
        super.onDestroy();

    }

}
