// Stands in for the KJFrame bitmap loader (not served by any registry): hands on to universal-image-loader.
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class KJBitmap {

    public void display(View imageView, String imageUrl) {
        String uri = imageUrl != null && imageUrl.startsWith("/") ? "file://" + imageUrl : imageUrl;
        ImageLoader.getInstance().displayImage(uri, (ImageView) imageView);
    }
}
