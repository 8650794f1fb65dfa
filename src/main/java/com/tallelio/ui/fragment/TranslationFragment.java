/*
 * Shows a paged list of translation records in a pull-to-refresh list, plays each record's voice
 * clip and opens its picture. initView wires the refresh and load-more listeners, creates the
 * player, download manager and adapter, then fetches page 0. Refresh resets pageIndex to 0 and
 * load-more increments it; both call requestData, whose shared handler replaces the adapter data
 * on page 0 and appends to it otherwise. A clip with a plain file name is played from a saved
 * local copy when one exists; otherwise it is streamed while a copy downloads. Results from
 * started activities mark a row as evaluated or appealed.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment2;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.activity.ImageDialogActivity;
import com.tallelio.ui.adapter.TranslationListAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class TranslationFragment extends BaseFragment2 implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	@Bind(R.id.fragment_two_listView)
	LoadMoreListView listView;
	@Bind(R.id.SwipeRefreshLayout)
	SwipeRefreshLayout swip;
	@Bind(R.id.empty_layout)
	LinearLayout empty_layout;

	private TranslationListAdapter adapter;
	/**
	 * Zero-based page to request. Load-more raises it before the request, and a failed load-more
	 * lowers it again, so it stays at the last page that loaded.
	 */
	private int pageIndex = 0;
	private AnimationSet mAnimationSet1;
	private KJBitmap kjb;
	/**
	 * One player shared by all rows. It is stopped on pause, on destroy and before a picture
	 * opens.
	 */
	MP3Player soundPlayer;
	DownloadManager downloadManager;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fragment_two;
	}

	@Override
	protected void initView(View rootView) {
		mAnimationSet1 = initAnimationSet();

		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(this);

		listView.setLoadMoreListen(this);

		soundPlayer = new MP3Player();
		downloadManager = new DownloadManager();
		adapter = new TranslationListAdapter(getActivity());
		adapter.setOnTranslationItemClickListener(getOnTranslationItemClickListener());

		listView.setAdapter(adapter);

		// pageIndex is still 0 here, so the handler treats this first reply as a refresh.
		requestData();
	}

	/**
	 * Refresh and load-more share this handler. It reads pageIndex when the reply arrives to tell
	 * which of them the reply belongs to.
	 */
	private final ApiJsonResponse translationListHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
			// A failed load-more rolls pageIndex back so the next load-more asks for the same page
			// again. For example, a failed request for page 3 leaves pageIndex at 2.
			if (pageIndex > 0) {
				pageIndex--;
				if (listView != null)
					listView.onLoadComplete();
			} else if (swip != null) {
				swip.setRefreshing(false);
			}
			// When no rows are shown at all after a failure, the empty placeholder replaces the
			// list.
			if (adapter.getCount() == 0 && empty_layout != null) {
				if (empty_layout != null)
					empty_layout.setVisibility(View.VISIBLE);
				if (swip != null)
					swip.setVisibility(View.GONE);
			}
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("飞翔"+response.toString());
			// The placeholder shows only when the adapter holds no rows and the reply has none
			// either. For example, an empty page 2 after 30 rows keeps the list and reaches the
			// toast below.
			if (adapter.getCount() == 0 && response.length() == 0) {
				if (empty_layout != null)
					empty_layout.setVisibility(View.VISIBLE);
				if (swip != null)
					swip.setVisibility(View.GONE);
			} else {
				if (empty_layout != null)
					empty_layout.setVisibility(View.GONE);
				if (swip != null)
					swip.setVisibility(View.VISIBLE);
				// 展示数据
				if (pageIndex == 0) {
					adapter.setDataSource(response);
					adapter.notifyDataSetChanged();
					if (swip != null)
						swip.setRefreshing(false);
				} else {
					// An empty later page still goes through addDataSource and onLoadComplete, so
					// the list's loading state ends.
					if (response.length() == 0) {
						Toast.makeText(getActivity(), "没有更多数据", 0).show();
					}
					adapter.addDataSource(response);
					if (listView != null)
						listView.onLoadComplete();
				}
			}
		}
	};

	private void requestData() {
		// Requests 30 records for page pageIndex for the current user.
		HttpApi.student.translationList(getActivity(), AppContext.getUid(),
				pageIndex, 30, translationListHandler);
		
	}

	/**
	 * Reports failures with a toast only; a successful reply is ignored.
	 */
	private final ApiJsonResponse deleteHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONArray response) {
		}
	};
	

	@Override
	public void loadMore() {
		// Advances before requesting; the handler undoes this if the request fails.
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 makes the reply replace the list rather than append to it.
		pageIndex = 0;
		requestData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any clip so audio does not keep playing while the fragment is hidden.
		soundPlayer.stopPlay();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		soundPlayer.stopPlay();
	}

	/**
	 * Builds a scale from 10% to full size around the view's centre, lasting 300 ms.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(300);
		as.addAnimation(sa);
		return as;
	}

	private OnTranslationItemClickListener getOnTranslationItemClickListener() {
		return new OnTranslationItemClickListener() {

			@Override
			public void onVoice(View view, int position) {
				// While a live voice call is active, playback is refused with a toast.
				if(AppContext.isRealAudio()){
					AppContext.showToast("实时语音通话中，请挂断后播放");
				}else{
					try {
						// voice_url holds a JSON string that is parsed again for the clip's url
						// and name. A malformed value or a bad position lands in the JSONException
						// catch.
						String voi = adapter.getDataSource().getJSONObject(position).optString("voice_url");
               			JSONObject voiObj = new JSONObject(voi);
						String picUrl = voiObj.optString("url");
               			String name = voiObj.optString("name");
               			// Tapping the clip that is already playing, matched by name, stops it
               			// instead of restarting it.
               			if (soundPlayer.isPlaying() && name.equals(soundPlayer.getPlayName())) {
               				soundPlayer.stopPlay();
               			} else {
               				TLog.log("点击播放：" + picUrl);
               				ImageView imageView = (ImageView) view.findViewById(R.id.chat_item_sound_icon);
               				imageView.setImageResource(R.drawable.order_anim);
               				AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
               				// The local copy lives in the audio save folder, with the clip name as
               				// its file name.
               				String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH + name;
               				File file = new File(path);
               				// Only plain names are used as a local path. A name such as "a/b" is
               				// never read from or saved to disk and is always streamed.
               				boolean cacheable = isPlainFileName(name);
               				if (cacheable && file.exists()) { 
               					soundPlayer.startPlay(path, animationDrawable);
               				} else {
               					soundPlayer.startPlay(picUrl, animationDrawable);
               					if (cacheable) {
               						// The download runs alongside streaming, so the next tap on
               						// this clip can play the saved file.
               						downLoadFile(picUrl, path);
               					}
               				}
               			}
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
				}
               
			}

			@Override
				public void onPictur(View view, int position) {
					try {
						// Stops voice playback before leaving for the picture screen.
						soundPlayer.stopPlay();
						// picture_url is itself JSON. Its relative_url is passed to
						// ImageDialogActivity as imageUrl.
						String pic = adapter.getDataSource().getJSONObject(position).optString("picture_url");
						JSONObject obj = new JSONObject(pic);
						String picUrl = obj.optString("relative_url");
						TLog.log("图片路径"+picUrl);

						// 转到网络图片
						Intent intent = new Intent(getActivity(),
								ImageDialogActivity.class);
						intent.putExtra("imageUrl", picUrl);
						getActivity().startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

		};
	}

	public interface OnTranslationItemClickListener {
		void onVoice(View view, int position);
		void onPictur(View view, int position);
	}

	/**
	 * Accepts a non-empty name that is not "." or "..", contains no slash or backslash, and equals
	 * its own last path segment. For example, "a.mp3" passes and "dir/a.mp3" fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName());
	}
	
	/**
	 * 下载文件
	 * @param url 文件链接
	 * @param fileName 文件保存路径
	 */
	private void downLoadFile(String url, String fileName) {
		// The download id is the current time in milliseconds narrowed to int. It appears only in
		// the log lines below.
		int id = (int) System.currentTimeMillis();
		DownloadRequest request = new DownloadRequest()
			.setDownloadId(id)
			.setUrl(url)
			.setDestFilePath(fileName)
			.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onSuccess(int downloadId, String filePath) {
					TLog.log("下载语音文件完成 id:" + downloadId);
				}
				
				@Override
				public void onStart(int downloadId, long totalBytes) {
					TLog.log("开始下载语音文件 id:" + downloadId);
				}
				
				@Override
				public void onRetry(int downloadId) {
				}
				
				@Override
				public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
				}
				
				@Override
				public void onFailure(int downloadId, int statusCode, String errMsg) {
				}
			});
		// Queues the request. The listener only logs start and success, so a failed download
		// leaves no file and the clip is streamed again next time.
		downloadManager.add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result carries the row position. Missing data or a position of -1 means there is no
		// row to update.
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			TLog.log("position:" + position);
			if (position != -1) {
				try {
					JSONObject json = (JSONObject) adapter.getDataSource().get(position);
					// Request code 1 marks the row as evaluated, and any other code marks it as
					// appealed. The row's JSON object is changed in place and the list redrawn; a
					// bad position or cast falls into the catch.
					if (requestCode == 1) {
						// 已评价
						json.put("is_eval", 1);
	                } else {
	                	json.put("appeal_state", 1);                    
	                }
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
