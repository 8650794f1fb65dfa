/*
 * Shows one user's circle posts as a paged list. Above the list is a header with the user's
 * avatar, a box-blurred copy of it as background, and a post count. The uid, name and avatar URL
 * come from the launching intent. requestData asks the server for the current page, and
 * listHandler either replaces the list (page 0) or appends to it, then shows or hides the empty
 * view. Swipe refresh and onResume reset page to 0, and the load-more footer advances it. On the
 * logged-in user's own circle, a long press deletes a post, and the shown count is lowered locally
 * through deleteIndex.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.FriendCircleAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.BitmapBoxBlur;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.MethodsCompat;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.widget.RoundImageView;

public class FriendCircleActivity extends BaseActivity
		implements
			SwipeRefreshLayout.OnRefreshListener,
			LoadMoreListView.OnLoadMore {

	@Bind(R.id.swipe_ly)
	SwipeRefreshLayout swRefreshLayout;
	@Bind(R.id.listView)
	LoadMoreListView listView;
	@Bind(R.id.img_head_bg)
	ImageView img_head_bg;

	@Bind(R.id.img_avatar)
	RoundImageView img_avatar;

	@Bind(R.id.txt_topic_count)
	TextView txt_topic_count;

	/**
	 * Count label inside the inflated list header, separate from the bound txt_topic_count. Loads
	 * and deletes write to this one; empty or failed loads write to the bound one.
	 */
	TextView topicCountView;
	@Bind(R.id.null_layout)
	RelativeLayout null_layout;

	FriendCircleAdapter adapter;

	/**
	 * Zero-based page that requestData asks for; 0 replaces the list and header count, any other
	 * value appends.
	 */
	int page = 0;
	String uid = "";
	String username = "";
	String head = "";
	String has;
	String topic_count = null;// 总篇数
	/**
	 * Number subtracted from topic_count after the next delete. It starts at 1 and grows by one
	 * per delete, and it is reset to 1 on pause and on swipe refresh.
	 */
	int deleteIndex = 1;

	DisplayImageOptions headerOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_circle;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		username = bundle.getString("username");
		head = bundle.getString("head");
		has = bundle.getString("has");

		// The stock head icon stands in while loading, on failure and for an empty URL; RGB_565
		// uses two bytes per pixel instead of four.
		headerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.icon_head)
				.showImageForEmptyUri(R.mipmap.icon_head)
				.showImageOnLoading(R.mipmap.icon_head)
				.showImageOnFail(R.mipmap.icon_head)
				.showImageForEmptyUri(R.mipmap.icon_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	protected void initView() {
		View container = this.findViewById(R.id.container);
		initActionBar(container, username, "");
		// The title bar starts transparent with white text and light icons so it sits over the
		// header image; the scroll listener below switches the style.
		container.findViewById(R.id.title).setBackgroundColor(0x00000000);
		title.setTextColor(0xffffffff);
		barLine.setVisibility(View.GONE);
		rightImageView.setImageResource(R.mipmap.circle_compose_icon2);
		leftImageView.setImageResource(R.mipmap.chat_trans_back2);
		if (!AppContext.isLogin() || !uid.equals(AppContext.getUid())) {
			rightImageView.setVisibility(View.GONE);
		} else {
			rightImageView.setVisibility(View.VISIBLE);
		}
		swRefreshLayout
				.setColorSchemeResources(R.color.lightblue);
		// Swipe refresh stays disabled until the first successful response enables it in
		// listHandler.
		swRefreshLayout.setEnabled(false);

		View headerView = LayoutInflater.from(aty).inflate(
				R.layout.layout_friend_circle_head, null);

		listView.addHeaderView(headerView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 不需要处理
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any offset from the very top gives an opaque white bar with black text, a
				// divider and dark icons; back at 0 the transparent style returns.
				if (getScrollY() > 0) {
					titleBarView.setBackgroundColor(0xffffffff);
					title.setTextColor(0xff000000);
					barLine.setVisibility(View.VISIBLE);
					rightImageView
							.setImageResource(R.mipmap.circle_compose_icon);
					leftImageView.setImageResource(R.mipmap.chat_trans_back);
				} else {
					titleBarView.setBackgroundColor(0x00000000);
					title.setTextColor(0xffffffff);
					barLine.setVisibility(View.GONE);
					rightImageView
							.setImageResource(R.mipmap.circle_compose_icon2);
					leftImageView.setImageResource(R.mipmap.chat_trans_back2);
				}
			}
		});

		final ImageView headView = (ImageView) headerView
				.findViewById(R.id.img_avatar);
		final ImageView headBgView = (ImageView) headerView
				.findViewById(R.id.img_head_bg);
		LinearLayout layout = (LinearLayout) headerView
				.findViewById(R.id.new_tip);

		// The same avatar URL is loaded twice, first into the views inside the inflated header and
		// then into the views bound from the activity layout. Each non-null bitmap becomes the
		// avatar, and its blurred copy becomes the background.
		ImageLoader.getInstance().loadImage(head, headerOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							headView.setImageBitmap(loadedImage);
							Drawable imageBmp = BitmapBoxBlur
									.BoxBlurFilter(loadedImage);
							headBgView.setBackgroundDrawable(imageBmp);
						}
					}
				});
		ImageLoader.getInstance().loadImage(head, headerOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							img_avatar.setImageBitmap(loadedImage);
							Drawable imageBmp = BitmapBoxBlur
									.BoxBlurFilter(loadedImage);
							img_head_bg.setBackgroundDrawable(imageBmp);
						}
					}
				});

		topicCountView = (TextView) headerView
				.findViewById(R.id.txt_topic_count);
		adapter = new FriendCircleAdapter(aty);

		listView.setAdapter(adapter);
		listView.setLoadMoreListen(this);

		// Deleting is offered only when the shown circle belongs to the logged-in uid.
		if (uid.equals(AppContext.getUid())) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					DialogUtil.getConfirmDialog(aty, "确定删除这个圈子吗？",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// List position 0 is the header view, so the adapter index is
									// one less; a long press on the header gives -1 and does
									// nothing.
									final int pos = position - 1;
									if (pos >= 0) {
										final String tid = adapter
												.getDataSource()
												.optJSONObject(pos)
												.optString("topic_id");

										TLog.log("删除话题:" + tid);

										showWaitDialog("正在删除");
										HttpApi.circle.deleteTopic(aty,
												AppContext.getUid(), tid,
												new ApiJsonResponse() {

													@Override
													public void onFinish() {
														hideWaitDialog();
													}

													@Override
													public void onApiFailure(
															int code,
															String msg) {
														AppContext
																.showToast(msg);
													}

													@Override
													public void onApiSuccess(
															JSONArray response) {
														// The row is dropped by building a new array without
														// index pos, which then becomes the adapter's data
														// source.
														JSONArray array = MethodsCompat
																.remove(adapter
																		.getDataSource(),
																		pos);

														adapter.setDataSource(array);
														adapter.notifyDataSetChanged();

														// topic_count comes from the last page-0 response
														// and deletes don't change it, so the running
														// deleteIndex is subtracted instead. If it is "12",
														// the first delete shows 11 and sets deleteIndex to
														// 2, and the second shows 10.
														int count = Integer
																.parseInt(topic_count);
														topicCountView
																.setText((count - deleteIndex)
																		+ "篇内容");
														deleteIndex++;

														if (topicCountView
																.getText()
																.toString()
																.equals("0篇内容")) {

															// When the locally lowered count reaches zero, the
															// empty view is shown without a reload.
															if (null_layout != null)
																null_layout
																		.setVisibility(View.VISIBLE);
														}
														AppContext.showToast("删除完成");
													}
												});
									}
								}
							}).show();
					return true;
				}

			});
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset as the long press; the detail is fetched first, and the
				// screen opens only on success.
				int pos = position - 1;
				if (pos >= 0) {
					String tid = adapter.getDataSource().optJSONObject(pos)
							.optString("topic_id");
					HttpApi.circle.circleDetail(FriendCircleActivity.this,
							AppContext.getUid(), tid, getDetailListener());
				}
			}

		});
		requestData();

		// Unlike onRefresh below, this swipe handler also resets deleteIndex, since page 0 brings
		// a fresh topic_count.
		swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				swRefreshLayout.setRefreshing(true);
				page = 0;
				deleteIndex = 1;
				requestData();
			}
		});

	}

	/**
	 * On success, opens CircleDetailActivity with the whole response JSON as a string extra named
	 * data; on failure, only shows the message.
	 */
	public ApiJsonResponse getDetailListener() {
		return new ApiJsonResponse() {
			@Override
			public void onApiSuccess(JSONObject response) {
				Intent intent = new Intent(FriendCircleActivity.this,
						CircleDetailActivity.class);
				intent.putExtra("data", response.toString());
				startActivity(intent);
			}

			@Override
			public void onApiFailure(int code, String msg) {
				AppContext.showToast(msg);
			}
		};
	}

	// 获取listview的滚动距离
	public int getScrollY() {
		// Estimates the list's scroll offset from its first child: -top plus the rows above times
		// this child's height. With the first visible position 2, child height 100 and top -30,
		// this gives 30 + 200 = 230. With no child it returns 0.
		int height = 0;
		View c = listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = c.getTop();
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}

	/**
	 * One handler serves every page request; page is read when the response arrives to choose
	 * between replacing and appending.
	 */
	private final ApiJsonResponse listHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			// Runs after success or failure alike, so the refresh spinner always stops.
			if (swRefreshLayout != null) {
				swRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);// 加载数据失败
			// A failed later page only releases the load-more footer and keeps the rows.
			if (page != 0) {
				if (listView != null)
					listView.onLoadComplete();
				return;
			}
			// On a page-0 failure the screen shows as empty with a zero count, and the avatar is
			// reloaded into the bound views.
			if (swRefreshLayout != null)
				swRefreshLayout.setVisibility(View.VISIBLE);
			if (null_layout != null)
				null_layout.setVisibility(View.VISIBLE);

			if (txt_topic_count != null)
				txt_topic_count.setText("0篇内容");

			ImageLoader.getInstance().loadImage(head, headerOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (loadedImage != null && img_avatar != null) {
								img_avatar.setImageBitmap(loadedImage);
								Drawable imageBmp = BitmapBoxBlur
										.BoxBlurFilter(loadedImage);
								img_head_bg.setBackgroundDrawable(imageBmp);
							}
						}

					});
		}

		@Override
		public void onApiSuccess(JSONObject response) {
			try {
				if (swRefreshLayout != null)
					swRefreshLayout.setEnabled(true);
				JSONArray array = response.optJSONArray("topic");
				// Page 0 sets the header count and replaces all rows; topic_count is kept for
				// later deletes.
				if (page == 0) {
					// 写入头部
					String nick = response.optString("nickname");
					String pimg = response.optString("profile_image_url");
					topic_count = response.optString("topic_count");

					topicCountView.setText(topic_count + "篇内容");
					adapter.setDataSource(array);

				} else {
					if (array.length() == 0) {
						// 没有分页数据,进行一些提示
					}
					// Later pages append their rows and release the load-more footer, even when
					// the array is empty.
					adapter.addDataSource(array);
					listView.onLoadComplete();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after a parse exception too, so the empty view always follows what the
				// adapter holds.
				if (adapter.getDataSource().length() == 0) {
					if (null_layout != null)
						null_layout.setVisibility(View.VISIBLE);
					if (txt_topic_count != null)
						txt_topic_count.setText("0篇内容");

				} else {
					if (null_layout != null) {
						null_layout.setVisibility(View.GONE);
					}
				}
			}

		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the delete offset; onResume then reloads page 0 and a fresh count.
		deleteIndex = 1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 0 every time the screen comes to the front, including the first start after
		// the request made in initView, so returning from the publish screen refreshes list and
		// count.
		onRefresh();
	}

	public void requestData() {
		// Sends uid and the current page, and listHandler handles the reply.
		HttpApi.circle.circleSpecial(aty, uid, page, listHandler);
	}

	/**
	 * The compose button, visible only on the user's own circle, opens the publish screen.
	 */
	@Override
	public void rightButton(View view) {
		Intent intent = new Intent(aty, CirclePublishActivity.class);
		startActivity(intent);
	}

	@Override
	public void loadMore() {
		// Advances to the next page; a later refresh sets page back to 0.
		page += 1;
		requestData();
	}

	@Override
	public void onRefresh() {
		// Entry point used by onResume; it resets page but not deleteIndex.
		if (swRefreshLayout != null) {
			swRefreshLayout.setRefreshing(true);
		}
		page = 0;
		requestData();
	}

}
