/*
 * Blurs a bitmap by running a box blur five times along each axis and wraps the result in a
 * drawable. Each blur call transposes as it writes, so the second call covers the other axis and
 * leaves the pixels back in their first layout in in.
 */
package com.tallelio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** 盒式模糊，用作头像背景 */
public class BitmapBoxBlur {
	private static final int RADIUS = 10;
	private static final int ITERATIONS = 5;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 每次横向模糊后转置写出，两次即完成横竖两个方向
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(blurred);
	}

	private static void blur(int[] in, int[] out, int width, int height) {
		// The window is 21 pixels wide, 10 on each side. Edge pixels are repeated through clamp,
		// so the first sum for x = 0 counts pixel 0 eleven times.
		int div = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = in[row + clamp(i, width)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// Slides the window one step: adds the pixel entering on the right and drops the
				// one leaving on the left, keeping each channel sum at 21 pixels.
				int p1 = in[row + clamp(x + RADIUS + 1, width)];
				int p2 = in[row + clamp(x - RADIUS, width)];
				a += (p1 >>> 24) - (p2 >>> 24);
				r += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
				g += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
				b += (p1 & 0xff) - (p2 & 0xff);
			}
		}
	}

	private static int clamp(int x, int max) {
		return x < 0 ? 0 : (x >= max ? max - 1 : x);
	}
}
