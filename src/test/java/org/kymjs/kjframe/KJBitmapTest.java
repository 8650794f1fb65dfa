package org.kymjs.kjframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KJBitmapTest {

	@Test
	public void showsALocalImageFileInTheView() throws Exception {
		File file = new File(Files.createTempDirectory("img").toFile(), "avatar.png");
		Bitmap source = Bitmap.createBitmap(37, 21, Bitmap.Config.ARGB_8888);
		source.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		try {
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			new KJBitmap().display(view, file.getPath());
			for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof BitmapDrawable);
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(37, shown.getWidth());
			assertEquals(0xFF3366CC, shown.getPixel(5, 5));
		} finally {
			ImageLoader.getInstance().destroy();
		}
	}
}
