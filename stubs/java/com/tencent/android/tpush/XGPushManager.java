// Stands in for the push service: registration answers with a token derived from the app and device; no pushes arrive.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Registration answers at once with a token hashed from package and device ID, not one the server
 * issues.
 */
public class XGPushManager {

    static XGPushNotifactionCallback notifactionCallback;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        XGPushConfig.token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString().replace("-", "");
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.token = null;
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
