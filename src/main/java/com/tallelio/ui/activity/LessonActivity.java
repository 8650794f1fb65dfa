/*
 * Runs a teacher's chat screen with one student during a lesson. It loads stored messages, sends
 * text, photos and recorded voice, plays voice messages, translates, copies and recalls messages,
 * lists sent courseware, shows a PDF panel and ends the lesson. Each outgoing message is first
 * saved as a MessageModel in state 3 and added to the adapter, then an upload and/or
 * HttpApi.chat.create call runs; its handler, holding the model as user data, sets state 1 and
 * forwards it through IMChattingHelper, or sets state 2 on failure. Recording is timed by a Timer
 * whose ticks pass through audioHandler, and EventBus events update the lesson timer label, the
 * call popup and closing on lesson end. Much shared state lives in static AppContext fields, such
 * as the per-student lesson maps cleared when the lesson stops.
 */
package com.tallelio.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.chat.InputHelper;
import com.tallelio.chat.OnOperationListener;
import com.tallelio.chat.OnRecordListener;
import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;
import com.tallelio.chat.widget.SimapleChatKeyboard;
import com.tallelio.db.CoursewareModel;
import com.tallelio.db.MessageModel;
import com.tallelio.event.LessonStartTimerEvent;
import com.tallelio.event.RealAudioEvent;
import com.tallelio.event.RecordTimeEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.adapter.LessonAdapter;
import com.tallelio.ui.adapter.LessonMaterial1Adapter;
import com.tallelio.ui.fragment.PdfFragment;
import com.tallelio.ui.widget.EnterVoiceView;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.ui.widget.MoveView;
import com.tallelio.ui.widget.PointerPopupWindow;
import com.tallelio.ui.widget.VoicePopupWindow;
import com.tallelio.util.AppUtil;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.FileUtil;
import com.tallelio.util.HomeClickListener;
import com.tallelio.util.ImageUtil;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;
import com.yuntongxun.VoIPCallActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore {
	
	public static final int SEND_COURSEWARE=66;
	@Bind(R.id.chat_msg_input_box)
	SimapleChatKeyboard box;
	@Bind(R.id.listview)
	ListView listView;
	@Bind(R.id.pdf_content)
	ViewGroup pdfContentView;
	@Bind(R.id.btn_close_pdf)
	View btnClosePdf;
	/**
	 * Looked up by hand in init rather than bound; it is shown and hidden opposite btnClosePdf by
	 * onActivityResult's request 100 and by onClosePdf.
	 */
	TextView btnOpenPdf;

	public String studentId;
	public String studentName;
	/**
	 * Set by removeModel just before recallHandler reads it to build the recall IM payload.
	 */
	String chatId;
	/**
	 * Holds the recalled message's server time; both withdraw buttons and removeModel set it
	 * before recallHandler sends it with the IM recall.
	 */
	long createdAt;
	public String teacherId;
	public String teacherName;
	public String teacherAvatar;
	public String studentAvatar;
	public LessonAdapter adapter;
	// 显示文字的布局
	PointerPopupWindow popupWindow;
	// 撤回的布局
	PointerPopupWindow reCallPopupWindow;
	VoicePopupWindow voicePopupWindow;
	EnterVoiceView enterVoiceView;
	InputMethodManager manager;
	MoveView moveView;

	MP3Player soundPlayer;
	/**
	 * Name of the recording in progress, built in onDown as android_, the student id, an
	 * underscore and the current millis, plus .mp3; the 60-second auto-send and onUp both read it.
	 */
	String soundFileName = "";
	/**
	 * Millis at which the current recording started; onUp subtracts it from the release time to
	 * get the duration.
	 */
	long soundLastTime = 0;

	DownloadManager downloadManager;
	@Bind(R.id.bar_txt_time)
	TextView lessonTimeView;
	PointerPopupWindow oneMinuteInPopupWindow;
	/**
	 * After initView these refer to the own-message popup's buttons, because createTimePopupWindow
	 * runs after createPopupWindow and overwrites what it assigned; popupSrcBtn and
	 * popupTranslateBtn keep the other popup's buttons only because createPopupWindow copies them
	 * first.
	 */
	TextView srcBtn, translateBtn;
	TextView popupSrcBtn, popupTranslateBtn;
	/**
	 * The message picked for recall by either withdraw button; recallHandler removes it from the
	 * adapter once the server accepts the recall.
	 */
	MessageModel recallModel;

	/**
	 * Page of the courseware list to fetch; onResume and onRefresh reset it to 0 and loadMore
	 * increments it, and 0 tells listHandler to clear before adding.
	 */
	int pageIndex = 0;
	int recordCount;
	/**
	 * One timer serves every recording; only onDestroy cancels it, after which it is nulled and
	 * can't be scheduled again.
	 */
	Timer audioTimer = new Timer();
	long totalAudioTime = 0;
	/**
	 * Set once a recording has been sent, whether by the 60-second limit or by onUp, so the later
	 * release doesn't send the same file a second time; cleared at each new recording start.
	 */
	boolean alreadySend = false;
	TimerTask audioTask = null, audioShortTimeTask = null;

	/**
	 * Each time the screen becomes visible the server is told, with the flag true, that this
	 * teacher-student page is open; failures only show a toast.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 更新用户的状态页面是否关闭
		HttpApi.user.updatePageFlg(studentId, teacherId, true, updateFlgHandler);
	}

	/**
	 * Drives the recording clock with three messages: 1 (from onDown) restarts the count and
	 * schedules a tick task every 200 ms, 2 (posted by that task) advances it, and 3 (from onUp or
	 * onCancel) stops the task. The handler is created with the activity, so ticks from the timer
	 * thread are handled on the UI thread.
	 */
	Handler audioHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				alreadySend = false;
				// 开始录音
				// 每隔200ms运行一次
				totalAudioTime = 0;// 开始定时重新计时
				// Cancelling the earlier task first keeps a single tick source; with two tasks
				// alive, each 200 ms would be counted twice.
				if (audioTask != null) {
					audioTask.cancel();
					audioTask = null;
				}
				audioTask = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = soundPlayer.getVolume();
						audioHandler.sendMessage(msg);
					}
				};
				// After onDestroy audioTimer is null, so a late start message skips scheduling
				// instead of scheduling on a cancelled Timer, which would throw
				// IllegalStateException.
				if (audioTimer != null)
					audioTimer.schedule(audioTask, 0, 200);
				break;
			case 2:
				// Each tick adds 200 ms; formatting in UTC keeps the Date a pure duration, so
				// 65,000 ms reads "01:05" in any device time zone.
				totalAudioTime = totalAudioTime + 200;// 毫秒
				Date date = new Date(totalAudioTime);
				SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
				sf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String formattedTime = sf.format(date);

				// 记录声音的时间（通知声音时间）
				RecordTimeEvent event = RecordTimeEvent.create();
				event.time = formattedTime;
				EventBus.getDefault().post(event);

				// 限制声音的时间在60秒以内 超过一分钟就直接发送
				if (totalAudioTime >= 60 * 1000) {
					AppContext.showToast("语音最长可录制60秒");
					if (audioTask != null) {
						audioTask.cancel();
						audioTask = null;
					}
					soundPlayer.stopRecod();
					try {
						JSONObject json = new JSONObject();
						json.put("time", 60);
						json.put("url", "");
						json.put("name", soundFileName);
						String content = json.toString();
						// Type 1003 marks a voice message and state 3 marks it pending until the
						// upload handlers set 1 or 2.
						MessageModel model = new MessageModel(teacherId,
								studentId, 1003, 3, content,
								getCurrentTime());
						model.save();
						adapter.addDataSource(model);
						scrollMyListViewToBottom();
						uploadSound(model);
						alreadySend = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (audioTask != null) {
					audioTask.cancel();
					audioTask = null;
				}
				break;
			}
		}
	};
	// 更新状态
	private final ApiJsonResponse updateFlgHandler = new ApiJsonResponse() {

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONObject response) {
			if (response.optBoolean("has_lesson")) {

			}
		}
	};

	/**
	 * Counts the draft records returned for this pair. The array length goes into
	 * AppContext.recordCount, the recordCount field and the badge, which is hidden at zero;
	 * failures are ignored.
	 */
	ApiJsonResponse draftHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {

		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("草稿 消息" + response.toString());
			AppContext.recordCount = response.length();
			recordCount = response.length();
			box.getBadgeView().setText(recordCount + "");
			if (response.length() != 0) {
				box.getBadgeView().setVisibility(View.VISIBLE);
			} else {
				box.getBadgeView().setVisibility(View.GONE);
			}

		}

	};

	@OnClick(R.id.class_backto)
	public void onBack(View v) {
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lesson;
	}

	/**
	 * The starting intent must carry extras with the student's name, uid and avatar; the teacher's
	 * identity comes from AppContext.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
        manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        btnOpenPdf = (TextView)findViewById(R.id.btn_open_pef);
		enterVoiceView = new EnterVoiceView(aty);
		Bundle bundle = getIntent().getExtras();
		studentName = bundle.getString("name");
		studentId = bundle.getString("uid");
		studentAvatar = bundle.getString("avatar");

		teacherId = AppContext.getUid();
		teacherName = AppContext.getName();
		teacherAvatar = AppContext.getAvatar();

		downloadManager = new DownloadManager();
		soundPlayer = new MP3Player();

		EventBus.getDefault().register(this);

		moveView = new MoveView(aty);

		voicePopupWindow = new VoicePopupWindow(aty);
		// The call popup receives the student's id, name and avatar through these setters.
		voicePopupWindow.setTeacherId(studentId).setTeacherName(studentName)
				.setTeacherHead(studentAvatar);
		voicePopupWindow.setVoiceListener(new VoicePopupWindow.VoiceListener() {

			@Override
			public void onPackup() {
				voicePopupWindow.dismiss();
				AppContext.lessonActivityIndexString = "one";
				AppContext.lessonMoveView = "two";
				moveView.addViewToScreen(enterVoiceView);
			}
		});
		// Tapping the floating view reverses the collapse: hide the keyboard, remove the floating
		// view, show the popup again and clear the collapsed marker.
		moveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				MoveView.getCreatView(aty).removeViewToScrenn(enterVoiceView);
				voicePopupWindow.show();
				AppContext.lessonActivityIndexString = "";
			}
		});

	}

	@Override
	protected void initData() {
        // 读取最后30条消息
		From from = new Select()
				.from(MessageModel.class)
				.orderBy("created_at desc")
				.where("userid = ? and (sender_uid= ? or receiver_uid= ?) and (type = 1001 or type = 1002 or type = 1003 )",
						AppContext.getUid(), studentId, studentId).limit(30);
		if (from != null) {
			List<MessageModel> list = from.execute();
			if (list.size() > 0) {
				Collections.reverse(list);
				adapter.setDataSource(list);
				scrollMyListViewToBottom();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void initView() {
		super.initView();
		createPopupWindow();
		// 创建只有撤回按钮的布局
		createRecallPopupWindow();
		// 创建一分钟显示的布局
		createTimePopupWindow();
		mHomeWatcher = new HomeClickListener(this);
		mHomeWatcher.setOnHomePressedListener(new HomeClickListener.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				TLog.log("点击返回键");
				if ("one".equals(AppContext.lessonActivityIndexString)) {
					moveView.removeViewToScrenn(enterVoiceView);
				}
				AppContext.lessonMoveView = "two";
				voicePopupWindow.dismiss();
				AppContext.lessonActivityIndexString = "one";
			}

			@Override
			public void onHomeLongPressed() {
				TLog.log("点击返回键");
			}
		});
		AppContext.lessonActivity = this;

		adapter = new LessonAdapter(this);
		adapter.studentId = studentId;
		adapter.studentName = studentName;
		adapter.studentAvatar = studentAvatar;
		adapter.teacherId = teacherId;
		adapter.teacherName = teacherName;
		adapter.teacherAvatar = teacherAvatar;
		adapter.setOnChatItemClickListener(getOnChatItemClickListener());
		listView.setAdapter(adapter);
		initMessageInputToolBox();

		addCourseware = (RelativeLayout) LayoutInflater.from(aty).inflate(
				R.layout.lesson_activity_listview_top, null).findViewById(
				R.id.add_kejian);
		// Opens CoursewareActivity in "talk" mode for this student.
		addCourseware.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LessonActivity.this,
						CoursewareActivity.class);
				intent.putExtra("index", "talk");
				intent.putExtra("studentId", studentId);
				intent.putExtra("name", teacherName);
				startActivity(intent);
			}
		});
		// The adapter shares coursewareModelList, which listHandler rebuilds.
		materialAdapter = new LessonMaterial1Adapter(aty, coursewareModelList);

		requestData();

		barBtnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls are refused while real-time audio is active. The call activity gets the
				// student from AppContext's current-student fields, not from this screen's fields.
				if (AppContext.isRealAudio()) {
					AppContext.showToast("实时语音通话中，请挂断后使用");
				} else {
				    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(AppContext.getInstance(),
							VoIPCallActivity.class);
					intent.putExtra("uid", AppContext.currentStudentId);
					intent.putExtra("name", AppContext.currentStudentName);
					intent.putExtra("avatar", AppContext.currentStudentAvatar);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		mHomeWatcher.startWatch();
		hideWaitDialog();
		if (studentId.equals(AppContext.soundIndex) && AppContext.isRealAudio()
				&& !"".equals(AppContext.lessonMoveView)) {

			if (moveView == null && !voicePopupWindow.isShowing()) {
				moveView = new MoveView(aty);
			}

			moveView.addViewToScreen(enterVoiceView);
		}
		pageIndex = 0;
		requestData();
		HttpApi.address.record_draft_list(teacherId, studentId,
				draftHandler);

	}

	List<CoursewareModel> coursewareModelList = new ArrayList<CoursewareModel>();

	// 课件
	private final ApiJsonResponse listHandler = new ApiJsonResponse() {
		@Override
		public void onFinish() {
		}

		@Override
		public void onApiFailure(int code, String msg) {
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("发送过的课件" + response.toString());
			if (pageIndex == 0) {
				coursewareModelList.clear();
			}

			// Nothing is shown and nothing arrived, so there is nothing to update.
			if (materialAdapter.getCount() == 0 && response.length() == 0) {
				return;
			}
			for (int i = 0; i < response.length(); i++) {
				JSONObject obj = response.optJSONObject(i);
				String type = obj.optString("type");
				if ("2".equals(type)) {
					// 获取content的内容
					String stringContent = obj.optString("content");
					try {
						JSONObject contentObj = new JSONObject(stringContent);
						String url = contentObj.optString("url");
						String file_size = contentObj.optString("file_size");
						String created_at = obj.optString("created_at");
						String title = obj.optString("title");

						String picture_url = obj.optString("picture_url");
						CoursewareModel model = new CoursewareModel(title,
								picture_url, file_size, created_at, url);
						coursewareModelList.add(model);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Page 0 replaces the list and notifies the adapter; later pages hand the appended
			// list to the adapter without an explicit notify here.
			if (pageIndex == 0) {
				materialAdapter.setDataSource(coursewareModelList);
				materialAdapter.notifyDataSetChanged();
			} else {
				if (response.length() == 0) {
				}
				materialAdapter.setDataSource(coursewareModelList);
			}

		}
	};
	@Bind(R.id.bar_btn_phone)
	ImageView barBtnPhone;
	LessonMaterial1Adapter materialAdapter;

	/**
	 * Requests the pageIndex page of this student's courseware, 30 per page; listHandler handles
	 * the result.
	 */
	private void requestData() {
		HttpApi.learningMaterial.list(aty, studentId, AppContext.getUid(),
				pageIndex, 30, listHandler);
	}

	RelativeLayout addCourseware;

	/**
	 * Wires the input box: send goes to doSendTextMessage, emoji are inserted into the edit text,
	 * and the translate toggle, photo, courseware, notes and camera buttons and press-to-record
	 * are attached.
	 */
	private void initMessageInputToolBox() {

		box.setOnOperationListener(new OnOperationListener() {
			@Override
			public void send(String content) {
				doSendTextMessage();
			}

			@Override
			public void selectedFace(Faceicon content) {

			}

			@Override
			public void selectedFunction(int index) {

			}

			@Override
			public void selectedBackSpace(Emojicon back) {

			}

			@Override
			public void selectedEmoji(Emojicon emoji) {
				EditText editText = box.getEditTextBox();
				InputHelper.input2OSC(editText, emoji);
			}
		});

		List<String> faceCagegory = new ArrayList<String>();
		File faceList = new File("");
		if (faceList.isDirectory()) {
			for (File folder : faceList.listFiles()) {
				if ((!folder.isHidden())) {
					faceCagegory.add(folder.getAbsolutePath());
				}
			}
		}

		box.setFaceData(faceCagegory);

		// Touching the message list closes the box's panels and keyboard; the listener returns
		// false, so the list still scrolls.
		listView.setOnTouchListener(getOnTouchListener());

		final CheckBox translateBtn = box.getTranslateButton();
		translateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the toggle translates the current input from zh-CN to en and stores the
				// original in box.lastInput, so unchecking restores it. Text that is empty after
				// emoji removal, such as emoji alone, unchecks the toggle and shows a toast.
				if (translateBtn.isChecked()) {
					Editable srcText = box.getEditTextBox().getText();
					String query = AppUtil.getNoEmojiText(srcText.toString());
					if (query.equals("")) {
						AppContext.showToast("请输入翻译内容");
						translateBtn.setChecked(false);
					} else {
						box.lastInput = srcText;
						HttpApi.translate.google(aty, "zh-CN", "en", query,
								new ApiJsonResponse() {
									@Override
									public void onStart() {
										super.onStart();
										translateBtn.setVisibility(View.GONE);
										box.getProgressBar().setVisibility(
												View.VISIBLE);
									}

									@Override
									public void onApiSuccess(JSONObject response) {
										super.onApiSuccess(response);
										translateBtn.setVisibility(View.VISIBLE);
										box.getProgressBar().setVisibility(
												View.GONE);
										try {
											JSONArray array = response
													.optJSONObject("data")
													.optJSONArray("translations");
											// The result is data.translations[0].translatedText;
											// an empty array or a parse error goes to
											// onApiFailure, which unchecks the toggle and restores
											// the button.
											if (array.length() > 0) {
												String translatedText = array
														.getJSONObject(0)
														.optString(
																"translatedText");
												box.getEditTextBox().setText(
														translatedText);
											} else {
												onApiFailure(-1, "翻译失败");
											}
										} catch (Exception e) {
											e.printStackTrace();
											onApiFailure(-1, "翻译失败");
										}
									}

									@Override
									public void onApiFailure(int code,
											String msg) {
										translateBtn.setChecked(false);
										translateBtn.setVisibility(View.VISIBLE);
										box.getProgressBar().setVisibility(
												View.GONE);
									}
								});
						AppUtil.umengEvent(aty, "umeng_chat_text_translate");
					}
				} else {
					box.getEditTextBox().setText(box.lastInput);
				}
			}
		});
		// 选择图片
		box.getPhotoButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TLog.log("打开图片");
				startImagePick();
			}
		});

		// 打开课件
		box.getCoursewareButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, CoursewareActivity.class);
				intent.putExtra("index", "talk");
				intent.putExtra("studentId", studentId);
				intent.putExtra("name", teacherName);
				startActivity(intent);
			}
		});
		// 打开笔记
		box.getRecordButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, AddRecordActivity.class);
				intent.putExtra("tid", teacherId);
				intent.putExtra("sid", studentId);
				intent.putExtra("name", teacherName);
				startActivity(intent);
			}
		});

		// 打开相机
		box.getCameraButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TLog.log("打开相机");
				startTakePhoto();
			}
		});

		// 发送声音按钮
		box.setOnRecordListener(new OnRecordListener() {
			@Override
			public void onDown(View view) {
				TLog.log("ACTION_DOWN=======");

				if (AppContext.isRealAudio()) {
					AppContext.showToast("实时语音通话中，请挂断后使用");
				} else {
					if (soundPlayer.isPlaying()) {
						soundPlayer.stopPlay();
					}
					soundLastTime = getCurrentTime();
					soundFileName = "android_" + studentId + "_"
							+ new Date().getTime() + ".mp3";
					soundPlayer.startRecord(soundFileName);

					Message msg = new Message();
					msg.what = 1;
					audioHandler.sendMessage(msg);
				}
			}

			@Override
			public void onUp(View view, boolean inRange) {

				if (!AppContext.isRealAudio()) {
					TLog.log("ACTION_UP=======");
					if (!alreadySend) {
						Message msg = new Message();
						msg.what = 3;
						audioHandler.sendMessage(msg);
						soundPlayer.stopRecod();

						if (inRange) {
							long time = (getCurrentTime() - soundLastTime) / 1000;
							// 删除
							if (time < 1) {
								FileUtil.deleteFileWithPath(AppConfig.DEFAULT_SAVE_AUDIO_PATH
										+ soundFileName);
								return;
							}
							// 发送
							try {
								JSONObject json = new JSONObject();
								json.put("time", time);
								json.put("url", "");
								json.put("name", soundFileName);
								String content = json.toString();
								MessageModel model = new MessageModel(
										teacherId, studentId,
										1003, 3, content,
										getCurrentTime());
								model.save();
								adapter.addDataSource(model);
								scrollMyListViewToBottom();
								uploadSound(model);
								alreadySend = true;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onCancel(View view) {
				if (!AppContext.isRealAudio()) {
					TLog.log("ACTION_CANCEL=======");
					Message msg = new Message();
					msg.what = 3;
					audioHandler.sendMessage(msg);
					soundPlayer.stopRecod();
				}
			}

			@Override
			public void onEnter(View view) {
				TLog.log("进入了");
			}

			@Override
			public void onExit(View view) {
				TLog.log("离开了");
			}

		});
	}

	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (box != null) {
					box.hideLayout();
					box.hideKeyboard(aty);
				}
				return false;
			}
		};
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean doIt = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			doSendTextMessage();
			doIt = true;
		} else {
			doIt = super.dispatchKeyEvent(event);
		}
		return doIt;
	}

	/**
	 * Whitespace-only input is ignored. The box is cleared and translation unchecked before the
	 * message is saved in state 3 and shown, and the send handler keeps the model so it can update
	 * it when the reply arrives.
	 */
	public void doSendTextMessage() {
		String text = box.getEditTextBox().getText().toString();
		if (!"".equals(text.trim())) {
			AppUtil.umengEvent(aty, "umeng_msg_send_text");
			// 取消翻译
			box.getTranslateButton().setChecked(false);
			TLog.log("发送文字信息:" + text);
			box.getEditTextBox().setText("");
			// 保存到数据库，设置状态为发送中，然后发送
			String content = AppUtil.buildTalkContent(text);
			MessageModel model = new MessageModel(teacherId, studentId,
					1001, 3, content, getCurrentTime());
			model.save();
			adapter.addDataSource(model);
			scrollMyListViewToBottom();

			ApiJsonResponse sendTextHandler = createSendTextHandler();
			sendTextHandler.setUserData(model);
			HttpApi.chat.create(aty, teacherId, studentId,
					1001, content, sendTextHandler);
		}
	}

	/**
	 * Positions passed to these callbacks index adapter.getDataSource().
	 */
	private TalkActivity.OnChatItemClickListener getOnChatItemClickListener() {
		return new TalkActivity.OnChatItemClickListener() {
			@Override
			public void onReSendClick(View view, int position) {
				MessageModel model = adapter.getDataSource().get(position);
				TLog.log("消息重发 id:" + model.getId());
				model.state = 3;
				model.save();
				// 根据类型重发
				if (model.type == 1001) {
					ApiJsonResponse sendTextHandler = createSendTextHandler();
					sendTextHandler.setUserData(model);
					HttpApi.chat.create(aty, teacherId, studentId,
							1001, model.content,
							sendTextHandler);
				} else if (model.type == 1002) {
					uploadNewPhoto(model);
				} else if (model.type == 1003) {
					uploadSound(model);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onTextLongClick(View view, final int position) {
				// 显示长按操作
				final MessageModel model = adapter.getDataSource()
						.get(position);
				// srcBtn and translateBtn hold the own-message popup's buttons; popupSrcBtn and
				// popupTranslateBtn hold the other-person popup's buttons. Both sets are toggled.
				if (model.transVisible) {
					srcBtn.setVisibility(View.VISIBLE);
					translateBtn.setVisibility(View.GONE);
					popupSrcBtn.setVisibility(View.VISIBLE);
					popupTranslateBtn.setVisibility(View.GONE);
				} else {
					srcBtn.setVisibility(View.GONE);
					translateBtn.setVisibility(View.VISIBLE);
					popupSrcBtn.setVisibility(View.GONE);
					popupTranslateBtn.setVisibility(View.VISIBLE);
				}
				if (model.sender_uid.equals(AppContext.getUid())) {
					oneMinuteInPopupWindow.setUserData(model);
					oneMinuteInPopupWindow.showAsPointer(view);

				} else {
					popupWindow.setUserData(model);
					popupWindow.showAsPointer(view);
				}
			}

			@Override
			public void onSoundLongClick(View view, final int position) {
				final MessageModel model = adapter.getDataSource()
						.get(position);
				if (model.sender_uid.equals(AppContext.getUid())) {
					reCallPopupWindow.setUserData(model);
					reCallPopupWindow.showAsPointer(view);
				}
			}

			@Override
			public void onImageLongClick(View view, final int position) {

				final MessageModel model = adapter.getDataSource()
						.get(position);
				if (model.sender_uid.equals(AppContext.getUid())) {
					reCallPopupWindow.setUserData(model);
					reCallPopupWindow.showAsPointer(view);
				}
			}

			@Override
			public void onImageClick(View view, int position, String name) {
				TLog.log("点击图片聊天内容 postion:" + position);

				List<String> list = new ArrayList<String>();
				for (int i = 0; i < adapter.getCount(); i++) {
					try {
						MessageModel model = adapter.getDataSource().get(i);
						String content = model.content;
						if (model.type == 1002) {
							String url = new JSONObject(content).optJSONObject(
									"data").optString("relative_url");
							if (url.startsWith("http")||url.startsWith("/")) {
								list.add(url);
							}
							TLog.log("id" + model.getId() + " type"
									+ model.type + " url " + url);
						} else if(model.type == 1025){
							JSONObject json = new JSONObject(content);
							if(StringUtil.isEmpty(json.optString("picture_url"))){
								continue;
							}
							String picUrl = new JSONObject(json.optString("picture_url")).optString("relative_url");
							if(picUrl.startsWith("http")||picUrl.startsWith("/")){
								TLog.log("查看图片:" + content);
								list.add(picUrl);
							}else{
								TLog.log("查看图片err:" + content);
							}
							
							TLog.log("id" + model.getId() + " type"
									+ model.type + " url " + picUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int index = list.indexOf(name);
				TLog.log(index + "=name=" + name);
				String[] toBeStored = list
						.toArray(new String[list.size()]);

				// 打开画廊查看
				Intent intent = new Intent(aty, ImageBowerActivity.class);
				intent.putExtra("url", toBeStored);
				intent.putExtra("index", index);
				startActivity(intent);
			}

			@Override
			public void onSoundClick(View view, int position) {
				if (AppContext.isRealAudio()) {
					AppContext.showToast("实时语音通话中，请挂断后播放");
				} else {
					MessageModel model = adapter.getDataSource().get(position);
					if (model.sound_unread) {
						model.sound_unread = false;
						model.save();
						adapter.notifyDataSetChanged();
					}
					TLog.log(model.content);
			 		try {
						String fileName="";
						String url="";
						JSONObject json = new JSONObject(model.content);
						if(model.type == 1003){
							fileName = json.optString("name");
							url = json.optString("url");
						}else if(model.type == 1025){
							String voiceUrl = json.optString("voice_url");
							JSONObject obj = new JSONObject(voiceUrl);
							url = obj.optString("url");
							fileName = obj.optString("name");
						}
						
						TLog.log("点击语音聊天内容 postion:" + position + " filename:"
								+ fileName);

						if (soundPlayer.isPlaying()
								&& fileName.equals(soundPlayer.getPlayName())) {
							soundPlayer.stopPlay();
						} else {
							ImageView imageView = (ImageView) view
									.findViewById(R.id.chat_item_sound_icon);
							if (model.isSend()) {
								imageView.setImageResource(R.drawable.sound_right_anim);
							} else {
								imageView
										.setImageResource(R.drawable.sound_left_anim);
							}
							AnimationDrawable animationDrawable = (AnimationDrawable) imageView
									.getDrawable();

							String path = AppConfig.DEFAULT_SAVE_AUDIO_PATH + fileName;
							File file = new File(path);
							boolean inAudioFolder = isInAudioFolder(file);
							// A local copy is played when it lies in the audio folder and exists;
							// otherwise the url is streamed while a download, keyed by the message
							// id, saves it for next time.
							if (inAudioFolder && file.exists()) {
								soundPlayer.startPlay(path, animationDrawable);
							} else {
								soundPlayer
										.startPlay(url, animationDrawable);
								int downloadId=model.getId().intValue();
								DownloadRequest request = new DownloadRequest()
										.setDownloadId(downloadId).setUrl(url)
										.setDestFilePath(path)
										.setDownloadListener(new DownloadListener() {
											@Override
											public void onStart(int downloadId,
													long totalBytes) {
												TLog.log("开始下载语音文件 id:" + downloadId);
											}

											@Override
											public void onRetry(int downloadId) {
												return;
											}

											@Override
											public void onProgress(
													int downloadId,
													long bytesWritten,
													long totalBytes) {
												return;
											}

											@Override
											public void onSuccess(
													int downloadId,
													String filePath) {
												TLog.log("下载语音文件完成 id:" + downloadId);
											}

											@Override
											public void onFailure(
													int downloadId,
													int statusCode,
													String errMsg) {
												return;
											}
										});

								// The download is queued only when the destination built from the
								// message's file name still resolves inside the audio folder.
								if (inAudioFolder) {
									downloadManager.add(request);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppContext.showToast("播放语音失败");
					}

				}

			}

			@Override
			public void onAvatarClick(View view, int position) {

			}

			@Override
			public void OnTranslationClick(View view, int position) {

			}

			@Override
			public void onInvateClick(View view, int position, int chatId) {

			}

			@Override
			public void onInvateCancelClick(View view, int position) {

			}

			@Override
			public void onEvaluatClick(View view, int position, String chatId,
					String lessonId) {

			}

			@Override
			public void onLearnHistory(View view, int position, String recordId) {

			}

			@Override
			public void onTeachLib(View view, int position) {

			}

			@Override
			public void onRewardClick(View view, int position) {

			}

			@Override
			public void onChatAddClick(View view, int position) {

			}

			@Override
			public void onChatAdd1Click(View view, String con, String type) {

			}
		};
	}

	/**
	 * Both paths are made canonical, so ".." and links are resolved, and a separator is appended
	 * to the base so a sibling folder doesn't match. For example, base /a/audio becomes /a/audio/,
	 * which matches /a/audio/x.mp3 but not /a/audio2/x.mp3 or /a/audio/../x.mp3. Returns false
	 * when either path can't be resolved.
	 */
	private boolean isInAudioFolder(File file) {
		try {
			String base = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public ApiJsonResponse createSendTextHandler() {
		// On success the message takes state 1, the server's create_at and chat_id, and is
		// forwarded over IM. The chat_id is what the withdraw buttons later require; on failure it
		// stays null and the state becomes 2.
		ApiJsonResponse sendTextHandler = new ApiJsonResponse() {
			@Override
			public void onApiFailure(int code, String msg) {
				AppUtil.umengEvent(aty, "umeng_qa_class_failed");
				TLog.log("发送文本失败");
				AppContext.showToast(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onApiSuccess(JSONObject response) {
				TLog.log("发送文本成功");
				response.optString("content");
				long time = response.optLong("create_at");
				String chatId = response.optString("chat_id");
				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.setChatId(chatId);
				model.save();
				adapter.notifyDataSetChanged();
				IMChattingHelper
						.sendChatMessage(model);
			}
		};
		return sendTextHandler;
	}

	private void uploadNewPhoto(MessageModel model) {
		// Reads the local path and size from the message's data object. optInt gives 0 for a
		// missing size, so the 100 defaults remain only if parsing fails before those reads. A
		// missing file marks the message failed without any upload.
		File protraitFile = null;
		String path = "";
		int height = 100;
		int width = 100;
		try {
			JSONObject data = new JSONObject(model.content)
					.optJSONObject("data");
			path = data.optString("relative_url");
			height = data.optInt("image_height");
			width = data.optInt("image_width");
		} catch (Exception e) {
			e.printStackTrace();
		}
		protraitFile = new File(path);
		if (!StringUtil.isEmpty(model.content) && protraitFile.exists()) {
			try {
				ApiTextReponse handler = createImageUploadHandler();
				handler.setUserData(model);
				HttpApi.file
						.imageUpload(aty, width, height, protraitFile, handler);
			} catch (FileNotFoundException e) {
				AppContext.showToast("图像不存在，上传失败");
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}
		} else {
			AppContext.showToast("图像不存在，上传失败");
			model.state = 2;
			model.save();
			adapter.notifyDataSetChanged();
		}
	}

	public ApiTextReponse createImageUploadHandler() {
		// A reply with err_code "0" is sent on as a type 1002 chat message whose content is the
		// whole upload response; any other code shows the server's msg and marks the message
		// failed.
		ApiTextReponse uploadHandler = new ApiTextReponse() {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, java.lang.Throwable throwable) {
				AppContext.showToast("图片上传失败");
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					String code = json.optString("err_code");
					String msg = json.optString("msg");
					if ("0".equals(code)) {
						ApiJsonResponse handler = createSendImageHandler();
						handler.setUserData(getUserData());
						HttpApi.chat.create(aty, teacherId, studentId,
								1002, responseString,
								handler);
					} else {
						AppContext.showToast(msg);
						MessageModel model = (MessageModel) getUserData();
						model.state = 2;
						model.save();
						adapter.notifyDataSetChanged();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppContext.showToast("发送图片失败");
					MessageModel model = (MessageModel) getUserData();
					model.state = 2;
					model.save();
					adapter.notifyDataSetChanged();
				}
			}
		};
		return uploadHandler;
	}

	public ApiJsonResponse createSendImageHandler() {
		// On success the message's local content is replaced by the server's content, so later
		// reads of relative_url, such as the gallery's, see the server value.
		ApiJsonResponse sendImageHandler = new ApiJsonResponse() {
			@Override
			public void onApiFailure(int code, String msg) {
				AppContext.showToast(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onApiSuccess(JSONObject response) {
				TLog.log("发送图片成功");
				String content = response.optString("content");
				response.optString("sender_uid");
				response.optString("receiver_uid");
				long time = response.optLong("create_at");
				String chatId = response.optString("chat_id");
				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.content = content;
				model.setChatId(chatId);
				model.save();
				adapter.notifyDataSetChanged();
				IMChattingHelper
						.sendChatMessage(model);
			}
		};

		return sendImageHandler;
	}

	private void uploadSound(MessageModel model) {
		// The recorded file is found from the name in the content, and time in seconds goes to the
		// upload. Any exception marks the message failed at once.
		AppUtil.umengEvent(aty, "umeng_msg_send_sound");
		try {
			JSONObject json = new JSONObject(model.content);
			String fileName = json.optString("name");
			File file = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + fileName);
			long time = json.optLong("time");
			ApiTextReponse handler = createSoundUploadHandler();
			handler.setUserData(model);
			TLog.log("上传声音文件：" + file.getName() + " size:" + file.length());
			HttpApi.file.soundUpload(file, time, handler);
		} catch (Exception e) {
			AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
			e.printStackTrace();
			AppContext.showToast("发送失败");
			model.state = 2;
			model.save();
			adapter.notifyDataSetChanged();
		}

	}

	public ApiTextReponse createSoundUploadHandler() {
		ApiTextReponse handler = new ApiTextReponse() {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				return;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, java.lang.Throwable throwable) {
				AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
				AppContext.showToast("发送失败");
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				TLog.log("json:" + responseString);
				try {
					new JSONObject(responseString);
					ApiJsonResponse handler = createSendSoundHandler();
					MessageModel model = (MessageModel) getUserData();
					model.content = responseString;
					handler.setUserData(model);
					HttpApi.chat.create(aty, teacherId, studentId,
							1003, responseString, handler);
				} catch (JSONException e) {
					AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
					e.printStackTrace();
					AppContext.showToast("发送语音失败");
					MessageModel model = (MessageModel) getUserData();
					model.state = 2;
					model.save();
					adapter.notifyDataSetChanged();
				}
			}
		};
		return handler;

	}

	public ApiJsonResponse createSendSoundHandler() {
		ApiJsonResponse sendSoundHandler = new ApiJsonResponse() {
			@Override
			public void onApiFailure(int code, String msg) {
				AppContext.showToast(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onApiSuccess(JSONObject response) {
				response.optString("content");
				response.optString("sender_uid");
				response.optString("receiver_uid");
				long time = response.optLong("create_at");
				String chatId = response.optString("chat_id");
				TLog.log("发送语音成功");
				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.setChatId(chatId);
				model.save();
				adapter.notifyDataSetChanged();
				IMChattingHelper
						.sendChatMessage(model);
			}
		};
		return sendSoundHandler;
	}

	public void scrollMyListViewToBottom() {
		// Posting defers the jump until pending layout has run, so a row just added is counted;
		// both checks cover a post that runs after the views were released.
		if (listView != null) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					if (listView != null) {
						if (adapter != null)
							listView.setSelection(adapter.getCount() - 1);
					}
				}
			});
		}
	}

	public long getCurrentTime() {
		// 获得当前时间戳，单位是【毫秒】
		return System.currentTimeMillis();
	}

	private void startImagePick() {
		// Below API 19 the generic content chooser is used, otherwise a pick from the media store;
		// both return under request code 2.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}

	private String theLarge;

	private void startTakePhoto() {
		// Needs mounted external storage. theLarge keeps the absolute path of the capture so
		// onActivityResult's request 1 can crop it; the camera writes there through EXTRA_OUTPUT.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if (StringUtil.isEmpty(savePath)) {
			AppContext.showToast("无法保存照片，请检查SD卡是否挂载");
			return;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "tw_" + timeStamp + ".jpg";
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		theLarge = savePath + fileName;// 该照片的绝对路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	private Uri cropUri;

	/**
	 * 获取上传临时文件
	 */
	private Uri getUploadTempFile(Uri uri) {
		// Returns null when external storage isn't mounted; otherwise it also stores the target in
		// the cropUri field, which onActivityResult reads for request 0. The extension follows the
		// source image, or jpg when none is found.
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// 裁剪后保存到文件中
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
			if (StringUtil.isEmpty(thePath)) {
				thePath = ImageUtil.getAbsoluteImagePath(this, uri);
			}
			String ext = FileUtil.getFileFormat(thePath);
			if (StringUtil.isEmpty(ext)) {
				ext = "jpg";
			}

			String cropFileName = "tw_crop_" + timeStamp + "." + ext;
			String protraitPath = AppConfig.DEFAULT_SAVE_IMAGE_PATH
					+ cropFileName;
			this.cropUri = Uri.fromFile(new File(protraitPath));
			cropUri = this.cropUri;
		} else {
			AppContext.showToast("无法保存，请检查SD卡是否挂载");
		}
		return cropUri;
	}

	/**
	 * 裁剪图片
	 *
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		// The crop result returns under request code 0 and is written to the file from
		// getUploadTempFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");// 设置要裁剪的图片
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
		intent.putExtra("scale", true);// 支持缩放
		intent.putExtra("scaleUpIfNeeded", true);// 支持放大
		startActivityForResult(intent, 0);

	}

	/**
	 * Shows a message without saving it, then scrolls to it.
	 */
	public void addMessage(MessageModel model) {
		TLog.log("添加消息");
		adapter.addDataSource(model);
		scrollMyListViewToBottom();
	}

	@Override
	public void loadMore() {
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		requestData();
	}

	@OnClick(R.id.bar_btn_stop)
	public void onStopLesson() {

		TLog.log("点击结束上课");
		DialogUtil.getConfirmDialog(aty, "确定结束上课吗?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String lessonId = AppContext.lessonIdList
								.get(studentId);
						String class_type = AppContext.classType.get(lessonId);
						HttpApi.lesson.end(aty, lessonId, teacherId, studentId,
								class_type, stopLessonHandler);
					}
				}).show();
	}

	// 根据学生是否购买课程确定课程类型后结束上课
	private final ApiJsonResponse showPurchasedCoursesHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("查询此学生购买课程" + response.toString());
			JSONObject obj = response.optJSONObject(0);
			String purchase_no = obj.optString("purchase_no");
			obj.optString("title");
			if ("0".equals(purchase_no)) {
				classType = "1";
			} else {
				classType = "2";
			}
			HttpApi.lesson.end(aty, AppContext.lessonIdList.get(studentId),
					teacherId, studentId, classType, stopLessonHandler);
		}
	};

	String classType;

	private final ApiJsonResponse stopLessonHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {
			showWaitDialog("关闭上课中，请稍后...");
		}

		@Override
		public void onFinish() {
			hideWaitDialog();
			finish();
		}

		@Override
		public void onApiFailure(int code, String msg) {
			TLog.log("小明点击下课按钮失败" + msg);
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONObject response) {
			TLog.log("小明点击下课按钮" + response.toString());
			// 清除所有的关于这个学生的上课数据
			AppContext.classType.remove(AppContext.lessonIdList.get(studentId));
			AppContext.lessonIdList.remove(studentId);
			AppContext.purchaseNoMap.remove(studentId);
			AppContext.currentStudentIdList.remove(studentId);
			// The server's lesson-ended notice (1010) may have stopped the lesson timer already.
			TimerTask lessontask = AppContext.invateLessonTaskMap.get(studentId);
			if (lessontask != null) lessontask.cancel();
			AppContext.invateLessonTaskMap.remove(studentId);
			Timer ti = AppContext.lessonTaskMap.get(studentId);
			if (ti != null) ti.cancel();
			AppContext.lessonTaskMap.remove(studentId);
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		audioTimer.cancel();
		audioTimer.purge();
		audioTimer = null;
		soundPlayer.release();
		AppContext.lessonActivity = null;
		MoveView.getCreatView(aty).removeViewToScrenn(enterVoiceView);
		super.onDestroy();
	}

	public void onEventMainThread(LessonStartTimerEvent event) {
		// Only events about this student update the lesson time label.
		MessageModel messageModel = event.model;
		if (messageModel.sender_uid.equals(studentId)
				|| messageModel.receiver_uid.equals(studentId)) {
			lessonTimeView.setText("上课时间：" + event.time);
		}
	}

	public void onEventMainThread(RealAudioEvent event) {
		// An answered call hides the keyboard and shows the call popup; a released call clears the
		// call flags and hides both the popup and the floating view.
		if (event.state == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
			TLog.log("同意通话");
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			AppContext.lessonActivityIndexString = "";
			voicePopupWindow.show();
		} else if (event.state == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
			TLog.log("结束通话");
			AppContext.isShowing = false;
			AppContext.lessonMoveView = "";
			AppContext.lessonActivityIndexString = "one";
			voicePopupWindow.dismiss();
			moveView.removeViewToScrenn(enterVoiceView);
		}
	}

	// 下课发送过来的服务器消息
	public void onEventMainThread(RtmpEvent event) {
		// A type 1010 server event about this student stops the lesson timer and closes the
		// screen.
		if (AppContext.getUid() != null
				&& (event.sendId.equals(studentId) || event.targetId
						.equals(studentId))) {
			if (event.type == 1010) {
				AppContext.getInstance().stopLessonTimer(null);
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case 1:
				TLog.log("拍照原图路径:" + theLarge);
				if (!"".equals(theLarge)) {
					if (theLarge != null) {
						uri = Uri.fromFile(new File(theLarge));
						startActionCrop(uri);
					}
				}
				break;
			case 2:
				// 选择照片
				startActionCrop(data.getData());
				break;
			case 0:
				// The cropped bitmap is decoded only to read its size, then recycled. Its local
				// path goes into data.relative_url, where uploadNewPhoto reads it.
				if (cropUri != null) {
					AppUtil.umengEvent(aty, "umeng_msg_send_image");
					TLog.log("保存路径:" + cropUri.getPath());
					try {
						Bitmap bitmap = ImageUtil.getBitmapByPath(cropUri
								.getPath());
						JSONObject json = new JSONObject();
						JSONObject datas = new JSONObject();
						datas.put("relative_url", cropUri.getPath());
						datas.put("image_height", bitmap.getHeight());
						datas.put("image_width", bitmap.getWidth());
						json.put("data", datas);
						bitmap.recycle();
						// 保存到数据库
						MessageModel model = new MessageModel(teacherId,
								studentId, 1002, 3,
								json.toString(), getCurrentTime());
						model.save();
						adapter.addDataSource(model);
						scrollMyListViewToBottom();
						box.hideLayout();
						uploadNewPhoto(model);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 100:
				// The chosen material's url, size and title become the PdfFragment's arguments;
				// the panel and close button are shown and the open button hidden.
				Bundle bundle = data.getExtras();
				String url = bundle.getString("url");
				long size = bundle.getLong("size");
				String title = bundle.getString("title");
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("size", size);
				intent.putExtra("title", title);

				btnClosePdf.setVisibility(View.VISIBLE);
				btnOpenPdf.setVisibility(View.GONE);
				pdfContentView.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				PdfFragment fragment = new PdfFragment();
				transaction.replace(R.id.pdf_content, fragment, "pdf");
				transaction.commitAllowingStateLoss();
				fragment.setArguments(intent.getExtras());
				break;
			}
		}
	}

	/* 按下键盘上返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen unless the call popup is open and not collapsed; in that case it
		// collapses the popup into the floating view instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("one".equals(AppContext.lessonActivityIndexString)
					|| !voicePopupWindow.isShowing()) {
				finish();
			} else {
				AppContext.lessonMoveView = "two";
				voicePopupWindow.dismiss();
				AppContext.lessonActivityIndexString = "one";
				moveView.addViewToScreen(enterVoiceView);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			AppContext.lessonMoveView = "two";
			voicePopupWindow.dismiss();
			AppContext.lessonActivityIndexString = "one";
			moveView.addViewToScreen(enterVoiceView);
		}

		return super.onKeyDown(keyCode, event);
	}

	// 屏幕 Home 键
	HomeClickListener mHomeWatcher;

	@OnClick(R.id.btn_open_pef)
	public void onOpenPdf() {
		TLog.log("打开课件");

		Intent intent = new Intent(aty,SelectMaterialActivity.class);
		intent.putExtra("teacherId", studentId);
		startActivityForResult(intent, 100);

	}

	@OnClick(R.id.btn_close_pdf)
	public void onClosePdf() {
		btnOpenPdf.setVisibility(View.VISIBLE);
		btnClosePdf.setVisibility(View.GONE);
		pdfContentView.setVisibility(View.GONE);
	}

	// 创建一分钟显示的布局
	public void createTimePopupWindow() {
		// Builds the long-press menu for this user's own messages, with withdraw, copy, translate,
		// show-original and select-word translate. It overwrites srcBtn and translateBtn.
		View conentView = ((LayoutInflater) aty
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.one_minute_layout, null);
		oneMinuteInPopupWindow = new PointerPopupWindow(this,
				getResources().getDimensionPixelSize(R.dimen.popup_width));
		oneMinuteInPopupWindow.setContentView(conentView);
		Drawable drawable = AppContext.resources().getDrawable(
				R.drawable.box_style2);

		oneMinuteInPopupWindow.setBackgroundDrawable(drawable);
		// 默认最小值
		oneMinuteInPopupWindow.setMarginScreen(20);
		oneMinuteInPopupWindow.setPointerImageRes(R.mipmap.ic_popup_pointer2);
		TextView btnWithdraw = (TextView) conentView
				.findViewById(R.id.btn_withdraw);
		btnWithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null chat id means the server never confirmed the message, so it can't be
				// recalled. Age is counted in whole seconds from local_create_at: 60,900 ms gives
				// 60 and is allowed, 61,000 ms gives 61 and is refused. The recall goes out as
				// type 1029 with the chat id as content.
				recallModel = (MessageModel) oneMinuteInPopupWindow
						.getUserData();
				String chatId = recallModel.getChatId();
				if (chatId == null) {
					oneMinuteInPopupWindow.dismiss();
					AppContext.showToast("发出的消息超出1分钟无法撤回");
					return;
				}
				long currentTime = System.currentTimeMillis();
				long transmile = (currentTime - recallModel.local_create_at) / 1000;
				if (transmile > 60) {
					oneMinuteInPopupWindow.dismiss();
					AppContext.showToast("发出的消息超出1分钟无法撤回");
				} else {
					createdAt = recallModel.created_at;
					HttpApi.chat.create(aty, teacherId, studentId,
							1029, chatId,
							recallHandler);
					oneMinuteInPopupWindow.dismiss();
				}
			}
		});

		TextView copyBtn = (TextView) conentView.findViewById(R.id.btn_copy);
		translateBtn = (TextView) conentView.findViewById(R.id.btn_translate);
		srcBtn = (TextView) conentView.findViewById(R.id.btn_src);
		TextView selTranslateBtn = (TextView) conentView
				.findViewById(R.id.btn_sel_translate);

		copyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageModel model = (MessageModel) oneMinuteInPopupWindow
						.getUserData();
				String content = model.getContentText();
				TLog.log("点击复制:" + content);
				// Above API 11 the content ClipboardManager is used, otherwise the older text one.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("data",
							content));
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				}
				oneMinuteInPopupWindow.dismiss();

			}
		});
		translateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.umengEvent(aty, "umeng_chat_msg_translate");
				MessageModel model = (MessageModel) oneMinuteInPopupWindow
						.getUserData();
				// State 3 means a request is pending, so a second tap does nothing. A cached
				// transText is shown without a request; otherwise the current state is handed to
				// the handler before the message is marked 3.
				if (model.state != 3) {
					String query = AppUtil.getNoEmojiText(model.getContentText());
					TLog.log("点击翻译:" + query);
					// 已有译文则直接显示，否则查询
					if (!"".equals(model.transText)) {
						model.transVisible = true;
						adapter.notifyDataSetChanged();
					} else {
						ApiJsonResponse handler = createTranslateHandler(model.state);
						handler.setUserData(model);
						model.state = 3;
						adapter.notifyDataSetChanged();
						HttpApi.translate.google(aty, "en", "zh-CN", query,
								handler);
					}

				}
				oneMinuteInPopupWindow.dismiss();

			}
		});
		// 显示原文
		srcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MessageModel) oneMinuteInPopupWindow.getUserData()).transVisible = false;
				adapter.notifyDataSetChanged();
				oneMinuteInPopupWindow.dismiss();
			}
		});

		selTranslateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TLog.log("点击选词翻译");
				oneMinuteInPopupWindow.dismiss();
				MessageModel model = (MessageModel) oneMinuteInPopupWindow
						.getUserData();
				Intent intent = new Intent(aty, SelectTranslateActivity.class);
				intent.putExtra("content",
						AppUtil.getNoEmojiText(model.getContentText()));
				startActivity(intent);
			}
		});
	}

	private final ApiJsonResponse recallHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONObject response) {
			TLog.log("小明评价状态的查看" + response.toString());
			removeModel(recallModel);
			// 发送撤回的IM数据
			IMChattingHelper.sendChatMessage(
					1029, createdAt, studentId,
					"{\"chat_id\":\"" + chatId + "\"}");
		}
	};

	public void removeModel(MessageModel model) {
		// Besides removing the row, records its chat id and server time for the IM recall.
		chatId = model.getChatId();
		createdAt = model.created_at;
		adapter.removeDataSource(model);
	}

	// 创建只有撤回按钮的布局
	public void createRecallPopupWindow() {
		View conentView = ((LayoutInflater) aty
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.recall_pupwindow_layout, null);
		reCallPopupWindow = new PointerPopupWindow(this,
				getResources().getDimensionPixelSize(R.dimen.lay_width));
		reCallPopupWindow.setContentView(conentView);
		Drawable drawable = AppContext.resources().getDrawable(
				R.drawable.box_style2);

		reCallPopupWindow.setBackgroundDrawable(drawable);
		// 默认最小值
		reCallPopupWindow.setMarginScreen(20);
		reCallPopupWindow.setPointerImageRes(R.mipmap.ic_popup_pointer2);
		TextView btnWithdraw = (TextView) conentView
				.findViewById(R.id.btn_withdraw);
		btnWithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recallModel = (MessageModel) reCallPopupWindow.getUserData();
				String chatId = recallModel.getChatId();
				if (chatId == null) {
					reCallPopupWindow.dismiss();
					AppContext.showToast("发出的消息超出1分钟无法撤回");
					return;
				}
				long currentTime = System.currentTimeMillis();
				long transmile = (currentTime - recallModel.local_create_at) / 1000;
				if (transmile > 60) {
					reCallPopupWindow.dismiss();
					AppContext.showToast("发出的消息超出1分钟无法撤回");
				} else {
					createdAt = recallModel.created_at;
					HttpApi.chat.create(aty, teacherId, studentId,
							1029, chatId,
							recallHandler);
					reCallPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Success stores the translation both on the model and in the DB row matched by userid and
	 * created_at. Failure returns state to its value before the request so the message can be
	 * translated again.
	 */
	public ApiJsonResponse createTranslateHandler(final int prevState) {

		ApiJsonResponse response = new ApiJsonResponse() {
			@Override
			public void onApiFailure(int code, String msg) {
				TLog.log("code:" + code + " msg:" + msg);
				AppContext.showToast(msg);
				// 恢复状态
				MessageModel model = (MessageModel) getUserData();
				model.state = prevState;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onApiSuccess(JSONObject response) {
				MessageModel model = (MessageModel) getUserData();
				try {
					// The text comes from data.translations[0].translatedText, and an empty array
					// counts as failure. The update writes trans_text to every row that matches
					// both userid and created_at.
					JSONArray array = response.optJSONObject("data")
							.optJSONArray("translations");
					if (array.length() > 0) {
						String translatedText = array.getJSONObject(0)
								.optString("translatedText");
						model.transText = translatedText;
						Set set = new Update(MessageModel.class).set(
								"trans_text = ?", translatedText).where(
								"userid = ? and created_at = ?", model.userid,
								model.created_at);
						TLog.log("SQL:" + set.toSql());
						set.execute();
						model.transVisible = true;
						model.state = prevState;
						adapter.notifyDataSetChanged();
					} else {
						onApiFailure(-1, "翻译失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					onApiFailure(-1, "翻译失败");
				}
			}
		};

		return response;
	}

	// 创建他人消息的长按菜单
	public void createPopupWindow() {
		View conentView = ((LayoutInflater) aty
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_message_dialog, null);

		popupWindow = new PointerPopupWindow(this,
				getResources().getDimensionPixelSize(R.dimen.popups_width));
		popupWindow.setContentView(conentView);
		Drawable drawable = AppContext.resources().getDrawable(
				R.drawable.box_style2);

		popupWindow.setBackgroundDrawable(drawable);
		// 默认最小值
		popupWindow.setMarginScreen(20);
		popupWindow.setPointerImageRes(R.mipmap.ic_popup_pointer2);

		TextView copyBtn = (TextView) conentView.findViewById(R.id.btn_copy);
		translateBtn = (TextView) conentView.findViewById(R.id.btn_translate);
		srcBtn = (TextView) conentView.findViewById(R.id.btn_src);
		popupTranslateBtn = translateBtn;
		popupSrcBtn = srcBtn;
		TextView selTranslateBtn = (TextView) conentView
				.findViewById(R.id.btn_sel_translate);

		copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageModel model = (MessageModel) popupWindow.getUserData();
				String content = model.getContentText();
				TLog.log("点击复制:" + content);
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("data",
							content));
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				}
				popupWindow.dismiss();

			}
		});

		translateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.umengEvent(aty, "umeng_chat_msg_translate");
				MessageModel model = (MessageModel) popupWindow.getUserData();
				if (model.state != 3) {
					String query = AppUtil.getNoEmojiText(model.getContentText());
					TLog.log("点击翻译:" + query);
					// 已有译文则直接显示，否则查询
					if (!"".equals(model.transText)) {
						model.transVisible = true;
						adapter.notifyDataSetChanged();
					} else {
						ApiJsonResponse handler = createTranslateHandler(model.state);
						handler.setUserData(model);
						model.state = 3;
						adapter.notifyDataSetChanged();
						HttpApi.translate.google(aty, "en", "zh-CN", query,
								handler);
					}

				}
				popupWindow.dismiss();

			}
		});
		// 显示原文
		srcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MessageModel) popupWindow.getUserData()).transVisible = false;
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});

		selTranslateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TLog.log("点击选词翻译");
				popupWindow.dismiss();
				MessageModel model = (MessageModel) popupWindow.getUserData();
				Intent intent = new Intent(aty, SelectTranslateActivity.class);
				intent.putExtra("content",
						AppUtil.getNoEmojiText(model.getContentText()));
				startActivity(intent);
			}
		});
	}
}
