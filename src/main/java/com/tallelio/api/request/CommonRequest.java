/*
 * Issues the setup requests. Both token overloads post the same three fixed values under the
 * single-letter keys b, a and c to the path sabc. init posts an empty parameter set to
 * common/init. None of these calls passes a Context to ApiHttpClient.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class CommonRequest{
	
	public CommonRequest(){}
	
	
	/**
	 * 获取二三级合法域名，之后的网络请求才可以进行。
	 */
	
	public void token(final Context context,AsyncHttpResponseHandler responseHandler){
		
		String client_id = "TWpJd01ERTVPREF5";
		String client_secret = "TUROwc9kMLjXknrpNIXhdb4NSt6YI5FrXkaODImwFKZJgw90XJKAe15hEH9=";
		String grant_type = "WTJ4cFpXNTBYMk55WldSbGJuUnBZV3h6";
  		
  		RequestParams params = new RequestParams();
  		params.put("b", client_id);
  		params.put("a", grant_type);
  		params.put("c", client_secret);
  		String url="sabc";
  		
  		// The Context argument is not forwarded, so this overload sends the same request as
  		// token(handler).
  		ApiHttpClient.post(url, params, responseHandler);
	}
	
	/**
	 * This builds the same three values and path as the Context overload, for callers that have no
	 * Context.
	 */
	public void token(AsyncHttpResponseHandler responseHandler){
		
		String client_id = "TWpJd01ERTVPREF5";
		String client_secret = "TUROwc9kMLjXknrpNIXhdb4NSt6YI5FrXkaODImwFKZJgw90XJKAe15hEH9=";
		String grant_type = "WTJ4cFpXNTBYMk55WldSbGJuUnBZV3h6";
  		
  		RequestParams params = new RequestParams();
  		params.put("b", client_id);
  		params.put("a", grant_type);
  		params.put("c", client_secret);
  		String url="sabc";
  		
  		ApiHttpClient.post(url, params, responseHandler);
	}
	
	public void init(AsyncHttpResponseHandler responseHandler){
		
		// init sends no parameters at all.
		RequestParams params = new RequestParams();
		String url="common/init";
  		
  		ApiHttpClient.post(url, params, responseHandler);
	}

	
}
