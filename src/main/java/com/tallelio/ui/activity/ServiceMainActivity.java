/*
 * Hosts the four-tab main screen and keeps shared app state in step with the server while it is
 * shown. Setup runs in initView: the tabs are built first, which fills the badge and red-dot
 * fields that the response handlers, the broadcast receiver and the event handler later update.
 * Each onResume sends several HttpApi requests whose handlers write into static AppContext and
 * AppConfig fields. The class also registers for push messages and turns them into system
 * notifications. The receiver registered in initViews is paired with the unregister in onDestroy.
 */
package com.tallelio.ui.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.tallelio.event.RtmpEvent;
import com.tallelio.rtmp.RtmpApi;
import com.tallelio.ui.circle.MainCircleFragment;
import com.tallelio.ui.fragment.TopOneFragment;
import com.tallelio.ui.fragment.TopThreeFragment;
import com.tallelio.ui.fragment.TopTwoFragment;
import com.tallelio.ui.widget.BadgeView;
import com.tallelio.util.TLog;
import com.tallelio.util.UpdateManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.android.tpush.service.XGPushService;
import com.evnolor.R;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the touch and tab-change listener interfaces so the tab host and each tab view can
 * use this activity directly as their listener.
 */
public class ServiceMainActivity extends BaseActivity implements View.OnTouchListener, TabHost.OnTabChangeListener {
    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    BadgeView BadgeView,BadgeView1;
    String type;
    flushCast receiver;
    AudioManager audioManager;
    /**
     * fragmentArray, mImageViewArray and mTextviewArray are read with the same index in
     * initBottomView and getTabItemView, so all three must keep the same length and order.
     */
    private Class[] fragmentArray = {TopOneFragment.class, TopThreeFragment.class, TopTwoFragment.class,
            MainCircleFragment.class};

    private int[] mImageViewArray = {R.drawable.tab_main_one, R.drawable.tab_main_two, R.drawable.tab_main_three,
            R.drawable.tab_main_four};

