// Stands in for the barteksc PDF viewer's page listener (the served fork lacks calls the code makes).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
