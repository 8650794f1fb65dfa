/*
 * Lets the user pick a certificate image and type its name, then saves one local CerInfoModel for
 * the slot named by the index extra. onImagePicked records the path and shows a 200 by 200
 * thumbnail. onSave needs both the image and the name before saving and finishing.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallelio.AppContext;
import com.tallelio.base.BaseImagePickActivity;
import com.tallelio.db.CerInfoModel;
import com.tallelio.util.ImageUtil;
import com.evnolor.R;

/**
 * 添加证书：CertificationsActivity 以 "index"（"one"、"two"、"three"）打开，这里选图片、填名称，
 * 存一行本地 CerInfoModel 到该槽位；返回后 CertificationsActivity.onResume 读取并在保存时上传。
 */
public class QualificationActivity extends BaseImagePickActivity {

    EditText nameView;
    ImageView imageView;
    String index;
    /**
     * An empty path means no image has been picked yet, and onSave checks it for that.
     */
    String path = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qualification;
    }

    @Override
    protected void initView() {
        index = getIntent().getStringExtra("index");
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "添加证书", "保存");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        nameView = (EditText) findViewById(R.id.edit_cer_name);
        imageView = (ImageView) findViewById(R.id.image_cer);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }

    @Override
    protected void onImagePicked(String path) {
        this.path = path;
        imageView.setImageBitmap(ImageUtil.loadImgThumbnail(path, 200, 200));
    }

    private void onSave() {
        String name = nameView.getText().toString().trim();
        // The image is checked before the name, so when both are missing only the image toast
        // appears.
        if ("".equals(path)) {
            AppContext.showToast("请添加证书图片");
        } else if ("".equals(name)) {
            AppContext.showToast("请填写证书名称");
        } else {
            CerInfoModel model = new CerInfoModel();
            if ("one".equals(index)) {
                model.setOne(name, path, index);
            } else if ("two".equals(index)) {
                model.setTwo(name, path, index);
            } else {
                model.setThree(name, path, "three");
            }
            model.save();
            finish();
        }
    }
}
