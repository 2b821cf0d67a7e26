/*
 * Launches LoginActivity2 twice under Robolectric. The first launch must produce the three "points
 * score" lines that Backend logs when its setuserscore call stores a user's score. The second
 * launch must produce none of them.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertTrue;

import com.altetor.phonecall.activity.LoginActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity2 posts each record of assets/runsheng.txt to the points server, once. */
@RunWith(RobolectricTestRunner.class)
public class ScoreImportTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void theFirstOpeningPostsEachScore() throws Exception {
        Host.prepareSystem();
        int mark = Host.mark();
        Robolectric.buildActivity(LoginActivity2.class).setup();
        Host.await(mark, "points score U1001 120");
        Host.await(mark, "points score U1002 85");
        Host.await(mark, "points score U1003 200");
        Host.waitUntil("the captcha image", () -> LoginActivity2.binding.ibCode.getDrawable() != null);

        // the next open posts no score again
        int again = Host.mark();
        Robolectric.buildActivity(LoginActivity2.class).setup();
        // Backend logs "captcha " each time it hands out a captcha image, so this line shows the
        // second launch has reached the server before its lines are checked.
        Host.await(again, "captcha ");
        Thread.sleep(1000); // longer than the posts' delays
        assertTrue(Host.linesSince(again).stream().noneMatch(l -> l.contains("points score")));
    }
}
