/*
 * Opens the main console for lot 16, starts the call service and waits for the socket.io login
 * before picking the first exit lane. The panel is first filled from the lane's vehicle. The
 * capture button then makes the server push a new_msg record, which replaces the time and hides
 * the release button. The mark comes before startCallService so that the login line can be
 * awaited.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Socket.IO "new_msg" for the picked lane refills the vehicle panel. */
@RunWith(RobolectricTestRunner.class)
public class LiveEventsTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void aCapturedRecordIsPushedIntoThePanel() {
        CacheUtil.dbSet(Host.app(), "pid", "16");
        MainActivity main = Host.loginAndOpenMain().get();
        int mark = Host.mark();
        Host.startCallService(main);
        // The lane is picked only after this login line, so the socket is connected when the
        // capture causes the push.
        Host.await(mark, "socket.io login 7");
        View page = Host.page(main).getView();
        TextView plate = page.findViewById(R.id.tv_carno), time = page.findViewById(R.id.tv_time);
        Host.row(page, R.id.rv_chukou, 0).performClick();
        Host.waitUntil("the vehicle", () -> "粤B55555".equals(plate.getText().toString()));
        assertEquals("储值车", ((TextView) page.findViewById(R.id.tv_cartype)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_fangxing).getVisibility());
        // The plate is the same before and after the push, so a changed, non-empty time is the
        // sign that the record arrived.
        String before = time.getText().toString();

        // the capture takes a new picture; the server pushes the record, no_reason 99 hides release
        page.findViewById(R.id.bt_zhuapai).performClick();
        Host.waitUntil("the pushed record", () -> !before.equals(time.getText().toString()) && time.length() > 0);
        assertEquals("粤B55555", plate.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.bt_fangxing).getVisibility());
    }
}
