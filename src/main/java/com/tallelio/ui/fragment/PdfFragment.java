/*
 * Displays a PDF given by a "url" argument, downloading it into the app's save folder first when
 * no file exists at that path. initView decides between loading the cached file and starting a
 * download. The fragment itself is the download listener, so onStart, onRetry, onProgress,
 * onSuccess and onFailure update the progress panel, and onSuccess hands the file to loadPdf. The
 * cancel and resume buttons stop all downloads and then start a new request for the same URL and
 * path.
 */
package com.tallelio.ui.fragment;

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
import com.tallelio.base.BaseFragment;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;

public class PdfFragment extends BaseFragment implements OnLoadCompleteListener, OnPageChangeListener, DownloadListener {

    @Bind(R.id.pdfview)
    PDFView pdfView;
    @Bind(R.id.ly_page)
    View pageLayoutView;
    @Bind(R.id.txt_page)
    TextView pageView;
    @Bind(R.id.txt_download_info)
    TextView infoView;
    @Bind(R.id.txt_title)
    TextView titleView;
    @Bind(R.id.ly_download)
    View downloadView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.view_download)
    View download;
    @Bind(R.id.resume_download)
    View resumeView;


    /**
     * url, fileName and path are set once in initView and reused by every download request and by
     * onSuccess.
     */
    String url;
    String fileName;
    String path;

    DownloadManager downloadManager;
    /**
     * Assigned only in onRetry and read only by the cancel log line.
     */
    int downloadId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_pdf;
    }

    @Override
    protected void initView(View rootView) {
        downloadManager = new DownloadManager();



        Bundle bundle = getArguments();

        url = bundle.getString("url");
        long size = bundle.getLong("size");
        bundle.getString("title");

        // Example: "/files/abc.pdf" gives "abc.pdf"; with no slash, lastIndexOf returns -1, so the
        // whole url becomes the name.
        fileName = url.substring(url.lastIndexOf("/") + 1);

        path = AppConfig.DEFAULT_SAVE_FILE_PATH + fileName;
        TLog.log(size+" "+fileName+" "+path);
        File file = new File(path);
        // Only the file's existence decides between loading and downloading; the expected size is
        // logged but never compared.
        if (file.exists()) {
            TLog.log(file.length()+"=="+size);
            loadPdf(file);
        } else {
            onDownload();
        }
    }

    public void onDownload() {
        // Each call builds a fresh request to the same destination path, which is how resume
        // restarts a cancelled download.
        DownloadRequest request = new DownloadRequest()
                .setUrl(url)
                .setDestFilePath(path)
                .setDownloadListener(this);
        downloadManager.add(request);
    }

    @Override
    public void loadComplete(int nbPages) {
        TLog.log("loadComplete:" + nbPages);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        TLog.log("onPageChanged:" + page + "/" + pageCount);
        pageView.setText(page + "/" + pageCount);
    }

    @OnClick(R.id.btn_cancel_download)
    public void cancelDownload() {
        TLog.log("取消下载" + downloadId);
        // cancelAll stops every request in this manager, not just the one identified by
        // downloadId.
        downloadManager.cancelAll();
        download.setVisibility(View.GONE);
        resumeView.setVisibility(View.VISIBLE);
    }



    @Override
    public void onStart(int downloadId, long totalBytes) {
        TLog.log("downloadId:"+downloadId);

        if(infoView!=null)
            infoView.setText("开始下载");
    }

    @Override
    public void onRetry(int downloadId) {
        this.downloadId = downloadId;
        infoView.setText("准备下载");
    }

    @Override
    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
        try {
            infoView.setText("下载中（" + bytesWritten + "/" + totalBytes + ")");
            // bytesWritten is a long, so the product doesn't overflow; 512 of 2048 bytes gives 25.
            // A zero total throws, and the catch absorbs it.
            int value = (int) (bytesWritten * 100 / totalBytes);
            progressBar.setProgress(value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        infoView.setText("下载完成");
        downloadView.setVisibility(View.GONE);

        // Rebuilds the same path initView stored in path, rather than using the filePath argument.
        File file = new File(AppConfig.DEFAULT_SAVE_FILE_PATH + fileName);
        loadPdf(file);
    }

    @Override
    public void onFailure(int downloadId, int statusCode, String errMsg) {
        infoView.setText("下载失败");
    }

    public void loadPdf(File file) {
        // Shows the viewer and page counter and hides the download panel; pages are swiped
        // horizontally, and page changes update the counter.
        pageLayoutView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        pdfView.fromFile(file)
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .onLoad(this)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .load();
    }

    @Override
    public void onDestroyView() {
        // Stops pending downloads and releases the PDF view's resources before the base class
        // tears down the view.
        downloadManager.cancelAll();
        pdfView.recycle();
        super.onDestroyView();
    }

    @OnClick(R.id.resume_download)
    public void resumeDownload(View v) {
        // Hides the tapped resume button and shows the progress view again before a new request
        // starts.
        v.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
        onDownload();
    }
}
