// Stands in for the messaging cloud SDK's login parameters.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;

public class ECInitParams {

    public enum LoginMode { AUTO, FORCE_LOGIN }

    public enum LoginAuthType { NORMAL_AUTH }

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        params.clear();
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setAuthType(LoginAuthType type) {
        params.put("authType", type);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public boolean validate() {
        return !TextUtils.isEmpty(getUserid()) && !TextUtils.isEmpty((String) params.get("appKey"))
                && !TextUtils.isEmpty((String) params.get("token")) && params.get("authType") != null && params.get("mode") != null;
    }

    public HashMap<String, Object> getInitParams() {
        return params;
    }

    String getUserid() {
        return (String) params.get("userid");
    }
}
