/*
 * Lets the user compose a circle post from a title, content, one image and one voice clip, then
 * publishes it. initView fills the form from intent extras, where an image or voice given as an
 * http URL is already on the server. The camera, gallery and crop activities and the
 * RecordPopupWindow callbacks replace those with local files. onPublish validates the form and
 * then chains asynchronous calls: a local voice clip is uploaded first, then a local image, and
 * each upload's success handler either uploads the next piece or calls HttpApi.circle.publish,
 * whose success finishes the activity. Playback uses a MediaPlayer plus a one-second Timer task
 * that posts to playSoundHandler to advance the elapsed-time label and progress bar.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.widget.RecordPopupWindow;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.FileUtil;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclePublishActivity extends BaseActivity implements RecordPopupWindow.RecordPopupWindowListener {

    @Bind(R.id.txt_play_time)
    TextView playTimeView;
    @Bind(R.id.play_total_time)
    TextView playTotalTimeView;
    @Bind(R.id.progress_play)
    ProgressBar playProgress;
    @Bind(R.id.ly_play)
    View playView;
    @Bind(R.id.photo)
    ImageView photoView;
    @Bind(R.id.txt_title)
    EditText titleView;
    @Bind(R.id.txt_content)
    EditText contentView;
    @Bind(R.id.btn_play)
    ImageView btnPlay;

    /**
     * Bitmap of the latest cropped photo. Only its width and height are sent with the image
     * upload, so setNewPhoto must have set it before any imageUpload call.
     */
    Bitmap photoBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_publish;
    }

    /**
     * Holds either a remote URL taken from the intent or a local file path from onSave; the http
     * prefix is what onPublish uses to tell them apart, and an empty string means no voice.
     */
    String recordPath = "";
    /**
     * Length in seconds of a locally recorded clip, sent with the uploaded sound URL when
     * publishing.
     */
    int recordTime = 0;
    /**
     * Clip length in seconds used for the total label, the progress bar max and for publishing a
     * remote clip.
     */
    int profile_play_total_time = 0;
    /**
     * profile_play_time counts the elapsed seconds ticked by playSoundTask; profile_play_pause
     * freezes that count while the player is paused.
     */
    int profile_play_time = 0;
    boolean profile_play_pause = false;
    /**
     * timer is created in initView and recreated by startProfileSoundTask if it is null.
     * playSoundTask is the one currently scheduled task and is replaced on each start.
     */
    Timer timer = null;
    TimerTask playSoundTask = null;
    RecordPopupWindow recordPopupWindow;

    @Override
    protected void onDestroy() {
        // The popup is torn down first. The timer is then cancelled and purged so no task posts to
        // playSoundHandler after the activity is gone, and the player is released to free its
        // native resources.
        recordPopupWindow.destory();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // Prefills the form from extras: title, content, topicId, image_url and voice_url, plus
        // the clip length in seconds, which defaults to -1.
        title = getIntent().getStringExtra("title");
        if (!"".equals(title)) {
            titleView.setText(title);
        }
        content = getIntent().getStringExtra("content");
        topicId = getIntent().getStringExtra("topicId");
        if (!"".equals(content)) {
            contentView.setText(content);
        }
        imageUrl = getIntent().getStringExtra("image_url");
        recordPath = getIntent().getStringExtra("voice_url");
        profile_play_total_time = getIntent().getIntExtra("profile_play_total_time", -1);
        recordPopupWindow = new RecordPopupWindow(aty, this);
        // A given voice URL shows the player and hands the URL and length to the popup; otherwise
        // the player is hidden and the popup is reset for a fresh recording.
        if (!"".equals(recordPath) && recordPath != null) {
            //初始化播放时间
            playView.setVisibility(View.VISIBLE);
            recordPopupWindow.resets();
            recordPopupWindow.setUrl(recordPath, profile_play_total_time);
        } else {
            playView.setVisibility(View.GONE);
            recordPopupWindow.reset();
        }
        // Seconds are turned into milliseconds and formatted as minutes:seconds in UTC, so no
        // time-zone offset is added. For example, 75 seconds gives 75000 ms and shows 01:15. The
        // progress max uses the same seconds value, so each tick advances the bar by one.
        Date date = new Date(profile_play_total_time * 1000);

        playProgress.setMax(profile_play_total_time);
        playProgress.setProgress(0);

        SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateText = sf.format(date);
        playTotalTimeView.setText(dateText);

        // A remote image is loaded asynchronously by Universal Image Loader. With no image, the
        // photo view stays hidden until a photo is cropped.
        if (!"".equals(imageUrl) && imageUrl != null) {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrl, photoView);
        } else {
            photoView.setVisibility(View.GONE);
        }

        timer = new Timer();

        // Tapping the photo opens ImageBowerActivity on protraitPath, the local crop file path,
        // passed as a one-element array.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(aty, ImageBowerActivity.class);
                String[] urls = {protraitPath};
                intent.putExtra("url", urls);
                startActivity(intent);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Confirming hides the photo and sets imageUrl to null. onPublish then asks for a
                // new image.
                DialogUtil.getConfirmDialog(aty, "确定删除这张图片吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (photoView != null) {
                            photoView.setVisibility(View.GONE);
                        }
                        imageUrl = null;
                    }
                }).show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @OnClick(R.id.cencal)
    public void onCencal() {
        finish();
    }

    /**
     * Set to a non-empty marker when the post is published straight from two remote URLs.
     * onPublish then skips the sound upload.
     */
    String indexStirng = "";

    @OnClick(R.id.title_bar_left_textview)
    public void onPublish() {
        TLog.log("开始发布");

        // Both fields are trimmed first, so whitespace-only input counts as empty and stops the
        // publish with a toast.
        title = titleView.getText().toString().trim();
        content = contentView.getText().toString().trim();
        if ("".equals(title)) {
            AppContext.showToast("请填写标题");
            return;
        }
        if ("".equals(content)) {
            AppContext.showToast("请填写内容");
            return;
        }

        // No image means imageUrl is null, either never passed in or cleared by the long-press
        // delete.
        if (imageUrl == null) {
            AppContext.showToast("请上传一张图片");
        } else if ("".equals(recordPath) || recordPath == null) {

            AppContext.showToast("请上传一段语音");
        } else {

            // The wait dialog stays up across the chained uploads. It is hidden by the failure
            // handlers or by publish's onFinish.
            showWaitDialog("正在发布");
            File soundFile = new File(recordPath);
            try {
                if (recordPath != null && imageUrl != null) {
                    // Both pieces are already on the server, so the post is published at once with
                    // the given voice URL and its length.
                    if (recordPath.startsWith("http") && imageUrl.startsWith("http")) {
                        indexStirng = "sd";
                        HttpApi.circle.publish(aty, topicId, AppContext.getUid(), title, content, recordPath, profile_play_total_time, imageUrl, new ApiJsonResponse() {
                            @Override
                            public void onFinish() {
                                hideWaitDialog();
                                TLog.log("111111");
                            }

                            @Override
                            public void onApiFailure(int errorNo, String strMsg) {
                                AppContext.showToast(strMsg);
                                hideWaitDialog();
                                TLog.log("1111112");
                            }

                            @Override
                            public void onApiSuccess(JSONObject response) {
                                AppContext.showToast("发布成功");
                                finish();
                            }
                        });
                    }

                    // An empty imageUrl marks a local crop set by setNewPhoto. Together with a
                    // remote voice, that means uploading only the image, after which
                    // uploadImageHandler publishes with recordPath. Otherwise, unless the direct
                    // publish above ran, the local voice file is uploaded and uploadSoundHandler
                    // continues the chain.
                    if (recordPath != null && imageUrl != null && "".equals(imageUrl) && recordPath.startsWith("http")) {
                        HttpApi.file.imageUpload(aty, photoBitmap.getWidth(), photoBitmap.getHeight(), protraitFile, uploadImageHandler);
                    } else {
                        if (indexStirng.equals("")) {
                            HttpApi.file.soundUpload(soundFile, recordTime, uploadSoundHandler);
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hideWaitDialog();
                AppContext.showToast("发布失败");
            }
        }
    }

    @OnClick(R.id.title_bar_right_imageview)
    public void onCamera() {
        // The keyboard is hidden before leaving for the camera, and the same is done before the
        // gallery and the record popup.
        TDevice.hideSoftKeyboard(getCurrentFocus());
        startTakePhoto();
    }

    @OnClick(R.id.title_bar_right_imageview2)
    public void onPhoto() {
        TDevice.hideSoftKeyboard(getCurrentFocus());
        startImagePick();
    }

    @OnClick(R.id.title_bar_right_imageview3)
    public void onRecord() {
        TDevice.hideSoftKeyboard(getCurrentFocus());
        // The popup is anchored to the container view.
        View view = findViewById(R.id.container);
        recordPopupWindow.show(view);
    }

    /**
     * Null when nothing is loaded. onPlay creates it lazily, and completion, onDelete and
     * onDeleteRecord release it and set it back to null.
     */
    public MediaPlayer mediaPlayer;

    @OnClick(R.id.btn_play)
    public void onPlay(View view) {
        // Three states: with no player, recordPath is loaded and started once prepared; a playing
        // player is paused; a paused player is resumed. The button icon and profile_play_pause
        // follow each switch so the ticker stops counting while paused.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            btnPlay.setImageResource(R.mipmap.btn_translation_broadcast);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(recordPath);
                // Preparation is asynchronous, so the listener below starts playback and the
                // ticker only once the source is ready.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Elapsed time and progress restart at zero for each new load.
                        profile_play_time = 0;
                        playProgress.setProgress(0);
                        playTimeView.setText("00:00");
                        startProfileSoundTask();
                        mediaPlayer.start();

                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The finished player is released and dropped, so the next tap loads the
                        // clip again from the start. The ticker is restarted without resetting
                        // profile_play_time, so it stops itself once the count passes the total.
                        // The icon update is guarded in case the views are already unbound.
                        mediaPlayer.release();
                        CirclePublishActivity.this.mediaPlayer = null;
                        startProfileSoundTask();
                        if (btnPlay != null) {
                            btnPlay.setImageResource(R.mipmap.btn_translationtimeout_n);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            profile_play_pause = true;
            btnPlay.setImageResource(R.mipmap.btn_translationtimeout_n);
        } else {
            btnPlay.setImageResource(R.mipmap.btn_translation_broadcast);
            profile_play_pause = false;
            mediaPlayer.start();
        }
    }

    @Override
    public void onSave(String recordFilePath, int time) {
        // A new recording is taken only while no clip is shown; otherwise the callback is ignored.
        // The saved local path becomes recordPath, so onPublish will upload it, and its length
        // drives both the total label and the progress max.
        if (playView.getVisibility() != View.VISIBLE) {
            recordPath = recordFilePath;
            recordTime = time;
            profile_play_total_time = recordTime;
            Date date = new Date(recordTime * 1000);
            playProgress.setMax(profile_play_total_time);
            playProgress.setProgress(0);
            SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
            sf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateText = sf.format(date);
            playTotalTimeView.setText(dateText);
            playTimeView.setText("00:00");
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete() {
        // Called back from the popup on delete. It clears the clip state and, if a player exists,
        // releases it and stops the ticker; unlike onDeleteRecord, it does not reset the popup.
        playView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        recordPath = "";
        recordTime = 0;
        profile_play_total_time = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            profile_play_pause = false;
            stopProfileSoundTask();
        }
    }


    @OnClick(R.id.btn_delete)
    public void onDeleteRecord() {
        // After confirmation this does the same clearing as onDelete and also resets the popup so
        // a new recording can start.
        DialogUtil.getConfirmDialog(aty, "确定删除录音么?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playView.setVisibility(View.GONE);
                recordPath = "";
                recordTime = 0;
                profile_play_total_time = 0;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    profile_play_pause = false;
                    stopProfileSoundTask();
                }
                recordPopupWindow.reset();
            }
        }).show();
    }

    /**
     * Any previous task is cancelled first so only one ticker runs. The task starts after one
     * second and repeats every second on the Timer's background thread, so it only posts messages
     * and leaves UI updates to playSoundHandler. With a total of 3, ticks 1 to 3 post message 2
     * and show 00:01 to 00:03, and tick 4 posts message 1, which cancels the task.
     */
    public void startProfileSoundTask() {
        stopProfileSoundTask();
        playSoundTask = new TimerTask() {
            @Override
            public void run() {
                if (!profile_play_pause) {
                    profile_play_time++;
                    if (profile_play_time > profile_play_total_time) {
                        playSoundHandler.sendEmptyMessage(1);
                    } else {
                        playSoundHandler.sendEmptyMessage(2);
                        TLog.log("播放中...." + profile_play_time);
                    }
                }
            }
        };
        // Recreated here if it was cleared.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(playSoundTask, 1000, 1000);
    }

    /**
     * Cancelling the task stops further runs while the shared Timer stays alive for the next task.
     */
    public void stopProfileSoundTask() {
        if (playSoundTask != null) {
            playSoundTask.cancel();
            playSoundTask = null;
        }
    }

    /**
     * Created on the activity's thread, so handleMessage runs on the UI thread. Message 1 stops
     * the ticker, and message 2 shows profile_play_time as mm:ss and moves the progress bar. The
     * null checks cover ticks that arrive after the views were unbound.
     */
    Handler playSoundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopProfileSoundTask();
                    break;
                case 2:
                    Date date = new Date(profile_play_time * 1000);

                    SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
                    sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String timeText = sf.format(date);
                    if (playTimeView != null) {
                        playTimeView.setText(timeText);
                    }

                    if (playProgress != null) {
                        playProgress.setProgress(profile_play_time);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private static final int CROP = 200;
    /**
     * origUri is the camera output file, kept until the camera result returns and it is cropped.
     * cropUri, protraitFile and protraitPath name the crop output file that setNewPhoto shows and
     * imageUpload sends.
     */
    private Uri origUri;
    private Uri cropUri;
    private File protraitFile;
    private String theLarge = "", protraitPath = "";
    private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;

    String title = "";
    String content = "";
    /**
     * A remote URL means the image is already uploaded, an empty string means a new local crop
     * still waiting for upload, and null means no image.
     */
    String imageUrl = "";
    String topicId = "";

    /**
     * 从相册获取
     */
    private void startImagePick() {
        // Below KitKat the generic get-content picker is used; from KitKat on, a pick from the
        // MediaStore images collection is used. Both return under request code 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * 拍摄照片
     */
    private void startTakePhoto() {
        String savePath = "";
        // The photo is saved only when external storage is mounted. Otherwise savePath stays empty
        // and a toast ends the method.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // 没有挂载SD卡，无法保存文件
        if (StringUtil.isEmpty(savePath)) {
            AppContext.showToast("无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // The file name is stamped to the second, as tw_ followed by yyyyMMddHHmmss and .jpg. The
        // camera writes the full image to that file, and its result returns under request code 1.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String fileName = "tw_" + timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        origUri = uri;

        theLarge = savePath + fileName;// 该照片的绝对路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the crop destination: a crop_ file in FILE_SAVEPATH stamped to the second, with the
     * source image's extension, or jpg if none is found. For example, a picked .png gives crop_
     * plus the timestamp plus .png. It stores the path in protraitPath and protraitFile as a side
     * effect and returns null when storage is not mounted.
     */
    private Uri getUploadTempFile(Uri uri) {
        Uri cropUri = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            AppContext.showToast("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        // Non-standard Uris resolve directly to a path. If that yields nothing, the path is looked
        // up as a standard content Uri.
        String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
        // 如果是标准Uri
        if (StringUtil.isEmpty(thePath)) {
            thePath = ImageUtil.getAbsoluteImagePath(CirclePublishActivity.this,
                    uri);
        }
        String ext = FileUtil.getFileFormat(thePath);
        ext = StringUtil.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;

        protraitFile = new File(protraitPath);
        cropUri = Uri.fromFile(protraitFile);
        this.cropUri = cropUri;
        return this.cropUri;
    }

    /**
     * 拉起截图工具
     *
     * @param data
     */
    private void startActionCrop(Uri data) {
        // Launches the system crop activity with its output going to getUploadTempFile's file; the
        // result returns under request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");// 设置要裁剪的图片
        intent.putExtra("output", getUploadTempFile(data));// 裁剪后输出图片的地址
        intent.putExtra("crop", "true");// 开启裁剪
        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    /**
     * 接收返回参数
     *
     * @param requestCode
     * @param resultCode
     * @param imageReturnIntent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Request codes chain the steps: 2 (gallery) and 1 (camera) both lead to cropping, and 0
        // (crop done) shows the new photo. Cancelled results are ignored, and any exception is
        // only logged, leaving the previous photo in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        startActionCrop(imageReturnIntent.getData());// 选图后剪切
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        startActionCrop(origUri);// 拍照后剪切
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        setNewPhoto();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * 显示裁剪后的图片
     */
    private void setNewPhoto() {
        // imageUrl is set to empty, which onPublish reads as a local photo that still has to be
        // uploaded from protraitFile.
        photoBitmap = ImageUtil.getBitmapByPath(protraitPath);
        photoView.setImageBitmap(photoBitmap);
        imageUrl = "";
        new File(protraitPath);
        photoView.setVisibility(View.VISIBLE);
    }

    /**
     * On success, the server's url field becomes soundUrl. A remote imageUrl lets the post be
     * published at once with soundUrl and recordTime, while an empty one starts the image upload,
     * whose handler publishes next. Any exception here, including a bad JSON body, hides the
     * dialog and shows a failure toast.
     */
    ApiTextReponse uploadSoundHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwables) {
            hideWaitDialog();
            AppContext.showToast("上传语音失败，未发布成功");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.log("json:" + responseString);
            setWaitDialogMessage("语音上传完成");
            try {
                JSONObject json = new JSONObject(responseString);
                soundUrl = json.optString("url");

                if (!("".equals(imageUrl) || imageUrl == null)) {
                    HttpApi.circle.publish(aty, topicId, AppContext.getUid(), title, content, soundUrl, recordTime, imageUrl, new ApiJsonResponse() {
                        @Override
                        public void onFinish() {
                            hideWaitDialog();
                            TLog.log("1111114上面");
                        }

                        @Override
                        public void onApiFailure(int errorNo, String strMsg) {
                            AppContext.showToast(strMsg);
                            hideWaitDialog();
                            TLog.log("1111114");
                        }

                        @Override
                        public void onApiSuccess(JSONObject response) {
                            AppContext.showToast("发布成功");
                            TLog.log("1111115");
                            finish();
                        }
                    });

                } else {
                    HttpApi.file.imageUpload(aty, photoBitmap.getWidth(), photoBitmap.getHeight(), protraitFile, uploadImageHandler);
                }
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast("发布失败");
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Progress is shown in thousands of bytes, using integer division; for example, 25600
            // of 51200 bytes shows 25kb/51kb.
            setWaitDialogMessage("上传语音中 " + bytesWritten / 1000L + "kb/" + totalSize / 1000L + "kb");
        }
    };

    /**
     * Filled only by a successful voice upload, and read by uploadImageHandler when the voice was
     * recorded locally.
     */
    String soundUrl = "";
    /**
     * The server reply must carry err_code "0", and data.relative_url then becomes imageUrl. A
     * remote recordPath is published with its own length; otherwise soundUrl and recordTime from
     * the earlier voice upload are used. Any other code shows the server's msg and closes the
     * dialog.
     */
    ApiTextReponse uploadImageHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwables) {
            hideWaitDialog();
            AppContext.showToast("上传图片失败，未发布成功");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                JSONObject json = new JSONObject(responseString);
                String code = json.optString("err_code");
                String msg = json.optString("msg");
                if ("0".equals(code)) {
                    setWaitDialogMessage("发布中... ");
                    JSONObject data = json.optJSONObject("data");
                    imageUrl = data.optString("relative_url");

                    if (recordPath == null || !recordPath.startsWith("http")) {
                        HttpApi.circle.publish(aty, topicId, AppContext.getUid(), title, content, soundUrl, recordTime, imageUrl, new ApiJsonResponse() {
                            @Override
                            public void onFinish() {
                                TLog.log("1111119");
                                hideWaitDialog();
                            }

                            @Override
                            public void onApiFailure(int errorNo, String strMsg) {
                                AppContext.showToast(strMsg);
                                TLog.log("1111110");
                                hideWaitDialog();
                            }

                            @Override
                            public void onApiSuccess(JSONObject response) {
                                AppContext.showToast("发布成功");
                                TLog.log("11111111111111");
                                finish();
                            }
                        });
                    } else {
                        HttpApi.circle.publish(aty, topicId, AppContext.getUid(), title, content, recordPath, profile_play_total_time, imageUrl, new ApiJsonResponse() {
                            @Override
                            public void onFinish() {
                                TLog.log("1111117");
                                hideWaitDialog();
                            }

                            @Override
                            public void onApiFailure(int errorNo, String strMsg) {
                                hideWaitDialog();
                                TLog.log("1111116");
                                AppContext.showToast(strMsg);
                            }

                            @Override
                            public void onApiSuccess(JSONObject response) {
                                AppContext.showToast("发布成功");
                                TLog.log("1111118");
                                finish();
                            }
                        });
                    }
                } else {
                    AppContext.showToast(msg);
                    hideWaitDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideWaitDialog();
                AppContext.showToast("上传图片失败，未发布成功");
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Image progress shows only a fixed label, without byte counts.
            setWaitDialogMessage("上传图片中 ");
        }
    };


}
