/*
 * Application object that, in the main process, starts the SDKs, image loader, HTTP client and
 * database, and keeps the signed-in user and the access token in the AppConfig property store. It
 * is also the central receiver for RtmpEvent messages posted on the EventBus. Each event is
 * filtered by sender and type, stored as a MessageModel and passed to whichever TalkActivity,
 * LessonActivity or AnswerLessonActivity is held in the static fields. An event may also open a
 * call, answer or evaluation screen, or raise a notification when the app is hidden. Invite
 * countdowns and lesson clocks run on java.util.Timer tasks tracked in shared static maps and post
 * events once a second. getInstance() and the instance helpers work only after onCreate has run in
 * the main process.
 */
package com.tallelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tallelio.api.ApiHttpClient;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseApplication;
import com.tallelio.bean.LoginUser;
import com.tallelio.db.CoursewareModel;
import com.tallelio.db.DraftModel;
import com.tallelio.db.MessageModel;
import com.tallelio.db.NoficationModel;
import com.tallelio.db.OrderModel;
import com.tallelio.db.Scope2Model;
import com.tallelio.db.ScopeModel;
import com.tallelio.db.UserModel;
import com.tallelio.event.CountDownTimerEvent;
import com.tallelio.event.LessonInvateTimerEvent;
import com.tallelio.event.LessonStartTimerEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.rtmp.RtmpApi;
import com.tallelio.ui.activity.AnswerLessonActivity;
import com.tallelio.ui.activity.CallLessonActivity;
import com.tallelio.ui.activity.EvaluateDialogActivity;
import com.tallelio.ui.activity.LessonActivity;
import com.tallelio.ui.activity.LoginActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.activity.SignInDialogActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.util.AppUtil;
import com.tallelio.util.LocalImageHelper;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.evnolor.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yuntongxun.SDKCoreHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.bitmap.BitmapConfig;

/**
 * 应用程序Context对象
 * 
 */
public class AppContext extends BaseApplication {
	/**
	 * Set only in the main process during onCreate. Every static helper that goes through
	 * getInstance() dereferences it, so those helpers fail in other processes or before onCreate.
	 */
	private static AppContext instance;
	
	/**更新点击位置*/
	public static String UPDATEBUTTON= "";
	/**记录确认支付时间*/
	public static final String TOPfOURTIME= "TopFourTime";
	
	/**选中用户主题ID*/
	public static String THEME_ID="";
	/**选中用户主题名称*/
	public static String THEME_NAME="";
	/**朋友圈录音界面底部判断*/
	public static String CIRCLE_AUDIO_BOTTOM_STATE="";
	/**朋友圈录音成功后本地返回的录音地址*/
	public static String CIRCLE_AUDIO_URL="";
	/**修改朋友圈录音后的地址*/
	public static String CIRCLE_AUDIO_MODIFY_URL="";
	
	/**选择的一组图片的地址*/
	public static ArrayList<String> mSelectPathhttp=new ArrayList<String>();
	/**预约时间处保存的第一个时间*/
	public static String firstTime="";
	/**预约时间处保存的第一个时间*/
	public static String firstTimes="";
	/**选中的课件List*/
	public static List<CoursewareModel> coursewareModelList = new LinkedList<CoursewareModel>();
	
	/**选中的课件Map集合*/
	public static Map<String, CoursewareModel> coursewareModelMap = new HashMap<String, CoursewareModel>();
	/**是否接受课程申请*/
	public static String class_apply = "0";
	/**是否接受课程申请*/
	public static String course_apply = "0";
	/**是否接受课程申请*/
	public static String appeal_apply = "0";
	/**教师课程直播"one"只有一个老师-  "more"有多个老师 标记*/
	public static String liveLimit = "one";
	
	/**买家申请退款，记录要退款的信息*/
	public static String appealReimburseIntentIndex="";
	/**申请维权，记录要申诉的信息*/
	public static int appealReimburseIndex=-1;
	/**申请维权，记录微信号*/
	public static String weixin="";
	
	/**开户银行选择时，传递地区的国家*/
	public static String nationalityString="";
	/**开户银行选择时，传递地区的国家*/
	public static String countryString="";
	
	/**保存图片路径*/
	public static String picOne="";
	/**保存图片路径*/
	public static String picTwo="";
	
	/**保存姓名*/
	public static String name="";
	/**保存号码*/
	public static String number="";
	
	/**保存第一张图片的路径*/
	public static String onePath="";
	/**保存第2张图片的路径*/
	public static String twoPath="";
	/**保存第3张图片的路径*/
	public static String threePath="";
	
	/**保存添加图片的地址*/
	public static Map<String, String> netPathMap = new HashMap<String, String>();
	
	/**信息审核*/
	public static String one="";
	/**类型*/
	public static String two="";
	/**上传主题*/
	public static String three="";
	
	
	/**是否选择类型  1\0*/
	public static String is_translate_info="";
	/**是否上传身份证，上传主题  1\0*/
	public static String is_teacher_info="";
	/**是否上传身份证*/
	public static String is_indentity_info="";
	/**是否选择语种世界*/
	public static String is_basic_info="";
	
	/**部分标签显示隐藏*/
	public static String translate_auth="";
	/**部分标签显示隐藏*/
	public static String teacher_auth="";
	/**部分标签显示隐藏*/
	public static String teacher_auths="";
	
	
	/**保存范围中titleTV的显示状态*/
	public static Map<String, String> clickMap = new HashMap<String, String>();
	
	/**保存范围中 [课程范围 批注范围]的数据Map<String, ScopeModel>*/
	public static Map<String, ScopeModel> scopeModelMap = new HashMap<String, ScopeModel>();
	
	/**保存范围中 [课程范围 批注范围]的数据Map<String, List<Scope2Model>>*/
	public static Map<String, List<Scope2Model>> scope2ModelMap = new HashMap<String, List<Scope2Model>>();
	
	/**课程范围"我要锁定"  "0"未选中   "1"选中 标记*/
	public static String isOne="0";
	/**课程范围"接受其他"  "0"未选中   "1"选中 标记*/
	public static String isOnes="0";
	
	/**课程范围Scope2Model集合*/
	public static List<Scope2Model> nameList = new ArrayList<Scope2Model>();
	/**是否转单*/
	public static boolean isTransfer=true;
	
	/**是否接单*/
	public static boolean isAccept=false;
	
	/**草稿箱的数据*/
	public static List<DraftModel> draftModelList=new ArrayList<DraftModel>();
	/**ServiceMainActivity类的activity*/
	public static ServiceMainActivity mac=null;
	/**订单数据*/
	public static List<OrderModel> dataList = new LinkedList<OrderModel>();
	
	/**学生的Map集合  Map<Integer, String>*/
	public static Map<Integer, String> stuMap = new HashMap<Integer, String>();
	/**学生个人信息，标签数据List集合*/
	public static List<String> tagList = new ArrayList<String>();
	
	
	/**Map<国家名称, 国家图标>*/
	public static Map<String, Integer> countryMap = new HashMap<String, Integer>();
	
	
	/**Map<国家名称, 国家图标>  主动申请列表数据使用*/
	public static Map<String, Integer> countryMap2 = new HashMap<String, Integer>();
	/**保存支出明细标题第一个数据(国家名称)*/
	public static List<String> guojiaNameList = new ArrayList<String>();
	
	/**音频文件名*/
	public static String soundFileName = "";
	/**音频录音时长*/
	public static String soundTime = "";
	
	/**classType 课程类型  <课程ID, classType>*/
	public static Map<String, String> classType = new HashMap<String, String>();
	/**订单号Map*/
	public static Map<String, String> purchaseNoMap = new HashMap<String, String>();
	
