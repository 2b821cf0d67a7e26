/*
 * Drives MyUtil.sockebeat, the loop that keeps a lane's session alive. The first half starts the
 * loop by hand with an expired PHPSESSID: the answer clears the session, opens LoginActivity and
 * ends the loop thread, MyUtil.thread. The second half logs in, opens the main console and picks
 * an exit lane; that pick starts the loop again, and its keepLogin request carries the user id and
 * the lane's camera.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.WebActivity;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.MyUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lane keep-alive (MyUtil.sockebeat). */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void postsThePickedLanesCameraAndAnExpiredSessionOpensLogin() {
        // an expired session: code 2 ends the loop and opens login
        Host.prepareSystem();
        WebActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
        CacheUtil.dbSet(Host.app(), "PHPSESSID", "expired");
        // The camera is set directly because nothing picks a lane in this half; the loop is
        // started by hand on the next line.
        CacheUtil.carmreaId = "201";
        MyUtil.sockebeat(screen);
        Intent[] next = new Intent[1];
        Host.waitUntil("the login screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", CacheUtil.dbGet(Host.app(), "PHPSESSID"));
        // The first loop must be finished before the lane pick starts another, so the keepLogin
        // line awaited below comes from the new loop.
        Host.waitUntil("the loop to end", () -> MyUtil.thread.getState() == Thread.State.TERMINATED);

        // picking a lane starts the loop with that lane's camera
        CacheUtil.dbSet(Host.app(), "pid", "15");
        View page = Host.page(Host.loginAndOpenMain().get()).getView();
        int mark = Host.mark();
        Host.row(page, R.id.rv_chukou, 0).performClick();
        // Camera 202, not the 201 set earlier, shows the request takes the picked lane's camera.
        Host.await(mark, "keepLogin /coupon/management/keepLogin user " + Host.USER_ID + " camera_ids 202");
    }
}
