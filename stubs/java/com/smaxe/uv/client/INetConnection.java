// Stands in for the smaxe RTMP client's connection interface (not served by any registry).
package com.smaxe.uv.client;

import java.util.Map;

public interface INetConnection {
    Map<String, Object> configuration();

    void client(Object handler);

    void addEventListener(IListener listener);

    void connect(String url, Object... args);

    void close();

    boolean connected();

    void call(String procedureName, ICallback callback, Object... args);

    interface IListener {
        void onAsyncError(INetConnection source, String message, Exception e);

        void onIOError(INetConnection source, String message);

        void onNetStatus(INetConnection source, Map<String, Object> info);
    }

    class ListenerAdapter implements IListener {
        public void onAsyncError(INetConnection source, String message, Exception e) {
        }

        public void onIOError(INetConnection source, String message) {
        }

        public void onNetStatus(INetConnection source, Map<String, Object> info) {
        }
    }
}
