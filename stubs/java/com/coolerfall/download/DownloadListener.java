// Stands in for the coolerfall Android download library's listener (not served by any registry).
package com.coolerfall.download;

public interface DownloadListener {
    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
