/*
 * Checks the mine page reached from the main console's bottom navigation. It greets the account,
 * shows the app version and opens ChangepswdActivity. Logout asks for confirmation first.
 * Confirming sends the logout request with the user id, stops WebSocketService, nulls
 * MainActivity.webservice, empties the session, admin_remember and userid, and starts
 * LoginActivity.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altetor.phonecall.activity.ChangepswdActivity;
import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.notifications.NotificationsFragment;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mine page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void mineGreetsOpensChangePasswordAndLogsOut() {
        MainActivity main = Host.loginAndOpenMain().get();
        main.findViewById(R.id.item_mine).performClick();
        Host.waitUntil("the mine page", () -> Host.page(main) instanceof NotificationsFragment);
        View page = Host.page(main).getView();
        assertEquals("您好！ " + Host.ACCOUNT, ((TextView) page.findViewById(R.id.tv_neek)).getText().toString());
        assertEquals("当前版本：1.0.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());

        // Cleared so that the next started activity is the one this tap opens.
        shadowOf(main).clearNextStartedActivities();
        page.findViewById(R.id.ll_changepswd).performClick();
        assertEquals(ChangepswdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logout asks first; 确定 stops the call service, logs out and clears the session
        page.findViewById(R.id.ll_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirming label sits on the negative button, so that is the button pressed.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        int mark = Host.mark();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The mark before the press lets this match the logout request sent with this user's id.
        Host.await(mark, "logout " + Host.USER_ID);
        Host.waitUntil("the login screen", main::isFinishing);
        // The stop is recorded on the application, not on the activity.
        assertEquals(WebSocketService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // The static reference to the service is dropped along with the stop.
        assertNull(MainActivity.webservice);
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "admin_remember"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "userid"));
        // Read after the stop checks; the login screen is the next activity the console started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
