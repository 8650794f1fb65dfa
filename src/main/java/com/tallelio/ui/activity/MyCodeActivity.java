/*
 * Shows the current user's avatar, name and spoken language, passed in through the intent, then
 * fetches a QR code from the server and displays it. The same load that displays the code also
 * stores it in the bitmap field, which the save button writes to storage as a timestamped JPEG
 * before announcing it to the media scanner. The share button opens a bottom popup that is built
 * once and reused. Its two images send a link built from the user's uid to WeChat friends (type 0)
 * or Moments (type 1), and each tap first logs a Umeng social event. The name field and
 * popupWindow are shared across these paths.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.tallelio.util.WeixinShareManager;
import com.tallelio.util.WeixinShareManager.ShareContentWebpage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * 属性：导师的 二维码
 *
 */
public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.image)
   RoundImageView image;//头像
    @Bind(R.id.name)
    TextView nameText;
    @Bind(R.id.language)
    TextView languageText;
    @Bind(R.id.code)
    ImageView codeImage;
    @Bind(R.id.search_btn)
    TextView search_btn;
    @Bind(R.id.save_btn)
    TextView save_btn;
    @Bind(R.id.animProgress)
    ProgressBar animProgress;
    /**
     * Set once in init from the intent bundle and reused in every share title as "我是" + name.
     */
    String name;
    /**
     * Created in init; onShare checks it for an installed WeChat client, while the popup share
     * path does not consult it.
     */
    private IWXAPI api;
    /**
     * 微信 分享弹出层
     */
    PopupWindow popupWindow;
    /**
     * Stays null until the QR image finishes loading, and saveMyBitmap() does nothing while it is
     * null.
     */
    Bitmap bitmap;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The caller must put a Bundle under the extra key "bundle"; getBundleExtra returns null
        // otherwise and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String imageUrl = bundle.getString("image");
        // 名字
        name = bundle.getString("name");
        String language = bundle.getString("language");
        nameText.setText(name);
        //获取微信api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // Avatar loading is asynchronous and does not block the rest of init.
        ImageLoader.getInstance().displayImage(imageUrl,image);
        // 说的语言
        languageText.setText(language);

        View container = findViewById(R.id.container);
        initActionBar(container, "我的二维码", "");
        // The shared action bar's right icon has no use on this screen, so it is removed from
        // layout entirely.
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        search_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // Issued last, after the views and click listeners are ready, so the response callbacks
        // can update them.
        request();
    }
    /**
     * 网络请求，获取用户的 页面的信息，以及二维码信息
     */
    public void  request(){
        // The answer arrives in infoHadler, which either shows the QR code or falls back to the
        // error image.
        HttpApi.address.get_app_url(AppContext.getUid(),infoHadler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_btn:
                saveMyBitmap();
                break;
            case R.id.search_btn:// 分享的按钮
                AppContext.weixin = "";
                // On the first press this builds the popup; on later presses it only dismisses the
                // existing one, and the next line shows it again.
                getPopupWindow();
                 /*显示popupwindow*/
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
    ApiJsonResponse infoHadler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            showCodeError();
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("教师的二维码"+response.toString());
            // optString yields an empty string when the key is missing, and Universal Image Loader
            // then reports completion with a null bitmap, which onLoadingComplete handles.
            String imageCode_Url = response.optString("qrcode_url");
            String share_url = response.optString("share_url");
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for the
            // QR bitmap; the result is cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.load_img_error)// 加载图片时默认图片
                    .showImageForEmptyUri(R.mipmap.load_img_error)// uri为空时图片
                    .showImageOnLoading(R.mipmap.load_img_error)// 加载中的图片
                    .showImageOnFail(R.mipmap.load_img_error)// 加载失败的图片
                    .showImageForEmptyUri(R.mipmap.load_img_error)// 设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true).cacheOnDisk(true)// 加载图片的文件的硬盘时建立缓存
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .build();
            ImageLoader.getInstance().loadImage(imageCode_Url, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Stored even when null, so a load without an image leaves the save button
                    // doing nothing.
                    bitmap = loadedImage;
                    // The views may already be unbound when this callback arrives after the
                    // activity is gone, hence each null check.
                    if (animProgress!=null){
                        animProgress.setVisibility(View.GONE);
                    }
                    if (codeImage!=null){
                        if (loadedImage == null) {
                            codeImage.setImageResource(R.mipmap.load_img_error);
                        } else {
                            codeImage.setImageBitmap(loadedImage);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // A failed image download ends the same way as a failed API call: spinner
                    // hidden, error image shown.
                    showCodeError();
                }
            });
        }
    };

    /** Stops the spinner and shows the error image where the code would be; the views may be unbound. */
    private void showCodeError() {
        if (animProgress!=null){
            animProgress.setVisibility(View.GONE);
        }
        if (codeImage!=null){
            codeImage.setImageResource(R.mipmap.load_img_error);
        }
    }

    int shareIndex;
    /**
     * 弹出微信分享对话框
     * @param view
     */
    public void onShare(View view) {
        // Without WeChat installed, the method shows a toast and returns without opening the
        // dialog.
        if (!api.isWXAppInstalled()) {
            AppContext.showToast("手机中没有安装微信客户端");
            return;
        }

        DialogUtil.getSelectDialog(this, "分享选择",
                getResources().getStringArray(R.array.share_type),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        WeixinShareManager wsm = WeixinShareManager
                                .getInstance(aty);
                        int type = 0;

                        // The first dialog entry (which == 0) shares to friends with type 0; any
                        // other index shares to Moments with type 1.
                        if (which == 0) {
                            UMPlatformData umPlatformData = new UMPlatformData(
                                    UMPlatformData.UMedia.WEIXIN_FRIENDS,
                                    "user_id");
                            MobclickAgent.onSocialEvent(aty, umPlatformData);
                        } else {
                            type = 1;
                            UMPlatformData umPlatformData = new UMPlatformData(
                                    UMPlatformData.UMedia.WEIXIN_CIRCLE,
                                    "user_id");
                            MobclickAgent.onSocialEvent(aty, umPlatformData);
                        }

                        // Title, description, a link carrying the current uid, and a drawable used
                        // as the share thumbnail.
                        ShareContentWebpage shareContentImage = wsm.new ShareContentWebpage(
                                "我是" + name,
                                "我在对话世界",
                                "http://www.teacher-share.example/teacher?id="
                                        + AppContext.getUid(),
                                R.mipmap.settting_wechat_share);
                        wsm.shareByWeixin(shareContentImage, type);

                    }
                }).show();
    }

     /*保存bitMap到SDcard*/
    public void saveMyBitmap(){
        // The bitmap is encoded to JPEG at quality 100 and decoded back, so the file is written
        // from that decoded copy, not the displayed bitmap.
        if (bitmap!=null){
            ByteArrayOutputStream logoStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, logoStream);
            byte[] logoBuf = logoStream.toByteArray();
            Bitmap temp = BitmapFactory.decodeByteArray(logoBuf, 0, logoBuf.length);
            // The current time in milliseconds becomes the file name, e.g. 123456789 gives
            // "123456789.jpg", so repeated saves do not overwrite each other.
            long time1 = System.currentTimeMillis();
            TLog.log("时间"+time1);
                /*保存bitmap*/
             saveMyBitmap(time1+"",temp);
        }
    }

    public void saveMyBitmap(String bitName,Bitmap mBitmap) {
        // bitName is appended directly to DEFAULT_SAVE_IMAGE_PATH, so that path must end with a
        // separator for the file to land inside the directory.
        File f = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH + bitName + ".jpg");
        // The results of mkdirs and createNewFile are not checked; whether the save can go ahead
        // is decided by opening the stream below.
        f.getParentFile().mkdirs();
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the stream cannot be opened, the method shows a failure toast and sends no broadcast.
        if (fOut == null) {
            AppContext.showToast("保存失败");
            return;
        }

        // compress returns false if encoding fails; flush and close failures below also clear
        // saved, and close is still attempted after a failed flush.
        boolean saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        if (!saved) {
            AppContext.showToast("保存失败");
            return;
        }

        AppContext.showToast("保存成功");
        // The media scanner broadcast makes the new file visible to gallery apps; it is sent only
        // after a successful write.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        sendBroadcast(intent);
    }

     /*分享图片*/
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.weixin_share_layout_bttom, null, false);
        // Each of these two images sends one share target and dismisses the popup.
        ImageView imageOne = (ImageView) popupWindow_view.findViewById(R.id.image_one);
        ImageView imageTwo = (ImageView) popupWindow_view.findViewById(R.id.image_two);
        int horizontalSize = ViewGroup.LayoutParams.MATCH_PARENT;
        int vertical = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view, horizontalSize, vertical, true);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFades);
        /*图片的点击的事件*/
        imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareManager wsm = WeixinShareManager
                        .getInstance(aty);
                // 0 selects WeChat friends in shareByWeixin, matching type 0 in onShare.
                int isWechatFrieds = 0;
                UMPlatformData umPlatformData = new UMPlatformData(
                        UMPlatformData.UMedia.WEIXIN_FRIENDS,
                        "user_id");
                MobclickAgent.onSocialEvent(aty, umPlatformData);

                ShareContentWebpage shareContentImage = wsm.new ShareContentWebpage(
                        "我是" + name,"我在对话世界",
                        "http://www.teacher-share.example/teacher?id="
                                + AppContext.getUid(),
                        R.mipmap.settting_wechat_share);
                wsm.shareByWeixin(shareContentImage, isWechatFrieds);
                popupWindow.dismiss();
            }
        });

        imageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareManager wsm = WeixinShareManager
                        .getInstance(aty);
                // 1 selects Moments; here the name and tagline are joined into the title and the
                // description is empty.
                int isWechatFrieds = 1;
                UMPlatformData umPlatformData = new UMPlatformData(
                        UMPlatformData.UMedia.WEIXIN_CIRCLE,
                        "user_id");
                MobclickAgent.onSocialEvent(aty, umPlatformData);

                ShareContentWebpage shareContentImage = wsm.new ShareContentWebpage(
                        "我是" + name+"我在对话世界","",
                        "http://www.teacher-share.example/teacher?id="
                                + AppContext.getUid(),
                        R.mipmap.settting_wechat_share);
                wsm.shareByWeixin(shareContentImage, isWechatFrieds);
                popupWindow.dismiss();
            }
        });

        // The listener runs for touches the child images do not consume, so tapping the popup's
        // background closes it; returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The content view must be focusable in touch mode for the back-key listener below to
        // receive key presses.
        popupWindow_view.setFocusable(true); // 这个很重要
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup; returning false lets the event continue to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds popupWindow on the first call only; after that, the existing instance is dismissed
     * and reused by the caller's showAtLocation.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }
}
