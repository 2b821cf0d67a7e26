package com.altetor.phonecall;

import com.altetor.phonecall.activity.LoginActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: LoginActivity2 posts each record of assets/runsheng.txt to the points server. */
@RunWith(RobolectricTestRunner.class)
public class ScoreImportTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void openingPostsEachScore() {
        Host.prepareSystem();
        int mark = Host.mark();
        Robolectric.buildActivity(LoginActivity2.class).setup();
        Host.await(mark, "points score U1001 120");
        Host.await(mark, "points score U1002 85");
        Host.await(mark, "points score U1003 200");
        Host.waitUntil("the captcha image", () -> LoginActivity2.binding.ibCode.getDrawable() != null);
    }
}
