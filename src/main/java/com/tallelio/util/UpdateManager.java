/*
 * Asks a server whether a newer app version exists and offers to download it. The static update
 * method reuses one shared instance, setting its context and its isBlock flag again before each
 * check. checkVersionInfo sends the build metadata. When the server reports a newer version_code,
 * a dialog opens whose confirm button registers a receiver, queues the APK download with
 * DownloadManager and stores the download id. isBlock decides whether a wait dialog and a toast
 * saying the app is up to date are shown.
 */
package com.tallelio.util;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.receiver.UpdateReceiver;

import org.json.JSONObject;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {
	
	/**
	 * Created on the first call to update and kept afterwards, holding whichever context was set
	 * on it most recently.
	 */
	private static UpdateManager instance;
	
	Context ctx;

	// 是否提示当前为最新版本
	boolean isBlock = false;
	
	private ProgressDialog       _waitDialog;

	public static void update(Context ctx, boolean isBlock) {
		if (instance == null) {
			instance = new UpdateManager(ctx);
		}
		// The context and flag are set on every call because the shared instance outlives the
		// caller that created it.
		instance.setContext(ctx);
		instance.setBlock(isBlock);
		instance.checkUpdate();
	}

	public UpdateManager(Context context) {
		ctx = context;
	}

	public void setBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}

	public void setContext(Context context) {
		ctx = context;
	}

	/** * 检测软件更新 */
	public void checkUpdate() {
		if (isBlock) {
			showWaitDialog("开始检测");
		}
		
		// The metadata values and the installed version name and code identify this client to the
		// version check.
		String channelId = TDevice.getMetaDataValue("UMENG_APPKEY");
		String typeId = TDevice.getMetaDataValue("UMENG_CHANNEL");
		int versionCode = TDevice.getVersionCode();
		String app = TDevice.getVersionName();
		HttpApi.appVersion.checkVersionInfo(ctx, channelId, typeId, versionCode, app, new ApiJsonResponse() {

			@Override
			public void onApiSuccess(JSONObject response) {
				String update_log = response.optString("update_log");//版本更新说明
				String app = response.optString("version_name");//版本名称
				String app_url = response.optString("apk_url");//apk更新地址
				int is_force_update=response.optInt("is_force_update");//强制更新
				int version_code = response.optInt("version_code");//版本号
				// Only a strictly greater server code opens the dialog. For example, server 12
				// against installed 12 counts as current, and a missing version_code reads as 0,
				// which also counts as current.
				if (version_code <= TDevice.getVersionCode()) {//当前已经是最新版本
					if (isBlock)
						AppContext.showToast("当前是最新版本");
				} else {//apk更新
					showNoticeDialog(app, update_log, app_url,is_force_update);
				}
			}

			@Override
			public void onApiFailure(int errorNo, String strMsg) {
				AppContext.showToast(strMsg);
			}

			@Override
			public void onFinish() {
				// This does nothing when no wait dialog was shown, as in a check where isBlock is
				// false.
				hideWaitDialog();
			}
		});
	}

	/** * 显示软件更新对话框 */
	public void showNoticeDialog(String app, String desc, final String downUrl,int isForce) {
		// Without wifi the user is only warned, and the update is still offered.
		if (!TDevice.isWifiOpen()) {
			AppContext.showToast("建议您在wifi网络环境下更新");
		}

		//升级按钮事件
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppContext.showToast("程序正在后台下载，可在通知栏查看下载进度");
				
				//往pref写入一个标记,记录当前下载ID
				IntentFilter filter = new IntentFilter();
				filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
				BroadcastReceiver receiver = new UpdateReceiver();
				// A new receiver is registered on the application context each time confirm is
				// tapped, listening for download completion and notification clicks.
				AppContext.getInstance().registerReceiver(receiver, filter);
				DownloadManager mDownloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);  
                Uri uri = Uri.parse(downUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);  
                // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
                request.setVisibleInDownloadsUi(false);  
                request.setTitle("对话世界教师端");
                // 将下载请求放入队列
                long downloadId = mDownloadManager.enqueue(request);
                // Stores the DownloadManager id as a string under app_update_id so it can be read
                // later.
                AppContext.set("app_update_id",String.valueOf(downloadId));
			}
		};
		
		AlertDialog.Builder localBuilder;
		// isForce 0 builds the confirm-style dialog, and any other value builds the message
		// dialog. Both use the same confirm listener and cannot be dismissed with back or an
		// outside touch.
		if(isForce==0){//非强制更新
			localBuilder = DialogUtil.getConfirmDialoghh(ctx, "版本更新"+app, desc, confirmListener);
		}else{//强制更新
			localBuilder = DialogUtil.getMessageDialog(ctx, "版本更新"+app, desc, confirmListener);
		}
		localBuilder.setCancelable(false);
		localBuilder.show();
	}
	
	/** * 显示等待提示 * @param message */
	public ProgressDialog showWaitDialog(String message) {
		// The dialog is built once and reused, with only its message changed. The null check
		// guards against getWaitDialog returning null.
		if (_waitDialog == null)
			_waitDialog = DialogUtil.getWaitDialog(ctx, message);
		if (_waitDialog != null) {
			_waitDialog.setMessage(message);
			_waitDialog.show();
		}
		return _waitDialog;
	}

	/** * 隐藏等待提示框 */
	public void hideWaitDialog() {
		if (_waitDialog != null) {
			try {
				_waitDialog.dismiss();
				// Clearing the field makes the next showWaitDialog build a fresh dialog against
				// the current context.
				_waitDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
