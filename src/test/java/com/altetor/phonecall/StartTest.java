package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withNothingStoredMainActivityOpensLoginAndFinishes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.altetor.phonecall/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
