package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.notifications.NotificationsFragment;
import com.altetor.phonecall.databinding.DialogLoadingBinding;
import com.altetor.phonecall.databinding.DialogNeterrorBinding;
import com.altetor.phonecall.databinding.DialogPhoneBinding;
import com.altetor.phonecall.databinding.DialogRemarkBinding;
import com.altetor.phonecall.databinding.DialogSeatBinding;
import com.altetor.phonecall.databinding.ItemParkingBinding;
import com.altetor.phonecall.databinding.TitleBarTotalBinding;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Without the stand-ins: J1 (start), the given view bindings, and J13's logout when the call fails. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void withNothingStoredMainActivityOpensLoginAndFinishes() {
        Host.prepareSystem();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyDialogAndItemLayoutBindsToItsViewBinding() {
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
    public void logoutClearsTheSessionEvenWhenTheCallFails() {
        Host.storeStaleLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_mine).performClick();
        Host.waitUntil("the mine page", () -> Host.page(main) instanceof NotificationsFragment);
        Host.page(main).getView().findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitUntil("the login screen", main::isFinishing);
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "admin_remember"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "userid"));
        Host.assertStarted(main, LoginActivity.class);
    }
}
