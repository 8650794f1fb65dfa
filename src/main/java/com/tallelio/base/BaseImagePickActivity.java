/*
 * Activity base for screens that take a picture from the camera or the album. pickImage offers the
 * choice. The camera route writes to a timestamped file under the image cache folder.
 * onActivityResult turns either result into a local file path for the subclass's onImagePicked.
 * theLarge carries the camera target path from the launch to the result. uploadImage sends a file
 * with its pixel size, which it reads from the header only.
 */
package com.tallelio.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screens that add pictures: pickImage offers camera (request 1) or album (request 2), as
 * CirclePublishActivity does, and hands the local file path to onImagePicked.
 */
public abstract class BaseImagePickActivity extends BaseActivity {

    /**
     * Empty until a camera launch sets it; it keeps the last target path afterwards.
     */
    private String theLarge = "";

    protected abstract void onImagePicked(String path);

    /** Uploads one picture with its size; a picture that can't be sent is told at once. */
    protected void uploadImage(String path, ApiTextReponse handler) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only bounds are decoded: decodeFile returns no bitmap but fills outWidth and outHeight,
        // so a large photo costs no pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        try {
            HttpApi.file.imageUpload(this, opts.outWidth, opts.outHeight, new File(path), handler);
        } catch (Exception e) {
            e.printStackTrace();
            hideWaitDialog();
            AppContext.showToast("上传图片失败");
        }
    }

    protected void pickImage() {
        DialogUtil.getSelectDialog(this, new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first item, the camera; every other index opens the album picker.
                if (which == 0) {
                    startTakePhoto();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Request code 2 marks an album pick for onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
                }
            }
        }).show();
    }

    private void startTakePhoto() {
        String savePath = "";
        // Without mounted external storage, savePath stays empty and the camera is never started.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        if (StringUtil.isEmpty(savePath)) {
            AppContext.showToast("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // The name is "tw_", then the time down to the second, then ".jpg", so it sorts by capture
        // time.
        String fileName = "tw_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        theLarge = savePath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to this file, so the request 1 result is read from
        // theLarge, not from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(theLarge)));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Reported only once a camera launch has set theLarge.
        if (requestCode == 1 && !"".equals(theLarge)) {
            onImagePicked(theLarge);
        } else if (requestCode == 2 && data != null && data.getData() != null) {
            // Tries the direct path first, then the lookup that uses this Context; if both come
            // back empty, nothing is reported.
            String path = ImageUtil.getAbsolutePathFromNoStandardUri(data.getData());
            if (StringUtil.isEmpty(path)) {
                path = ImageUtil.getAbsoluteImagePath(this, data.getData());
            }
            if (!StringUtil.isEmpty(path)) {
                onImagePicked(path);
            }
        }
    }
}
