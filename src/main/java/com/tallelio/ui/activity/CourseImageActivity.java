/*
 * Manages the course picture grid over two shared AppContext lists: courseImageList holds local
 * paths and feeds the adapter, and courseImageUrlList holds the uploaded URL at the same index. A
 * picked image is uploaded at once and added to both lists only when the server reports success,
 * which keeps the lists the same length. A delete removes the same position from both.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.GridView;

import com.tallelio.AppContext;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseImagePickActivity;
import com.tallelio.ui.adapter.CourseImageAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;


import cz.msebera.android.httpclient.Header;

/**
 * 课程图片（最多五张）：每张选好即上传，本地路径存 AppContext.courseImageList，上传后的地址按同一
 * 位置存 AppContext.courseImageUrlList，发布课程时用作 pic_url_1..5。
 */
public class CourseImageActivity extends BaseImagePickActivity {

    /**
     * Callbacks given to the adapter for adding a picture and deleting the one at a position.
     */
    public interface OnCourseItemClickListener {
        void onAdd(View view, int position);

        void onDelete(View view, int position);
    }

    CourseImageAdapter adapter;
    /**
     * Keeps the picked path until the upload answers, because the response carries only the server
     * URL.
     */
    String uploadPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_image;
    }

    @Override
    protected void initView() {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "课程图片", "完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.image_gridview);
        adapter = new CourseImageAdapter(this, AppContext.courseImageList);
        adapter.setOnCourseItemClickListener(new OnCourseItemClickListener() {
            @Override
            public void onAdd(View view, int position) {
                pickImage();
            }

            @Override
            public void onDelete(View view, int position) {
                // Both lists drop the same index, so path i and URL i keep describing the same
                // picture.
                AppContext.courseImageList.remove(position);
                AppContext.courseImageUrlList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onImagePicked(String path) {
        uploadPath = path;
        uploadImage(path, uploadHandler);
    }

    ApiTextReponse uploadHandler = new ApiTextReponse() {
        @Override
        public void onStart() {
            // onStart and onFinish wrap every upload, so the wait dialog closes after success,
            // failure or a caught error alike.
            showWaitDialog("上传图片中...");
        }

        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppContext.showToast("上传图片失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.log("json:" + responseString);
            try {
                JSONObject json = new JSONObject(responseString);
                // When err_code is not "0", neither list changes, so a rejected upload adds no
                // path without a URL.
                if ("0".equals(json.optString("err_code"))) {
                    AppContext.courseImageList.add(uploadPath);
                    AppContext.courseImageUrlList.add(json.optJSONObject("data").optString("relative_url"));
                    adapter.notifyDataSetChanged();
                } else {
                    AppContext.showToast(json.optString("msg"));
                }
            } catch (Exception e) {
                AppContext.showToast("上传图片失败");
            }
        }
    };
}
