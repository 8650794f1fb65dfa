/*
 * Binds PdfFragment's PDF view, page counter, download panel, progress bar and resume button by
 * id, and wires the resume and cancel buttons to the fragment's handlers; unbind clears every
 * bound field.
 */
package com.tallelio.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.barteksc.pdfviewer.PDFView;
import com.evnolor.R;

public class PdfFragment$$ViewBinder<T extends com.tallelio.ui.fragment.PdfFragment>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.pdfView = ((PDFView)finder.castView((View)finder.findRequiredView(source, R.id.pdfview, "field 'pdfView'"), R.id.pdfview, "field 'pdfView'"));
    // Fields typed as plain View skip the cast step, since findRequiredView already returns a
    // View.
    target.pageLayoutView = ((View)finder.findRequiredView(source, R.id.ly_page, "field 'pageLayoutView'"));
    target.pageView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_page, "field 'pageView'"), R.id.txt_page, "field 'pageView'"));
    target.infoView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_download_info, "field 'infoView'"), R.id.txt_download_info, "field 'infoView'"));
    target.titleView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_title, "field 'titleView'"), R.id.txt_title, "field 'titleView'"));
    target.downloadView = ((View)finder.findRequiredView(source, R.id.ly_download, "field 'downloadView'"));
    target.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'"));
    target.download = ((View)finder.findRequiredView(source, R.id.view_download, "field 'download'"));
    // One lookup serves two purposes here: the resume view is stored on the fragment and also
    // given its click handler.
    View resumeButton = (View)finder.findRequiredView(source, R.id.resume_download, "field 'resumeView' and method 'resumeDownload'");
    target.resumeView = resumeButton;
    // DebouncingOnClickListener drops a tap that comes right after another one, so a quick double
    // tap doesn't start resumeDownload twice.
    resumeButton.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.resumeDownload(clickedView);
      }
    });
    ((View)finder.findRequiredView(source, R.id.btn_cancel_download, "method 'cancelDownload'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        // The cancel button is not kept in any field; only its listener is attached, so unbind has
        // nothing to clear for it.
        target.cancelDownload();
      }
    });
  }

  public void unbind(T target)
  {
    // Only the fragment's references are cleared; the click listeners set in bind stay attached to
    // their views.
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
