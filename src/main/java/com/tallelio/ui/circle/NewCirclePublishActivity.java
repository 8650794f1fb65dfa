/*
 * Collects a topic's title, content, images, optional voice recording and theme, then publishes it
 * through a chain of single requests. onPublish validates the text and resets the state, then
 * calls next. Each next call does one step: it resolves the next image (a remote URL passes
 * through, a local file is uploaded), or uploads the recording, or posts everything. The upload
 * handlers store their result in urlList or soundUrl and call next again, so only one request is
 * in flight at a time. The theme is picked on another screen and read back from AppContext in
 * onResume.
 */
package com.tallelio.ui.circle;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseImagePickActivity;
import com.tallelio.ui.widget.RecordPopupWindow;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 发布话题：标题、内容、最多九张图片、一段语音和类型（PublishTypeActivity 写回 AppContext.THEME_ID）。
 * CircleDetailActivity 编辑时传 "imageArray"、"title"、"content"、"voice_url"、
 * "profile_play_total_time" 和 "topicId"。本地图片和录音依次上传后提交 circle/publish。
 */
public class NewCirclePublishActivity extends BaseImagePickActivity implements RecordPopupWindow.RecordPopupWindowListener {

    /**
     * The adapter reports taps on its grid cells through these callbacks: removing an image,
     * adding one, or opening the recorder. Each passes the tapped cell's view and grid position.
     */
    public interface OnCirclePublishItemClickListener {
        void onDelete(View view, int position);

        void onAdd(View view, int position);

        void onAudio(View view, int position);
    }

