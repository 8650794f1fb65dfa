/*
 * Keeps one shared RTMP connection that carries private text messages and Speex voice streams.
 * init builds a fresh connection, audio center and media sink, connect schedules the actual
 * connect on a Timer, and NetConnectionListener resends stored unsent messages on success and
 * reschedules with a growing delay on failure. Outgoing messages are saved as RtmpModel rows with
 * a state code before the server call, and a "true" result deletes the row. Incoming private
 * messages reach ClientHandler and are posted to EventBus as RtmpEvent objects. Publishing and
 * playback share the single netStream field, so starting either closes the other.
 */
package com.tallelio.rtmp;

import com.activeandroid.query.Select;
import com.bugtags.library.Bugtags;
import com.smaxe.uv.client.INetConnection;
import com.smaxe.uv.client.INetStream;
import com.smaxe.uv.stream.MediaData;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.db.RtmpModel;
import com.tallelio.event.RtmpEvent;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmpApi {

    /**
     * Holds at most one stream; publishAudio and playAudio each close the previous stream before
     * creating a new one.
     */
    public UltraNetStream netStream = null;
    public UltraNetConnection connection = null;
    /**
     * Called on NetConnection.Connect.Success, before the stored messages are resent.
     */
    public OnConnListener mConnListener = null;
    public AudioCenter audioCenter = null;
    private RtmpMediaData rtmpMediaData = null;
    /**
     * Number of Connect.Failed retries since the last fresh start; it sets the retry delay and is
     * reset by connect(), by a Closed status and after giving up.
     */
    public int retryCount = 0;
    /**
     * After this many rescheduled attempts, a further Connect.Failed stops retrying.
     */
    public int retryMaxCount = 15;
    /**
     * When false, a Closed status only logs instead of reconnecting; connect(long) sets it back to
     * true.
     */
    public boolean autoConnection = true;

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile RtmpApi instance;

    /**
     * Connect attempts run on this timer's thread, not the caller's; task keeps the pending
     * attempt so a newer connect can cancel it.
     */
    Timer timer = new Timer();
    TimerTask task = null;

    public RtmpApi() {
        init();
    }

    public static RtmpApi getInstance() {
        if (instance == null) {
            synchronized (RtmpApi.class) {
                if (instance == null) {
                    instance = new RtmpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Called from the constructor and again after every Connect.Failed and Connect.Closed status,
     * so each retry gets a new connection with its own client handler and listener.
     */
    public void init() {

        connection = new UltraNetConnection();
        // The three buffers are each 256 * 1024 = 262144 bytes.
        connection.configuration().put("inactivityTimeout", 30);
        connection.configuration().put("rcvBufSize", 256 * 1024);
        connection.configuration().put("sndBufSize", 256 * 1024);
        connection.configuration().put("streamBufSize", 256 * 1024);

        // On re-initialisation, the old audio center's publishing and playback are stopped before
        // its reference is replaced.
        if (audioCenter != null) {
            audioCenter.stopPublish();
            if (audioCenter.isPlaying) {
                audioCenter.stopPlay();
            }
        }
        audioCenter = new AudioCenter();

        rtmpMediaData = new RtmpMediaData();
        rtmpMediaData.setDataChangeListener(new RtmpMediaData.OnMediaDataListener() {
            @Override
            public void onAudioData(MediaData data) {
                try {

                    // The whole packet is read into a buffer sized by available(); a zero-length
                    // read is skipped.
                    InputStream is = data.read();
                    byte[] buffer = new byte[is.available()];
                    int len = is.read(buffer);

                    // skip the leading header byte, the rest is the speex payload
                    if (len != 0) {
                        // Example: a 21-byte packet gives len 21, and bytes 1 to 20 are copied
                        // into a 20-byte array for the audio center.
                        byte[] speexData = new byte[len - 1];
                        System.arraycopy(buffer, 1, speexData, 0, len - 1);
                        audioCenter.putData(speexData);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // ClientHandler supplies the methods the server invokes on this client;
        // NetConnectionListener drives reconnects and resends.
        connection.client(new ClientHandler());
        connection.addEventListener(new NetConnectionListener());
    }

    /**
     * Fresh start: resets the retry count and schedules the attempt after 1 ms. Retries call
     * connect(long) directly so the count is kept.
     */
    public void connect() {
        retryCount = 0;
        connect(1);
    }

    public void connect(long delay) {

        autoConnection = true;

        // If already connected, nothing is scheduled.
        if (connected()) {
            TLog.log("RTMP 已连接");
        } else {

            // Cancelling the pending task keeps at most one attempt queued.
            if (task != null) {
                TLog.log("RTMP 取消连接task");
                task.cancel();
                task = null;
            }

            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Connect arguments are "android:" plus the user id, followed by the
                        // token.
                        String[] strArray = new String[]{"android:" + AppContext.getUid(), AppContext.getToken()};

                        TLog.log("RTMP 开启连接 uid:" + strArray[0] + " url:" + AppConfig.RTMP_URL);

                        // The field is read when the task runs, so it uses whichever connection
                        // init installed last.
                        if (connection != null) {
                            connection.connect(AppConfig.RTMP_URL, strArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bugtags.sendException(e);
                        TLog.log("RTMP 连接异常，连接失败");
                    }
                }
            };

            TLog.log("RTMP" + delay + "毫秒后启动,第" + retryCount + "次连接");
            timer.schedule(task, delay);
        }
    }

    public void disconnect() {
        connection.close();
    }

    public boolean connected() {
        return connection.connected();
    }

    /**
     * Messages older than 300000 ms are dropped. Example: time 1000000 and now 1300000 gives a
     * difference of 300000, so the row is deleted; at 1299999 it would be sent.
     */
    public void reSendPrivateMsg(RtmpModel rtmpModel) {

        long time = System.currentTimeMillis();

        if (time - rtmpModel.time >= 300000L) {
            TLog.log("RTMP resend 消息已过期，取消重发 >>> sendName:" + rtmpModel.sendName + " sendId:" + rtmpModel.sendID + " targetId:" + rtmpModel.targetID + "  type:" + rtmpModel.type + " time:" + rtmpModel.time + " msg:" + rtmpModel.msg);
            rtmpModel.delete();
        } else {
            TLog.log("RTMP resend >>> sendName:" + rtmpModel.sendName + " sendId:" + rtmpModel.sendID + " targetId:" + rtmpModel.targetID + "  type:" + rtmpModel.type + " time:" + rtmpModel.time + " msg:" + rtmpModel.msg);

            // Only a "true" result deletes the row; any other result keeps it, and it is tried
            // again at the next Connect.Success.
            RtmpResponder rtmpResponder = new RtmpResponder() {
                @Override
                public void onResult(Object o) {
                    TLog.log("RTMP 重发 onResult:" + o.toString());
                    if (o.toString().equals("true")) {
                        TLog.log("RTMP 重发送成功");
                        RtmpModel rtmpModel = (RtmpModel) getUserData();
                        rtmpModel.state = 1;
                        rtmpModel.delete();
                    } else {
                        TLog.log("RTMP 重发送失败" + o.toString());
                    }
                }

                @Override
                public void onStatus(Map<String, Object> map) {
                    TLog.log("RTMP 重发 onStatus:" + map.toString());
                }
            };

            // The responder gets its model through getUserData, so it must be attached before the
            // call is made.
            rtmpResponder.setUserData(rtmpModel);
            // The sender id is prefixed with the user type string; the argument order must match
            // the server method.
            connection.call("MsgService.sendPrivateMsg", rtmpResponder,
                    AppContext.getUserTypeRtmp() + rtmpModel.sendID, rtmpModel.targetID, rtmpModel.type, rtmpModel.msg,
                    rtmpModel.time, rtmpModel.sendName);
        }
    }

    /**
     * State codes: 2 means saved while offline, 3 means saved and sent without a result yet, 1 is
     * set on success just before deletion. Every row for the current user whose state is not 1 is
     * resent on the next successful connect.
     */
    public void sendPrivateMsg(final String sendID, final String sendName, final String targetID, final int type, final String msg, final long time) {

        TLog.log("飞翔RTMP send >>> sendName:" + sendName + " sendId:" + sendID + " targetId:" + targetID + "  type:" + type + " time:" + time + " msg:" + msg);

        final RtmpModel rtmpModel = new RtmpModel();
        rtmpModel.userid = AppContext.getUid();
        rtmpModel.sendID = sendID;
        rtmpModel.sendName = sendName;
        rtmpModel.targetID = targetID;
        rtmpModel.type = type;
        rtmpModel.time = time;
        rtmpModel.msg = msg;

        // Offline path: the row is stored and a connect is started, and the message goes out
        // through reSendPrivateMsg once Connect.Success arrives.
        if (!connected()) {
            TLog.log("RTMP 发送数据时未连接，保存发送数据到缓存中，并启动RTMP连接");
            rtmpModel.state = 2;
            rtmpModel.save();
            connect();
        } else {

            // The row is saved before the call, so a reply that never arrives still leaves it to
            // be resent.
            rtmpModel.state = 3;
            rtmpModel.save();

            RtmpResponder rtmpResponder = new RtmpResponder() {
                @Override
                public void onResult(Object o) {
                    TLog.log("RTMP onResult:" + o.toString());
                    if (o.toString().equals("true")) {
                        TLog.log("RTMP 发送成功");
                        RtmpModel rtmpModel = (RtmpModel) getUserData();
                        rtmpModel.state = 1;
                        rtmpModel.delete();
                    } else {
                        // While still connected, a non-"true" result keeps the row at state 3; if
                        // the link is down, it is marked 2. Either way it is resent on the next
                        // connect.
                        if (connected()) {
                            TLog.log("RTMP 发送失败，对方不在线" + o.toString());
                        } else {//发送时提示未连接，那么设置state=2
                            TLog.log("RTMP 发送失败，没有连接" + o.toString());
                            RtmpModel rtmpModel = (RtmpModel) getUserData();
                            rtmpModel.state = 2;
                            rtmpModel.save();
                        }
                    }
                }

                @Override
                public void onStatus(Map<String, Object> map) {
                    TLog.log("RTMP onStatus:" + map.toString());
                }
            };

            rtmpResponder.setUserData(rtmpModel);

            TLog.log("飞翔I的 " + AppContext.getUserTypeRtmp());

            connection.call("MsgService.sendPrivateMsg", rtmpResponder,
                    AppContext.getUserTypeRtmp() + sendID, targetID, type, msg, time, sendName);
        }
    }


    public void setOnConnListener(OnConnListener listener) {
        mConnListener = listener;
    }

    /**
     * Does nothing unless connected. The audio center is attached as the stream's audio source and
     * starts capturing before publish is called in "record" mode.
     */
    public void publishAudio(String audioname) {
        if (connection.connected()) {

            TLog.log("开始发布声音" + audioname);

            if (netStream != null) {
                netStream.close();
                netStream = null;
            }
            netStream = new UltraNetStream(connection);

            netStream.addEventListener(new NetStreamListener());
            netStream.attachAudio(audioCenter);


            audioCenter.publishSpeexAudio();
            netStream.publish(audioname, "record");
        }
    }

    /**
     * Local capture stops even when disconnected; the stream is closed only while connected.
     */
    public void stopPublish() {
        audioCenter.stopPublish();
        if (connection.connected()) {
            TLog.log("停止发布声音");

            if (netStream != null) {
                netStream.close();
                netStream = null;
            }
        }
    }

    /**
     * Received audio goes from rtmpMediaData to onAudioData and then into audioCenter.putData.
     */
    public void playAudio(String audioname) {
        if (connection.connected()) {

            TLog.log("开始播放声音" + audioname);

            if (netStream != null) {
                netStream.close();
                netStream = null;
            }
            netStream = new UltraNetStream(connection);
            netStream.addEventListener(new NetStreamListener());

            audioCenter.playSpeexAudio();
            netStream.play(rtmpMediaData, audioname);
        }
    }

    /**
     * Only local playback stops; netStream stays open. NetStreamListener calls this on Play.Stop
     * and Play.Failed.
     */
    public void stopPlay() {
        if (audioCenter.isPlaying) {
            audioCenter.stopPlay();
        }
        TLog.log("停止播放声音");
    }

    public interface OnConnListener {
        void onConnectSuccess();
    }

    /**
     * A static nested class with no access to RtmpApi state; its receive_private variants turn
     * server calls into RtmpEvent posts.
     */
    private static class ClientHandler {
        public void getVideoInfo(String fromUserId, String fromUserName, String message) {
            TLog.log("RTMP getVideoInfo:" + fromUserId + " ++ " + fromUserName + " ++ " + message);
        }

        public void rejected(String userid, String username) {
            TLog.log("RTMP rejected:" + userid + " ++ " + username);
        }

        public void addMember(String userId, String userName) {
            TLog.log("RTMP addMember:" + userId + " ++ " + userName);
        }

        public void Info(String information) {
            TLog.log("RTMP Info:" + information);
        }

        public void onBWCheck() {
            TLog.log("RTMP onBWCheck()");
        }

        public void onBWCheck(Object[] paramArrayOfObject) {
            TLog.log("RTMP onBWCheck(Object[] paramArrayOfObject)");
        }

        public void onBWCheck(Object paramObject) {
            TLog.log("RTMP onBWCheck(Object params)");
        }

        public void onBWDone() {
            TLog.log("RTMP onBWDone()");
        }

        public void onBWDone(Object[] paramArrayOfObject) {
            TLog.log("RTMP onBWDone(Object[] paramArrayOfObject)");
        }

        public void onBWDone(Object paramObject){

        }

        /**
         * The variant without a sender name passes an empty name.
         */
        public void receive_private(String sendID, String targetID, int type, String msg, long time) {
            receive_private(sendID, targetID, type, msg, time, "");
        }

        public void receive_private(String sendID, String targetID, int type, String msg, long time, String sendName) {

            TLog.log("RTMP receive <<< sendName:" + sendName + " sendId:" + sendID + " targetId:" + targetID + "  type:" + type + " time:" + time + " msg:" + msg);

            RtmpEvent rtmpEvent = new RtmpEvent();
            rtmpEvent.sendId = sendID;
            rtmpEvent.sendName = sendName;
            rtmpEvent.targetId = targetID;
            rtmpEvent.content = msg;
            rtmpEvent.type = type;
            rtmpEvent.time = time;

            EventBus.getDefault().post(rtmpEvent);
        }

        /**
         * The JSON variant reads the keys sendID, sendName, targetID, msg, sendType and time.
         * Missing keys become "" or 0 through optString, optInt and optLong, and unparsable input
         * logs the error and posts nothing.
         */
        public void receive_private(String strJson) {

            RtmpEvent rtmpEvent = new RtmpEvent();
            try {
                JSONObject object = new JSONObject(strJson);
                rtmpEvent.sendId = object.optString("sendID");
                rtmpEvent.sendName = object.optString("sendName");
                rtmpEvent.targetId = object.optString("targetID");
                rtmpEvent.content = object.optString("msg");
                rtmpEvent.type = object.optInt("sendType");
                rtmpEvent.time = object.optLong("time");
                EventBus.getDefault().post(rtmpEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles status codes only: success triggers resends, failure triggers bounded retries, and
     * close triggers a rebuild and reconnect.
     */
    private class NetConnectionListener extends INetConnection.ListenerAdapter {

        @Override
        public void onAsyncError(INetConnection connection, String message, Exception error) {
            super.onAsyncError(connection, message, error);
            TLog.log("RTMP #onAsyncError: ");
        }

        @Override
        public void onIOError(INetConnection connection, String message) {
            super.onIOError(connection, message);
            TLog.log("RTMP #onIOError: ");
        }

        @Override
        public void onNetStatus(INetConnection source, Map<String, Object> info) {
            // Every status map is expected to carry a "code" entry.
            String result = info.get("code").toString();
            TLog.log("RTMP #onNetStatus: " + result);

            if ("NetConnection.Connect.Success".equals(result)) {

                // 连接成功，获取当前用户相关的消息记录，进行重发
                if (mConnListener != null)
                    mConnListener.onConnectSuccess();

                // Selects every unconfirmed row (state not 1) stored for the current user, whether
                // it was saved offline or left waiting for a result.
                List<RtmpModel> lst = new Select()
                        .from(RtmpModel.class)
                        .where("userid = ?", AppContext.getUid())
                        .and("state <> ?", 1)
                        .execute();

                for (RtmpModel l : lst) {
                    reSendPrivateMsg(l);
                }
            } else if ("NetConnection.Connect.Failed".equals(result)) {

                // Each retry discards the connection and rebuilds it. The delay is 1200 +
                // retryCount * 1200 ms: 1200 ms for the first retry, 2400 ms for the second, and
                // 18000 ms when retryCount is 14. The count is increased after scheduling.
                if (retryCount < retryMaxCount) {
                    connection.close();
                    connection = null;
                    init();
                    long delay = 1200 + retryCount * 1200;
                    connect(delay);
                    retryCount++;
                } else {

                    // After giving up, a fresh connection is built but not connected, and the
                    // count resets so a later connect() starts from zero.
                    init();//初始化

                    // Removes cancelled tasks from the timer's queue.
                    timer.purge();

                    TLog.log("RTMP 尝试了" + retryCount + "次，没连接成功");
                    retryCount = 0;
                }
            } else if ("NetConnection.Connect.Rejected".equals(result)) {
            } else if ("NetConnection.Connect.Closed".equals(result)) {

                // On close, an analytics event is recorded and the retry count is reset before
                // rebuilding, so the reconnect starts with a fresh sequence.
                AppUtil.umengEvent(AppContext.context(), "umeng_qa_rtmp_failed");
                retryCount = 0;

                init();

                if (autoConnection)
                    connect();
                else
                    TLog.log("登录异常，断开连接");

            }
        }
    }

    /**
     * Stream status codes: only Play.Stop and Play.Failed stop local playback.
     */
    private class NetStreamListener extends INetStream.ListenerAdapter {

        @Override
        public void onNetStatus(INetStream stream, Map<String, Object> info) {

            String result = info.get("code").toString();
            TLog.log("RTMP NetStream#onNetStatus:" + info.toString());

            // These publish, record and play codes need no action and are only logged above.
            if ("NetStream.Publish.Start".equals(result) || "NetStream.Unpublish.Success".equals(result) || "NetStream.Record.Start".equals(result) || "NetStream.Record.Stop".equals(result) || "NetStream.Play.Start".equals(result) || "NetStream.Play.Reset".equals(result) || "NetStream.Play.Complete".equals(result) || "NetStream.Play.PublishNotify".equals(result) || "NetStream.Play.UnpublishNotify".equals(result)) {

            } else if ("NetStream.Play.Stop".equals(result)) {
                stopPlay();
            } else if ("NetStream.Play.Failed".equals(result)) {
                stopPlay();
            }
        }
    }
}
