/*
 * Receives the result of a WeChat authorization request delivered by intent, and uses the
 * request's state tag to send the authorization code to either a login flow or an account-binding
 * flow. Both flows exchange the code for an openid at the OAuth access-token endpoint and show a
 * wait dialog while that request runs. The login flow then asks the app server whether the openid
 * is already linked. On the object-shaped success callback it fills and saves the shared login
 * user and opens the main screen. On the array-shaped one it opens the phone-binding screen with
 * the WeChat profile fields. The binding flow sends the openid with the logged-in uid to the
 * server and, on success, posts a WXBindEvent and closes.
 */
package com.evnolor.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.AppContext;
import com.tallelio.api.ApiHttpClient;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.bean.LoginUser;
import com.tallelio.event.WXBindEvent;
import com.tallelio.ui.activity.BindPhoneActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

	/**
	 * The activity only processes the authorization response carried by the intent that launched
	 * it, so handling starts as soon as the layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_entry);

		handleIntent(getIntent());
	}

	/**
	 * Without this, a response delivered to an already running instance would be ignored, because
	 * getIntent keeps returning the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Rebuilds a SendAuth response from the intent extras. Only ERR_OK combined with the state
	 * "talkworld_login" or "talkworld_cash" goes further. A cancelled or denied authorization, or
	 * any other state, closes the activity without a message.
	 */
	private void handleIntent(Intent intent)
	{
		final SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if(resp.errCode==BaseResp.ErrCode.ERR_OK)
		{	
			
			String code = resp.code;
			String state = resp.state;
			if("talkworld_login".equals(state))
			{	
				// 微信登录
				login(code);
			}
			else if("talkworld_cash".equals(state))
			{
				bindWeixin(code);
			}
			else
			{
				finish();
			}
			
		}
		else
		{
			finish();
		}
	}
	/**
	 * Shared handler for the server bind call made by bindWeixin. Its onStart and onFinish are
	 * empty, so it drives no dialog of its own.
	 */
	private final ApiJsonResponse bindHandler = new ApiJsonResponse()
	{
		@Override
		public void onStart()
		{
		}

		@Override
		public void onFinish()
		{
		}

		// The bus event lets other screens learn that the WeChat account is now linked before this
		// activity closes.
		@Override
		public void onApiSuccess(JSONArray response)
		{
			//绑定微信
			EventBus.getDefault().post(new WXBindEvent());
			finish();
		}

		@Override
		public void onApiFailure(int error, String msg)
		{
			// On failure only a toast is shown, and the activity stays open.
			AppContext.showToast(msg);
		}
	};

	/** 获取openid accessToken值用于后期操作
	 * @param code 请求码
	 */
	private void login(String code)
	{

		// A new dialog is made for each exchange; the HTTP handler's onStart shows it and its
		// onFinish dismisses it.
		final ProgressDialog waitDialog = DialogUtil.getWaitDialog(this, "加载中...");
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";

		// Authorization-code grant: the one-time code from the response is traded, together with
		// the app id and secret, for a token reply that holds the openid.
		RequestParams params = new RequestParams();
		params.put("appid", "YOUR_WX_APP_ID");
		params.put("secret", "YOUR_WX_APP_SECRET");
		params.put("grant_type", "authorization_code");
		params.put("code", code);

		ApiHttpClient.getHttpClient().get(this, url, params, new AsyncHttpResponseHandler()
		{
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{

				TLog.log("微信登录成功返回" + statusCode);

				try
				{
					// The body is decoded with the platform default charset before being parsed as
					// JSON.
					String openid_info = new String(responseBody);
					JSONObject json=new JSONObject(openid_info);
					// An error reply carries an errcode key. Its errmsg is shown and the activity
					// closes before any openid is read.
					if(json.has("errcode"))
					{
						AppContext.showToast(json.optString("errmsg"));
						finish();
						return;
					}

					
					// optString yields an empty string for any missing field, so the values passed
					// on below are never null.
					final String openid = json.optString("openid");
					final String nickname = json.optString("nickname", "");
					final String sex = json.optString("sex");
					final String headimgurl = json.optString("headimgurl", "");

					// The server's answer decides the path: an object means the openid is already
					// linked, and an array means it is not.
					HttpApi.weixin.checkBind(openid, new ApiJsonResponse()
					{
						@Override
						public void onApiFailure(int error, String msg)
						{
							AppContext.showToast(msg);
							finish();
						}

						@Override
						public void onApiSuccess(JSONObject response)
						{
							//已绑定微信
							//获取用户信息
							
							TLog.log("微信登录成功返回验证微信" + response.toString());

							// The shared LoginUser is updated in place with the uid, name and
							// avatar from the server reply, then persisted through AppContext.
							LoginUser loginUser = AppContext.getInstance().getLoginUser();
							loginUser.setUid(response.optString("uid"));
							loginUser.setName(response.optString("name"));
							loginUser.setAvatar(response.optString("profile_image_url"));
							loginUser.setPassword("123456");
							AppContext.getInstance().saveUserInfo(loginUser);
							
							// Finishing after starting the main screen keeps this screen out of
							// the back stack.
							Intent intent = new Intent(WXEntryActivity.this, ServiceMainActivity.class);
							startActivity(intent);
							finish();
						}

						// Not linked yet: the WeChat profile values from the token reply go to the
						// phone-binding screen, with index "r" passed as the flag shown.
						@Override
						public void onApiSuccess(JSONArray response)
						{
							/**
							 * 未绑定微信跳转至手机协议绑定界面
							 */
							Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
							intent.putExtra("openid", openid);//微信用户标识
							intent.putExtra("name", nickname);//昵称
							intent.putExtra("sex", sex);//性别
							intent.putExtra("imagUrl", headimgurl);//头像地址
							intent.putExtra("index", "r");//标志位
							
							startActivity(intent);
							
						}
					});
				}
				catch (Exception e)
				{
					// Any parse or runtime failure in this callback is logged and closes the
					// activity.
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// The body can be null, for example when no response arrived. Only a non-null body
				// is shown, but the activity closes in both cases.
				if(responseBody!=null)
				{
					String str = new String(responseBody);
					AppContext.showToast(str);
				}
				finish();
			}

			// Showing or dismissing the dialog is wrapped so that an exception is only logged
			// instead of ending the callback.
			@Override
			public void onStart()
			{
				super.onStart();
				try
				{
					waitDialog.show();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				try
				{
					waitDialog.dismiss();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * Runs the same code-for-openid exchange as login, then links that openid to the currently
	 * logged-in uid through bindHandler.
	 */
	private void bindWeixin(String code)
	{

		final ProgressDialog waitDialog = DialogUtil.getWaitDialog(this, "加载中...");
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";

		RequestParams params = new RequestParams();
		params.put("appid", "YOUR_WX_APP_ID");
		params.put("secret", "YOUR_WX_APP_SECRET");
		params.put("grant_type", "authorization_code");
		params.put("code", code);

		ApiHttpClient.getHttpClient().get(this, url, params, new AsyncHttpResponseHandler()
		{
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{

				TLog.log("微信绑定" + statusCode);
				try
				{
					String openid_info = new String(responseBody);

					JSONObject json=new JSONObject(openid_info);
					if(json.has("errcode"))
					{
						AppContext.showToast(json.optString("errmsg"));
						finish();
						return;
					}

					String openid = json.optString("openid");

					// The bind request is sent only when a user is logged in.
					if(AppContext.isLogin())
					{
						HttpApi.account.bind(WXEntryActivity.this,AppContext.getUid(), openid, bindHandler);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				if(responseBody!=null)
				{
					String str = new String(responseBody);
					AppContext.showToast(str);
				}
				finish();
			}

			@Override
			public void onStart()
			{
				super.onStart();
				try
				{
					waitDialog.show();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				try
				{
					waitDialog.dismiss();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * No requests from WeChat are handled here.
	 */
	@Override
	public void onReq(BaseReq req)
	{

	}

	/**
	 * Logs the returned code and error fields for an authorization response, then closes the
	 * activity.
	 */
	@Override
	public void onResp(BaseResp resp)
	{

		if(resp instanceof SendAuth.Resp)
		{
			SendAuth.Resp newResp = (SendAuth.Resp) resp;
			String code = newResp.code;
			TLog.log("微信登录成功返回code" + code);
		}

		TLog.log("resp.errCode:" + resp.errCode + "resp.errStr:" + resp.errStr + "resp.getType" + resp.getType());
		finish();
	}
}