    EditText titleView;
    EditText contentView;
    TextView themeView;
    NewCirclePublishAdapter adapter;
    RecordPopupWindow recordPopupWindow;
    /**
     * The entries are local file paths from the picker, or http URLs passed in when an existing
     * topic is edited.
     */
    List<String> imageList = new ArrayList<String>();
    /** 与 imageList 同序的已上传地址 */
    List<String> urlList = new ArrayList<String>();
    /**
     * A null topicId means a new topic. When set, it changes the title bar and is sent with the
     * publish request.
     */
    String topicId;
    /**
     * "" means there is no recording. Otherwise the value is either a local file path or a remote
     * http URL.
     */
    String recordPath = "";
    int recordTime = 0;
    /**
     * null means the recording still has to be uploaded. Any non-null value, "" included, means
     * the voice is ready for publishing.
     */
    String soundUrl;
    String title;
    String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_circle_publish;
    }

    @Override
    protected void initView() {
        topicId = getIntent().getStringExtra("topicId");
        View titleBar = findViewById(R.id.container);
        initActionBar(titleBar, topicId == null ? "发布话题" : "编辑话题", "发布");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublish();
            }
        });
        // The shared theme is cleared, so the screen starts with no theme until
        // PublishTypeActivity writes one back.
        AppContext.THEME_ID = "";
        AppContext.THEME_NAME = "";
        titleView = (EditText) findViewById(R.id.txt_title);
        contentView = (EditText) findViewById(R.id.txt_content);
        titleView.setText(getIntent().getStringExtra("title"));
        contentView.setText(getIntent().getStringExtra("content"));
        themeView = (TextView) findViewById(R.id.txt_theme);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(aty, PublishTypeActivity.class));
            }
        });
        @SuppressWarnings("unchecked")
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("imageArray");
        // A missing extra leaves imageList empty.
        if (images != null) {
            imageList.addAll(images);
        }
        recordPopupWindow = new RecordPopupWindow(aty, this);
        String voiceUrl = getIntent().getStringExtra("voice_url");
        // When the edited topic has a voice clip, the popup is given its URL and length; otherwise
        // it starts empty.
        if (voiceUrl != null && !"".equals(voiceUrl)) {
            recordPath = voiceUrl;
            recordTime = getIntent().getIntExtra("profile_play_total_time", 0);
            recordPopupWindow.resets();
            recordPopupWindow.setUrl(recordPath, recordTime);
        } else {
            recordPopupWindow.reset();
        }

        // The adapter is given imageList itself, so the handlers below change that list and then
        // only need to notify.
        adapter = new NewCirclePublishAdapter(this, imageList);
        adapter.setOnCirclePublishItemClickListener(new OnCirclePublishItemClickListener() {
            @Override
            public void onDelete(View view, int position) {
                // The position comes from the adapter and is used directly as the index into
                // imageList.
                imageList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd(View view, int position) {
                // The keyboard is hidden before the picker or the popup opens over the screen.
                TDevice.hideSoftKeyboard(getCurrentFocus());
                pickImage();
            }

            @Override
            public void onAudio(View view, int position) {
                TDevice.hideSoftKeyboard(getCurrentFocus());
                recordPopupWindow.show(findViewById(R.id.container));
            }
        });
        // The adapter's audio flag is "1" when a recording exists and "" when none does, as onSave
        // and onDelete also set it.
        adapter.setAudioIndex("".equals(recordPath) ? "" : "1");
        ((GridView) findViewById(R.id.image_gridview)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme name is read on every return, which is how a choice made in
        // PublishTypeActivity shows up here.
        themeView.setText(AppContext.THEME_NAME);
    }

    @Override
    protected void onDestroy() {
        if (recordPopupWindow != null) {
            recordPopupWindow.destory();
        }
        super.onDestroy();
    }

    @Override
    protected void onImagePicked(String path) {
        imageList.add(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSave(String recordFilePath, int time) {
        // Only the path and length are kept; nothing is uploaded until publishing.
        recordPath = recordFilePath;
        recordTime = time;
        adapter.setAudioIndex("1");
    }

    @Override
    public void onDelete() {
        recordPath = "";
        recordTime = 0;
        adapter.setAudioIndex("");
    }

    private void onPublish() {
        title = titleView.getText().toString().trim();
        content = contentView.getText().toString().trim();
        // Both checks use trimmed text, so a field holding only whitespace counts as empty.
        if ("".equals(title)) {
            AppContext.showToast("请填写标题");
            return;
        }
        if ("".equals(content)) {
            AppContext.showToast("请填写内容");
            return;
        }
        showWaitDialog("正在发布");
        // urlList is emptied so that a retry after a failed upload resolves every image again from
        // index 0.
        urlList.clear();
        // 没有录音或录音已在服务器上时不必上传
        soundUrl = "".equals(recordPath) || recordPath.startsWith("http") ? recordPath : null;
        next();
    }

    /** 依次上传还在本地的图片和录音，全部就绪后发布 */
    private void next() {
        try {
            // urlList's size is the index of the next image. With three images and one already
            // resolved, imageList.get(1) is handled next.
            if (urlList.size() < imageList.size()) {
                String path = imageList.get(urlList.size());
                if (path.startsWith("http")) {
                    urlList.add(path);
                    // A remote image is resolved without a request, so next recurses straight on
                    // to the following item.
                    next();
                } else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the file header and fills outWidth and
                    // outHeight without decoding pixels. The size is sent along with the upload.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    HttpApi.file.imageUpload(aty, opts.outWidth, opts.outHeight, new File(path), uploadImageHandler);
                }
            } else if (soundUrl == null) {
                // soundUrl is null only when recordPath is a local file, so this branch always has
                // a file to send.
                HttpApi.file.soundUpload(new File(recordPath), recordTime, uploadSoundHandler);
            } else {
                // The request takes exactly nine image slots. Unused slots stay "", and images
                // past the ninth are left out by the loop bound.
                String[] urls = {"", "", "", "", "", "", "", "", ""};
                for (int i = 0; i < urlList.size() && i < urls.length; i++) {
                    urls[i] = urlList.get(i);
                }
                HttpApi.circle.Newpublish(aty, AppContext.getUid(), title, content, soundUrl, recordTime, topicId,
                        urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], urls[6], urls[7], urls[8],
                        AppContext.THEME_ID, publishHandler);
            }
        } catch (Exception e) {
            // Any exception thrown while starting a request ends the wait dialog, so the user is
            // not left blocked.
            e.printStackTrace();
            hideWaitDialog();
            AppContext.showToast("发布失败");
        }
    }

    ApiTextReponse uploadImageHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToast("上传图片失败，未发布成功");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                JSONObject json = new JSONObject(responseString);
                // An err_code of "0" means success. Because only one upload runs at a time, each
                // relative_url lands at the same index as its image.
                if ("0".equals(json.optString("err_code"))) {
                    // If "data" is missing, optJSONObject returns null, and the exception is
                    // caught below as an upload failure.
                    urlList.add(json.optJSONObject("data").optString("relative_url"));
                    next();
                } else {
                    hideWaitDialog();
                    AppContext.showToast(json.optString("msg"));
                }
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast("上传图片失败，未发布成功");
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // The count is 1-based. While the second of three images uploads, urlList holds one
            // entry, so the text reads "2/3".
            setWaitDialogMessage("上传图片中 " + (urlList.size() + 1) + "/" + imageList.size());
        }
    };

    ApiTextReponse uploadSoundHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToast("上传语音失败，未发布成功");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.log("json:" + responseString);
            try {
                // A missing "url" gives "", which is non-null, so next moves on to publishing
                // instead of uploading again.
                soundUrl = new JSONObject(responseString).optString("url");
                next();
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast("发布失败");
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Dividing by 1000 gives whole units: 2500 of 10000 bytes shows as "2kb/10kb".
            setWaitDialogMessage("上传语音中 " + bytesWritten / 1000L + "kb/" + totalSize / 1000L + "kb");
        }
    };

    private final ApiJsonResponse publishHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {
            // onFinish hides the dialog after both success and failure.
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            AppContext.showToast("发布成功");
            // The screen closes only on success. On failure it stays open with its fields, ready
            // for another try.
            finish();
        }
    };
}
