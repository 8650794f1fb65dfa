/*
 * Shows the single image whose URL arrives as the imageUrl intent extra, using the image loader's
 * default options, and closes when the image is tapped.
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolor.R;

public class ImageDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_dialog);
		ImageView image = (ImageView) findViewById(R.id.image);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		// The image loader's defaults apply here, so no placeholder or error image is set.
		ImageLoader.getInstance().displayImage(imageUrl, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
