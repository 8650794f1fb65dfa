/*
 * Shows how much space the image and audio caches use and lets the user clear either cache or
 * both. Sizes are kept in fields that calculate refills and updateSize formats into the three
 * labels. Every deletion is followed by updateSize, so the labels reflect the new sizes. Each
 * deleted directory is recreated empty.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppConfig;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.FileUtil;
import com.evnolor.R;

import java.io.File;

public class SettingCacheActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_cache;
    }

    @Override
    protected void initView() {
        super.initView();
        View view = findViewById(R.id.container);
        initActionBar(view,"缓存管理", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        // Fills the labels as soon as the screen opens.
        updateSize();
    }

    @Bind(R.id.txt_total_size)
    TextView tvTotalSize;
    @Bind(R.id.txt_img_size)
    TextView tvImgSize;
    @Bind(R.id.txt_audio_size)
    TextView tvAudioSize;
    Menu optMenu;

    /**
     * These fields start at 0, and calculate only overwrites them.
     */
    long totalSize = 0;
    long imageSize = 0;
    long audioSize = 0;

    /**
     * 计算缓存大小
     */
    public void calculate() {
        File cache = new File(AppConfig.CACHE_ROOT);
        // If the cache root is missing, nothing is recomputed and the labels show the previous
        // values, which are 0 on first open.
        if (cache.exists()) {
            File cacheImage = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
            imageSize = FileUtil.getDirSize(cacheImage);

            File cacheAudio = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH);
            audioSize = FileUtil.getDirSize(cacheAudio);

            // The total counts only the two cached directories. For example, 3 MB of images plus 2
            // MB of audio shows a 5 MB total.
            totalSize = imageSize + audioSize;
        }
    }

    public void updateSize() {
        calculate();
        String fmTotal = FileUtil.formatFileSize(totalSize);
        tvTotalSize.setText(fmTotal);

        String fmImage = FileUtil.formatFileSize(imageSize);
        tvImgSize.setText(fmImage);

        String fmAudio = FileUtil.formatFileSize(audioSize);
        tvAudioSize.setText(fmAudio);
    }


    @OnClick(R.id.btn_delete_cache)
    public void onDelete(View view) {
        String[] array = {"清理图片", "清理声音", "全部清理"};
        AlertDialog.Builder builder = DialogUtil.getSelectDialog(this, array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Indexes follow the array above: 0 clears images, 1 clears audio and 2 clears
                // both. Any other index does nothing.
                switch (i) {
                    case 0:
                        deleteImageCache();
                        updateSize();
                        break;
                    case 1:
                        deleteAudioCache();
                        updateSize();
                        break;
                    case 2:
                        deleteAllChache();
                        updateSize();
                        break;
                }
            }
        });
        builder.show();
    }


    /**
     * 删除图片缓存
     */
    public void deleteImageCache() {
        //delete
        FileUtil.deleteDirectoryByPath(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
        //Init again
        new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH).mkdir();
    }

    /**
     * 删除声音缓存
     */
    public void deleteAudioCache() {
        // The directory is removed and then recreated empty, so later saves and size checks still
        // find it.
        FileUtil.deleteDirectoryByPath(AppConfig.DEFAULT_SAVE_AUDIO_PATH);
        //Init again
        new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).mkdir();
    }

    /**
     * Clears images first, then audio, recreating both directories empty.
     */
    public void deleteAllChache() {
        deleteImageCache();
        deleteAudioCache();
    }

}
