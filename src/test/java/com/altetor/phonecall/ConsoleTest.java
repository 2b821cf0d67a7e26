/*
 * Tests the console page with pid 15 stored before login: the lot name, the lane lists and lane
 * selection. On selection it checks the highlight, vehicle, snapshot, video addresses and fee, a
 * lane event broadcast into the page, and the tab panes. It also covers the capture, barrier and
 * release buttons, whose server answers return as toasts. Each test logs in, opens MainActivity
 * and waits for entrance row 1 and exit row 0 before acting.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.bean.ChedaoinfoBean;
import com.altetor.phonecall.broadcastreceiver.WebsocketBroadcastReceiver;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.MyUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The lot and its lanes, and lane control, on the console page. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private MainActivity activity;
    private View page;

    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Before
    public void openConsole() {
        CacheUtil.dbSet(Host.app(), "pid", "15");
        activity = Host.loginAndOpenMain().get();
        page = Host.page(activity).getView();
        // These calls only wait until both lists have laid out rows, so the lanes are loaded
        // before a test starts.
        lane(R.id.rv_rukou, 1);
        lane(R.id.rv_chukou, 0);
    }

    private View lane(int list, int position) {
        return Host.row(page, list, position);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Server answers arrive later, so the looper is turned until the latest toast has this text.
     */
    private void awaitToast(String text) {
        Host.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickingALaneShowsItsMediaAndVehicle() {
        assertEquals("临时车无入场记录,无法计算收费金额", ChedaoinfoBean.getremark(12));
        assertEquals("无重复入场权限", ChedaoinfoBean.getremark(13));
        // the lane events come from this app only
        for (ShadowApplication.Wrapper w : shadowOf(Host.app()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(WebsocketBroadcastReceiver.ACTION)) {
                // Masking with the flag passes whatever other flags are set, but the receiver for
                // this action must carry RECEIVER_NOT_EXPORTED.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertEquals("东门停车场", text(R.id.tv_parkingname));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_rukou)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_chukou)).getAdapter().getItemCount());

        lane(R.id.rv_rukou, 0).performClick();
        // The clicked row's name turns dark and the other row's name stays white, which is how the
        // selection shows.
        assertEquals(activity.getColor(R.color.c333333), ((TextView) lane(R.id.rv_rukou, 0).findViewById(R.id.tv_chedaoname)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.white), ((TextView) lane(R.id.rv_rukou, 1).findViewById(R.id.tv_chedaoname)).getCurrentTextColor());
        Host.waitUntil("the vehicle", () -> "粤B12345".equals(text(R.id.tv_carno)));
        assertEquals("临时车", text(R.id.tv_cartype));
        // For this entrance vehicle both time fields show the same text.
        assertEquals(text(R.id.tv_time), text(R.id.tv_intime));
        assertEquals("确认放行", text(R.id.bt_fangxing));
        Host.waitUntil("the snapshot", () -> ((ImageView) page.findViewById(R.id.iv_chedao)).getDrawable() != null);
        Host.waitUntil("the lane video", () -> "https://rtc.parking.example/live/101".equals(shadowOf((WebView) page.findViewById(R.id.vv_chedao)).getLastLoadedUrl()));
        assertEquals("https://rtc.parking.example/monitor/15", shadowOf((WebView) page.findViewById(R.id.vv_quanjing)).getLastLoadedUrl());

        // the exit lane: entry time, duration and fee
        lane(R.id.rv_chukou, 0).performClick();
        Host.waitUntil("the exit vehicle", () -> "粤B67890".equals(text(R.id.tv_carno)));
        assertEquals("收费放行", text(R.id.bt_fangxing));
        assertEquals("车辆需缴费", text(R.id.tv_remark));
        assertEquals("2:00:00", text(R.id.tv_duringtime));
        assertEquals("15.5", text(R.id.tv_pay));
        // a lane event whose text holds a "%" that starts no escape
        WebsocketBroadcastReceiver.sendBroadcast(activity, 4, "{\"chedao_id\":102,\"id\":5002,\"car_number\":\"粤B67890\",\"type\":9,"
                + "\"no_reason\":11,\"money\":12.5,\"api_type\":1,\"note\":\"九折 10% off\"}");
        // The event's money 12.5 replaces the 15.5 shown before it, which shows the event text was
        // parsed and applied.
        Host.waitUntil("the event", () -> "12.5".equals(text(R.id.tv_pay)));

        // each tab shows its own pane
        TabLayout tabs = page.findViewById(R.id.tabs);
        // panes is indexed by tab position: selecting tab i must show only panes[i]. The tabs are
        // visited as 3, 1, 2, 0, so each selection changes the tab.
        int[] panes = {R.id.iv_chedao, R.id.rl_chedaovv, R.id.rl_quanjingvv, R.id.rl_txvv};
        for (int tab : new int[] {3, 1, 2, 0}) {
            tabs.getTabAt(tab).select();
            for (int i = 0; i < panes.length; i++) {
                assertEquals("tab " + tab + " pane " + i, i == tab ? View.VISIBLE : View.GONE, page.findViewById(panes[i]).getVisibility());
            }
        }
    }

    @Test
    public void laneControlsAskTheServerAndToastItsAnswer() {
        click(R.id.bt_zhuapai);
        assertEquals("请选择车道", ShadowToast.getTextOfLatestToast());
        // The refusal text is the same for both buttons. Resetting makes the second assertion see
        // a new toast rather than the first one.
        ShadowToast.reset();
        click(R.id.bt_kaizhha);
        assertEquals("请选择车道", ShadowToast.getTextOfLatestToast());

        lane(R.id.rv_rukou, 0).performClick();
        Host.waitUntil("the vehicle", () -> "粤B12345".equals(text(R.id.tv_carno)));
        click(R.id.bt_zhuapai);
        awaitToast("抓拍成功");
        click(R.id.bt_kaizhha);
        awaitToast("东门入口开闸成功");
        click(R.id.bt_guanzha);
        awaitToast("东门入口关闸成功");
        click(R.id.bt_fangxing);
        awaitToast("放行成功");
        // After the release succeeds, the plate field is emptied.
        assertEquals("", text(R.id.tv_carno));

        // a lane without a vehicle: the server's message, then the capture the app asks for
        lane(R.id.rv_rukou, 1).performClick();
        awaitToast("当前车道暂无车辆");
        awaitToast("抓拍失败，车道暂无车辆");

        // without a network each call says so
        Host.networkDown();
        click(R.id.bt_guanzha);
        awaitToast("网络异常");
        // Each failure shows the same text, so the toast is reset before each await to stop an
        // earlier one from satisfying it.
        ShadowToast.reset();
        click(R.id.bt_fangxing);
        awaitToast("网络异常");
        ShadowToast.reset();
        lane(R.id.rv_rukou, 0).performClick();
        awaitToast("网络异常");
    }

    @Test
    public void aLaneThatNeedsAReasonAsksForOneBeforeOpening() {
        lane(R.id.rv_chukou, 0).performClick();
        Host.waitUntil("the exit vehicle", () -> "粤B67890".equals(text(R.id.tv_carno)));
        // Opening this exit lane brings up a dialog that asks for a reason. Confirming it empty
        // only toasts a prompt.
        click(R.id.bt_kaizhha);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("请输入原因");

        click(R.id.bt_kaizhha);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.bt_cfjf).performClick();
        assertEquals("重复缴费", ((TextView) dialog.findViewById(R.id.et_remark)).getText().toString());
        int mark = Host.mark();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("东门出口开闸成功");
        Host.await(mark, "barrier open 东门出口 remark 重复缴费");

        click(R.id.bt_fangxing);
        // The amount charged matches the 15.5 fee shown for this exit vehicle.
        awaitToast("收费放行成功，收费15.5元");
    }
}
