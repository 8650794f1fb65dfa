// Stands in for the barteksc PDF viewer's load listener (the served fork lacks calls the code makes).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
