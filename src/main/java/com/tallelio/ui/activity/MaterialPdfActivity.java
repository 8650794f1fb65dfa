/*
 * Displays a PDF named by the url extra and downloads it first when there is no local copy.
 * initView builds the local path from the last URL segment; an existing file goes straight to
 * loadPdf, otherwise onDownload queues a request whose DownloadListener callbacks update the info
 * text and progress bar and, on success, call loadPdf. loadPdf shows a wait dialog that
 * loadComplete dismisses, and page changes update the counter. Cancel and resume switch between
 * the progress panel and the resume button, and onDestroy cancels downloads and recycles the
 * viewer.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.tallelio.AppConfig;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.FileUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;

public class MaterialPdfActivity extends BaseActivity implements OnLoadCompleteListener,
        OnPageChangeListener, DownloadListener {

    @Bind(R.id.pdfview)
    PDFView pdfView;
    String url;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.ly_page)
    View pageLayoutView;
    @Bind(R.id.txt_page)
    TextView pageView;
    @Bind(R.id.txt_download_info)
    TextView infoView;
    @Bind(R.id.ly_download)
    View downloadView;
    @Bind(R.id.view_download)
    View download;
    @Bind(R.id.txt_title)
    TextView titleView;
    @Bind(R.id.resume_download)
    View resumeView;
    /**
     * Set only by onRetry; cancelDownload logs it.
     */
    int downloadId;
    String fileName;
    DownloadManager downloadManager;
    String path;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_pdf;
    }

    @Override
    protected void initView() {

        View actionBarView = findViewById(R.id.container);
        downloadManager = new DownloadManager();
        Bundle extras = getIntent().getExtras();
        url = extras.getString("url");
        long size = extras.getLong("size");
        String title = extras.getString("title");

        initActionBar(actionBarView, title, "");

        // The file name is everything after the last slash; for example, .../docs/guide.pdf gives
        // guide.pdf. If there is no slash, lastIndexOf returns -1, the substring starts at 0 and
        // the whole url is used.
        fileName = url.substring(url.lastIndexOf("/") + 1);
        path = AppConfig.DEFAULT_SAVE_FILE_PATH + fileName;
        TLog.log(size + " " + fileName + " " + path);

        File file = new File(path);
        // An existing file is loaded as it is; its length is only logged next to the expected
        // size, not compared with it.
        if (file.exists()) {
            TLog.log(file.length() + "==" + size);
            loadPdf(file);
        } else {
            onDownload();

        }


    }

    public void onDownload() {

        DownloadRequest downloadRequest = new DownloadRequest().setUrl(url)
                .setDestFilePath(path)
                .setDownloadListener(this);
        // The activity itself is the listener, so start, progress, success and failure arrive
        // through the on* methods below.
        downloadManager.add(downloadRequest);
    }


    @Override
    public void loadComplete(int nbPages) {
        TLog.log("loadComplete:" + nbPages);
        hideWaitDialog();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

        TLog.log("onPageChanged:" + page + "/" + pageCount);
        pageView.setText(page + "/" + pageCount);
    }

    @OnClick(R.id.btn_cancel_download)
    public void cancelDownload() {
        TLog.log("取消下载" + downloadId);
        // cancelAll stops every request held by this manager, not only the one whose id is logged.
        downloadManager.cancelAll();
        download.setVisibility(View.GONE);
        resumeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart(int downloadId, long totalBytes) {
        // The isFinishing checks skip view updates once the activity is closing, because download
        // callbacks can still arrive after that point.
        if (!isFinishing()) {
            TLog.log("downloadId:" + downloadId);
            infoView.setText("开始下载");
        }

    }

    @Override
    public void onRetry(int downloadId) {
        this.downloadId = downloadId;
        infoView.setText("准备下载");
    }

    @Override
    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
        if (!isFinishing()) {
            try {
                String msg = "下载中（" + FileUtil.getFileSize(bytesWritten) +
                        "/" + FileUtil.getFileSize(totalBytes) + ")";
                infoView.setText(msg);
                // The percentage is worked out in long before the cast; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25. A totalBytes of 0 throws ArithmeticException,
                // which the catch absorbs.
                int pregerss = (int) (bytesWritten * 100 / totalBytes);
                progressBar.setProgress(pregerss);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        if (!isFinishing()) {
            infoView.setText("下载完成");
            downloadView.setVisibility(View.GONE);
            // This rebuilds the same path held in the path field instead of using the filePath
            // argument.
            File file = new File(AppConfig.DEFAULT_SAVE_FILE_PATH + fileName);
            loadPdf(file);
        }

    }

    @Override
    public void onFailure(int downloadId, int statusCode, String errMsg) {
        if (!isFinishing()) {
            infoView.setText("下载失败");
        }
    }

    public void loadPdf(File file) {
        // The wait dialog stays up until loadComplete hides it.
        showWaitDialog("加载中...");
        pageLayoutView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        PDFView.Configurator config = pdfView.fromFile(file);
        config.swipeVertical(false);
        config.enableAnnotationRendering(true);
        config.showMinimap(false);
        config.enableSwipe(true);
        config.onLoad(this);
        config.onPageChange(this);
        config.load();
    }

    @Override
    protected void onDestroy() {
        // Pending downloads are cancelled and the viewer is recycled before the base class tears
        // down.
        downloadManager.cancelAll();
        pdfView.recycle();
        super.onDestroy();
    }

    @OnClick(R.id.resume_download)
    public void resumeDownload(View view){
        // The resume button hides itself and the progress panel comes back, the reverse of
        // cancelDownload, before a fresh request starts.
        view.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
        onDownload();
    }
    
}
