// Stands in for the smaxe RTMP client's stream (not served by any registry): reports start or failure
// of publish and play by the connection's state; no media is sent or received.
package com.smaxe.uv.client;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStream implements INetStream {
    private final INetConnection connection;
    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();

    public NetStream(INetConnection connection) {
        this.connection = connection;
    }

    public void addEventListener(IListener listener) {
        listeners.add(listener);
    }

    public void attachAudio(IMicrophone microphone) {
    }

    public void publish(String name, String mode) {
        status(connection.connected() ? "NetStream.Publish.Start" : "NetStream.Failed");
    }

    public void play(IMediaDataListener receiver, String name) {
        status(connection.connected() ? "NetStream.Play.Start" : "NetStream.Play.Failed");
    }

    public void close() {
    }

    private void status(String code) {
        for (IListener l : listeners) {
            l.onNetStatus(this, Collections.<String, Object>singletonMap("code", code));
        }
    }
}
