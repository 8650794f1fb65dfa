// Stands in for the push service SDK's settings: holds the device token that registration gave.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static String token;

    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return token;
    }
}