	/**音频文件地址*/
	public static String soundUrl = "";
	/**音频时间*/
	public static long soundTimes = 0;
	
	
	/**当前打开的TalkActivity*/
	public static TalkActivity talkAty=null;
	
	/**当前打开的AnswerLessonActivity*/
	public static AnswerLessonActivity answerLessonActivity=null;
	
	public static String lessonMoveView="";
	
	/**记录时间*/
	public static Map<String, Long> creatTimeMap = new HashMap<String, Long>();
	
	/**当前打开的LessonActivity*/
	public static LessonActivity lessonActivity=null;
	
	/**记录移动时间第几次*/
	public static String theLarge="";
	
	
	/**语种数据，保存每个名称的语种数据List集合*/
	public static List<String> languageList = new ArrayList<String>();
	
	/**语种数据，全部Map集合*/
	public static HashMap<String, String> languageMap = new HashMap<String, String>();
	
	/**ApplyforAfford数据，保存每个名称的语种数据List集合*/
	public static List<String> languageLists = new ArrayList<String>();
	
	/**语种数据，全部Map集合*/
	public static HashMap<String, String> languageMaps = new HashMap<String, String>();
	
	/**二级分类课程内容*/
	public static String conText="";
	
	/**二级分类课程内容征集*/
	public static String conPeopleText="";
	
	/**课程图片的List集合*/
	public static List<String> courseImageList = new ArrayList<String>();
	
	/**课程图片Url的List集合*/
	public static List<String> courseImageUrlList = new ArrayList<String>();
	
	/**课件包的List集合*/
	public static List<String> coursewareNumberList = new ArrayList<String>();
	
	/**课程类型集合*/
	public static List<ScopeModel> courseCategoryList = new ArrayList<ScopeModel>();
	
	/**体验课时长*/
	public static String auditionTime = "";
	/**体验课Price*/
	public static String auditionPrice = "";
	/**选中体验课价格*/
	public static boolean isAudition = false;
	
	/**二级分类的Scope2Model集合*/
	public static ArrayList<Scope2Model> scope2ModelList = new ArrayList<Scope2Model>();
	/**二级范围列表*/
	public static HashMap<String, String> scopeModelNameMap = new HashMap<String, String>();
	/**二级范围列表 Map<范围名字，Scope2Model>   方便通过范围名字 查找该Scope2Model*/
	public static HashMap<String, Scope2Model> scope2ModelNameMap = new HashMap<String, Scope2Model>();
	//上课
	public static String currentCallId="";
	public static String currentLessonId="";
	/**
	 * Overwritten with the content's student_uid each time startLessonTimer or startLessonTimers
	 * runs.
	 */
	public static String currentStudentId="";
	/**
	 * Filled by startLessonTimer from the cached NoficationModel row. Both keep their previous
	 * values when that lookup fails.
	 */
	public static String currentStudentName="";
	public static String currentStudentAvatar="";
	
	/**通知token*/
	public static String pushToken="";
	
	/**
	 * Returns the "android:" prefix for user_type "1" or "2" and an empty prefix otherwise. The
	 * RtmpEvent handler strips this same prefix from sender ids before comparing them with the
	 * uid.
	 */
	public static String getUserTypeRtmp() {
		if("1".equals(UserModel.user_type)||"2".equals(UserModel.user_type))
			return "android:";
		return "";
	}
	/**
	 * A VoIP call counts as active whenever currentCallId is non-empty. OnePhoneStateListener
	 * reads the same field to decide whether to release the call.
	 */
	public static boolean isRealAudio() {
		return !TextUtils.isEmpty(AppContext.currentCallId);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager tpm = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
		
		// The call-state listener is registered before the main-process check, so it runs in every
		// process the application starts in. This lets a phone call end an active VoIP call.
		tpm.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		UmengUpdateAgent.update(this);
		
		// Process-wide setup happens only in the main process. Other processes of the package get
		// no instance, database, EventBus registration, download manager or preferences.
		if (isMainProcess()) {
			// instance must be set before initApp, because the token request's success callback
			// stores the token through getInstance().
			instance = this;
			initLogin();
			initSdk();
			// 初始化网络请求
			initApp();
			// The JSON returned here is discarded; the call only queries the telephony and Wi-Fi
			// services.
			AppContext.getDeviceInfo(this);
			//数据库初始化
			ActiveAndroid.initialize(this);
			
			// Registers onEventMainThread(RtmpEvent), so every RtmpEvent posted on the default bus
			// is delivered to this object on the main thread.
			EventBus.getDefault().register(this);
			downloadManager = new DownloadManager();
			// pre is assigned last and only in the main process. The login-number helpers below
			// dereference it without a check.
			pre=getSharedPreferences("User", MODE_PRIVATE);
			
		}
	}

	DownloadManager downloadManager;
	private SharedPreferences pre;
	/**
	 * Writes both values to the "User" preferences with commit(), which blocks until the write
	 * completes. getUserLoginNum reads the "num" key back.
	 */
	public void saveUserLoginNumAndPsw(String num,String psw){
		
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("num", num);
		editor.putString("psw", psw);
		editor.commit();
	}

	public void saveUserLoginNum(String num){
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("num", num);

		editor.commit();
	}
	
	/**
	 * Returns null when no number has been saved yet.
	 */
	public  String getUserLoginNum(){
		return pre.getString("num", null);
	}
	
	@Override
	public void onTerminate() {
		// Mirrors onCreate: only the main process opened the database and registered on the bus,
		// so only it disposes and unregisters them.
		if (isMainProcess()) {
			ActiveAndroid.dispose();
			EventBus.getDefault().unregister(this);
		}
		super.onTerminate();
	}
	/**
	 * Default display cached once in initApp. The window-size getters below dereference it without
	 * a check.
	 */
	private Display display;
	/**
	 * Starts the crash reporter with location and crash-log tracking on and console-log and
	 * user-step tracking off, tagged with the app's version name and code. Push debug logging is
	 * turned off.
	 */
	private void initSdk() {
		BugtagsOptions options = new BugtagsOptions.Builder().
				trackingLocation(true).trackingCrashLog(true).trackingConsoleLog(false).trackingUserSteps(false).
				versionName(TDevice.getVersionName()) .versionCode(TDevice.getVersionCode())
				.build();
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0, options);
		
