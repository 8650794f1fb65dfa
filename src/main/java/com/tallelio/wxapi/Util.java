/*
 * Fills a WeChat PayReq from the prepay id, nonce and timestamp plus fixed app, partner and
 * package values. It then signs the request with the uppercase MD5 of those fields and the API
 * key.
 */
package com.tallelio.wxapi;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.MessageDigest;

/**
 * 微信支付工具：按统一下单结果组装调起支付的请求并签名
 */
public class Util {

	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String PARTNER_ID = "YOUR_WXPAY_PARTNER_ID";
	private static final String API_KEY = "YOUR_WXPAY_API_KEY";

	public static PayReq BuildCallAppParams(String prepayId, String nonceStr, String timeStamp) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		// 参数名按字典序拼接，末尾加商户密钥，MD5 后转大写
		String s = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY;
		// Uppercasing applies only to the hex digest; the field values are hashed exactly as
		// given.
		req.sign = md5(s).toUpperCase();
		return req;
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops negative bytes from sign-extending, so each byte gives exactly two
				// lowercase hex digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
