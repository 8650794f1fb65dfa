/*
 * Lets a teacher edit their profile: name, avatar, gender, birthday, nationality, country,
 * province, city, introduction and an audio introduction. initView fills the views from the
 * locally stored UserModel row and then from the server's teacherShow response, whose handler also
 * records region names and ids in AppContext.countryMap. The province and city rows request a
 * region list, and countryHandler shows the names in a PopupWindow picker whose confirm button
 * writes the field chosen by the shared index. An avatar goes from album or camera to crop to
 * setNewPhoto; onSave uploads a cropped file first when there is one, then sends teacher_auth, and
 * updateHandler decides where to go next.
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.bean.LoginUser;
import com.tallelio.db.UserModel;
import com.tallelio.ui.view.PickerView;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.FileUtil;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户修改个人资料
 */
public class UpdateProfileActivity extends BaseActivity {
    public static final int ACTION_TYPE_ALBUM = 0;
    /**
     * Request code for the camera capture; onActivityResult also uses 2 for the album and 0 for
     * the crop, so these three codes must stay distinct.
     */
    public static final int ACTION_TYPE_PHOTO = 1;
    /**
     * Side length in pixels of the square crop output, and the size at which setNewPhoto loads the
     * thumbnail.
     */
    private static final int CROP = 200;
    /**
     * Cropped avatars are saved here. The path is joined to the file name by plain concatenation,
     * so it has to end with a separator to name a file inside the directory.
     */
    private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
    /**
     * These fields are assigned by the generated binder and set to null by its unbind.
     */
    @Bind(R.id.img_avatar)
    ImageView ivAvatar;

    @Bind(R.id.ed_name)
    EditText nameView;

    @Bind(R.id.text_learn_type)
    TextView text_learn_type;//城市

    @Bind(R.id.txt_gender)
    TextView genderView;// 性别

    @Bind(R.id.txt_birthday)
    TextView birthdayView;//生日

    @Bind(R.id.country_where_edit)
    TextView country_where_edit; // 所在国家

    @Bind(R.id.txt_mother)
    TextView motherView;// 母语

    @Bind(R.id.text_learn)
    TextView learnView; // 省

    @Bind(R.id.text_learn_level)
    TextView text_learn_level;//个人简介

    @Bind(R.id.shadow)
    ImageView shadow;//半透明显示


    InputMethodManager manager;
    AlertDialog dialog;
    /**
     * origUri is where the camera writes the full photo. cropUri, protraitFile and protraitPath
     * name the crop output; they are set together in getUploadTempFile, and setNewPhoto then reads
     * them.
     */
    private Uri origUri;
    private Uri cropUri;
    private File protraitFile;
    private Bitmap protraitBitmap;
    private String protraitPath;
    private String theLarge;
    View view;
    private PopupWindow popupWindow;
    /**
     * Local profile row for the current uid, or a new unsaved row. Pickers, teacherHandler and
     * onSave change it. It is written back only by the picker confirm and by a successful update
     * outside the "r" flow.
     */
    UserModel model;