    /**
     * Each label also serves as the tab's tag in newTabSpec.
     */
    private String[] mTextviewArray = {"我的", "对话", "抢单", "圈子",};
    /**
     * Switches tabs directly and does not pass through the click listeners set on tabs 2 and 3, so
     * the role check on tab 2 is skipped here.
     */
    public void setCurrentTab(int index){  
        mTabHost.setCurrentTab(index);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is not called for the back key, so the default back handling never
            // runs; exit() alone decides whether to leave.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Static, so the flag is shared by every instance of this activity, not kept per screen.
     */
    private static boolean isExit = false;
    Handler mHandler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any delayed message clears the flag, which closes the window for a second back
            // press.
            isExit = false;
        }
    };

    /**
     * Exits on two back presses within 2000 ms. For example, a press at 0 ms sets isExit and posts
     * the reset for 2000 ms; a second press at 1500 ms takes the else branch, while one at 2500 ms
     * counts as a new first press.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else { 
            // Before the process ends, this logs out of the SDK and releases any call whose id is
            // still stored in AppContext.
            SDKCoreHelper.logout(false);
            if(!AppContext.currentCallId.equals("")){
        		SDKCoreHelper.getVoIPCallManager().releaseCall(AppContext.currentCallId);
        		AppContext.currentCallId = "";
        	}
        	AppContext.firstTime = "";
            AppManager.getAppManager().finishAllActivity();
            finish();
            // Ends the whole process after every tracked activity is finished, not just this task.
            System.exit(0);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    UserModel loginModel = null;
    @Override
	protected void onResume() {
		super.onResume();
		// Requests are sent again on every resume, so the user record, live limit, notify flags
		// and both language lists are refreshed each time the screen returns.
		HttpApi.user.show(aty, AppContext.getUid(), showHandler);
		HttpApi.teacher.checkPublish(this, AppContext.getUid(),  checkPublishHandler);
		HttpApi.teacher.smsNotifyList(this, AppContext.getUid(),  notifyListHandler);
		HttpApi.course.languageList(languageHandler);
		HttpApi.course.getLanguageList(getLanguageHandler);
		SharedPreferences sp = getSharedPreferences("TopFourTime", 0);
		// "one" is the default for when nothing is saved under this key; in that case an empty
		// time is sent instead.
		String lessonTime = sp.getString("TopFourTime", "one");
		// Index 3 is the circle tab. The red-dot check is skipped while that tab is open, since
		// opening it is what hides the dot. This relies on mTabHost already being set by
		// initBottomView.
		if(mTabHost.getCurrentTab()!=3){
			if(!lessonTime.equals("one")){
	    		HttpApi.address.showRedPoint(lessonTime,showRedPointHandler);
	    	}else{
	    		HttpApi.address.showRedPoint("",showRedPointHandler);
	    	}
		}
	}
	private final ApiJsonResponse showRedPointHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}
		@Override
		public void onApiSuccess(JSONObject response) {
			String has_new_circle=response.optString("has_new_circle");
			String rtmp_url=response.optString("rtmp_url");
			// The RTMP address is set from this response before any connect call, so a connection
			// started here uses the address just received.
			AppConfig.RTMP_URL = rtmp_url;
			if (!RtmpApi.getInstance().connected()) {
	    		// autoConnection is set before connect(), so RtmpApi sees it already on during the
	    		// connect.
	    		RtmpApi.getInstance().autoConnection = true;
	            RtmpApi.getInstance().connect();
	            TLog.log(AppContext.getUid() + " 连接RTMP");
	    	}
			TLog.log("RTMP_URL222"+rtmp_url);
			// Only the exact string "1" shows the dot. Any other value, including a missing field,
			// hides it.
			if("1".equals(has_new_circle)){
				if(newRed!=null){
					newRed.setVisibility(View.VISIBLE);
				}
			}else{
				if(newRed!=null){
					newRed.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	/**
	 * Overrides onSuccess instead of onApiSuccess, so the raw JSON is read whatever it holds, and
	 * failures are ignored.
	 */
	private final ApiJsonResponse checkPublishHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			TLog.log("直播限制"+response.toString());
			String count=response.optString("data");
			// Stored as the string from "data", with no number parsing.
			AppContext.liveLimit=count;
		}
	};
	ApiJsonResponse notifyListHandler = new ApiJsonResponse(){
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}
		@Override
		public void onApiSuccess(JSONObject response) {
			TLog.log("消息提醒"+response.toString());
			// These three flags are kept as raw strings, so screens that read them must compare
			// strings.
			AppContext.class_apply = response.optString("class_apply");//消息提醒 老师端 是否显示有班级申请
			AppContext.course_apply = response.optString("course_apply");//消息提醒 老师端 是否显示有课程约课
			AppContext.appeal_apply = response.optString("appeal_apply");//是否显示个人中心申诉消息
		}
	};
	/**
	 * Fills countryMap2 with name-to-id pairs. The request is sent once from initView, not on
	 * resume. A repeated name keeps the last id in the array.
	 */
	ApiJsonResponse countryHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}
		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("城市"+response.toString());
			int len = response.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = response.optJSONObject(i);
	    		String name_cn = obj.optString("name_cn");
	    		int id = obj.optInt("id");
	    		AppContext.countryMap2.put(name_cn, id);
			}
		}
	};
    private final ApiJsonResponse languageHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}
		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("语言类型"+response.toString());
			// Only the list is cleared. languageMap keeps entries from earlier responses, and a
			// name that repeats in one response is added to the list twice but kept once in the
			// map.
			AppContext.languageList.clear();
			for (int i = 0; i < response.length(); i++) {
	    		JSONObject obj = response.optJSONObject(i);
	    		String id = obj.optString("id");
	    		String name = obj.optString("name");
	    		AppContext.languageMap.put(name, id);
	    		AppContext.languageList.add(name);
	    	}
		}
	};
	private final ApiJsonResponse getLanguageHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}
		@Override
		public void onApiSuccess(JSONObject response) {
			TLog.log("翻译语言类型"+response.toString());
			// Same pattern as languageHandler, but reads the "languages" array and fills the
			// separate languageLists and languageMaps.
			AppContext.languageLists.clear();
	    	JSONArray json = response.optJSONArray("languages");
	    	for (int i = 0; i < json.length(); i++) {
	    		JSONObject obj = json.optJSONObject(i);
	    		String id = obj.optString("id");
	    		String name = obj.optString("name");
	    		AppContext.languageMaps.put(name, id);
	    		AppContext.languageLists.add(name);
	    	}
	    }
	};
    private void initBottomView() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The fragment of the chosen tab is placed in realtabcontent. setup must run before any
        // addTab call.
        mTabHost.setup(this,  
                getSupportFragmentManager(), R.id.realtabcontent);
        // setShowDividers only exists above API 10, so dividers are hidden only there.
        if (Build.VERSION.SDK_INT > 10) {
            mTabHost.getTabWidget().setShowDividers(0);
        }
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // onTouch returns false, so touches still reach the tab's normal handling and the
            // click listeners below.
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
            mTabHost.setOnTabChangedListener(this);
            if(i == 3){
	            // Replaces the tab's default click. Opening the circle tab hides the new-content
	            // dot, then switches by hand.
	            mTabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(newRed!=null){
							newRed.setVisibility(View.INVISIBLE);
						}
						mTabHost.setCurrentTab(3);
					}
				});
            }
            if(i == 2){
	            // Tab 2 opens only when teacher_auth or translate_auth is "4". Other users get a
	            // toast, and the current tab stays as it is.
	            mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (AppContext.teacher_auth.equals("4")
								|| AppContext.translate_auth.equals("4")) {
							mTabHost.setCurrentTab(2);
						} else {
							AppContext.showToast("只有教师或翻译者才可抢单");
						}
					}
				});
            }
        }
    }
    /**
     * Set only when getTabItemView builds index 3, so it is null before initBottomView runs. The
     * handlers check it for null.
     */
    ImageView newRed;
    /**
     * Builds one tab view and, as a side effect, stores the badge for index 2 in BadgeView, the
     * badge for index 1 in BadgeView1, and the dot for index 3 in newRed.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        if(index == 2){
        	BadgeView = (BadgeView) view.findViewById(R.id.BadgeView);
    		
        }
        if (index == 1) {
        	BadgeView1 = (BadgeView) view.findViewById(R.id.BadgeView1);
        }
        if(index == 3){
        	newRed = (ImageView) view.findViewById(R.id.newnotice);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }
	@Override
	public void onTabChanged(String tabId) {
	}
	 @Override
	 public boolean onTouch(View v, MotionEvent event) {
	 return false;
	 }
	 /**
	  * Order matters here: initBottomView runs first so the badge fields exist before the
	  * receiver, requestData or push callbacks try to update them.
	  */
	 @Override
	protected void initView() {
		super.initView();
		initBottomView();
		// When logged in, the SDK is started with a forced login unless it is already connected or
		// was kicked off. When logged out, the same check leads to a logout.
		if(AppContext.isLogin()){
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS
		            && !SDKCoreHelper.isKickOff()){
				SDKCoreHelper.init(aty, ECInitParams.LoginMode.FORCE_LOGIN);
			}
		}else{
				if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS
			            && !SDKCoreHelper.isKickOff()) {
					SDKCoreHelper.logout(false);
				}
		}
		
		HttpApi.address.country_list(countryHandler);
		// The update check runs only while firstTime is empty; exit() resets it so the next launch
		// checks again.
		if(("").equals(AppContext.firstTime)){
			UpdateManager.update(aty,false);
		}
        AppManager.getAppManager().addActivity(this);
        // Loads the stored user row for the current uid. A new blank UserModel is used when none
        // exists, so showHandler always has a model to fill and save.
        loginModel = new Select().from(UserModel.class).where("userid = " + AppContext.getUid()).executeSingle();
        if(loginModel == null) {
        	loginModel = new UserModel();
        }
        /**
        	* 友盟统计 
        	* 设置为debug模式
        	*/
        MobclickAgent.setDebugMode(true);
        setPushToken();
        initViews();
	}
	 private void initViews(){
	        // One receiver handles three app actions ("flush", "logout", "count") plus headset
	        // plug events. It stays registered until onDestroy.
	        IntentFilter filter=new IntentFilter("flush");
	        filter.addAction("logout");
			filter.addAction("count");
	        filter.addAction(Intent.ACTION_HEADSET_PLUG);
	        receiver=new flushCast();
	        registerReceiver(receiver, filter);
	        requestData();
	        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    }
		/**
		 * Runs on the main thread and reaches this activity's fields directly, so every action
		 * below works on this screen's views.
		 */
		class flushCast extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				     // A state of 1 means a headset was plugged in: audio goes to the wired
				     // headset and the speaker is turned off. Any other state turns the speaker
				     // back on.
				     if (intent.getIntExtra("state", 0) == 1) {
						if (audioManager == null) {
							audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				     	}
						audioManager.setWiredHeadsetOn(true);
					    audioManager.setSpeakerphoneOn(false);
				     }else{
				     	if(audioManager == null) {
				     		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				     	}
				     	audioManager.setSpeakerphoneOn(true);
		        	}
				}
				// The tab 2 badge shows the size of AppContext.dataList only for users whose
				// teacher or translator auth is "4". An empty list always hides it.
				if(intent.getAction().equals("flush")){
					int len = AppContext.dataList.size();
					if (len > 0) {
						if (!AppContext.teacher_auth.equals("4")
								&& !AppContext.translate_auth.equals("4")) {
						} else {
							BadgeView.setBadgeCount(len);
							BadgeView.setVisibility(View.VISIBLE);
						}
					} else {
						BadgeView.setVisibility(View.GONE);
					}
				}
				if(intent.getAction().equals("logout")){
					finish();
				}
				if(intent.getAction().equals("count")){
					// "count" only re-requests the unread total. The dialogue badge changes when
					// listHandler answers.
					requestData();
				}
			}
		}
	
	/**
	 * Same badge refresh as the "flush" broadcast, started by RTMP event types 1025 or 1011. It
	 * runs only while logged in and AppContext.isAccept is true, and here the auth check is not
	 * applied.
	 */
	public void onEventMainThread(RtmpEvent event) {
    	if(AppContext.isLogin()){
    		if ((event.type == 1025 || event.type == 1011)) {
				if (AppContext.isAccept) {
					int len = AppContext.dataList.size();
					if (len > 0) {
						BadgeView.setBadgeCount(len);
						BadgeView.setVisibility(View.VISIBLE);
					} else {
						BadgeView.setVisibility(View.GONE);
					}
				}
			}
    	}
    }
	
	/**
	 * Does nothing when logged out, so the unread badge then keeps its last state.
	 */
	public void requestData() {
		if (AppContext.isLogin()) {
			HttpApi.user.list(this, AppContext.getUid(), listHandler);
		}
	}
	private final ApiJsonResponse listHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onApiFailure(int code, String msg) {
		}
		@Override
		public void onApiSuccess(JSONObject response) {
			String total_unread_count = response.optString("total_unread_count");//未读消息
			// A value of "0" hides the badge. Any other value is parsed as an int, so "3" shows 3
			// on the dialogue tab.
			if(total_unread_count!=null&&!"0".equals(total_unread_count)){
				if(BadgeView1!=null){
					BadgeView1.setBadgeCount(Integer.parseInt(total_unread_count));
					BadgeView1.setVisibility(View.VISIBLE);
				}
			}else{
				if(BadgeView1!=null){
					BadgeView1.setVisibility(View.GONE);
				}
			}
		}
	};
	 /**
	  * Refreshes the tab 2 badge from dataList when the activity comes back from stopped. Users
	  * without auth "4" and with a non-empty list return early, but both paths call requestData
	  * exactly once.
	  */
	 @Override
	protected void onRestart() {
		 super.onRestart();
		 int len = AppContext.dataList.size();
		 if (len > 0) {
			if (!AppContext.teacher_auth.equals("4")
					&& !AppContext.translate_auth.equals("4")) {
				requestData();
				return;
			} else {
				BadgeView.setBadgeCount(len);
				BadgeView.setVisibility(View.VISIBLE);
			}
		 } else {
			BadgeView.setVisibility(View.GONE);
		 }
		 requestData();
	}
	 private final ApiJsonResponse showHandler = new ApiJsonResponse() {
			@Override
			public void onApiFailure(int code, String msg) {
				AppContext.showToast(msg);
			}
			@Override
			public void onApiSuccess(JSONObject response) {
				if (loginModel != null) {
					// Copies the server's user JSON onto the row loaded in initView and saves it,
					// so local user data follows each resume.
					loginModel.set(response);
					loginModel.save();
				}
			}
		};
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Matches the registerReceiver in initViews. The null check covers the case where
			// initViews never ran.
			if(receiver!=null){
				unregisterReceiver(receiver);
			}
		}
		/**
		 * Registers the device for push. Only on success does it start the push service, install
		 * the notification callback and send the token to the server, all on the UI thread.
		 */
		public void setPushToken(){
			//true打开tpush的调试LOG
			XGPushConfig.enableDebug(this, true);
			final Context context = getApplicationContext();
			XGPushManager.registerPush(context, new XGIOperateCallback() {
			    @Override
			    public void onSuccess(Object data, int flag) {
			    	runOnUiThread(new Runnable() {
				    	  public void run() {
				    	    TLog.log("XGPushManager 注册成功");
				    	    Context context = getApplicationContext();
				        	Intent service = new Intent(context, XGPushService.class);
				        	context.startService(service);
				        	XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
								@Override
								public void handleNotify(XGNotifaction xGNotifaction) {
									// Setting "sw1" turned off drops every notification. Both
									// settings default to on.
									if (!AppContext.get("sw1", true)) {
				            			return;
				            		}
									String title = xGNotifaction.getTitle();
			            			String content = xGNotifaction.getContent();
			            			// The non-greedy pattern swaps each bracketed tag that starts
			            			// with ttw_emoji for a placeholder. For example, "hi
			            			// [ttw_emoji_12] ok" keeps "hi" and "ok" and has one
			            			// placeholder in the middle.
			            			content = content.replaceAll("\\[(ttw_emoji.*?)\\]", "[表情]");
			            			String customContent = xGNotifaction.getCustomContent();
			            			TLog.log("处理信鸽通知：" + "title:"+ title + " " + "content:"+ content + "customContent:" + customContent);
			            			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			            			Intent resultIntent = new Intent(aty, ServiceMainActivity.class);
			            			// The stack builder object will contain an artificial back
			            			// stack for the started Activity. This ensures that navigating
			            			// backward from the Activity leads out of  your application to
			            			// the Home screen.
			            			TaskStackBuilder stackBuilder = TaskStackBuilder.create(aty);
			            			// Adds the back stack for the Intent (but not the Intent itself)
			            			stackBuilder.addNextIntent(resultIntent);
			            			// Uses the device's default notification sound.
			            			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			            			// Request code 0 with FLAG_UPDATE_CURRENT reuses one
			            			// PendingIntent and updates its extras each time, instead of
			            			// stacking new ones.
			            			PendingIntent resultPendingIntent =
			            					stackBuilder.getPendingIntent(
			            							0,
			            							PendingIntent.FLAG_UPDATE_CURRENT
			            					);
			            			// Setting "sw2" turned off hides the message text behind a
			            			// generic line, but still notifies.
			            			if (!AppContext.get("sw2", true)) {
			            				content = "新消息";
			            			}
			            			// 已连接RTMP时不弹系统通知
			            			if(RtmpApi.getInstance()!=null&&RtmpApi.getInstance().connected()){
			            				return;
			            			}
			            			// The icon resource id also serves as the notification id, so
			            			// each new message replaces the one before it instead of
			            			// adding another.
			            			mNotificationManager.notify(R.mipmap.icc_launcher,
			            					new NotificationCompat.Builder(aty)
			            					.setContentTitle("对话世界教师端")
			            					.setWhen(System.currentTimeMillis())
			            					.setAutoCancel(true)
			            					.setContentText(content)
			            					.setSmallIcon(R.mipmap.icc_launcher)
			            					.setLights(0xffff0000, 3000, 3000)
			            					.setSound(alarmSound, AudioManager.STREAM_MUSIC)
			            					.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
			            					.setContentIntent(resultPendingIntent)
			            					.build());
							}});
				        	// The token is read only after registration succeeds, so it is not
				        	// requested before the device is registered.
				        	AppContext.pushToken = XGPushConfig.getToken(AppContext.context());
				        	TLog.log("用户类型" + UserModel.user_type);
				        	// The server is sent type "0" only when user_type is exactly "0". Any
				        	// other value, including null, sends "1".
				        	if ("0".equals(UserModel.user_type)) {
				        		type = "0";
							} else {
								type = "1";
							}
				        	HttpApi.user.saveToken(AppContext.getUid(), type,AppContext.pushToken,
									new ApiJsonResponse() {
										@Override
										public void onApiSuccess(JSONObject response) {
											TLog.log("注册成功");
										}
									});
				    	  }
					});
			    }
			    @Override
			    public void onFail(Object data, final int errCode, String msg) {
			    	runOnUiThread(new Runnable() {
				    	  public void run() {
				    		  TLog.log("注册失败:" + errCode);
				    	  }       
				    });
			    }

			});
		}
}
