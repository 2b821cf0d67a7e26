/*
 * Runs without the HTTP hosts the other classes start, since there is no BeforeClass. With nothing
 * stored, MainActivity sends the user to login. Each view binding listed inflates without error. A
 * created WebSocketService leaves the main looper idle when it has nothing to connect to. Logout
 * still clears the stored session and opens login when its request fails after the page has been
 * left.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.home.HomeFragment;
import com.altetor.phonecall.activity.ui.notifications.NotificationsFragment;
import com.altetor.phonecall.databinding.DialogLoadingBinding;
import com.altetor.phonecall.databinding.DialogNeterrorBinding;
import com.altetor.phonecall.databinding.DialogPhoneBinding;
import com.altetor.phonecall.databinding.DialogRemarkBinding;
import com.altetor.phonecall.databinding.DialogSeatBinding;
import com.altetor.phonecall.databinding.ItemParkingBinding;
import com.altetor.phonecall.databinding.TitleBarTotalBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Without the stand-ins: the start, the given view bindings, logout when the call fails, the call service with no broker. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void withNothingStoredMainActivityOpensLoginAndFinishes() {
        Host.prepareSystem();
        // After prepareSystem no session is stored, so MainActivity starts LoginActivity and
        // finishes during setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyDialogAndItemLayoutBindsToItsViewBinding() {
        // A generated binding throws while binding if its layout lacks a view it requires, so each
        // inflate checking clean is the whole test.
        LayoutInflater inflater = LayoutInflater.from(Host.app());
        DialogLoadingBinding.inflate(inflater);
        DialogNeterrorBinding.inflate(inflater);
        DialogPhoneBinding.inflate(inflater);
        DialogRemarkBinding.inflate(inflater);
        DialogSeatBinding.inflate(inflater);
        ItemParkingBinding.inflate(inflater);
        TitleBarTotalBinding.inflate(inflater);
    }

    @Test
    public void theCallServiceLeavesTheMainThreadIdleWhileTheBrokerIsAway() {
        Host.prepareSystem();
        CacheUtil.dbSet(Host.app(), "userid", Host.USER_ID);
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 100 queued main-thread tasks are run; a service that kept posting work would
        // never go idle, and the assert below would fail.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue(main.isIdle());
        // Destroyed so the service does not outlive the test.
        service.destroy();
    }

    @Test
    public void logoutClearsTheSessionEvenWhenTheCallFails() {
        // The stored login is stale, so requests that need the session fail, and so does the
        // logout request.
        Host.storeStaleLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_mine).performClick();
        Host.waitUntil("the mine page", () -> Host.page(main) instanceof NotificationsFragment);
        Host.page(main).getView().findViewById(R.id.ll_logout).performClick();
        // the page is left before the answer comes
        main.findViewById(R.id.item_troroes).performClick();
        Host.waitUntil("the console", () -> Host.page(main) instanceof HomeFragment);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitUntil("the login screen", main::isFinishing);
        // The session, admin_remember and userid are emptied even though the logout request
        // failed.
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "admin_remember"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "userid"));
        Host.assertStarted(main, LoginActivity.class);
    }
}