    /**
     * Values from the launching intent. indexr equal to "r" sends the introduction from
     * BaseActivity.perMap and routes success to login or the main service screen. weixin equal to
     * "weixin" fills name, avatar and gender from these extras.
     */
    String name, sex, url, weixin, indexr, phone;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_profile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    /**
     * Runs on every return to this screen, for example after SelectCountryActivity or
     * PersonalIntroductionsActivity. In the "r" flow the introduction comes from
     * BaseActivity.perMap. Otherwise model is replaced by a fresh copy of the stored row, and the
     * introduction shown is the stored one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("r".equals(indexr)) {
            text_learn_level.setText(BaseActivity.perMap.get("permap"));
        }else {
            model = new Select().from(UserModel.class).where("userid = " + AppContext.getUid()).executeSingle();
            if (model == null) {
                model = new UserModel();
            }
            text_learn_level.setText(model.getIntroduce());
        }

        // A non-empty shared name is copied into the view and the model, with its id taken from
        // countryMap2, the map countryssHandler fills. An empty string leaves the values loaded
        // above.
        if (!"".equals(AppContext.nationalityString)) {
            motherView.setText(AppContext.nationalityString);
            model.setNationality(AppContext.nationalityString);
            model.nationalityId = AppContext.countryMap2.get(AppContext.nationalityString);
        }
        if (!"".equals(AppContext.countryString)) {
            country_where_edit.setText(AppContext.countryString);
            model.setCountry(AppContext.countryString);
            model.countryId = AppContext.countryMap2.get(AppContext.countryString);
        }

    }

    /**
     * Reads the launch extras and makes the right action bar text save the form. It loads the
     * stored row, fills the views from it, and in the weixin flow overrides avatar, name and
     * gender with the extras. teacherShow runs asynchronously, so its handler later overwrites
     * most of these views with server values.
     */
    @Override
    protected void initView() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view = findViewById(R.id.container);
        initActionBar(view, "修改资料", "");
        indexr = getIntent().getStringExtra("index");
        weixin = getIntent().getStringExtra("weixin");
        url = getIntent().getStringExtra("url");
        sex = getIntent().getStringExtra("sex");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("rephone");




        rightTextView.setText("完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        // Clearing the key listener stops keyboard input in these rows; their text is set only by
        // code.
        motherView.setKeyListener(null);
        country_where_edit.setKeyListener(null);
        learnView.setKeyListener(null);
        text_learn_type.setKeyListener(null);
        text_learn_level.setKeyListener(null);

        model = new Select().from(UserModel.class).where("userid = " + AppContext.getUid()).executeSingle();
        if (model == null) {
            model = new UserModel();
        }
        HttpApi.address.teacherShow(AppContext.getUid(), teacherHandler);

        motherView.setText(model.getNationality());
        country_where_edit.setText(model.getCountry());
        learnView.setText(model.getProvince());
        text_learn_type.setText(model.getCity());
        text_learn_level.setText(model.getIntroduce());

        nameView.setText(model.name);
        nameView.clearFocus();
        genderView.setText(UserModel.genderStr(model.gender));
        ImageLoader.getInstance().displayImage(AppContext.getAvatar(), ivAvatar);
        birthdayView.setText(model.birthday);
        // sex "1" shows male and "2" shows female; any other value keeps the gender loaded from
        // model.
        if ("weixin".equals(weixin)) {
            ImageLoader.getInstance().displayImage(url, ivAvatar);
            nameView.setText(name);
            if ("1".equals(sex)) {
                genderView.setText("男");
            }else if ("2".equals(sex)){
                genderView.setText("女");
            }

        }

    }

    /**
     * The chosen item index goes to goToSelectPicture, where 0 opens the album and 1 the camera,
     * so the order of R.array.choose_picture must match.
     */
    @OnClick(R.id.btn_photo)
    public void onPhono(View view) {
        if (manager != null && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        DialogUtil.getSelectDialog(this, "选择图片", getResources().getStringArray(R.array.choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToSelectPicture(i);
            }
        }).show();
    }

