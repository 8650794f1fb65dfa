/*
 * Handles two download broadcasts. A notification click opens the system downloads screen. Any
 * other action is treated as a finished download, and its file goes to the package installer only
 * when its id matches the one stored under app_update_id.
 */
package com.tallelio.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tallelio.AppContext;

/**
 * 新版本 APK 下载完成后启动安装；点击下载通知时打开下载列表。
 * 只处理 UpdateManager 记录在 "app_update_id" 中的下载。
 */
public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(downloads);
			return;
		}
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The id is compared as text; a missing extra yields -1, which matches only if "-1" was
		// stored.
		if (!String.valueOf(id).equals(AppContext.get("app_update_id", ""))) {
			return;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = dm.getUriForDownloadedFile(id);
		// Null when the download did not succeed or its file is gone, so no install starts.
		if (uri == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// A receiver context has no activity task, hence NEW_TASK; the read grant lets the
		// installer open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
