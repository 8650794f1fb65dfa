/*
 * Turns the async HTTP library's JSON callbacks into the app's own success and failure hooks. A
 * successful HTTP response is read as an envelope with err_code, msg and data. Codes 0 and 10034
 * pass data on as an object or array, and 9004 refreshes the access token. Code 10036 passes
 * either the data object or a rebuilt err_code/msg object, and any other code goes to onApiFailure
 * with the server's code and message. HTTP failures and unreadable JSON also end in onApiFailure,
 * with -1 for parse problems.
 */
package com.tallelio.api.response;

import com.bugtags.library.Bugtags;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.util.TLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonResponse extends JsonHttpResponseHandler {
    /**
     * Holds any value a caller wants to attach and read back inside its callbacks; this class only
     * stores and returns it.
     */
    private Object userData;
    
    public void setUserData(Object obj){
        userData = obj;
    }
    public Object getUserData(){
        return userData;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if(null == response){
            // A missing body is reported like a parse error, with code -1.
            onApiFailure(-1,"json error");
        }else{
            TLog.log("Response code:"+statusCode+" url:" + this.getRequestURI() + "\nsuccess:" + response.toString());
            try{
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type, which lands in the catch below and reports -1.
                int err_code= response.getInt("err_code");
                String msg = response.getString("msg");
                switch (err_code){
                    case 0:
                    case 10034:
                        // The object form is tried before the array form; no data field, or data
                        // of any other type, is reported as failure -1.
                        if(response.optJSONObject("data")!=null){
                            onApiSuccess(response.getJSONObject("data"));
                        }else if(response.optJSONArray("data")!=null){
                            onApiSuccess(response.optJSONArray("data"));
                        }else{
                            onApiFailure(-1, "json error");
                        }
                        break;
                    case 9004:
                        TLog.log("token过期,稍后重试");
                        // A separate handler stores the new access_token on success and shows the
                        // message as a toast on failure; in this branch neither of this handler's
                        // own hooks runs for the response.
                        HttpApi.common.token(AppContext.context(), new ApiJsonResponse(){
                            @Override
                            public void onApiFailure(int code, String msg) {
                                AppContext.showToast(msg);
                            }
                            @Override
                            public void onApiSuccess(JSONObject response) {
                                String token= response.optString("access_token");
                                AppContext.setToken(token);
                            }
                        });
                        break;
                    case 10036:
                        // When data is an array, its contents are dropped and the caller gets an
                        // object holding only err_code 10036 and msg; when data is neither object
                        // nor array, no hook runs at all.
                        if(response.optJSONObject("data")!=null){
                            onApiSuccess(response.getJSONObject("data"));
                        }else if(response.optJSONArray("data")!=null){
                            JSONObject json = new JSONObject();
                            json.put("err_code",response.optInt("err_code"));
                            json.put("msg",response.optString("msg"));
                            onApiSuccess(json);
                        }
                        break;
                    default:
                        onApiFailure(err_code, msg);
                        break;
                }
            }catch( JSONException e){
                e.printStackTrace();
                onApiFailure(-1,"json error");
                // 下面这句代码不加，就不会上传异常到bugtags
                 Bugtags.sendException(e);
            }
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Used when the error body parsed as JSON; the text of the whole object, not one field,
        // becomes the message.
        TLog.log("1Response code:"+statusCode+" url:" + this.getRequestURI() + "\n error:" + errorResponse);
        String msg = "网络请求失败";
        if(null != errorResponse){
            msg = errorResponse.toString();
        }
        onApiFailure(statusCode, msg);
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        TLog.log("2Response code:"+statusCode+" url:" + this.getRequestURI() + "\n error:" + responseString);
        // Used when the error body is plain text; a fixed network-failure text replaces a null
        // body.
        String msg = (null == responseString) ? "网络请求失败" : responseString;
        onApiFailure(statusCode, msg);
    }
    
    /**
     * The default hooks do nothing, so any outcome a subclass does not override is dropped.
     */
    public void onApiSuccess(JSONObject response){
        
    }
    
    public void onApiSuccess(JSONArray response){
        
    }

    public void onApiFailure(int code, String msg) {

    }

    public void onApiFailure(int code, String msg, JSONArray response){

    }
    
    public void onApiFailure(int code, String msg, JSONObject response){
        
    }
    
}
