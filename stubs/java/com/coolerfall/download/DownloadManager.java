// Stands in for the coolerfall Android download library (not served by any registry): downloads over
// HttpURLConnection on worker threads and reports to the listener on the main thread.
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request once on a shared daemon pool, streaming into a .tmp file that is renamed over
 * the destination, and posts listener callbacks to the main looper. A failure goes straight to
 * onFailure, and onRetry is never called, unlike the coolerfall library, which retries failed
 * downloads.
 */
public class DownloadManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Future<?>> tasks = new CopyOnWriteArrayList<Future<?>>();

    public void add(final DownloadRequest request) {
        if (request.downloadId == null) {
            request.downloadId = NEXT_ID.getAndIncrement();
        }
        for (Future<?> task : tasks) {
            if (task.isDone()) {
                tasks.remove(task);
            }
        }
        tasks.add(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }));
    }

    public void cancelAll() {
        for (Future<?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private void download(final DownloadRequest r) {
        final int id = r.downloadId;
        final File dest = new File(r.destFilePath);
        File tmp = new File(r.destFilePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(r.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            final int code = conn.getResponseCode();
            if (code / 100 != 2) {
                post(r, new Runnable() {
                    public void run() { r.listener.onFailure(id, code, "HTTP " + code); }
                });
                return;
            }
            final long total = conn.getContentLengthLong();
            post(r, new Runnable() {
                public void run() { r.listener.onStart(id, total); }
            });
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            long written = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buf, 0, n);
                    written += n;
                    final long w = written;
                    post(r, new Runnable() {
                        public void run() { r.listener.onProgress(id, w, total); }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(dest)) {
                throw new IOException("cannot move to " + dest);
            }
            post(r, new Runnable() {
                public void run() { r.listener.onSuccess(id, dest.getPath()); }
            });
        } catch (InterruptedException e) {
            tmp.delete();
        } catch (final Exception e) {
            tmp.delete();
            post(r, new Runnable() {
                public void run() { r.listener.onFailure(id, -1, String.valueOf(e.getMessage())); }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(DownloadRequest r, Runnable callback) {
        if (r.listener != null && !Thread.currentThread().isInterrupted()) {
            handler.post(callback);
        }
    }
}
