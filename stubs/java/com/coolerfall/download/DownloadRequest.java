// Stands in for the coolerfall Android download library's request (not served by any registry).
package com.coolerfall.download;

public class DownloadRequest {
    Integer downloadId;
    String url;
    String destFilePath;
    DownloadListener listener;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
}
