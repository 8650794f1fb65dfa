// Stands in for the smaxe RTMP client's responder to a remote call (not served by any registry).
package com.smaxe.uv.client;

import java.util.Map;

public interface ICallback {
    void onResult(Object result);

    void onStatus(Map<String, Object> status);
}
