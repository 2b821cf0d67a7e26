/*
 * Checks MainActivity after a login. A normal user gets three bottom pages, with the console
 * first, a RECORD_AUDIO permission request, a battery-optimization screen, a started
 * WebSocketService and the seat serials loaded. A level of 35 leaves two pages and opens the web
 * page first, loading the release URL. A stale stored login sends the user back to LoginActivity
 * with PHPSESSID cleared.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.dashboard.DashboardFragment;
import com.altetor.phonecall.activity.ui.home.HomeFragment;
import com.altetor.phonecall.activity.ui.notifications.NotificationsFragment;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The main screen, and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void mainScreenShowsThreePagesAndStartsItsParts() {
        MainActivity activity = Host.loginAndOpenMain().get();
        assertEquals("云坐席", MainActivity.binding.icTop.tvTitle.getText().toString());
        assertEquals(3, MainActivity.binding.navView.getMenu().size());
        assertTrue(Host.page(activity) instanceof HomeFragment);

        // Permission request code 1, and RECORD_AUDIO is among the permissions asked for.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // The first activity started is the battery-optimization exemption for this app's own
        // package.
        Intent battery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:com.altetor.phonecall", battery.getDataString());
        assertEquals(WebSocketService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Filled after the screen opens, as one comma-joined string of five serials.
        Host.waitUntil("the seat serials", () -> "SN1001,SN1002,SN1003,SN1004,SN1005".equals(CacheUtil.allseatserial));

        // the web page and mine pages open from the bottom navigation
        activity.findViewById(R.id.item_packlot).performClick();
        Host.waitUntil("the web page", () -> Host.page(activity) instanceof DashboardFragment);
        activity.findViewById(R.id.item_mine).performClick();
        Host.waitUntil("the mine page", () -> Host.page(activity) instanceof NotificationsFragment);
        assertEquals("您好！ " + Host.ACCOUNT, ((TextView) activity.findViewById(R.id.tv_neek)).getText().toString());
    }

    @Test
    public void levels34And35SeeOnlyTheWebPageAndMine() {
        Intent intent = Host.login();
        // Overwrites the level stored during login with 35 before MainActivity is built from the
        // login's intent.
        CacheUtil.dbSet(Host.app(), "", "35");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two items remain, and the web page's item comes first.
        assertEquals(2, MainActivity.binding.navView.getMenu().size());
        assertEquals(R.id.item_packlot, MainActivity.binding.navView.getMenu().getItem(0).getItemId());
        assertTrue(Host.page(activity) instanceof DashboardFragment);
        // The web page loads its URL as soon as it opens.
        assertEquals("https://rtc.service.example/wechat/admin_parking/release",
                shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        Host.storeStaleLogin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity finishes after the server's answer, so this waits instead of checking at
        // once.
        Host.waitUntil("the login screen", () -> activity.isFinishing());
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        Host.assertStarted(activity, LoginActivity.class);
    }
}
