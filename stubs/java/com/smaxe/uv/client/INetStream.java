// Stands in for the smaxe RTMP client's stream interface (not served by any registry).
package com.smaxe.uv.client;

import java.util.Map;

public interface INetStream {
    void addEventListener(IListener listener);

    void attachAudio(IMicrophone microphone);

    void publish(String name, String mode);

    void play(IMediaDataListener receiver, String name);

    void close();

    interface IListener {
        void onNetStatus(INetStream source, Map<String, Object> info);
    }

    class ListenerAdapter implements IListener {
        public void onNetStatus(INetStream source, Map<String, Object> info) {
        }
    }
}
