/*
 * Shows up to three qualification certificates for the current user, one per slot keyed "1"/"one",
 * "2"/"two" and "3"/"three", and lets the user add, delete and save them. init first shows images
 * from AppContext's static local paths, then asks the server. qualifyHandler records each server
 * image's disk-cache path, downloads the bitmap, saves it as a JPEG and stores a CerInfoModel row,
 * filling modelMap and fileMap; onResume rebuilds the same maps from the database through
 * showLayout. Saving uploads the files in fileMap one per callback, counted by uploadcount, then
 * posts a JSON object of URL and title per slot. AppContext.netPathMap records which slots are
 * filled and governs the add button and the add menu's choices.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.CerInfoModel;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质证书
 */
public class CertificationsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.add_layout)
    RelativeLayout add_layout;
    @Bind(R.id.z_layout_one)
    LinearLayout layout_one;
    @Bind(R.id.image_one)
    ImageView image_one;
    @Bind(R.id.text_one)
    TextView text_one;


    @Bind(R.id.z_layout_two)
    LinearLayout layout_two;
    @Bind(R.id.image_two)
    ImageView image_two;
    @Bind(R.id.text_two)
    TextView text_two;

    @Bind(R.id.z_layout_three)
    LinearLayout layout_three;
    @Bind(R.id.image_three)
    ImageView image_three;
    @Bind(R.id.text_three)
    TextView text_three;
    @Bind(R.id.delete_one)
    ImageView delete_one;
    @Bind(R.id.delete_two)
    ImageView delete_two;
    @Bind(R.id.delete_three)
    ImageView delete_three;

    @Bind(R.id.shadow)
    ImageView shadow;
    /**
     * Built on demand by getPopupWindow; each dismissal from the menu's own listeners sets it back
     * to null, so the next tap builds a fresh menu.
     */
    private PopupWindow popupWindow = null;


    /**
     * Memory and disk caching for the server images shown in the three rows.
     */
    DisplayImageOptions options;

    /**
     * fileOne to fileThree hold JPEGs saved from server images; file, file1 and file2 hold files
     * rebuilt from database rows in showLayout.
     */
    File fileOne, fileTwo, fileThree;
    File file, file1, file2;
    CerInfoModel cerinfoModel;

    /**
     * The current user's database rows, reloaded on every showLayout call.
     */
    List<CerInfoModel> modelHashList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certifications;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        View view = findViewById(R.id.container);
        initActionBar(view, "资质证书", "");
        // The right side of the title bar becomes the save action handled in onClick.
        rightTextView.setText("保存");
        add_layout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        delete_one.setOnClickListener(this);
        delete_two.setOnClickListener(this);
        delete_three.setOnClickListener(this);
        // modelMap starts empty here and is refilled by the server response and by showLayout.
        modelMap.clear();
        // 全局静态对象
        if (!"".equals(AppContext.onePath)) {
            AppContext.one = "one";
            ImageLoader.getInstance().displayImage("file://" + AppContext.onePath, image_one);
            AppContext.netPathMap.put("1", "file://" + AppContext.onePath);
        }
        if (!"".equals(AppContext.twoPath)) {
            AppContext.two = "two";
            ImageLoader.getInstance().displayImage("file://" + AppContext.twoPath, image_two);
            AppContext.netPathMap.put("2", "file://" + AppContext.twoPath);
        }
        if (!"".equals(AppContext.threePath)) {
            AppContext.three = "three";
            ImageLoader.getInstance().displayImage("file://" + AppContext.threePath, image_three);
            AppContext.netPathMap.put("3", "file://" + AppContext.threePath);
        }
        // The reply goes to qualifyHandler, which resets and then rewrites the three static paths.
        HttpApi.address.show_qualify_info(AppContext.getUid(), qualifyHandler);


    }

    /**
     * Turns the server's record of the user's certificates into static paths, row views, saved
     * files and database rows.
     */
    ApiJsonResponse qualifyHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            super.onApiFailure(code, msg);
            AppContext.showToast(msg);

        }


        @Override
        public void onApiSuccess(JSONObject response) {
            super.onApiSuccess(response);
            // All three static paths are cleared first, so a slot missing from the response keeps
            // an empty path and init skips it on the next visit.
            AppContext.threePath = "";
            AppContext.twoPath = "";
            AppContext.onePath = "";
            TLog.log("资质证书response" + response.toString());
            // Expected shape: {"qualify_info": {"1": {"image_url": ..., "title": ...}, "2": ...,
            // "3": ...}}; optJSONObject returns null for a missing key, so each absent slot is
            // skipped.
            JSONObject obj = response.optJSONObject("qualify_info");
            if (obj != null) {
                JSONObject oneObject = obj.optJSONObject("1");
                TLog.log("飞翔oneObject" + oneObject);
                if (oneObject != null) {
                    final String onePath = oneObject.optString("image_url");
                    final String oneTitle = oneObject.optString("title");
                    if (!onePath.equals("")) {
                        // The path where ImageLoader's disk cache stores the file for this URL;
                        // saved as the static local path that init displays on the next visit.
                        String picOne = ImageLoader.getInstance().getDiscCache().get(onePath).getPath();
                        AppContext.onePath = picOne;
                        // Unlike init, netPathMap gets the network URL here; either value marks
                        // slot one as filled.
                        AppContext.netPathMap.put("1", onePath);
                        // Setting one to "one" marks the slot as held on the server; the delete
                        // button checks this together with netPathMap to choose a server delete
                        // over a local one.
                        AppContext.one = "one";
                        // Downloads the full bitmap apart from the display below; when it arrives
                        // it is written to zpicone.jpg and recorded as a CerInfoModel row and in
                        // both maps, so a later save uploads it again.
                        ImageLoader.getInstance().loadImage(onePath, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                fileOne = savePicture("zpicone", loadedImage);
                                // savePicture returns null on a write error; the slot then gets no
                                // file or model entry and is left out of the next save.
                                if (fileOne == null) return;
                                fileMap.put("one", fileOne);
                                CerInfoModel cerInfoModel = new CerInfoModel();
                                cerInfoModel.setOne(oneTitle, fileOne.getPath(), "one");
                                cerInfoModel.save();
                                modelMap.put("one", cerInfoModel);

                            }
                        });
                    }

                    // The row is shown only when both URL and title are non-empty; a slot with an
                    // image but no title is still counted in netPathMap and downloaded, but its
                    // row stays hidden.
                    if (!onePath.equals("") && !oneTitle.equals("")) {
                        if (layout_one != null) {
                            layout_one.setVisibility(View.VISIBLE);
                        }
                        if (image_one != null) {
                            ImageLoader.getInstance().displayImage(onePath, image_one, options);
                        }
                        if (text_one != null) {
                            text_one.setText(oneTitle);
                        }


                    }
                }
                // Slot two follows the same steps as slot one, saving to zpictwo.jpg and using the
                // "two" keys.
                JSONObject twoObject = obj.optJSONObject("2");
                if (twoObject != null) {
                    final String twoPath = twoObject.optString("image_url");
                    final String twoTitle = twoObject.optString("title");
                    if (!twoPath.equals("")) {
                        String picTwo = ImageLoader.getInstance().getDiscCache().get(twoPath).getPath();
                        AppContext.twoPath = picTwo;
                        AppContext.netPathMap.put("2", twoPath);
                        AppContext.two = "two";
                        ImageLoader.getInstance().loadImage(twoPath, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                fileTwo = savePicture("zpictwo", loadedImage);
                                if (fileTwo == null) return;
                                fileMap.put("two", fileTwo);
                                CerInfoModel cerInfoModel = new CerInfoModel();
                                cerInfoModel.setTwo(twoTitle, fileTwo.getPath(), "two");
                                cerInfoModel.save();
                                modelMap.put("two", cerInfoModel);

                            }
                        });
                    }

                    if (!twoPath.equals("") && !twoTitle.equals("")) {
                        if (layout_two != null) {
                            layout_two.setVisibility(View.VISIBLE);
                        }
                        if (image_two != null) {
                            ImageLoader.getInstance().displayImage(twoPath, image_two, options);
                        }
                        if (text_two != null) {
                            text_two.setText(twoTitle);
                        }


                    }
                }
                // Slot three follows the same steps, saving to zpicthree.jpg and using the "three"
                // keys.
                JSONObject threeObject = obj.optJSONObject("3");
                if (threeObject != null) {
                    final String threePath = threeObject.optString("image_url");
                    final String threeTitle = threeObject.optString("title");
                    if (!threePath.equals("")) {
                        String picThree = ImageLoader.getInstance().getDiscCache().get(threePath).getPath();
                        AppContext.threePath = picThree;
                        AppContext.netPathMap.put("3", threePath);
                        AppContext.three = "three";
                        ImageLoader.getInstance().loadImage(threePath, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                fileThree = savePicture("zpicthree", loadedImage);
                                if (fileThree == null) return;
                                fileMap.put("three", fileThree);
                                CerInfoModel cerInfoModel = new CerInfoModel();
                                cerInfoModel.setThree(threeTitle, fileThree.getPath(), "three");
                                cerInfoModel.save();
                                modelMap.put("three", cerInfoModel);

                            }
                        });
                    }

                    if (!threePath.equals("") && !threeTitle.equals("")) {
                        if (layout_three != null) {
                            layout_three.setVisibility(View.VISIBLE);
                        }
                        if (image_three != null) {
                            ImageLoader.getInstance().displayImage(threePath, image_three, options);
                        }
                        if (text_three != null) {
                            text_three.setText(threeTitle);
                        }

                    }

                }
                // Runs once all three slots have been read; when the response fills all three,
                // netPathMap holds three keys and the add button is hidden.
                showAddLayout();
            }

        }
    };

    /**
     * Writes the bitmap as JPEG at quality 100 to AppConfig.DEFAULT_SAVE_IMAGE_PATH + path +
     * ".jpg", so "zpicone" becomes DEFAULT_SAVE_IMAGE_PATH + "zpicone.jpg". Write errors are
     * printed and null is returned.
     */
    public File savePicture(String path, Bitmap bitmap) {
        String pictureName = AppConfig.DEFAULT_SAVE_IMAGE_PATH + path +
                ".jpg";
        File file = new File(pictureName);
        // Creates the save folder if needed; the result is not checked, and a folder that cannot
        // be made surfaces as FileNotFoundException below.
        file.getParentFile().mkdirs();
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // 格式为 JPEG
            bitmap.compress(Bitmap
                    .CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds rows, modelMap and fileMap from the database each time the screen returns to
        // the front.
        showLayout();
        showAddLayout();

    }

    /**
     * Hides the add button once netPathMap holds three slots and shows it otherwise; for example
     * keys "1" and "3" give size 2, so the button stays visible.
     */
    public void showAddLayout() {
        if (AppContext.netPathMap.size() == 3) {
            if (add_layout != null) {
                add_layout.setVisibility(View.GONE);
            }

        } else {
            if (add_layout != null) {
                add_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    public void goneAddLayout() {
        add_layout.setVisibility(View.GONE);
    }

    public void showLayout() {
        // Rows are filtered on the Userid column against the current uid.
        modelHashList = new Select().from(CerInfoModel.class).where("Userid = ?", AppContext.getUid()).execute();
        showAddLayout();
        // Each row goes to the first slot whose type field matches, checked in the order one, two,
        // three, so a row with oneType "one" fills slot one whatever its other fields hold. Its
        // stored path is decoded into a 200x200 thumbnail, and its file and model replace any
        // entries for that slot in fileMap and modelMap.
        for (int i = 0; i < modelHashList.size(); i++) {
            CerInfoModel model = modelHashList.get(i);
            if ("one".equals(model.oneType)) {
                layout_one.setVisibility(View.VISIBLE);
                Bitmap protraitBitmap = ImageUtil.loadImgThumbnail(model.oneUrl, 200, 200);
                image_one.setImageBitmap(protraitBitmap);
                file = new File(model.oneUrl);
                modelMap.put("one", model);
                fileMap.put("one", file);
                text_one.setText(model.oneName);
            } else if ("two".equals(model.twoType)) {
                layout_two.setVisibility(View.VISIBLE);
                Bitmap protraitBitmap = ImageUtil.loadImgThumbnail(model.twoUrl, 200, 200);
                image_two.setImageBitmap(protraitBitmap);
                file1 = new File(model.twoUrl);
                modelMap.put("two", model);
                fileMap.put("two", file1);
                text_two.setText(model.twoName);
            } else if ("three".equals(model.threeType)) {
                layout_three.setVisibility(View.VISIBLE);
                Bitmap protraitBitmap = ImageUtil.loadImgThumbnail(model.threeUrl, 200, 200);
                image_three.setImageBitmap(protraitBitmap);
                file2 = new File(model.threeUrl);
                fileMap.put("three", file2);
                modelMap.put("three", model);
                text_three.setText(model.threeName);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // getPopupWindow either builds the menu or dismisses the one it holds; either way
            // popupWindow is non-null here and is shown at the bottom of the screen.
            case R.id.add_layout:
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.delete_one:
                // deleteIndex tells deleteHanderl which slot the server call was for, since one
                // handler serves all three buttons.
                deleteIndex = 1;
                DialogUtil.getConfirmDialog(CertificationsActivity.this, "", "确定要删除吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A slot held on the server is deleted there first and local cleanup waits
                        // for deleteHanderl; otherwise the slot exists only locally and its
                        // database rows, netPathMap key, map entries and row view are removed at
                        // once.
                        if (AppContext.netPathMap.containsKey("1") && AppContext.one.equals("one")) {
                            HttpApi.address.delete_qualify_info(AppContext.getUid(), "1", deleteHanderl);
                        } else {
                            new Delete().from(CerInfoModel.class).where("OneType = ?", "one").execute();
                            // This runs before the key is removed, so the add button's final state
                            // comes from the showLayout call at the end, which calls showAddLayout
                            // again.
                            showAddLayout();
                            AppContext.netPathMap.remove("1");
                            modelMap.remove("one");
                            fileMap.remove("one");
                            layout_one.setVisibility(View.GONE);
                            // Reloads the remaining rows so the other slots keep their views and
                            // map entries.
                            showLayout();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();


                break;
            case R.id.delete_two:
                // Same flow as the first delete button, for slot two.
                deleteIndex = 2;
                DialogUtil.getConfirmDialog(CertificationsActivity.this, "", "确定要删除吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (AppContext.netPathMap.containsKey("2") && AppContext.two.equals("two")) {
                            HttpApi.address.delete_qualify_info(AppContext.getUid(), "2", deleteHanderl);
                        } else {
                            new Delete().from(CerInfoModel.class).where("TwoType = ?", "two").execute();
                            // Here the key is removed before showAddLayout, so the add button
                            // updates immediately.
                            AppContext.netPathMap.remove("2");
                            showAddLayout();
                            modelMap.remove("two");
                            fileMap.remove("two");
                            layout_two.setVisibility(View.GONE);
                            showLayout();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();


                break;
            case R.id.delete_three:
                // Same flow as the first delete button, for slot three.
                deleteIndex = 3;
                DialogUtil.getConfirmDialog(CertificationsActivity.this, "", "确定要删除吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (AppContext.netPathMap.containsKey("3") && AppContext.three.equals("three")) {
                            HttpApi.address.delete_qualify_info(AppContext.getUid(), "3", deleteHanderl);
                        } else {
                            new Delete().from(CerInfoModel.class).where("ThreeType = ?", "three").execute();
                            showAddLayout();
                            AppContext.netPathMap.remove("3");
                            modelMap.remove("three");
                            fileMap.remove("three");
                            layout_three.setVisibility(View.GONE);
                            showLayout();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                break;
            // A click on title_bar_right_imageview starts the save; requst uploads the first
            // pending file and uploadHandler carries on from there.
            case R.id.title_bar_right_imageview:
                requst();

                break;
        }
    }

    /**
     * fileList and mList are rebuilt from fileMap and modelMap on each requst call; the maps hold
     * at most one entry per slot name.
     */
    List<File> fileList = new ArrayList<File>();
    Map<String, File> fileMap = new HashMap<String, File>();
    List<CerInfoModel> mList = new ArrayList<CerInfoModel>();
    Map<String, CerInfoModel> modelMap = new HashMap<String, CerInfoModel>();
    /**
     * Slot number 1 to 3 of the last delete request; 0 until a delete button is pressed.
     */
    int deleteIndex = 0;
    /**
     * Completes a server delete by clearing the slot chosen in deleteIndex from the database,
     * netPathMap, the static path and flag, both maps and the row view.
     */
    ApiJsonResponse deleteHanderl = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            super.onApiFailure(code, msg);
            AppContext.showToast("删除失败");
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            super.onApiSuccess(response);
            AppContext.showToast("删除成功");
            if (deleteIndex == 1) {
                new Delete().from(CerInfoModel.class).where("OneType = ?", "one").execute();
                AppContext.netPathMap.remove("1");
                AppContext.onePath="";
                // Clearing the flag means a later delete of slot one takes the local path until a
                // server response sets it again.
                AppContext.one="";
                modelMap.remove("one");
                fileMap.remove("one");
                showAddLayout();
                layout_one.setVisibility(View.GONE);
                showLayout();
            }else if(deleteIndex==2){
                AppContext.netPathMap.remove("2");
                AppContext.twoPath="";
                AppContext.two="";
                modelMap.remove("two");
                fileMap.remove("two");
                showAddLayout();
                new Delete().from(CerInfoModel.class).where("TwoType = ?", "two").execute();
                layout_two.setVisibility(View.GONE);
                showLayout();
            }else if(deleteIndex==3){
                AppContext.netPathMap.remove("3");
                AppContext.threePath="";
                AppContext.three="";
                modelMap.remove("three");
                fileMap.remove("three");
                showAddLayout();
                new Delete().from(CerInfoModel.class).where("ThreeType = ?", "three").execute();
                layout_three.setVisibility(View.GONE);
                showLayout();
            }
            // showLayout runs again after the branch, so rows are reloaded even when deleteIndex
            // matches no slot.
            showLayout();
        }
    };

    /**
     * Each call rebuilds both lists and uploads only fileList[uploadcount]; uploadHandler advances
     * uploadcount and calls requst again until all files are sent. For three files the uploads run
     * at indexes 0, 1 and 2, and the third success sends the save request. With an empty fileMap
     * nothing is uploaded and no save request is made.
     */
    public void requst() {

        fileList.clear();
        mList.clear();

        for (String key : fileMap.keySet()) {
            fileList.add(fileMap.get(key));
        }

        for (String key : modelMap.keySet()) {
            mList.add(modelMap.get(key));
        }
        if (fileList.size() != 0 && uploadcount < fileList.size()) {
            try {
                HttpApi.file.imageUpload(aty, 100, 100, fileList.get(uploadcount), uploadHandler);
            } catch (Exception e) {
                e.printStackTrace();
                hideWaitDialog();
                AppContext.showToast("上传图片失败");
            }
        }


    }


    /**
     * Index of the next file to upload; set back to 0 after the last file succeeds.
     */
    int uploadcount = 0;
    String url, url1, url2;
    /**
     * urlMap, urlMap1 and urlMap2 each keep the returned relative URL for one slot, under key "1",
     * "2" or "3".
     */
    Map<String, String> urlMap = new HashMap<String, String>();
    Map<String, String> urlMap1 = new HashMap<String, String>();
    Map<String, String> urlMap2 = new HashMap<String, String>();
    /**
     * Collects the slot objects sent to save_qualify_auth_info.
     */
    JSONObject object = new JSONObject();
    JSONObject oneObj, twoObj, threeObj;

    /**
     * Handles one file upload; after the last one it builds the save payload and posts it through
     * okHandler.
     */
    private final ApiJsonResponse uploadHandler = new ApiJsonResponse() {

        // Handles the final save: on success it clears the static paths, both lists and netPathMap
        // and closes the screen.
        ApiJsonResponse okHandler = new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                super.onApiFailure(code, msg);
                AppContext.showToast(msg);
            }

            @Override
            public void onApiSuccess(JSONArray response) {
                super.onApiSuccess(response);
                AppContext.threePath="";
                AppContext.twoPath="";
                AppContext.onePath="";
                fileList.clear();
                mList.clear();
                AppContext.showToast("保存成功");
                finish();
                // finish only schedules the activity's end, so this line still runs and the next
                // visit starts with no filled slots.
                AppContext.netPathMap.clear();


            }
        };

        @Override
        public void onStart() {
            // Called for every file upload, so the wait dialog reappears for each one.
            showWaitDialog("开始保存资料");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            setWaitDialogMessage("上传图片中... ");
        }

        @Override
        public void onApiFailure(int code, String msg) {
            hideWaitDialog();
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("返回信息" + response.toString());
            url = response.optString("relative_url");
            // The model at the same index as the uploaded file decides which slot gets the
            // returned URL, checked in the order one, two, three.
            CerInfoModel model = mList.get(uploadcount);
            uploadcount++;
            if (model.oneType.equals("one")) {
                urlMap.put("1", url);
            } else if (model.twoType.equals("two")) {
                urlMap1.put("2", url);

            } else if (model.threeType.equals("three")) {
                urlMap2.put("3", url);
                TLog.log("飞翔urlMap2"+urlMap2.size());
            }

            // After the last file, uploadcount goes back to 0 and each non-empty URL map becomes
            // {"image_url": url, "title": text} under its slot key, with the title read from the
            // row's TextView rather than the model; for example slots one and three give {"1":
            // {...}, "3": {...}}.
            if (uploadcount == fileList.size()) {
                uploadcount = 0;
                if(urlMap.size()>0){
                    try {
                        String oneUrl=urlMap.get("1");
                        String oneName=text_one.getText().toString();
                        oneObj=new JSONObject();
                        oneObj.put("image_url",oneUrl);
                        oneObj.put("title",oneName);
                        object.put("1",oneObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                if(urlMap1.size()>0){
                    try {
                        String twoUrl=urlMap1.get("2");
                        String twoName=text_two.getText().toString();
                        twoObj=new JSONObject();
                        twoObj.put("image_url",twoUrl);
                        twoObj.put("title",twoName);
                        object.put("2",twoObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                if(urlMap2.size()>0){
                    try {
                        String threeUrl=urlMap2.get("3");
                        String threeName=text_three.getText().toString();
                        threeObj=new JSONObject();
                        threeObj.put("image_url",threeUrl);
                        threeObj.put("title",threeName);
                        object.put("3",threeObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                TLog.log("飞翔object.toString()" + object.toString());
                HttpApi.address.save_qualify_auth_info(AppContext.getUid(), object.toString(), okHandler);

            } else {
                requst();
            }
            // The dialog is hidden after each file; onStart shows it again for the next upload.
            hideWaitDialog();
        }
    };


    /**
     * Builds the add menu with three slot choices and a cancel entry, closing it on touch or the
     * back key, and shows the shadow view while it is open. Each choice refuses a slot already in
     * netPathMap; otherwise it opens QualificationActivity with index "one", "two" or "three",
     * deletes the slot's existing database rows and closes the menu.
     */
    public void initPopupWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.certification_pup_layout,
                null, false);
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFades);
        // Every dismissal path below hides the shadow again.
        shadow.setVisibility(View.VISIBLE);

        TextView oneText = (TextView) popupWindow_view.findViewById(R.id.teacher_certification_text);
        oneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.netPathMap.containsKey("1")) {
                    AppContext.showToast("同类型证书已存在");
                } else {
                    Intent intent = new Intent(CertificationsActivity.this, QualificationActivity.class);
                    intent.putExtra("index", "one");
                    startActivity(intent);
                    popupWindow.dismiss();
                    // Rows whose OneType is "one" are removed when the slot is chosen, so the
                    // database holds no earlier record for it.
                    new Delete().from(CerInfoModel.class).where("OneType = ?", "one").execute();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }


            }
        });

        TextView twoText = (TextView) popupWindow_view.findViewById(R.id.high_text);
        twoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.netPathMap.containsKey("2")) {
                    AppContext.showToast("同类型证书已存在");
                } else {
                    Intent intent = new Intent(CertificationsActivity.this, QualificationActivity.class);
                    intent.putExtra("index", "two");
                    startActivity(intent);
                    popupWindow.dismiss();
                    new Delete().from(CerInfoModel.class).where("TwoType = ?", "two").execute();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }


            }
        });
        TextView threeText = (TextView) popupWindow_view.findViewById(R.id.Professional_certificate_text);
        threeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.netPathMap.containsKey("3")) {
                    AppContext.showToast("同类型证书已存在");
                } else {
                    Intent intent = new Intent(CertificationsActivity.this, QualificationActivity.class);
                    intent.putExtra("index", "three");
                    startActivity(intent);
                    popupWindow.dismiss();
                    new Delete().from(CerInfoModel.class).where("ThreeType = ?", "three").execute();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }


            }
        });


        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }
            }
        });

        // Touches that reach the root view close the menu; returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }
                return false;
            }
        });

        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back arrives as separate down and up events; the first dismisses the menu, and
                // the second finds popupWindow null and only hides the shadow again.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    popupWindow = null;
                    shadow.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * A second call while a menu is held dismisses it without clearing popupWindow, so onClick
     * shows that same instance again.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }
}
