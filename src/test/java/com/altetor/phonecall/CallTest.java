package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.home.HomeFragment;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Outgoing and incoming video calls through MQTT, the lane device and the TRTC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * All three fields are set afresh before each test and read by the helpers and the cleanup.
     */
    private MainActivity main;
    private View page;
    private ServiceController<WebSocketService> service;

    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Before
    public void openConsoleWithCallLine() throws Exception {
        // The mark is taken before the command is sent, so the await below matches only the
        // renewal line this command produces.
        int renewed = Host.mark();
        // The expiry is in epoch seconds: now plus 30 × 24 × 3600 = 2,592,000 s, which keeps
        // SN1001's seat valid for the whole run.
        Host.command("seat SN1001 " + (System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
        Host.await(renewed, "seat SN1001 renewed");
        CacheUtil.dbSet(Host.app(), "pid", "15");
        main = Host.loginAndOpenMain().get();
        // the alarm keeps a real player's rules: a call in the wrong state breaks it
        shadowOf(MainActivity.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        int mark = Host.mark();
        service = Host.startCallService(main);
        Host.await(mark, "mqtt subscribe 7 /yzx/7/get");
        page = Host.page(main).getView();
        // The returned row is unused; calling this only turns the looper until the lane list has
        // laid out its second entrance row.
        entrance(1);
    }

    @After
    public void leaveTheRoomAndStop() {
        // The room is left only if one was joined. The looper is then turned until inRoom drops,
        // so the service is not destroyed while it is still in the room.
        if (WebSocketService.inRoom) {
            WebSocketService.mTRTCCloud.exitRoom();
            Host.waitUntil("the room to be left", () -> !WebSocketService.inRoom);
        }
        service.destroy();
    }

    private View entrance(int position) {
        return Host.row(page, R.id.rv_rukou, position);
    }

    private Button callButton() {
        return page.findViewById(R.id.bt_hujiao);
    }

    /**
     * Checks every sign that a call view is up: the button's label, inRoom, tab 3 selected, the
     * video pane and its view visible, and the loading dialog closed.
     */
    private void awaitInCall() {
        Host.waitUntil("the call view", () -> "挂断".equals(callButton().getText().toString()));
        assertTrue(WebSocketService.inRoom);
        assertEquals(3, ((TabLayout) page.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_txvv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vv_tx).getVisibility());
        assertFalse(HomeFragment.loaddialog.isShowing());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anOutgoingCallJoinsTheRoomAndHangsUp() throws Exception {
        // With no lane chosen the call is refused. Entrance 1's seat is not valid, so the call is
        // refused again. Only entrance 0, whose seat SN1001 was renewed in setup, places the call.
        callButton().performClick();
        assertEquals("请选择车道", ShadowToast.getTextOfLatestToast());
        entrance(1).performClick();
        callButton().performClick();
        assertEquals("云坐席已过期", ShadowToast.getTextOfLatestToast());

        entrance(0).performClick();
        Host.waitUntil("the vehicle", () -> "粤B12345".equals(text(page, R.id.tv_carno)));
        int mark = Host.mark();
        callButton().performClick();
        assertTrue(HomeFragment.loaddialog.isShowing());
        // await returns the matching line, so the call message itself can be checked for the
        // lane's serial.
        assertTrue(Host.await(mark, "\"cmd\":\"user_trtc_call\"").contains("\"sn\":\"SN1001\""));
        Host.await(mark, "device SN1001 got user_call_answered from 7");
        awaitInCall();

        // The mark is taken before the hang-up click, so the device's hang-up line must come from
        // this click.
        mark = Host.mark();
        callButton().performClick();
        Host.waitUntil("the hang-up", () -> "呼叫".equals(callButton().getText().toString()));
        assertFalse(WebSocketService.inRoom);
        assertEquals(View.GONE, page.findViewById(R.id.vv_tx).getVisibility());
        assertEquals("当前暂无视频通话", text(page, R.id.tv_txvv));
        Host.await(mark, "device SN1001 got user_trtc_hangup from 7");

        // the alarm still rings for the next incoming call
        Host.command("call 7 SN1002");
        Host.waitUntil("the call dialog", () -> MainActivity.dialogphone != null && MainActivity.dialogphone.isShowing());
        assertTrue(MainActivity.player.isPlaying());
    }

    /**
     * SN1003 is given a valid seat and unplugged before the console reloads. The call therefore
     * gets past the seat check and reaches a device that never answers.
     */
    @Test
    public void aCallThatNobodyAnswersEndsAsOffline() throws Exception {
        int mark = Host.mark();
        Host.command("seat SN1003 " + (System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
        Host.command("unplug SN1003");
        Host.await(mark, "device SN1003 unplugged");
        // the console reads the renewed seat with its lot again, as after a lot switch
        Host.page(main).onActivityResult(1, 1, null);
        // The loading bar going away marks the end of the reload started above.
        Host.waitUntil("the lanes", () -> page.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // The console has already read the renewed seat, so expiring it again here only affects
        // later reads.
        Host.command("seat SN1003 0"); // expired again for the other tests
        entrance(1).performClick();
        Host.waitUntil("the lane's own capture", () -> "抓拍失败，车道暂无车辆".equals(ShadowToast.getTextOfLatestToast()));
        callButton().performClick();
        assertTrue(HomeFragment.loaddialog.isShowing());
        Host.await(mark, "device SN1003 unplugged, call 1 unanswered");
        // Call 1 is logged at once, and each of calls 2 to 5 after another 5 s of looper time. The
        // app gives up 5 s after the fifth try, at 25 s in all, which the toast and closed dialog
        // below confirm.
        for (int call = 2; call <= 5; call++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Host.await(mark, "device SN1003 unplugged, call " + call + " unanswered");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("对方不在线", ShadowToast.getTextOfLatestToast());
        assertFalse(HomeFragment.loaddialog.isShowing());
    }

    @Test
    public void anIncomingCallIsShownAndAcceptedIntoTheRoom() throws Exception {
        Host.command("call 7 SN1002");
        // The dialog field is static and may be null until the first incoming call creates it,
        // hence the null check.
        Host.waitUntil("the call dialog", () -> MainActivity.dialogphone != null && MainActivity.dialogphone.isShowing());
        View dialog = MainActivity.dialogphone.getWindow().getDecorView();
        assertEquals("东门停车场", text(dialog, R.id.tv_park));
        assertEquals("东门出口", text(dialog, R.id.tv_chedao));
        assertEquals("出口", text(dialog, R.id.tv_gate));
        assertTrue(MainActivity.player.isPlaying());
        // The notification is looked up by id 1123 in the shadow notification manager.
        Notification note = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1123);
        assertEquals("您收到一条通话请求", note.extras.getString(Notification.EXTRA_TEXT));

        // pid is cleared first, so reading 15 back afterwards shows that accepting the call stored
        // the lot id itself.
        CacheUtil.dbSet(Host.app(), "pid", "");
        int mark = Host.mark();
        dialog.findViewById(R.id.iv_acc).performClick();
        assertEquals("15", CacheUtil.dbGet(Host.app(), "pid"));
        assertFalse(MainActivity.dialogphone.isShowing());
        Host.await(mark, "device SN1002 got user_call_answered from 7");
        awaitInCall();
    }

    @Test
    public void anIncomingCallCanBeRejectedOrTakenByAnotherSeat() throws Exception {
        // The device first calls and the seat rejects it: the dialog closes, the alarm stops and
        // the device is sent a hang-up.
        Host.command("call 7 SN1001");
        Host.waitUntil("the call dialog", () -> MainActivity.dialogphone != null && MainActivity.dialogphone.isShowing());
        int mark = Host.mark();
        MainActivity.dialogphone.findViewById(R.id.iv_ref).performClick();
        assertFalse(MainActivity.dialogphone.isShowing());
        assertFalse(MainActivity.player.isPlaying());
        Host.await(mark, "device SN1001 got user_trtc_hangup from 7");

        Host.command("call 7 SN1001");
        Host.waitUntil("the second call", () -> MainActivity.dialogphone.isShowing());
        assertTrue(MainActivity.player.isPlaying());
        // The command reports the call as answered elsewhere. The dialog must then hide without
        // this seat joining the room.
        Host.command("answered 7 SN1001");
        Host.waitUntil("the dialog to hide", () -> !MainActivity.dialogphone.isShowing());
        assertFalse(WebSocketService.inRoom);
    }
}