		XGPushConfig.enableDebug(this, false);
	}

	private void initApp() {
		
		// Sets up analytics, image loading, the shared AsyncHttpClient and the bitmap config. The
		// access-token request is sent last.
		MobclickAgent.setDebugMode(false);
		initImageLoader(getApplicationContext());
		LocalImageHelper.init(this);
		if (display == null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			display = windowManager.getDefaultDisplay();
		}
	
		// A single AsyncHttpClient with logging enabled is handed to ApiHttpClient to be shared.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setLoggingEnabled(true);
		ApiHttpClient.setHttpClient(client);
		
		BitmapConfig.isDEBUG = false;// 关闭DEBUG模式
		
		// Requests an access token at startup. tokenHandler stores the result together with the
		// time it arrived.
		HttpApi.common.token(this, tokenHandler);
	}
	public void initImageLoader(Context context) {
		// Cache directory is taken from AppConfig.DEFAULT_SAVE_IMAGE_PATH and passed to the
		// unlimited disk cache below.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.DEFAULT_SAVE_IMAGE_PATH);// 获取到缓存的目录地址
		// 创建配置ImageLoader
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY);
		config.denyCacheImageMultipleSizesInMemory();
		// 缓存大小为虚拟机内存的1/4
		config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
		config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
		// LIFO serves the most recently requested images first, so newly requested images are not
		// queued behind older requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.diskCache(new UnlimitedDiskCache(cacheDir));// 自定义缓存路径
		// Connect and read timeouts are both 5,000 ms.
		config.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 5 * 1000));
		ImageLoader.getInstance().init(config.build());
	}


	

	/**
	 * Returns null until onCreate has run in the main process.
	 */
	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * A failure is only logged, so any previously stored token stays in place. On success,
	 * access_token is stored through setToken; optString yields "" when the field is missing.
	 */
	private final ApiJsonResponse tokenHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			TLog.log(msg);
		}

		@Override
		public void onApiSuccess(JSONObject response) {
			String token=response.optString("access_token");
			setToken(token);
		}

	};

	/**
	 * Returns the stored token unless token_update_time lies 80,000 ms or more ahead of the
	 * current clock, in which case it returns "". Example: stored 1,000,000 and now 1,050,000 give
	 * t = -50,000, so the token is returned. A missing, empty or unparsable timestamp also falls
	 * through to the stored token.
	 */
	public static String getToken() {
		String str=getInstance().getProperty("token_update_time");
		try {
			if(str!=null&&!"".equals(str)){
				long token_update_time=Long.parseLong(str);
				
				long time=System.currentTimeMillis();
				long t=token_update_time-time;
				if(t>=80000){
					return "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getInstance().getProperty("token");
	}

	/**
	 * Stores the token and the current epoch milliseconds as a decimal string, which getToken
	 * parses back with Long.parseLong.
	 */
	public static void setToken(String token) {
		getInstance().setProperty("token", token);
		getInstance().setProperty("token_update_time", ""+System.currentTimeMillis());
	}

	/**
	 * Each of these builds a fresh LoginUser from the property store on every call and returns one
	 * field of it. They need instance to be set.
	 */
	public static String getUid() {
		return getInstance().getLoginUser().getUid();
	}

	public static String getName() {
		return getInstance().getLoginUser().getName();
	}

	public static String getPwd() {
		return getInstance().getLoginUser().getPassword();
	}
	public static String getAvatar() {
		return getInstance().getLoginUser().getAvatar();
	}
	/**
	 * Never returns null: a failed lookup is printed and an empty PackageInfo with default field
	 * values is returned instead.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}
	/**
	 * Only builds a LoginUser from the stored properties and discards it.
	 */
	private void initLogin() {
		getLoginUser();
	}

	/**
	 * 用户是否登录
	 */
	public static boolean isLogin() {
		// Logged in means the stored uid is non-null and non-empty. Name, avatar and password are
		// not checked.
		LoginUser user = getInstance().getLoginUser();
		return user != null && user.getUid() != null && !"".equals(user.getUid());
	}

	/**
	 * 获取登录用户对象
	 */
	public LoginUser getLoginUser() {
		// A new LoginUser is built from the four user.* properties on every call. Nothing is
		// cached, so a saveUserInfo or cleanLoginInfo is visible on the next call.
		LoginUser user = new LoginUser();
		user.setUid(getProperty("user.uid"));
		user.setName(getProperty("user.name"));
		user.setAvatar(getProperty("user.avatar"));
		user.setPassword(getProperty("user.pwd"));
		
		return user;
	}
	
	/**
	 * 注销登录
	 *
	 */
	public void logout() {
		// Ends the VoIP SDK session and clears the stored user. RTMP auto-reconnect is switched
		// off before disconnecting so the closed connection is not reopened, then this device is
		// unregistered from push.
		SDKCoreHelper.logout(false);	
		cleanLoginInfo();
		RtmpApi.getInstance().autoConnection=false;
		RtmpApi.getInstance().disconnect();
		XGPushManager.unregisterPush(getApplicationContext());
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		// Removes only the four user.* keys. The access token and the login number in the "User"
		// preferences remain.
		removeProperty("user.uid", "user.name", "user.avatar", "user.pwd");
	}
	
	/**
	 * 保存用户登录信息
	 *
	 * @param user
	 */
	public void saveUserInfo(final LoginUser user) {
		// The anonymous Properties subclass fills itself in its instance initializer and is saved
		// with one set call. Properties is a Hashtable, which rejects null values, so a LoginUser
		// with any null field throws NullPointerException before anything is written.
		this.setProperties(new Properties() {
			{
				setProperty("user.uid", user.getUid());
				
				setProperty("user.name", user.getName());
				
				setProperty("user.avatar", user.getAvatar());
				
				setProperty("user.pwd", user.getPassword());
			}
		});
	}

	/**
	 * These property helpers are thin wrappers over the AppConfig store for this context. All user
	 * and token persistence in this class goes through them.
	 */
	public void setProperties(Properties ps) {
		AppConfig.getAppConfig(this).set(ps);
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		String res =AppConfig.getAppConfig(this).get(key);
		return res;
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	/**
	 * These read the cached Display. Half and quarter widths use integer division, so a width of
	 * 1081 gives 540 and 270.
	 */
	public int getWindowWidth() {
		return display.getWidth();
	}
	public int getWindowHeight() {
		return display.getHeight();
	}
	public int getHalfWidth() {
		return display.getWidth() / 2;
	}

	public int getQuarterWidth() {
		return display.getWidth() / 4;
	}


	
	/**
	 * Central RtmpEvent dispatcher. Events are ignored while getUid() is null or when the type is
	 * 9999, and type 1016 signs the user out. An own message already stored locally is dropped.
	 * When the app is hidden, locked or the screen is off, a notification may be raised first.
	 * Type-specific handling then runs as two independent if/else chains: one for 1008, 1009,
	 * 1010, 1015, 1007 and 1024, and one for 1001 to 1003 and all remaining types.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onEventMainThread(final RtmpEvent event) {
		if(AppContext.getUid()==null)
			return ;
		if(event.type==9999) return;
		// The current activity from AppManager is the context for notifications and the launcher
		// for LoginActivity. It is captured before any activity is finished.
		Activity aty=AppManager.getAppManager().currentActivity();

		
		// Finishes every activity and logs out, then starts LoginActivity from the captured
		// activity and finishes it.
		if(event.type==1016){
			TLog.log("重建连接了");
			showToast(event.content);
			
			AppManager.getAppManager().finishAllActivity();
			AppContext.getInstance().logout();
			Intent intent = new Intent(aty, LoginActivity.class);
			aty.startActivity(intent);
			aty.finish();
			return;
		}
		// sendId may carry an "android:" or "pc:" prefix. Stripping "android:" turns
		// "android:1234" into "1234", so messages this user sent from Android can be matched
		// against the uid.
		String sendId1=event.sendId.replaceAll("android:", "");
		String sendId2=event.sendId.replaceAll("pc:", "");
		if(sendId1.equals(AppContext.getUid())){
			// If a row with this sender id and created_at already exists, the event repeats a
			// message stored locally when it was sent, so handling stops here.
			From from = new Select().from(MessageModel.class).where("userid = ? and created_at=?", event.sendId,event.time);
			TLog.log(from.toSql());
			MessageModel msg = (MessageModel)from.executeSingle();
			if(msg!=null){
				TLog.log("app端发送的消息");
				return;
			}
		}
		
		
		// Notifications are considered only when no foreground process of the package exists, the
		// keyguard restricts input, or the screen is off.
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm  = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		if(!isAppOnForeground()||mKeyguardManager.inKeyguardRestrictedInputMode()|| ! pm.isScreenOn()){
			// Type 1015 in this state returns from the whole handler, so the timeout processing
			// further down does not run.
			if(event.type==1015){
				return;
			}
			
			if (event.type == 1008) {
				
				try {
					JSONObject jsonObjectss = new JSONObject(event.content);
					String send_role =jsonObjectss.optString("send_role");
					
					// An unprefixed sender equal to the uid is the user's own message. Returning
					// here also skips the storing and screen launching further down.
					if(event.sendId.indexOf(":") < 0){
						if (event.sendId.equals(AppContext.getUid())) {
							return;
						}
					}
					
					// With send_role "1", only events whose fully stripped sender is the current
					// user continue. Any other sender returns without being stored.
					if ("1".equals(send_role)) {
						if(!event.sendId.replaceAll("pc:", "").replaceAll("android:", "").equals(AppContext.getUid())){
							
							return;
						}
					} else {
						// sw1 and sw2 are read with a default of true. sw1 enables notifications,
						// and turning sw2 off replaces the text with "新消息".
						if(get("sw1",true)){
							TLog.log("进入后台或锁屏时弹出通知");
							
							NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
							Intent resultIntent = new Intent(aty, ServiceMainActivity.class);
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(aty);
							stackBuilder.addNextIntent(resultIntent);
							PendingIntent resultPending = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
							String content = AppUtil.getTalkContent(event.content, event.type);
							// The lazy pattern replaces each bracketed emoji token on its own. For
							// example, "hi[ttw_emoji_a][ttw_emoji_b]" becomes "hi[表情][表情]".
							content=content.replaceAll("\\[(ttw_emoji.*?)\\]", "[表情]");
							TLog.log("通知推送消息"+content);
							if(!get("sw2",true)){
								content="新消息";
							}
							Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							
							// The notification id is the launcher icon resource, the same id the
							// general notification below uses. A 1008 event that reaches both
							// therefore replaces the first notification with the second.
							manager.notify(R.mipmap.icc_launcher,new NotificationCompat.Builder(aty).setContentTitle("对话世界教师端").
							        setWhen(System.currentTimeMillis()).setAutoCancel(true)
							        .setContentText(content)
							        .setSmallIcon(R.mipmap.icc_launcher).setLights(0xffff0000, 3000, 3000).setSound(alarmSound,3).setVibrate(new long[]{1000,1000,1000,1000,1000}).
							        setContentIntent(resultPending).build());
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			
			// Every event that survives the checks above, 1008 included, gets this notification
			// while sw1 is on. Tapping it opens ServiceMainActivity through a back stack built by
			// TaskStackBuilder.
			if(get("sw1",true)){
				TLog.log("进入后台或锁屏时弹出通知");
				
				NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Intent resultIntent = new Intent(aty, ServiceMainActivity.class);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(aty);
				stackBuilder.addNextIntent(resultIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT updates one pending intent in place
				// instead of creating another per message.
				PendingIntent resultPending = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
				String content = AppUtil.getTalkContent(event.content, event.type);
				content=content.replaceAll("\\[(ttw_emoji.*?)\\]", "[表情]");
				TLog.log("通知推送消息"+content);
				if(!get("sw2",true)){
					content="新消息";
				}
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				
				manager.notify(R.mipmap.icc_launcher,new NotificationCompat.Builder(aty).setContentTitle("对话世界教师端").
				        setWhen(System.currentTimeMillis()).setAutoCancel(true)
				        .setContentText(content)
				        .setSmallIcon(R.mipmap.icc_launcher).setLights(0xffff0000, 3000, 3000).setSound(alarmSound,3).setVibrate(new long[]{1000,1000,1000,1000,1000}).
				        setContentIntent(resultPending).build());
			}
		}

		// 1008 events are stored here whether the app is hidden or not, after the same two sender
		// filters. The saved row's id keys the invite countdown and is passed to the launched
		// screen as modelId.
		if(event.type==1008){
			try {
				JSONObject  jsonObject=new JSONObject(event.content);
				String send_role=jsonObject.optString("send_role");
				if("1".equals(send_role)&&!event.sendId.replaceAll("pc:", "").replaceAll("android:", "").equals(getUid())){
					return;
				}
				
				if(event.sendId.indexOf(":") < 0){
					if (event.sendId.equals(AppContext.getUid())) {
						return;
					}
				}
				
				Intent broadcast = new Intent("count");
				sendBroadcast(broadcast, null); 
				
			
				// Only "pc:" is removed for the stored sender, so an "android:" prefix remains in
				// sender_uid.
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1008,1, event.content,event.time);
				model.save();
				// Starts the once-a-second invite countdown for this row; a second call for the
				// same row id does nothing.
				addInvateLessonTimer(model);
				
				// The open talk screen receives the message when its student is the sender, or
				// when its teacher is the sender and its student is the target.
				if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
					talkAty.updateLessonMenu();
				}
				
				if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					if(talkAty.studentId.equals(event.targetId)){
						talkAty.addMessage(model);
						talkAty.updateLessonMenu();
					}
				}
				
				// If the current user sent the invitation, CallLessonActivity opens for the
				// target; otherwise AnswerLessonActivity opens for the sender. Both use the cached
				// NoficationModel profile when present and otherwise fetch it with
				// HttpApi.user.show.
				if(event.sendId.replaceAll("pc:", "").equals(AppContext.getUid())||event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
					//自己
					final NoficationModel nm=(NoficationModel) new Select().from(NoficationModel.class).where("userid = ? and uid = ?",AppContext.getUid(),event.targetId).executeSingle();
					if(nm!=null){
						Intent intent = new Intent(aty, CallLessonActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("uid",nm.uid);
						intent.putExtra("name",nm.name);
						intent.putExtra("avatar",nm.profile_image_url);
						intent.putExtra("content",event.content);
						if(model!=null)
							intent.putExtra("modelId",model.getId());
						startActivity(intent);
					}else{
						// With no cached profile, the screen starts only after the profile request
						// succeeds, using the application as context. This code launches nothing
						// when the request fails.
						HttpApi.user.show(this, event.targetId, "0", new ApiJsonResponse(){
							@Override
							public void onApiSuccess(JSONObject response) {
								String url=response.optString("profile_image_url");
								String userType=response.optString("user_type");
								String uid=response.optString("uid");
								String name=response.optString("name");

								Intent intent = new Intent(AppContext.getInstance(), CallLessonActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("uid",uid);
								intent.putExtra("name",name);
								intent.putExtra("avatar",url);
								intent.putExtra("userType",userType);
								intent.putExtra("content",event.content);
								if(model!=null)
									intent.putExtra("modelId",model.getId());
								startActivity(intent);
								
							}
							
						});
					}
				}else{
					final NoficationModel nm=(NoficationModel) new Select().from(NoficationModel.class).where("userid = ? and uid = ?",AppContext.getUid(),event.sendId.replaceAll("pc:", "")).executeSingle();
					if(nm!=null){
						Intent intent = new Intent(this, AnswerLessonActivity.class);
						// Starting an activity from the application context needs
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("uid",event.sendId.replaceAll("pc:", ""));
						intent.putExtra("name",event.sendName);
						intent.putExtra("content",event.content);
						intent.putExtra("avatar",nm.profile_image_url);
						if(model!=null)
							intent.putExtra("modelId",model.getId());
						startActivity(intent);
					
					}else{
						HttpApi.user.show(this, event.sendId.replaceAll("pc:", ""), "0", new ApiJsonResponse(){
							@Override
							public void onApiSuccess(JSONObject response) {
								String url=response.optString("profile_image_url");
								String userType=response.optString("user_type");
								String uid=response.optString("uid");
								String name=response.optString("name");

								Intent intent = new Intent(AppContext.getInstance(), AnswerLessonActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("uid",uid);
								intent.putExtra("name",name);
								intent.putExtra("avatar",url);
								intent.putExtra("userType",userType);
								intent.putExtra("content",event.content);
								if(model!=null)
									intent.putExtra("modelId",model.getId());
								startActivity(intent);
								
							}
							
						});						
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}else if(event.type==1009&&event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
			// Handled only when the sender without "android:" is the current user. The class type
			// is remembered per lesson id, then the newest 1008 row exchanged with the sender
			// becomes a 1009 row and a lesson clock starts.
			AppUtil.umengEvent(aty,"umeng_msg_class_scuess");
			try {
				JSONObject json=new JSONObject(event.content);
				final String lessonId =json.optString("lesson_id");
				final String class_type =json.optString("class_type");
				classType.put(lessonId, class_type);
				
				final String sendId=event.sendId.replaceAll("pc:", "");
				
				final From from = new Select().from(MessageModel.class).orderBy("created_at desc").where("userid = ? and type = ? and (sender_uid = ? or receiver_uid = ?)",AppContext.getUid(),1008,sendId,sendId);

				TLog.log("SQL:"+from.toSql());
				// The loop only logs the candidate rows. Because of the created_at desc order,
				// executeSingle below returns the latest 1008 row in which the sender is either
				// party.
				List<MessageModel> list = from.execute();
				Iterator<MessageModel> itr =list.iterator();
				while(itr.hasNext()){
					MessageModel m=itr.next();
					TLog.log("modelId:"+m.getId()+"createat"+m.created_at);
				}
				MessageModel model = (MessageModel)from.executeSingle();
				if(model!=null){
					// The invite countdown and any earlier lesson clock for this student are
					// stopped before the row is rewritten and a new clock started.
					stopInvateLessonTimer(model);
					stopLessonTimer(model);
					JSONObject root=new JSONObject();	
					try {
						
						String sen=event.sendId.replaceAll("pc:", "");
						String sw=event.targetId.replaceAll("pc:", "");
						
						root.put("lesson_id",lessonId);
						// Roles follow whichever side is the current user: as sender, the user is
						// the teacher and the target is the student; as target, the reverse.
						if(sen.equals(AppContext.getUid())){
							
							root.put("teacher_uid",event.sendId.replaceAll("pc:", ""));
							root.put("student_uid",event.targetId);
						}
						if(sw.equals(AppContext.getUid())){
							
							root.put("teacher_uid",sw);
							root.put("student_uid",sen);
						}
					
						root.put("btn_label","已同意");
						root.put("content", "开始上课");
						model.type=1009;
						model.content=root.toString();
						model.created_at=event.time;
						// local_create_at is reset to now because startLessonTimer measures
						// elapsed lesson time from this field.
						model.local_create_at=System.currentTimeMillis();
						model.save();
						startLessonTimer(model);
						
						
						
						//如果正在与发送方的谈话界面
						if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
							
							talkAty.updateMessage(model);
							talkAty.updateLessonMenu();
						}
						// Any open answer screen is closed once the lesson has started.
						if(answerLessonActivity!=null){
							answerLessonActivity.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}										
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}else if(event.type==1010&&event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
			
			try {
				// Also handled only with the current user as sender. The content fields are copied
				// into the instance fields, and the lesson clock keyed by the content's
				// student_uid is stopped after the row is saved.
				String con=event.content;
				JSONObject json= new JSONObject(con);
				String class_type=json.optString("class_type");
				String class_end=json.optString("class_end");
				purchase_no=json.optString("purchase_no");
				chat_id=json.optString("chat_id");
				lesson_id=json.optString("lesson_id");
				eteacher_uid=json.optString("teacher_uid");
				estudent_uid=json.optString("student_uid");
				course_name=json.optString("course_name");
				
				
				// class_end is compared as a string. optString yields "" when the field is absent,
				// and then no evaluation dialog opens.
				if(class_end.equals("1")){
					Intent intent = new Intent(this, EvaluateDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("chat_id",chat_id);
					intent.putExtra("lesson_id",lesson_id);
					intent.putExtra("student_uid",estudent_uid);
					intent.putExtra("purchase_no",purchase_no);
					intent.putExtra("course_name",course_name);
					intent.putExtra("class_type",class_type);
					intent.putExtra("index","talk");
					startActivity(intent);
				}
				Intent broadcast = new Intent("count");
				sendBroadcast(broadcast, null); 
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1010,1, event.content,event.time);
				model.save();
				stopLessonTimer(model);
				if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					if(talkAty.studentId.equals(event.targetId.replaceAll("pc:", ""))){
						talkAty.addMessage(model);
						talkAty.updateLessonMenu();
					}
				}
				
				// Closes the open lesson screen when either its teacher id or its student id
				// equals the event's target.
				if(lessonActivity!=null){
					if(lessonActivity.teacherId.equals(event.targetId)){
						lessonActivity.finish();
					}
					if(lessonActivity.studentId.equals(event.targetId)){

						lessonActivity.finish();
					}
				}
				
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}else if(event.type==1015){
			// Expires up to three of the newest 1008 rows exchanged with the sender by writing
			// expire_time 0 into their JSON, and stops their invite countdowns. The open talk
			// screen then refreshes and shows its start-lesson button.
			AppUtil.umengEvent(this,"umeng_msg_send_class_timeout");
			final String sendId=event.sendId.replaceAll("pc:", "");
			From from = new Select().from(MessageModel.class).orderBy("created_at desc").where("userid = ? and type = ? and (sender_uid = ? or receiver_uid = ?)",AppContext.getUid(),1008,sendId,sendId).limit(3);
			List<MessageModel> list = from.execute();
			Iterator<MessageModel> itr =list.iterator();
			while(itr.hasNext()){
				try {
					MessageModel model = (MessageModel)itr.next();
					String contents=model.content;
					JSONObject json=new JSONObject(contents);
					json.put("expire_time",0);
					model.content=json.toString();

					model.save();
					stopInvateLessonTimer(model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(talkAty!=null)
				talkAty.ExpireFlush();
			if(talkAty!=null&&talkAty.studentId.equals(sendId)){
				
				talkAty.showStartLessonButton();
			}
			
			if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("android:", ""))){
				if(talkAty.studentId.equals(event.targetId)){
					talkAty.showStartLessonButton();
				}
				
			}
			
			
		}else if(event.type==1007&&!event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
				// 1007 and 1024 from other senders are stored and appended only to a talk screen
				// whose teacher is the sender.
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1007,1, event.content,event.time);
				model.save();
				if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
				}
				
		}else if(event.type==1024&&!event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""),event.targetId, 1024,1, event.content,event.time);
				model.save();
				
				if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
				}
		}
		TLog.log("AppContext 接收到新消息"+event.type);
		
		
		// Second chain, independent of the first. Types 1001, 1002 and 1003 from other senders
		// play the tip sound only when no talk or lesson screen is open, then send "count", store
		// the row and append it to every open screen whose student or teacher is the sender.
		if(event.type==1001&&!event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
			if(AppContext.talkAty==null&&lessonActivity==null)
			playMusic(this);
			Intent broadcast = new Intent("count");
			sendBroadcast(broadcast, null); 
			final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1001,1, event.content,event.time);
			model.save();
			
			if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
				talkAty.addMessage(model);
			}
			
			if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
				talkAty.addMessage(model);
			}
			if(lessonActivity!=null&&lessonActivity.studentId.equals(event.sendId.replaceAll("pc:", ""))){
				lessonActivity.addMessage(model);
			}
			if(lessonActivity!=null&&lessonActivity.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
				lessonActivity.addMessage(model);
			}
		}else if(event.type==1002&&!event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
			if(AppContext.talkAty==null&&lessonActivity==null)
				playMusic(this);
			try{
			
				Intent broadcast = new Intent("count");
				sendBroadcast(broadcast, null); 
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1002,1, event.content,event.time);
				model.save();
				if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
				}
				
				if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
				}
				if(lessonActivity!=null&&lessonActivity.studentId.equals(event.sendId.replaceAll("pc:", ""))){
					lessonActivity.addMessage(model);
				}
				if(lessonActivity!=null&&lessonActivity.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
					lessonActivity.addMessage(model);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if(event.type==1003&&!event.sendId.replaceAll("android:", "").equals(AppContext.getUid())){
			if(AppContext.talkAty==null&&lessonActivity==null)
				playMusic(this);
			Intent broadcast = new Intent("count");
			sendBroadcast(broadcast, null); 
			final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1003,1, event.content,event.time);
			model.sound_unread=true;
			model.save();
			if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
				talkAty.addMessage(model);
			}
			
			if(talkAty!=null&&talkAty.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
				talkAty.addMessage(model);
			}
			if(lessonActivity!=null&&lessonActivity.studentId.equals(event.sendId.replaceAll("pc:", ""))){
				lessonActivity.addMessage(model);
			}
			if(lessonActivity!=null&&lessonActivity.teacherId.equals(event.sendId.replaceAll("pc:", ""))){
				lessonActivity.addMessage(model);
			}
			
			try{
			JSONObject json=new JSONObject(event.content);
				String url=json.optString("url");
				String path=AppConfig.DEFAULT_SAVE_AUDIO_PATH+json.optString("name");
				// The download id reuses the stored row id, narrowed to int, so the listener logs
				// can be matched to the message.
				int downloadId=model.getId().intValue();
				DownloadRequest request = new DownloadRequest()
				    .setDownloadId(downloadId)
				    .setUrl(url)
				    .setDestFilePath(path)
				    .setDownloadListener(new DownloadListener() {
							@Override
							public void onSuccess(int downloadId, String filePath) {
								TLog.log("下载语音文件完成 id:"+downloadId);
							}
							
							@Override
							public void onStart(int downloadId, long totalBytes) {
								TLog.log("开始下载语音文件 id:"+downloadId);
							}
							
							@Override
							public void onRetry(int downloadId) {
							}
							
							@Override
							public void onProgress(int downloadId, long bytesWritten,	long totalBytes) {
							}
							
							@Override
							public void onFailure(int downloadId, int statusCode,String errMsg) {
							}
				    });	
				// The request is queued only when the canonical destination lies inside the audio
				// directory. A name such as "../a.amr" resolves outside it, and nothing is
				// downloaded. The empty callbacks ignore retries, progress and failures.
				if(new File(path).getCanonicalPath().startsWith(new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).getCanonicalPath()+File.separator))
					downloadManager.add(request);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(event.type!=1025&&event.type!=1011){
			// Every type not taken by the branches above, except 1025 and 1011, arrives here, but
			// only 1026 and 1029 have an effect.
			if(event.type==1026){
				final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1026,1, event.content,event.time);
				model.save();
				if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
					talkAty.addMessage(model);
				}
			}else if(event.type==1029){
				
				long created_at=event.time;
				// 1029 finds its row by exact created_at among all stored rows and returns when
				// there is none. With no chat screen open the row is retyped to 1029 and saved;
				// otherwise it is only removed from the open adapters.
				MessageModel model = (MessageModel)new Select().from(MessageModel.class).where("created_at = "+created_at).executeSingle();
				if(model==null)
					return;
				
				if(talkAty==null&&lessonActivity==null){
					model.type=1029;
					model.save();
				}
				if(talkAty!=null){
					talkAty.adapter.removeDataSource(model);
				}
				if(lessonActivity!=null){
					lessonActivity.adapter.removeDataSource(model);
				}
			}
		}else if(Integer.parseInt(event.sendId.replaceAll("pc:", "").replaceAll("android:", ""))>1000){
				// 1025 is acted on only while isTransfer is set, while 1011 has no such gate. With
				// isAccept set, both play the tone, prepend an OrderModel to dataList and send a
				// sticky "flush" broadcast.
				if(event.type==1025&&isTransfer){//转单
					final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1025,1, event.content,event.time);
					model.save();
					if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
						talkAty.addMessage(model);
					}
					if(isAccept){
					try{
						
						playMusic(this);
						// The parsed JSON is not read. Parsing only makes malformed content throw
						// before the order is queued.
						JSONObject json=new JSONObject(event.content);
						OrderModel models = new OrderModel();
						models.content=event.content;
						dataList.add(0,models);
						model.save();
						
						Intent broadcast = new Intent("flush");
						sendStickyBroadcast(broadcast);
					
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				}else if(event.type==1011){
					final MessageModel model = new MessageModel(event.sendId.replaceAll("pc:", ""), event.targetId,1011,1, event.content,event.time);
					model.save();
					if(talkAty!=null&&talkAty.studentId.equals(event.sendId.replaceAll("pc:", ""))){
						talkAty.addMessage(model);
					}
					if(isAccept){
					try{
						
						playMusic(this);
						JSONObject json=new JSONObject(event.content);
						OrderModel models = new OrderModel();
						models.content=event.content;
						dataList.add(0,models);
						model.save();
						
						Intent broadcast = new Intent("flush");
						sendStickyBroadcast(broadcast);
						
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				}
				
		}else if(isAccept){
			try{
				
				playMusic(this);
				JSONObject json=new JSONObject(event.content);
				OrderModel model = new OrderModel();
				model.content=event.content;
				dataList.add(0,model);
				model.save();
				
				Intent broadcast = new Intent("flush");
				sendStickyBroadcast(broadcast);
				
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the running-process list holds a process named exactly as the package with
	 * foreground importance. A null list gives false.
	 */
	public boolean isAppOnForeground() {  
		  
        boolean isForeground = false;  
  
        ActivityManager activityManager = (ActivityManager) getApplicationContext() 
                .getSystemService(Context.ACTIVITY_SERVICE);  
          
        String packageName = getApplicationContext().getPackageName();  
          
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
          
        if (appProcesses == null){  
            return isForeground;  
        }else {  
              
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
                  
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                      
                    isForeground = true;  
                    break;  
                }  
            }  
        }  
          
        return isForeground;  
    }  
	/**
	 * One shared countdown for the whole process; starting a new one cancels the previous.
	 */
	static CountDownTimer cdTimer=null;
	
	/**
	 * Posts a CountDownTimerEvent on each tick with the remaining milliseconds, and one with
	 * finish set at the end. CountDownTimer delivers through a Handler, so it must be started on a
	 * thread that has a Looper.
	 */
	public static void startCountDownTimer(final long millisInFuture, long countDownInterval) {
		stopCountDownTimer();
		cdTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				CountDownTimerEvent event = new CountDownTimerEvent();
				event.millisUntilFinished=millisUntilFinished;
				event.finish=false;
				EventBus.getDefault().post(event);
				TLog.log("验证码倒计时:"+millisInFuture);
			}
			@Override
			public void onFinish() {
				CountDownTimerEvent event = new CountDownTimerEvent();
				event.finish=true;
				EventBus.getDefault().post(event);
				TLog.log("验证码倒计时结束");
			}
		};
		cdTimer.start();

	}

	public static void stopCountDownTimer(){
		if(cdTimer!=null){
			cdTimer.cancel();
			cdTimer=null;
		}

	}
	
	/**
	 * Values copied from the latest 1010 event's content; each such event overwrites them.
	 */
	String chat_id;
	String lesson_id;
	String course_name;
	String estudent_uid;
	String purchase_no;
	String eteacher_uid;
	/**
	 * One Timer thread runs every invite countdown. invateLessonModelMap holds the pending invite
	 * rows keyed by the row id as a string, and both isInvateLesson methods scan it.
	 */
	Timer invateLessonTimer =new Timer();
	Map<String,MessageModel> invateLessonModelMap =new HashMap<String,MessageModel>();
	/**
	 * Keyed by the row id. A key already in invateLessonTaskMap means a countdown is running, and
	 * nothing is added. The model must be saved first, since getId() is otherwise null and the key
	 * becomes "null".
	 */
	public void addInvateLessonTimer(final MessageModel model){
		final String key=""+model.getId();
			if(invateLessonTaskMap.get(key)!=null){
				TLog.log("已经启动邀请上课计时了");
				return ;
			}else{
				final LessonInvateTimerEvent event=new LessonInvateTimerEvent();
				event.model=model;
				TLog.log("邀请上课："+model.getId());
				TimerTask task=new TimerTask(){
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(model.content);
							// The cast applies to the millisecond difference before integer
							// division gives whole seconds. 61,500 ms gives 61 and ed = -1, so the
							// invite expires on the first tick at least 61 s after
							// local_create_at. The event is posted on every tick, before the
							// check.
							int time=(int) (System.currentTimeMillis()-model.local_create_at)/1000;
							int ed=60-time;
							TLog.log(model.sender_uid+"邀请"+model.receiver_uid+"上课倒计时:"+ed);
							EventBus.getDefault().post(event);
							if(ed<0){
								json.put("expire_time", 0);
								model.content=json.toString();
								model.save();
								stopInvateLessonTimer(model);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				};
				invateLessonModelMap.put(key, model);
				invateLessonTaskMap.put(key,task);
				invateLessonTimer.schedule(task, 1000,1000);
			}
		
		
	}
	Timer signIntimer=new Timer();
	TimerTask signIntask=null;
	/**
	 * Created while the application object is built on the main thread, so messages are handled
	 * there. what 1 stops the task and the timer and opens the sign-in dialog unless a talk screen
	 * is open. what 2, sent on earlier ticks, reaches the default branch.
	 */
	Handler signInhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {
			case 1:
				stopSignInTask();
				stopSignInTimer();
				if(talkAty==null)
					getSignInDialog();
				break;
			
			
			default:
				break;
			}
			super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
	/**
	 * lessonIdList maps a student uid to its running lesson id, and currentStudentIdList maps each
	 * such uid to itself. Both are filled by the lesson-timer starters and emptied by
	 * stopLessonTimer.
	 */
	public static Map<String,String> lessonIdList =new HashMap<String,String>();
	/**
	 * Shared by invite countdowns, keyed by row id, and lesson clocks, keyed by student uid.
	 * lessonTaskMap holds each lesson's own Timer under the student uid.
	 */
	public static Map<String,TimerTask> invateLessonTaskMap =new HashMap<String,TimerTask>();
	public static Map<String,Timer> lessonTaskMap =new HashMap<String,Timer>();
	public static Map<String,String> currentStudentIdList =new HashMap<String,String>();
	/**
	 * Measures elapsed time from creatTimeMap for the content's student_uid and posts nothing
	 * while no start time is recorded there. Unlike startLessonTimer, it does not look up the
	 * student's name or avatar.
	 */
	public void startLessonTimers(final MessageModel model){
		
		try {
			Timer lessonTimer= new Timer();
			final JSONObject json = new JSONObject(model.content);
			lessonIdList.put(json.optString("student_uid"), json.optString("lesson_id"));
			currentStudentIdList.put(json.optString("student_uid"), json.optString("student_uid"));
			currentStudentId=json.optString("student_uid");
			TimeZone tz = TimeZone.getTimeZone("ETC/GMT-8"); 
			final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss",Locale.CHINESE);
			sdf1.setTimeZone(tz);
			TLog.log("开始上课:"+model.getId());
			final LessonStartTimerEvent event=new LessonStartTimerEvent();
			event.time="";
			event.model=model;
			TimerTask lessonTask=new TimerTask(){
				@Override
				public void run() {
					if(creatTimeMap.get(json.optString("student_uid"))!=null){
						// The elapsed milliseconds are formatted as a time of day, so 65,000 ms
						// gives minute and second fields of 01:05.
						long ed= System.currentTimeMillis()-creatTimeMap.get(json.optString("student_uid"));
						String time=sdf1.format(new Date(ed));
						event.time=time;
						TLog.log("上课计时:"+time);
						EventBus.getDefault().post(event);
					}
			
				}
			};
			invateLessonTaskMap.put(json.optString("student_uid"), lessonTask);
			lessonTaskMap.put(json.optString("student_uid"), lessonTimer);
			lessonTimer.schedule(lessonTask, 1000,1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each call creates its own Timer thread and records the content's student as in a lesson. It
	 * ticks once a second after a one-second delay, posting a LessonStartTimerEvent whose time
	 * runs from model.local_create_at.
	 */
	public  void startLessonTimer(final MessageModel model){
		
		try {
			Timer lessonTimer= new Timer();
			final JSONObject json = new JSONObject(model.content);
			lessonIdList.put(json.optString("student_uid"), json.optString("lesson_id"));
			currentStudentIdList.put(json.optString("student_uid"), json.optString("student_uid"));
			currentStudentId=json.optString("student_uid");
			
			try {
				// A missing NoficationModel row leaves nm null. The exception is caught, so the
				// previous student name and avatar stay.
				From from = new Select().from(NoficationModel.class).where("userid = ? and uid = ?",AppContext.getUid(),currentStudentId);
				NoficationModel nm = (NoficationModel)from.executeSingle();
				currentStudentName=nm.name;
				currentStudentAvatar=nm.profile_image_url;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			TimeZone tz = TimeZone.getTimeZone("ETC/GMT-8"); 
			final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss",Locale.CHINESE);
			sdf1.setTimeZone(tz);
			TLog.log("开始上课:"+model.getId());
			final LessonStartTimerEvent event=new LessonStartTimerEvent();
			event.time="";
			event.model=model;
			TimerTask lessonTask=new TimerTask(){
				@Override
				public void run() {
						long ed= System.currentTimeMillis()-model.local_create_at;
						String time=sdf1.format(new Date(ed));
						event.time=time;
						TLog.log("上课计时:"+time);
						EventBus.getDefault().post(event);
			
				}
			};
			invateLessonTaskMap.put(json.optString("student_uid"), lessonTask);
			lessonTaskMap.put(json.optString("student_uid"), lessonTimer);
			lessonTimer.schedule(lessonTask, 1000,1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Uses the content's student_uid to remove the lesson bookkeeping and cancel both the task and
	 * its Timer, which ends that Timer's thread. Content without student_uid looks up the key ""
	 * instead.
	 */
	public void stopLessonTimer(final MessageModel model){
		try {
			JSONObject json = new JSONObject(model.content);
			lessonIdList.remove(json.optString("student_uid"));
			currentStudentIdList.remove(json.optString("student_uid"));
			TLog.log("停止"+model.sender_uid+"给"+model.receiver_uid+"的上课"+model.getId());
			TimerTask lessontask=invateLessonTaskMap.get(json.optString("student_uid"));
			if(lessontask!=null){
				lessontask.cancel();
			}
			invateLessonTaskMap.remove(json.optString("student_uid"));
			Timer ti=lessonTaskMap.get(json.optString("student_uid"));
			if(ti!=null){
				ti.cancel();
			}
			lessonTaskMap.remove(json.optString("student_uid"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Cancels and removes the countdown for this row id, while the shared invite Timer keeps
	 * running for others. For a row with no countdown it only removes absent keys.
	 */
	public void stopInvateLessonTimer(final MessageModel model){
		TLog.log("停止"+model.sender_uid+"发送给"+model.receiver_uid+"的上课邀请"+model.getId());
		String key=""+model.getId();
		TimerTask task = invateLessonTaskMap.get(key);
		if(task!=null){
			task.cancel();
		}

		invateLessonTaskMap.remove(key);
		invateLessonModelMap.remove(key);
	}
	
	/**
	 * True when a pending invite was sent by the current user to the student of the open talk
	 * screen. Any exception during the scan gives false.
	 */
	public boolean isInvateLesson(){
		try {
			Iterator<Map.Entry<String, MessageModel>> iterator = invateLessonModelMap.entrySet().iterator();
			
			while (iterator.hasNext()) {
				Map.Entry<String, MessageModel> entry = iterator.next();
				MessageModel model=entry.getValue();
				if(model!=null&&model.sender_uid.equals(AppContext.getUid())&&model.receiver_uid.equals(talkAty.studentId)){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return false;
	}
	/**
	 * 是否正在邀请教师上课
	 * @param teacherId 教师ID
	 */
	public boolean isInvateLesson(String teacherId){
		// True when any pending invite has teacherId as its sender_uid. The comparison is exact
		// against the stored sender id.
		for (Map.Entry<String, MessageModel> entry : invateLessonModelMap.entrySet()) {
			MessageModel model=entry.getValue();
				
				if(model!=null&&model.sender_uid.equals(teacherId)){
					return true;
				}
				
		}
		return false;
	}
	
	
	/**
	 * Looks up a running lesson for the open talk screen's student, then for the open lesson
	 * screen's student, whose result wins when both are open. Returns true when a lesson id was
	 * found.
	 */
	public boolean isLessonning(){
		String lessonId=null;
		if(talkAty!=null&&lessonIdList.size()>0&&talkAty!=null)
			if(talkAty.studentId!=null)
				lessonId=lessonIdList.get(talkAty.studentId);
	

		if(lessonActivity!=null&&lessonIdList.size()>0&&lessonActivity!=null)
			if(lessonActivity.studentId!=null)
				lessonId=lessonIdList.get(lessonActivity.studentId);
		return (lessonId!=null);
	}
	
	public boolean isLessonning(String teacherId){
		// True only when teacherId is a key of currentStudentIdList, since that map stores each id
		// as its own value. A missing key gives null and false.
		return teacherId.equals(currentStudentIdList.get(teacherId));
	}
	
	/**
	 * From Android M, the context's own check is used. Older versions ask the PackageManager about
	 * this package. Both return true only for PERMISSION_GRANTED.
	 */
	@SuppressLint("NewApi")
	public static boolean checkPermission(final Context context,final String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
		return false;

    }
	 /**
	  * Builds JSON with "mac" and "device_id". device_id comes from the telephony device id, read
	  * only while READ_PHONE_STATE is granted, falling back to the Wi-Fi MAC and then to
	  * ANDROID_ID whenever the previous value is empty. Any exception returns null.
	  */
	 public static String getDeviceInfo(Context context) {  
	        try{  
	            org.json.JSONObject json = new org.json.JSONObject();  
	            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)  
	                    context.getSystemService(Context.TELEPHONY_SERVICE);  
	  
	            String device_id = null;  
	            if(checkPermission(context, Manifest.permission.READ_PHONE_STATE)){  
	                device_id = tm.getDeviceId();  
	            }  
	              
	            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	              
	            String mac = wifi.getConnectionInfo().getMacAddress();  
	            json.put("mac", mac);  
	              
	            if( TextUtils.isEmpty(device_id) ){  
	                device_id = mac;  
	            }  
	              
	            if( TextUtils.isEmpty(device_id) ){  
	                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);  
	            }  
	              
	            json.put("device_id", device_id);  
	              
	            return json.toString();  
	        }catch(Exception e){  
	            e.printStackTrace();   
	        }  
	      
	        return null;  
	    } 
	 /**
	  * Process-wide SoundPool for the tip sound. soundId is the sample id returned by load.
	  */
	 static SoundPool sound = null; 
	 static int soundId;
	 public static String soundIndex;
	 /**
	  * The first call creates a pool of up to three streams and plays from the load-complete
	  * callback, because SoundPool.load is asynchronous. Later calls play the loaded sample
	  * directly at full volume, without looping, at normal rate.
	  */
	 void  playMusic(Context context){
		if(sound==null){  
            sound = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);  
            soundId=sound.load(context, R.raw.tipsound, 1);  
            sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {  
                @Override  
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {  
                    sound.play(soundId, 1, 1, 1, 0, 1);  
                }  
            });  
        }else{
       sound.play(soundId, 1, 1, 1, 0, 1);  
        }
	}
	/**
	 * Releases the active VoIP call when the phone goes off-hook or starts ringing, so the regular
	 * call takes over. The idle state only logs.
	 */
	class OnePhoneStateListener extends PhoneStateListener {


		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			TLog.log("[Listener]电话号码:"+incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:{
				TLog.log("[Listener]电话挂断:"+incomingNumber);
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:{
				if(!AppContext.currentCallId.equals("")){
					SDKCoreHelper.getVoIPCallManager().releaseCall(AppContext.currentCallId);
					TLog.log("[Listener]通话中:"+incomingNumber);
				}

			}
				break;
			case TelephonyManager.CALL_STATE_RINGING:{
				if(!AppContext.currentCallId.equals("")){
					SDKCoreHelper.getVoIPCallManager().releaseCall(AppContext.currentCallId);
					TLog.log("[Listener]等待接电话:"+incomingNumber);
				}

			}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	public static int recordCount=0;
	public static StringBuffer stringBuffer;
	
	/**
	 * Starts SignInDialogActivity as a new task from the activity AppManager reports as current.
	 * If that call throws, the handler's catch absorbs it.
	 */
	public void getSignInDialog() {
		Intent intentSignIn = new Intent(AppContext.getInstance(), SignInDialogActivity.class);
		intentSignIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppManager.getAppManager().currentActivity().startActivity(intentSignIn);
	}
	
	public static String lessonActivityIndexString = "";
	
	/**
	 * Seconds left before the sign-in dialog appears; startSignInTimer counts it down once per
	 * second.
	 */
	public static int signInTime=0;
	/**
	 * Each tick decrements signInTime and posts what 1 once it reaches zero or below, otherwise
	 * what 2. Starting from 3, the ticks at 1 s and 2 s post 2 and the tick at 3 s posts 1.
	 */
	public void startSignInTimer(){
		// stopSignInTimer drops the timer once it has fired; a later booking needs a new one.
		if(signIntimer==null)
			signIntimer=new Timer();
		signIntask=new TimerTask(){
			@Override
			public void run() {
				signInTime--;
				if(signInTime<=0){
					signInhandler.sendEmptyMessage(1);
				}else{
					signInhandler.sendEmptyMessage(2);
				}
				
			}
				
			};
			signIntimer.schedule(signIntask, 1000,1000);
	}
	/**
	 * Cancels only the current task; the Timer thread stays alive and can take another task.
	 */
	public void stopSignInTask(){
		if(signIntask!=null){
			signIntask.cancel();
			signIntask=null;
		}
	}
	
	/**
	 * purge clears cancelled tasks from the queue before cancel stops the Timer thread. A
	 * cancelled Timer rejects any further schedule call.
	 */
	public void stopSignInTimer(){
		if(signIntimer!=null){
			signIntimer.purge();
			signIntimer.cancel();
			signIntimer=null;
		}
	}
	public static String signInStudentId;
	public static String courseNo;
	public static String signInPurchaseNo;
	public static JSONObject jsonObject;

	public static boolean isShowing=false;
}
