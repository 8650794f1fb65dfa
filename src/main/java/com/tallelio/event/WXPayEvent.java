/*
 * Event passing the WeChat SDK payment response object to its subscribers.
 */
package com.tallelio.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class WXPayEvent {
	public BaseResp resp;
}
