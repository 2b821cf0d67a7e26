package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.service.WebSocketService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** WebSocketService keeps the call line to the MQTT broker and the Socket.IO server. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void connectsSubscribesBeatsLogsInAndStopsOnDestroy() {
        MainActivity main = Host.loginAndOpenMain().get();
        int mark = Host.mark();
        ServiceController<WebSocketService> service = Host.startCallService(main);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("云坐席运行中", foreground.extras.getString(Notification.EXTRA_TITLE));
        Host.await(mark, "mqtt subscribe 7 /yzx/7/get");
        Host.await(mark, "mqtt publish /yzx/7/update {\"cmd\":\"heartbeat\"");
        Host.await(mark, "keepLogin /admin/base/keepLogin user 7");
        Host.await(mark, "socket.io connect uid 7");
        Host.await(mark, "socket.io login 7");

        // A new mark keeps the first heartbeat from satisfying this await, so only a heartbeat
        // sent during the idle below counts.
        int beat = Host.mark();
        // This advances the main looper's clock by 30 s and runs the delayed messages that fall
        // due, without waiting 30 s of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Host.await(beat, "mqtt publish /yzx/7/update {\"cmd\":\"heartbeat\"");

        mark = Host.mark();
        service.destroy();
        Host.await(mark, "mqtt disconnect 7");
        Host.await(mark, "socket.io disconnect uid 7");
    }
}
