/*
 * Collects a refusal reason and picked images, uploads the images one at a time, then submits the
 * refusal with three image URL fields. After each successful upload, uploadHandler calls upload
 * again, and urlList.size() serves as the index of the next path. Uploads therefore run strictly
 * in order, and the refusal is sent only after the last one succeeds. The wait dialog spans the
 * whole chain; it closes on any upload failure or when refuseHandler finishes.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseImagePickActivity;
import com.tallelio.ui.adapter.RefusalImageAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 拒绝申诉：AppealReimburseAdapter 以 "appealId" 打开（行号在 AppContext.appealReimburseIndex）。
 * 填写理由、最多三张图片，图片依次上传后提交 teacher/refuse_appeal；成功后置
 * AppContext.appealReimburseIntentIndex，AppealReimburseActivity.onResume 据此把该行标为已处理。
 */
public class RefusalAppealActivity extends BaseImagePickActivity {

    /**
     * The image adapter calls this for its add cell and for removing the image at a position.
     */
    public interface OnCourseItemClickListener {
        void onAdd(View view, int position);

        void onDelete(View view, int position);
    }

    EditText contentView;
    RefusalImageAdapter adapter;
    /**
     * pathList holds the local paths the adapter shows; during submit, urlList fills with server
     * relative URLs in the same order.
     */
    List<String> pathList = new ArrayList<String>();
    List<String> urlList = new ArrayList<String>();
    String appealId;
    String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refusal_appeal;
    }

    @Override
    protected void initView() {
        appealId = getIntent().getStringExtra("appealId");
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "拒绝申诉", "提交");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        contentView = (EditText) findViewById(R.id.content_edit);
        GridView gridView = (GridView) findViewById(R.id.image_gridview);
        adapter = new RefusalImageAdapter(this, pathList);
        adapter.setOnCourseItemClickListener(new OnCourseItemClickListener() {
            @Override
            public void onAdd(View view, int position) {
                pickImage();
            }

            @Override
            public void onDelete(View view, int position) {
                pathList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onImagePicked(String path) {
        pathList.add(path);
        adapter.notifyDataSetChanged();
    }

    private void onSubmit() {
        content = contentView.getText().toString().trim();
        if ("".equals(content)) {
            AppContext.showToast("请填写拒绝理由");
            return;
        }
        showWaitDialog("提交中...");
        // Cleared so that a retry after a failed upload starts again from the first image.
        urlList.clear();
        upload();
    }

    /** 上传第 urlList.size() 张图片；全部上传后提交 */
    private void upload() {
        if (urlList.size() == pathList.size()) {
            // Padded to three so all three URL arguments exist; one image gives [url, "", ""], and
            // with no images the request goes out at once with three empty strings.
            while (urlList.size() < 3) {
                urlList.add("");
            }
            HttpApi.appeal.refuseAppeal(AppContext.getUid(), appealId, content,
                    urlList.get(0), urlList.get(1), urlList.get(2), refuseHandler);
            return;
        }
        uploadImage(pathList.get(urlList.size()), uploadHandler);
    }

    ApiTextReponse uploadHandler = new ApiTextReponse() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToast("上传图片失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.log("json:" + responseString);
            try {
                JSONObject json = new JSONObject(responseString);
                // Any err_code other than "0" stops the chain with the server's message, and the
                // refusal is not sent.
                if (!"0".equals(json.optString("err_code"))) {
                    hideWaitDialog();
                    AppContext.showToast(json.optString("msg"));
                    return;
                }
                // The relative_url is appended, which advances upload to the next path; a missing
                // data object throws and is caught below as an upload failure.
                urlList.add(json.optJSONObject("data").optString("relative_url"));
                upload();
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast("上传图片失败");
            }
        }
    };

    ApiJsonResponse refuseHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            onRefused();
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            onRefused();
        }
    };

    private void onRefused() {
        // AppealReimburseActivity reads this flag in onResume to mark the row as handled.
        AppContext.appealReimburseIntentIndex = "refuse";
        AppContext.showToast("已拒绝");
        finish();
    }
}
