/*
 * Sends a text message through the IM SDK against the local BackendServer. User 501 logs in,
 * sends, and waits for a send report. Then user 502 logs in and receives the message as an
 * RtmpEvent on EventBus. The SDK answers asynchronously, so logIn and waitFor idle the main looper
 * up to 200 times, 50 ms apart (about ten seconds), before failing. The test object itself is the
 * EventBus subscriber.
 */
package com.yuntongxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallelio.AppContext;
import com.tallelio.event.RtmpEvent;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IMChattingHelperTest {

    private final List<RtmpEvent> received = new ArrayList<RtmpEvent>();

    /**
     * EventBus finds this method by its onEventMainThread name and delivers events on the main
     * thread, which the polling loops keep idling.
     */
    public void onEventMainThread(RtmpEvent event) {
        received.add(event);
    }

    @Test
    public void textMessageFromOneUserReachesTheOther() throws Exception {
        BackendServer.start();
        AppContext app = AppContext.getInstance();
        final List<ECError> reports = new ArrayList<ECError>();
        IMChattingHelper.setOnMessageReportCallback(new IMChattingHelper.OnMessageReportCallback() {
            public void onMessageReport(ECError error, ECMessage msg) {
                reports.add(error);
            }

            public void onPushMessage(String sessionId, List<ECMessage> msgs) {
            }
        });

        logIn(app, "501", "Teacher");
        IMChattingHelper.sendChatMessage(1001, "502", "hello");
        waitFor(reports);
        assertEquals(0, reports.get(0).errorCode);
        // 501 logs out first, so the next init logs in as 502.
        SDKCoreHelper.logout(false);

        // The test registers only now, so events from the sender's session can never land in
        // received.
        EventBus.getDefault().register(this);
        try {
            logIn(app, "502", "Student");
            waitFor(received);
        } finally {
            EventBus.getDefault().unregister(this);
            SDKCoreHelper.logout(false);
        }
        RtmpEvent event = received.get(0);
        assertEquals(1001, event.type);
        assertEquals("hello", event.content);
        assertEquals("501", event.sendId);
        assertEquals("502", event.targetId);
    }

    private void logIn(AppContext app, String uid, String name) throws InterruptedException {
        // The uid and name are set before each init.
        app.setProperty("user.uid", uid);
        app.setProperty("user.name", name);
        SDKCoreHelper.init(app, ECInitParams.LoginMode.FORCE_LOGIN);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) return;
            Thread.sleep(50);
        }
        fail("no login as " + uid);
    }

    private void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 200 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one entry is required, so a missing or a duplicated report or message both fail
        // here.
        assertEquals(1, list.size());
    }
}
