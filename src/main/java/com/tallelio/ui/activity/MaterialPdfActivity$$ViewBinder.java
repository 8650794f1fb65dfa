/*
 * Binds MaterialPdfActivity's PDF viewer, page counter, download panel and progress views to the
 * layout, and routes the resume and cancel buttons to their methods through debouncing listeners;
 * unbind nulls every bound field. Each lookup goes through findRequiredView, so a missing id
 * throws during bind.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.barteksc.pdfviewer.PDFView;
import com.evnolor.R;

public class MaterialPdfActivity$$ViewBinder<T extends com.tallelio.ui.activity.MaterialPdfActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If pdfview is absent, findRequiredView names the quoted field in the error it throws.
    view = finder.findRequiredView(source, R.id.pdfview, "field 'pdfView'");
    target.pdfView = finder.<PDFView>castView(view, R.id.pdfview, "field 'pdfView'");
    view = finder.findRequiredView(source, R.id.ly_page, "field 'pageLayoutView'");
    // Fields declared as plain View take the found view directly, with no cast.
    target.pageLayoutView = view;
    view = finder.findRequiredView(source, R.id.txt_page, "field 'pageView'");
    target.pageView = finder.<TextView>castView(view, R.id.txt_page, "field 'pageView'");
    view = finder.findRequiredView(source, R.id.txt_download_info, "field 'infoView'");
    target.infoView = finder.<TextView>castView(view, R.id.txt_download_info, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleView'");
    target.titleView = finder.<TextView>castView(view, R.id.txt_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.ly_download, "field 'downloadView'");
    target.downloadView = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.<ProgressBar>castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.view_download, "field 'download'");
    target.download = view;
    // resume_download is also kept as a field because cancelDownload makes it visible again later.
    view = finder.findRequiredView(source, R.id.resume_download, "field 'resumeView' and method 'resumeDownload'");
    target.resumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that resumeDownload can hide the button itself.
        target.resumeDownload(p0);
      }
    });
    // The cancel button needs no field; its listener calls cancelDownload with no argument because
    // that method takes none.
    view = finder.findRequiredView(source, R.id.btn_cancel_download, "method 'cancelDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDownload();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pdfView = null;
    target.pageLayoutView = null;
    target.pageView = null;
    target.infoView = null;
    target.titleView = null;
    target.downloadView = null;
    target.progressBar = null;
    target.download = null;
    target.resumeView = null;
  }
}
