/*
 * Lazily creates one shared instance holding the application context and a WeChat API client for
 * APP_ID, and sends webpage share requests through it. shareByWeixin decodes the picture resource
 * and passes everything to share. share builds the webpage message, adds a 150x150 JPEG thumbnail
 * when a bitmap is given and picks the scene from the type. Only the context from the first
 * getInstance call is used.
 */
package com.tallelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享网页。type 0 发给好友（会话），其它值分享到朋友圈。
 * 应用 ID 由调用的界面注册（registerApp），这里只发送请求。
 */
public class WeixinShareManager {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final int THUMB_SIZE = 150;
	private static WeixinShareManager instance;

	private final Context context;
	private final IWXAPI api;

	private WeixinShareManager(Context context) {
		this.context = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
	}

	public static synchronized WeixinShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinShareManager(context);
		}
		return instance;
	}

	/** 分享的网页：标题、描述、链接和缩略图资源 */
	public class ShareContentWebpage {
		private final String title;
		private final String content;
		private final String url;
		private final int pictureResource;

		public ShareContentWebpage(String title, String content, String url, int pictureResource) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.pictureResource = pictureResource;
		}
	}

	public void shareByWeixin(ShareContentWebpage shareContent, int shareType) {
		// decodeResource gives null for a resource that is not a bitmap, and the message is then
		// sent without a thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareContent.pictureResource);
		share(shareType, shareContent.url, shareContent.title, shareContent.content, thumb);
	}

	public void share(int type, String url, String title, String content, Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if (bitmap != null) {
			msg.thumbData = toThumbData(bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond timestamp makes transaction strings differ between requests sent at
		// different milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/** 缩成 150x150 的 JPEG，微信要求缩略图不超过 32KB */
	private static byte[] toThumbData(Bitmap bitmap) {
		// Scales to exactly 150x150, so a non-square picture is stretched.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
