/*
 * Pages through a list of image URLs passed in the intent, starting at a given index. Each page is
 * a full ImageView that closes the screen on tap, and a label shows the position as one-based
 * "page/total". Local paths are turned into file URIs before loading.
 */
package com.tallelio.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

public class ImageBowerActivity extends BaseActivity {

	@Bind(R.id.viewPager)
	ViewPager viewPager;

	@Bind(R.id.txt_num)
	TextView viewNum;

	/**
	 * Number of URLs, fixed at start; page is the one-based position shown in the label.
	 */
	int total;
	int page;

	DisplayImageOptions options;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_bower;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		final String[] names = bundle.getStringArray("url");
		int index = bundle.getInt("index");
		total = names.length;
		// The index is turned into a one-based position and capped at total. Index 2 of 5 images
		// shows "3/5", and an index past the end shows "5/5".
		page = Math.min(index + 1, total);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.load_img_error)
				.showImageOnFail(R.mipmap.load_img_error)
				.showImageForEmptyUri(R.mipmap.load_img_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {

				return names.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

				// The object is the ImageView returned by instantiateItem, which is also why
				// isViewFromObject can compare by identity.
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImageBowerActivity.this);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				String url = names[position];
				TLog.log("显示图片：" + url);
				// Anything not starting with http: or https: is taken as a local file path and
				// given the file scheme so the image loader can read it.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					// 默认file文件
					url = ImageDownloader.Scheme.FILE.wrap(url);
				}
				ImageLoader.getInstance().displayImage(url, view, options);
				container.addView(view);
				return view;
			}
		});

		// The change listener is added after this jump, so the first label comes from the explicit
		// updatePageView call at the end.
		viewPager.setCurrentItem(index);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				TLog.log("onPageSelected " + position);
				// Same one-based, capped position as at start.
				page = Math.min(position + 1, total);
				updatePageView();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		updatePageView();
	}

	public void updatePageView() {
		viewNum.setText(page + "/" + total);
	}
}
