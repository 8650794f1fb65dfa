// Stands in for the Umeng update service (not served by any registry): accepts the call, does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
