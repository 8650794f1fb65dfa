// Stands in for the smaxe RTMP client's connection (not served by any registry): a plain TCP socket to
// the media server's host:port that reports Connect.Success/Failed/Closed; calls go out as text lines.
package com.smaxe.uv.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Opens a plain TCP socket to the URL's host and port (1935 when none) with no RTMP handshake. It
 * reports Connect.Success once the socket connects and Connect.Closed when the peer ends the
 * stream or close is called, whereas the smaxe client speaks RTMP.
 */
public class NetConnection implements INetConnection {
    private final Map<String, Object> configuration = new HashMap<String, Object>();
    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "rtmp");
            t.setDaemon(true);
            return t;
        }
    });
    private Socket socket;

    public Map<String, Object> configuration() {
        return configuration;
    }

    /** The media server stand-in calls no method back, so the handler is never invoked. */
    public void client(Object handler) {
    }

    public void addEventListener(IListener listener) {
        listeners.add(listener);
    }

    public void connect(final String url, Object... args) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Socket s = new Socket();
                try {
                    URI uri = URI.create(url);
                    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 10000);
                } catch (IOException | RuntimeException e) {
                    for (IListener l : listeners) {
                        l.onIOError(NetConnection.this, String.valueOf(e.getMessage()));
                    }
                    status("NetConnection.Connect.Failed");
                    return;
                }
                synchronized (NetConnection.this) {
                    socket = s;
                }
                status("NetConnection.Connect.Success");
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InputStream in = s.getInputStream();
                            while (in.read() != -1) {
                            }
                        } catch (IOException ignored) {
                        }
                        drop(s);
                    }
                }, "rtmp-read");
                reader.setDaemon(true);
                reader.start();
            }
        });
    }

    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            drop(s);
        }
    }

    public synchronized boolean connected() {
        return socket != null;
    }

    public void call(final String procedureName, final ICallback callback, final Object... args) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Socket s;
                synchronized (NetConnection.this) {
                    s = socket;
                }
                StringBuilder line = new StringBuilder(procedureName);
                for (Object arg : args) {
                    line.append('\t').append(arg);
                }
                try {
                    if (s == null) {
                        throw new IOException("not connected");
                    }
                    // Sends the call as one tab-separated UTF-8 text line, not as an RTMP command.
                    s.getOutputStream().write(line.append('\n').toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onStatus(Collections.<String, Object>singletonMap("code", "NetConnection.Call.Failed"));
                    }
                    return;
                }
                // A written call answers TRUE, where the smaxe client passes on the server's
                // reply.
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            }
        });
    }

    private void drop(Socket s) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        status("NetConnection.Connect.Closed");
    }

    private void status(String code) {
        for (IListener l : listeners) {
            l.onNetStatus(this, Collections.<String, Object>singletonMap("code", code));
        }
    }
}
