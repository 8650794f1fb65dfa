// Stands in for the barteksc PDF viewer, a renderer (its pdfium code loads only on Android): reads the
// file, counts its pages and reports load and page changes (a swipe turns the page); draws blank pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole file, counts page objects by regex and reports load and page turns, but paints
 * each page plain white. The barteksc viewer parses and renders pages through pdfium.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private Configurator config;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float v = config.swipeVertical ? velocityY : velocityX;
                showPage(currentPage + (v < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        config = null;
        pageCount = 0;
        currentPage = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config != null && config.enableSwipe && pageCount > 0) {
            return gestures.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            // Fills the view white only, where the library draws the page's content.
            canvas.drawColor(Color.WHITE);
        }
    }

    private void showPage(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        currentPage = page;
        invalidate();
        if (config.onPageChange != null) {
            config.onPageChange.onPageChanged(page + 1, pageCount);
        }
    }

    static int countPages(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // Counts each "/Type /Page" marker, with the lookahead skipping "/Pages". Markers inside
        // compressed object streams stay unseen, so such a file can count 0 pages.
        Matcher m = PAGE.matcher(bytes.toString("ISO-8859-1"));
        int pages = 0;
        while (m.find()) {
            pages++;
        }
        return pages;
    }

    public class Configurator {
        private final File file;
        boolean swipeVertical;
        boolean enableSwipe = true;
        OnLoadCompleteListener onLoad;
        OnPageChangeListener onPageChange;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored here, where the library shows a minimap when this is on.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /**
         * Ignored here, where the library draws annotations when this is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public void load() {
            final Configurator loading = this;
            config = this;
            pageCount = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pages = countPages(file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (config != loading) {
                                    return;
                                }
                                pageCount = pages;
                                currentPage = 0;
                                if (onLoad != null) {
                                    onLoad.loadComplete(pages);
                                }
                                showPage(0);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, "pdf-load").start();
        }
    }
}
