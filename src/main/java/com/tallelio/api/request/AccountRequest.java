/*
 * Builds the account requests: changing the pay password, withdrawing cash, reading the balance,
 * paging account records and binding WeChat. Each method fills a new RequestParams and hands it,
 * with a relative endpoint path, to ApiHttpClient. The reply goes only to the caller's handler. No
 * state is kept, so calls can come in any order. list and bind use the post overload that takes a
 * Context; the others do not.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class AccountRequest {

    /**
     * The new value is sent under the key password to the pay-password endpoint, with uid naming
     * the account.
     */
    public void updatePwd(String uid, String pass,
            AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("password", pass);
        String url = "account/update_pay_pwd";
        ApiHttpClient.post(url, params, handler);

    }

    /**
     * pay_type goes as an int while type is fixed to "1". pwd is sent as pay_password, wx as
     * account and username as name.
     */
    public void cash(String uid, String total_fee, String pwd, int pay_type,
            String wx, String username,
            AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("total_fee", total_fee);
        params.put("pay_type", pay_type);
        params.put("type", "1");
        params.put("pay_password", pwd);
        params.put("account", wx);
        params.put("name", username);
        String url = "account/withdraw_cash";
        ApiHttpClient.post(url, params, handler);

    }

    public void balance(String uid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", "1");
        String url = "account/get_balance";
        ApiHttpClient.post(url, params, handler);

    }
  //账户记录
    public void list(Context ctx, String uid,  String account_type ,
			int page, int pre, AsyncHttpResponseHandler handler) {
    	// page and pre travel as page and pre_page_count, account_type becomes type, and user_type
    	// is always "1" here.
    	RequestParams params = new RequestParams();
    	params.put("uid", uid);
    	params.put("type", account_type);
        params.put("page", page);
        params.put("pre_page_count",pre);
        params.put("user_type","1");
    	String url = "account/account_list";
    	ApiHttpClient.post(ctx,url, params, handler);        
        	
    }
    public void bind(Context ctx, String uid, String code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
	    params.put("uid",uid);
	    params.put("open_id",code);
	    params.put("type","1");
	    String url="account/bind_wechat";
	    ApiHttpClient.post(ctx, url,params, handler);
	}

}
