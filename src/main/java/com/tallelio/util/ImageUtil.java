/*
 * Resolves image Uris to file paths and decodes bitmaps from paths, either whole or as a thumbnail
 * bounded by a target size.
 */
package com.tallelio.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/** 图片操作 */
public class ImageUtil {

	/** file:// 形式的 Uri 直接取路径；其它（content://）返回 null，由 getAbsoluteImagePath 查询 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** 从媒体库查询 content:// Uri 对应的图片路径 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null)
			return null;
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the result lacks the DATA column; the finally
				// block still closes the cursor.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 读取图片缩略图，按比例缩到不超过 width x height */
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved image still covers the target: 4000x3000 for 400x300
		// stops at 8, which decodes about 500x375.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Never enlarges; otherwise scales by the tighter ratio, here min(0.8, 0.8), giving
		// 400x300.
		if (scale >= 1)
			return bitmap;
		// max(1, ...) keeps a very thin image from rounding to a zero size.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
