/*
 * Checks ChangepswdActivity in order: each empty or mismatched field, then the server's refusal of
 * a wrong current password, then a change that logs out. After logout, the stored session and user
 * id are empty and LoginActivity is started. Two more tests cover a request sent without a login,
 * which also ends at LoginActivity, and one with no network, which only shows a toast. Views are
 * reached through a new binding of the layout the activity already inflated.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.altetor.phonecall.activity.ChangepswdActivity;
import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.databinding.ActivityChangepswdBinding;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (ChangepswdActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    /** The views of the screen (the activity keeps its binding private). */
    private static ActivityChangepswdBinding binding(ChangepswdActivity activity) {
        // The activity's layout root is the first child of the content frame. Binding it again
        // finds the same views the activity reads.
        return ActivityChangepswdBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * The first argument goes into the username field, which these tests fill with the current
     * password. The click submits the form with all three fields set.
     */
    private static void fill(ActivityChangepswdBinding b, String current, String password, String again) {
        b.username.setText(current);
        b.password.setText(password);
        b.password2.setText(again);
        b.btOk.performClick();
    }

    @Test
    public void checksTheFieldsThenChangesThePasswordAndLogsOut() {
        Host.login();
        ChangepswdActivity activity = Robolectric.buildActivity(ChangepswdActivity.class).setup().get();
        ActivityChangepswdBinding b = binding(activity);
        assertEquals("修改密码", b.icTop.tvTitle.getText().toString());
        fill(b, "", "654321", "654321");
        // These three refusals appear without turning the looper. The wrong password below needs a
        // server reply, so it is waited for.
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast());
        fill(b, Host.PASSWORD, "", "654321");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fill(b, Host.PASSWORD, "654321", "654320");
        assertEquals("两次密码必须相同", ShadowToast.getTextOfLatestToast());
        fill(b, "wrong", "654321", "654321");
        Host.waitUntil("the server's refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The password change and the logout are awaited from the same mark, so their order is not
        // checked.
        int mark = Host.mark();
        fill(b, Host.PASSWORD, "654321", "654321");
        Host.await(mark, "password changed " + Host.USER_ID);
        Host.await(mark, "logout " + Host.USER_ID);
        Host.waitUntil("the login screen", activity::isFinishing);
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        assertEquals("", CacheUtil.dbGet(Host.app(), "userid"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASessionItGoesToLogin() {
        // Host.login is not called here, so the request goes out without the session a login would
        // store.
        Host.prepareSystem();
        ChangepswdActivity activity = Robolectric.buildActivity(ChangepswdActivity.class).setup().get();
        fill(binding(activity), Host.PASSWORD, "654321", "654321");
        Host.waitUntil("the login screen", activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkItSaysSo() {
        Host.prepareSystem();
        Host.networkDown();
        ChangepswdActivity activity = Robolectric.buildActivity(ChangepswdActivity.class).setup().get();
        fill(binding(activity), Host.PASSWORD, "654321", "654321");
        Host.waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // A network failure only toasts; the activity stays open.
        assertFalse(activity.isFinishing());
    }
}
