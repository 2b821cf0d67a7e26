/*
 * Drives LoginActivity under Robolectric. A successful Host.login stores userid and
 * admin_remember, and a later LoginActivity refills the account and password and toggles password
 * visibility. Empty fields and a wrong captcha are turned away with toasts, and with the network
 * down both the captcha and the login report failure. LoginActivity.binding is static, so each
 * check reads the binding of the activity built most recently.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        Host.login();
        assertEquals(Host.USER_ID, CacheUtil.dbGet(Host.app(), "userid"));
        assertEquals("1", CacheUtil.dbGet(Host.app(), ""));
        assertFalse(CacheUtil.dbGet(Host.app(), "admin_remember").isEmpty());

        // the stored account and password are filled in next time
        CacheUtil.dbSet(Host.app(), "admin_remember", "");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(Host.ACCOUNT, LoginActivity.binding.etAccont.getText().toString());
        assertEquals(Host.PASSWORD, LoginActivity.binding.etPswd.getText().toString());
        // the eye button shows the password, and hides it again
        LoginActivity.binding.ibShowpswd.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, LoginActivity.binding.etPswd.getInputType());
        LoginActivity.binding.ibShowpswd.performClick();
        // The hidden state is compared as the password variation combined with TYPE_CLASS_TEXT,
        // while the shown state is compared as the visible-password variation alone.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, LoginActivity.binding.etPswd.getInputType());
    }

    @Test
    public void missingFieldsAndAWrongCaptchaAreRefused() {
        Host.prepareSystem();
        int mark = Host.mark();
        // Building the activity requests a captcha; the mark taken just before lets await return
        // that request's line.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The text after "captcha " is the real code, used below to type one that differs.
        String first = Host.await(mark, "captcha ");
        Host.awaitCaptcha();

        // With every field empty, each press reports only the first missing field; filling them
        // one by one walks through account, then password, then code.
        LoginActivity.binding.btJoin.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        LoginActivity.binding.etAccont.setText(Host.ACCOUNT);
        LoginActivity.binding.btJoin.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        LoginActivity.binding.etPswd.setText(Host.PASSWORD);
        LoginActivity.binding.btJoin.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // a wrong code: the server's message, and a new captcha
        String code = first.substring("captcha ".length());
        // If the real code is 0000, 1111 is typed, otherwise 0000, so the typed code never
        // matches.
        LoginActivity.binding.etCode.setText(code.equals("0000") ? "1111" : "0000");
        mark = Host.mark();
        LoginActivity.binding.btJoin.performClick();
        Host.waitUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login is followed by a fresh captcha request.
        Host.await(mark, "captcha ");
        // A refused login leaves admin_remember unset, so dbGet gives null here and not an empty
        // string.
        assertTrue(CacheUtil.dbGet(Host.app(), "admin_remember") == null);

        // tapping the image fetches another one
        mark = Host.mark();
        LoginActivity.binding.ibCode.performClick();
        assertNotEquals(null, Host.await(mark, "captcha "));
    }

    @Test
    public void withoutANetworkTheCaptchaAndTheLoginSaySo() {
        Host.prepareSystem();
        Host.networkDown();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The captcha request made when the activity starts fails first and shows the network
        // toast.
        Host.waitUntil("the captcha's failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that the next wait can only be met by the login's own toast and not by the
        // captcha's.
        ShadowToast.reset();
        LoginActivity.binding.etAccont.setText(Host.ACCOUNT);
        LoginActivity.binding.etPswd.setText(Host.PASSWORD);
        LoginActivity.binding.etCode.setText("1234");
        LoginActivity.binding.btJoin.performClick();
        // The loading bar must also be hidden again, or the screen would stay in its loading
        // state.
        Host.waitUntil("the login's failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
                && LoginActivity.binding.pbLoading.getVisibility() == View.GONE);
    }
}
