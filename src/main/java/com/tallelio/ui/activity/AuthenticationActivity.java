/*
 * Collects a real name, an ID number and two ID photos, then submits them as a chain: upload photo
 * 0, then photo 1, then save the identity info with both returned relative URLs. The shared index
 * current decides which view a picked image fills and which slot an upload result lands in, so it
 * is reset to 0 before each upload run. On success the uid's previous local row is deleted and
 * replaced, and reopening the screen refills the form from that row.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseImagePickActivity;
import com.tallelio.db.AuthenticationModel;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;


import cz.msebera.android.httpclient.Header;

/**
 * 外教认证（身份验证）：真实姓名、证件号和证件正反两张照片。两张照片依次上传后提交
 * teacher_auth/save_identity_auth_info；提交的内容存在本地 AuthenticationModel，下次打开时显示。
 */
public class AuthenticationActivity extends BaseImagePickActivity {

    EditText nameView;
    EditText numberView;
    ImageView imageOne;
    ImageView imageTwo;
    /**
     * paths holds local files and urls the server's relative URLs, index 0 for imageOne and 1 for
     * imageTwo; an empty string means not yet picked or not yet uploaded.
     */
    String[] paths = {"", ""};
    String[] urls = {"", ""};
    /** 正在选图或上传的照片序号 */
    int current = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "外教认证", "提交");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        nameView = (EditText) findViewById(R.id.edit_real_name);
        numberView = (EditText) findViewById(R.id.edit_id_card);
        imageOne = (ImageView) findViewById(R.id.image_id_one);
        imageTwo = (ImageView) findViewById(R.id.image_id_two);
        imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = 0;
                pickImage();
            }
        });
        imageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = 1;
                pickImage();
            }
        });
        // Restores the last saved submission for this uid; the photos reload from their stored
        // local paths, which also refills paths, so the user can resubmit without picking again.
        AuthenticationModel model = new Select().from(AuthenticationModel.class)
                .where("Userid = ?", AppContext.getUid()).executeSingle();
        if (model != null) {
            nameView.setText(model.getName());
            numberView.setText(model.getNumber());
            onImagePicked(0, model.getPathOne());
            onImagePicked(1, model.getPathTwo());
        }
    }

    @Override
    protected void onImagePicked(String path) {
        // Sends the picker's result to the slot chosen by the last tap on imageOne or imageTwo.
        onImagePicked(current, path);
    }

    /**
     * which must be 0 or 1: it indexes paths and selects the view, and any other value makes the
     * array access throw.
     */
    private void onImagePicked(int which, String path) {
        paths[which] = path;
        (which == 0 ? imageOne : imageTwo).setImageBitmap(ImageUtil.loadImgThumbnail(path, 200, 200));
    }

    private void onSubmit() {
        // The checks run in order and stop at the first gap, so only one toast appears; because of
        // trim, a name made only of spaces fails.
        if ("".equals(nameView.getText().toString().trim())) {
            AppContext.showToast("请填写真实姓名");
        } else if ("".equals(numberView.getText().toString().trim())) {
            AppContext.showToast("请填写证件号码");
        } else if ("".equals(paths[0]) || "".equals(paths[1])) {
            AppContext.showToast("请上传证件正反面照片");
        } else {
            showWaitDialog("提交中...");
            // Restarts at photo 0; without this, current would still hold the last tapped slot,
            // for example 1, and photo 0 would never be uploaded.
            current = 0;
            upload();
        }
    }

    private void upload() {
        // Uploads the photo at current; the handler advances current and calls back here, so the
        // two uploads run strictly one after the other.
        uploadImage(paths[current], uploadHandler);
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
                // A non-zero err_code ends the chain: the dialog closes, the server's msg is shown
                // and no save is sent.
                if (!"0".equals(json.optString("err_code"))) {
                    hideWaitDialog();
                    AppContext.showToast(json.optString("msg"));
                    return;
                }
                // If data is absent, optJSONObject returns null, and the resulting exception is
                // caught below as an upload failure.
                urls[current] = json.optJSONObject("data").optString("relative_url");
                // Trace: after photo 0, current becomes 1, which is below 2, so photo 1 uploads;
                // after photo 1, current becomes 2 and the save request is sent.
                if (++current < paths.length) {
                    upload();
                } else {
                    // Name and number are read from the fields again at this point, so edits made
                    // during the uploads are what gets saved.
                    HttpApi.address.save_identity_auth_info(AppContext.getUid(), nameView.getText().toString().trim(),
                            numberView.getText().toString().trim(), urls[0], urls[1], saveHandler);
                }
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast("上传图片失败");
            }
        }
    };

    ApiJsonResponse saveHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {
            // onFinish closes the dialog for both outcomes, so neither the success path nor the
            // failure path hides it.
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            onSaved();
        }

        // A success reply counts as saved whether its payload is an object or an array.
        @Override
        public void onApiSuccess(JSONArray response) {
            onSaved();
        }
    };

    private void onSaved() {
        // Deleting before saving keeps a single row per uid through this path, which the
        // executeSingle lookup in initView reads back.
        new Delete().from(AuthenticationModel.class).where("Userid = ?", AppContext.getUid()).execute();
        AuthenticationModel model = new AuthenticationModel();
        // The local paths are stored, not the server URLs, because the next visit rebuilds the
        // thumbnails from files on the device.
        model.setInfo(paths[0], paths[1], nameView.getText().toString().trim(), numberView.getText().toString().trim());
        model.save();
        // Sets the app-wide identity flag to "1" before the screen closes.
        AppContext.is_indentity_info = "1";
        AppContext.showToast("提交成功");
        finish();
    }
}