    /**
     * Item 0 shows male and any other item shows female. Only the text changes here; onSave turns
     * it into a number with UserModel.genderValue.
     */
    @OnClick(R.id.btn_gender)
    public void onGender(View view) {
        if (manager != null && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        DialogUtil.getSelectDialog(this, "选择性别", getResources().getStringArray(R.array.choose_gender), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    genderView.setText("男");
                } else {
                    genderView.setText("女");
                }
            }
        }).show();
    }
     /**
      * Passes the "r" flag on to AudioIntroductionActivity when this screen was opened with it.
      */
     @OnClick(R.id.audio_layout)
    public void onAudio(){
        if (manager != null && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if ("r".equals(indexr)) {
            Intent intent = new Intent(UpdateProfileActivity.this, AudioIntroductionActivity.class);
            intent.putExtra("index", "r");
            startActivity(intent);
        }else {
            Intent intent = new Intent(UpdateProfileActivity.this, AudioIntroductionActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Opens the date picker on the birthday already shown, which is used only if it reads as
     * yyyy-MM-dd, the form setDateCallBack writes. A shown "1985-07-20" opens on year 1985, month
     * index 6, day 20; empty or other text falls back to the defaults.
     */
    @OnClick(R.id.btn_birthday)
    public void onBirthday(View view) {
        if (manager != null && getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        // Defaults for when the shown birthday does not parse as yyyy-MM-dd. Picker months are
        // zero-based, so these open on 1 February 1990.
        int year = 1990;
        int month = 1;
        int day = 1;
        try {
            Date date = df.parse(birthdayView.getText().toString());
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // DatePickerDialog 的月份从0开始
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog dialog = new DatePickerDialog(this, setDateCallBack, year, month, day);
        dialog.show();
    }

    /**
     * When the shared country list is empty, a fetch into countryssHandler is started, but
     * SelectCountryActivity opens at once without waiting for it. This differs from onWhere only
     * by the extra "name".
     */
    @OnClick(R.id.btn_mother_lan)
    public void onMother(View view) {
        if (AppContext.guojiaNameList.size() == 0) {
            HttpApi.address.country_list(countryssHandler);
        }
        Intent intent = new Intent(UpdateProfileActivity.this, SelectCountryActivity.class);
        intent.putExtra("index", "r");
        intent.putExtra("name", "name");
        startActivity(intent);

    }

    @OnClick(R.id.country_where)
    public void onWhere() {
        if (AppContext.guojiaNameList.size() == 0) {
            HttpApi.address.country_list(countryssHandler);
        }
        Intent intent = new Intent(UpdateProfileActivity.this, SelectCountryActivity.class);
        intent.putExtra("index", "r");
        startActivity(intent);
    }


    /**
     * Sets index to 2 so the picker confirm writes the province. It needs a country, clears the
     * city row, and shows a loading dialog that countryHandler cancels. It also nulls popupWindow
     * so getPopupWindow builds a fresh picker for the new list.
     */
    @OnClick(R.id.btn_learn_lan)
    public void onLearn() {
        index = 2;
        popupWindow = null;
        if ("".equals(country_where_edit.getText().toString())) {
            AppContext.showToast("请先选择所在国家");
        }else {
            text_learn_type.setText("");
            AlertDialog.Builder builder = new AlertDialog.Builder(aty, R.style.CustomDialog);
            View infoView = LayoutInflater.from(aty).inflate(R.layout.jindu_dialog_layout, null);
            builder.setView(infoView);
            dialog = builder.show();

            data.clear();
            // The country's id is looked up in countryMap2, the map countryssHandler fills, then in
            // countryMap, where teacherHandler stores the server's country.
            Integer key = AppContext.countryMap2.get(country_where_edit.getText().toString());
            if (key == null) {
                key = AppContext.countryMap.get(country_where_edit.getText().toString());
            }
            if (key != null) {
                HttpApi.address.region_list(String.valueOf(key), countryHandler);
            } else {
                // No id is known for the shown country, so no request is sent and the loading
                // dialog is closed here.
                dialog.cancel();
            }

        }
    }

    @OnClick(R.id.btn_learn_level)
    public void onPersion(){
        if ("r".equals(indexr)) {
            Intent intent = new Intent(UpdateProfileActivity.this, PersonalIntroductionsActivity.class);
            intent.putExtra("index", "r");
            startActivity(intent);
        }else {
            Intent intent = new Intent(UpdateProfileActivity.this, PersonalIntroductionsActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Sets index to 3 so the confirm writes the city. The province id is read from countryMap,
     * which holds ids from teacherHandler and from earlier region lists.
     */
    @OnClick(R.id.layout_city)
    public void onCity(){
        index = 3;
        String content = learnView.getText().toString();
        if ("".equals(content)) {
            AppContext.showToast("请先选择所属省份");
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(aty, R.style.CustomDialog);
            View infoView = LayoutInflater.from(aty).inflate(R.layout.jindu_dialog_layout, null);
            builder.setView(infoView);
            dialog = builder.show();

            popupWindow = null;
            data.clear();
            if (AppContext.countryMap.size() != 0 && !"".equals(content)) {
                int key = AppContext.countryMap.get(learnView.getText().toString());
                HttpApi.address.region_list(String.valueOf(key), countryHandler);
            }
        }
    }
    //自定义选择
    protected void initPopuptWindow() {
        // Builds the bottom picker over the names in data and dims the screen with shadow while it
        // is open. Every way of closing it hides shadow again and clears countryText.
        View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_pview_dialog, null, false);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }
        final PickerView pickerView = (PickerView) popupWindow_view.findViewById(R.id.pickerView);
        final TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        final TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure);

        // Sorts data in place with Chinese-locale collation, so the picker lists names in that
        // order.
        Collections.sort(data, Collator.getInstance(Locale.CHINA));

        pickerView.setData(data);

        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
              // countryText remembers the last item scrolled to. If the user confirms without
              // scrolling it is empty, and the confirm falls back to getSelctedName.
              countryText = text;
            }
        });
        // Focusable, so the popup receives the back key and outside touches.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shadow.setVisibility(View.GONE);
                countryText = "";
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // index picks the target row: 0 is nationality, 1 country, 2 province in
                // learnView, and 3 city in text_learn_type. Ids are read from countryMap, which
                // countryHandler fills for the names in this picker.
                if (index == 0) {
                    if (countryText == null || countryText.equals("")) {
                        countryText = pickerView.getSelctedName();
                    }
                    motherView.setText(countryText);
                    model.setNationality(countryText);
                    model.nationalityId = AppContext.countryMap.get(countryText);
                }else if (index == 1){
                    if (countryText == null || countryText.equals("")) {
                        countryText = pickerView.getSelctedName();
                    }
                    country_where_edit.setText(countryText);
                    model.setCountry(countryText);
                    model.countryId = AppContext.countryMap.get(countryText);
                }else if (index == 2){
                    if (countryText == null || countryText.equals("")) {
                        countryText = pickerView.getSelctedName();
                    }
                    learnView.setText(countryText);
                    model.setProvince(countryText);
                    model.provinceId = AppContext.countryMap.get(countryText);
                }else if (index == 3){
                    if (countryText == null || countryText.equals("")) {
                        countryText = pickerView.getSelctedName();
                    }
                    text_learn_type.setText(countryText);
                    model.setCity(countryText);
                    model.cityId = AppContext.countryMap.get(countryText);
                }
                // The choice is stored locally at once, independent of onSave and of whether a
                // later server update succeeds.
                model.save();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                shadow.setVisibility(View.GONE);
                countryText = "";
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationFades);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadow.setVisibility(View.GONE);
                countryText = "";
            }
        });

        // A touch that the inner views leave unconsumed reaches this root view and closes the
        // popup. Clearing popupWindow lets getPopupWindow build a new one next time.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                    countryText = "";
                }
                return false;
            }
        });
        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        //返回键关闭pop
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 4 is KeyEvent.KEYCODE_BACK; returning false still lets the event continue.
                if (keyCode == 4) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();

                    }
                }

                return false;
            }
        });
    }

    /**
     * With a popup still referenced, it is only dismissed; otherwise a new one is built when data
     * holds names. onLearn and onCity null popupWindow before each request, so on their path the
     * list just fetched is shown. With empty data the field stays null and countryHandler shows
     * nothing.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            if (data.size() != 0) {
                initPopuptWindow();
            }
        }
    }

    /**
     * Indexes follow the choose_picture dialog: 0 is the album and 1 the camera; any other index
     * does nothing.
     */
    private void goToSelectPicture(int i) {
        switch (i) {
            case 0:
                startImagePick();
                break;
            case 1:
                startTakePhoto();
                break;
        }
    }


    private void startImagePick() {
        // Before API 19 the generic content chooser is used, and from 19 on the media store's
        // image picker. Both return under request code 2.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2);
        }
    }

    private void startTakePhoto() {
        // Names the photo tw_ plus a yyyyMMddHHmmss timestamp plus .jpg in the save directory and
        // asks the camera to write there; onActivityResult later crops origUri.
        String savePath = "";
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

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String fileName = "tw_" + timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        this.origUri = uri;


        theLarge = savePath + fileName;// 该照片的绝对路径

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, ACTION_TYPE_PHOTO);
    }
    /**
     * Prepares the crop output file named crop_ plus a timestamp plus the source image's
     * extension, so a .png source gives a .png crop and a source with no extension gives jpg.
     * Stores its path, File and Uri in fields for setNewPhoto. Returns null when external storage
     * is not mounted.
     */
    private Uri getUploadTempFile(Uri uri) {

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

        // 裁剪后生成的图片的命名
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        // A non-standard Uri is resolved from its own path first; an empty result falls back to
        // the media lookup below.
        String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (StringUtil.isEmpty(thePath)) {
            thePath = ImageUtil.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtil.getFileFormat(thePath);
        ext = StringUtil.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }
    /**
     * 裁剪图片
     *
     * @param data 原始图片
     */
    private void startActionCrop(Uri data) {
        // Asks the system crop activity for a square 1:1 cut scaled to CROP by CROP pixels and
        // written to the file from getUploadTempFile; the result comes back under request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", this.getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Only successful results continue the chain from camera or album to crop to setNewPhoto.
        // A cancelled step leaves file as it was. Exceptions from each step are logged and
        // dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_TYPE_PHOTO:
                    //如果是从相机获取
                    try {
                        startActionCrop(origUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    //如果是直接从相册获取
                    try {
                        startActionCrop(imageReturnIntent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    //取得裁剪后的图片
                    try {
                        setNewPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * Set only after a crop has finished; onSave uploads it first when it is non-null.
     */
    File file;
    /**
     * Relies on protraitPath set by getUploadTempFile for the same crop; the thumbnail is loaded
     * at CROP by CROP.
     */
    private void setNewPhoto() {
        // 显示新的头像
        protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath, CROP,
                CROP);

        ivAvatar.setImageBitmap(protraitBitmap);
        file = new File(protraitPath);
    }
    /**
     * Rebuilds the date as yyyy/MM/dd with zero padding and the month plus one, parses it to
     * midnight, and accepts it only if that is before now. Picking year 1990, monthOfYear 1, day 5
     * gives "1990/02/05", shown as "1990-02-05". Today's date passes because its midnight is
     * already past.
     */
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(year);
                sb.append("/");
                sb.append(new DecimalFormat("00").format(monthOfYear + 1));
                sb.append("/");
                sb.append(new DecimalFormat("00").format(dayOfMonth));
                Date dt1 = df.parse(sb.toString());
                Date dt2 = new Date();
                boolean flag = dt1.before(dt2);

                if (flag) {
                    birthdayView.setText(sb.toString().replace("/", "-"));
                } else {
                    AppContext.showToast("不能大于当前时间");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Names for the picker, shared by onLearn, onCity, countryHandler and initPopuptWindow; each
     * region request clears it first.
     */
    List<String> data = new ArrayList<>();
    /**
     * Target row of the picker confirm; onLearn sets it to 2 and onCity to 3.
     */
    int index = 0;
    String countryText;
    /**
     * Rebuilds AppContext.guojiaNameList from the country list. It adds or overwrites name-to-id
     * pairs in countryMap2 without clearing the map; an item with no id gets 0 from optInt.
     */
    ApiJsonResponse countryssHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("城市" + response.toString());
            int len = response.length();
            AppContext.guojiaNameList.clear();
            for (int i = 0; i < len; i++) {
                JSONObject obj = response.optJSONObject(i);
                String name_cn = obj.optString("name_cn");
                int id = obj.optInt("id");
                AppContext.countryMap2.put(name_cn, id);
                AppContext.guojiaNameList.add(name_cn);
            }
        }

    };
    /**
     * Handles region lists for both province and city. It closes the loading dialog, replaces
     * data, and stores each name's id in countryMap. Countries, provinces and cities share that
     * one map keyed by name, so for a repeated name the last id written wins.
     */
    ApiJsonResponse countryHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            dialog.cancel();
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("城市" + response.toString());
            dialog.cancel();
            data.clear();
            int len = response.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = response.optJSONObject(i);
                String name_cn = obj.optString("name_cn");
                int id = obj.optInt("id");
                AppContext.countryMap.put(name_cn, id);
                data.add(name_cn);
            }
            // An empty list only produces a toast when index is 2 or 3. With any other index it
            // reaches getPopupWindow, which builds nothing for empty data.
            if (data.size() == 0 && index == 2) {
                AppContext.showToast("没有获取到省份信息");
            }else if(data.size() == 0 && index == 3){
                AppContext.showToast("没有获取到城市信息");
            }else {
                getPopupWindow();
                if (null != popupWindow) {
                    // Anchored to the root container found in initView, at the bottom of the
                    // screen.
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        }

    };
    ArrayList<String> lanArray = new ArrayList<String>();
    ArrayList<String> codeArray = new ArrayList<String>();
    /**
     * Fills the form from the server profile and passes the response to model.set without saving.
     * Failures are ignored, so the local values stay.
     */
    ApiJsonResponse teacherHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("飞翔onApiSuccess" + response.toString());
            if (nameView != null) {
                nameView.setText(response.optString("name"));
            }
            AppContext.soundUrl = response.optString("voice_url");
            String voice_time = response.optString("voice_time");
            // An empty voice_time means no recording; other text must be numeric.
            AppContext.soundTimes = "".equals(voice_time) ? 0 : Long.parseLong(voice_time);
            String gender = response.optString("gender");
            String path = response.optString("profile_image_url");
            if (!"".equals(path)
                    && path != null
                    && ivAvatar != null) {
                ImageLoader.getInstance().displayImage(path,
                        ivAvatar);
            }
            // A non-empty gender must be numeric: 1 shows male and any other number shows female.
            if (genderView != null && !"".equals(gender)) {
                genderView.setText(Integer.parseInt(gender) == 1 ? "男"
                        : "女");

            }
            if (birthdayView != null) {
                birthdayView.setText(response.optString("birthday"));
            }
            if (motherView != null) {
                motherView.setText(response.optString("nationality"));

            }
            if (country_where_edit != null) {

                country_where_edit.setText(response.optString("country"));
            }
            // Country, province and city ids are stored under their names so onLearn and onCity
            // can request the next level before the picker has ever been used.
            String country_id = response.optString("country_id");
            if (!country_id.equals("")) {
                AppContext.countryMap
                        .put(response.optString("country"),
                                Integer.parseInt(country_id));
            }
            if (learnView != null) {
                // 省
                learnView.setText(response
                        .optString("province"));
            }
            String province_id = response
                    .optString("province_id");
            if (!province_id.equals("")) {
                AppContext.countryMap
                        .put(response.optString("province"),
                                Integer.parseInt(province_id));
            }

            text_learn_type.setText(response
                    .optString("city"));
            String city_id = response.optString("city_id");
            if (!"".equals(city_id)) {
                AppContext.countryMap
                        .put(response.optString("city"),
                                Integer.parseInt(city_id));
            }
            if (text_learn_level != null) {
                text_learn_level.setText(response
                        .optString("introduce"));

            }
            if (model != null) {
                model.set(response);
            }else {
                model = new UserModel();
                model.set(response);
            }
        }
    };
    String imageUrl;
    /**
     * Shows the wait dialog. After the avatar upload it takes relative_url as the avatar, copies
     * the form into model, and sends teacher_auth. In the "r" or weixin flow it sends
     * BaseActivity.uid with the introduction from perMap; otherwise it sends the app uid with
     * model.introduce. The dialog stays open for updateHandler, whose onFinish closes it.
     */
    private final ApiJsonResponse uploadHandler = new ApiJsonResponse() {

        @Override
        public void onStart() {
            showWaitDialog("开始保存资料");

        }
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            hideWaitDialog();
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("飞翔_______" + response.toString());
            imageUrl = response.optString("relative_url");
            String name = nameView.getText().toString();
            String birthday = birthdayView.getText().toString();
            int gender = UserModel.genderValue(genderView.getText().toString());
            model.profile_image_url = imageUrl;
            model.name = name;
            model.birthday = birthday;
            model.gender = gender;

            if ("r".equals(indexr) || ("weixin".equals(weixin))) {
                HttpApi.address.teacher_auth(BaseActivity.uid, name, imageUrl, String.valueOf(gender), birthday,
                        "" + model.countryId, "" + model.nationalityId, "" + model.provinceId, "" + model.cityId, BaseActivity.perMap.get("permap"), AppContext.soundUrl, "" + AppContext.soundTimes, updateHandler);
            }else {
                HttpApi.address.teacher_auth(AppContext.getUid(), name, imageUrl, String.valueOf(gender), birthday,
                        "" + model.countryId, "" + model.nationalityId, "" + model.provinceId, "" + model.cityId, model.introduce, AppContext.soundUrl, "" + AppContext.soundTimes, updateHandler);
            }
            // Requests the profile again without waiting for the teacher_auth response.
            HttpApi.address.teacherShow(AppContext.getUid(), teacherHandler);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            setWaitDialogMessage("上传头像中... ");
        }
    };
    /**
     * onFinish hides the wait dialog after success or failure. On success is_basic_info becomes
     * "1" and the next screen is chosen: "r" with weixin opens ServiceMainActivity, and "r" alone
     * opens LoginActivity with the phone extra. Otherwise the stored login user gets the new name
     * and avatar, and model is saved locally.
     */
    private final ApiJsonResponse updateHandler = new ApiJsonResponse() {

        @Override
        public void onStart() {
            setWaitDialogMessage("保存资料中");
        }

        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            AppContext.showToast("保存成功");
            AppContext.is_basic_info = "1";
            if ("r".equals(indexr) && "weixin".equals(weixin)) {
                Intent intent = new Intent(UpdateProfileActivity.this, ServiceMainActivity.class);
                startActivity(intent);
                finish();
            }else if ("r".equals(indexr)) {
                Intent intent = new Intent(UpdateProfileActivity.this, LoginActivity.class);
                intent.putExtra("rephone", phone);
                startActivity(intent);
                finish();
            }else {
                LoginUser user = AppContext.getInstance().getLoginUser();
                user.setName(model.name);
                user.setAvatar(model.profile_image_url);
                AppContext.getInstance().saveUserInfo(user);
                model.save();
                finish();
            }

        }
    };

    /**
     * 上传资料
     */
    public void onSave() {
        // Requires a non-blank name and introduction. Without a new cropped avatar, the "r" and
        // weixin flows stop with a prompt for one, and other users send teacher_auth directly with
        // the current avatar. With a new avatar, the upload runs first and uploadHandler sends
        // teacher_auth.
        if ("".equals(nameView.getText().toString().trim())) {
            AppContext.showToast("输入昵称");
        } else if ("".equals(text_learn_level.getText().toString().trim())) {
            AppContext.showToast("个人介绍不能为空");
        } else {
            if (file == null){
                if ("r".equals(indexr) || ("weixin".equals(weixin))) {
                    AppContext.showToast("请上传头像");
                }else {
                    String name = nameView.getText().toString();
                    String birthday = birthdayView.getText().toString();

                    int gender = UserModel.genderValue(genderView.getText().toString());
                    model.name = name;
                    model.birthday = birthday;
                    model.gender = gender;
                    if ("weixin".equals(weixin)) {
                        HttpApi.address.teacher_auth(AppContext.getUid(), name, url, String.valueOf(gender), birthday,
                                "" + model.countryId, "" + model.nationalityId, "" + model.provinceId, "" + model.cityId, perMap.get("permap"), AppContext.soundUrl, "" + AppContext.soundTimes, updateHandler);
                    }else {
                        HttpApi.address.teacher_auth(AppContext.getUid(), name, AppContext.getAvatar(), String.valueOf(gender), birthday,
                                "" + model.countryId, "" + model.nationalityId, "" + model.provinceId, "" + model.cityId, model.introduce, AppContext.soundUrl, "" + AppContext.soundTimes, updateHandler);
                    }



                }
            }else {
                try {
                    HttpApi.file
                            .imageUpload(aty, 100, 100, file, uploadHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown upload closes any wait dialog and reports the failure.
                    hideWaitDialog();
                    AppContext.showToast("上传头像失败");
                }
            }


        }
    }
}
