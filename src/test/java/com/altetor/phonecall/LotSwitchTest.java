/*
 * Walks the lot switch from the main console. The console launches SearchActivity for a result,
 * and in that list the current lot (15) is marked. A name search narrows the list, and the picked
 * row's pid is stored. The result is then fed back to the console, which reloads the lanes of lot
 * 16. Further checks cover a call from a lane without cloud seat, a switch while
 * WebSocketService.inRoom is set, and a list fetch with the network down.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.SearchActivity;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Switching the lot through SearchActivity, from the console. */
@RunWith(RobolectricTestRunner.class)
public class LotSwitchTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void pickingALotStoresItAndTheConsoleReloads() {
        CacheUtil.dbSet(Host.app(), "pid", "15");
        MainActivity main = Host.loginAndOpenMain().get();
        View page = Host.page(main).getView();
        Host.waitUntil("the lot", () -> "东门停车场".equals(((TextView) page.findViewById(R.id.tv_parkingname)).getText().toString()));

        page.findViewById(R.id.tv_changepark).performClick();
        // Because it is started for a result, the same intent can be handed back through
        // receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());

        // SearchActivity.binding is static and belongs to the activity built last.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        RecyclerView lots = SearchActivity.binding.rvParking;
        // Only row 0, lot 15 stored above, shows the iv_change mark; row 1 hides it.
        assertEquals(View.GONE, Host.row(lots, R.id.rv_parking, 1).findViewById(R.id.iv_change).getVisibility());
        assertEquals(View.VISIBLE, Host.row(lots, R.id.rv_parking, 0).findViewById(R.id.iv_change).getVisibility());

        SearchActivity.binding.etParckname.setText("西门");
        SearchActivity.binding.btSearch.performClick();
        // The typed name narrows the list to a single lot, the one whose pid is 16.
        Host.waitUntil("the filtered lots", () -> lots.getAdapter().getItemCount() == 1);
        View west = Host.row(lots, R.id.rv_parking, 0);
        assertEquals("西门停车场", ((TextView) west.findViewById(R.id.tv_itemparkingname)).getText().toString());
        west.performClick();
        // Picking stores the lot's pid, finishes the activity and sets result code 1.
        assertEquals("16", CacheUtil.dbGet(Host.app(), "pid"));
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());

        // the system hands the result back to the console
        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The lane prompt is reset at once, before the new lot's name arrives.
        assertEquals("请选择车道", ((TextView) page.findViewById(R.id.tv_txvv)).getText().toString());
        Host.waitUntil("the new lot", () -> "西门停车场".equals(((TextView) page.findViewById(R.id.tv_parkingname)).getText().toString()));
        // its lane without a cloud seat is listed too, and calls from it are refused
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_rukou)).getAdapter().getItemCount());
        Host.row(page, R.id.rv_rukou, 1).performClick();
        page.findViewById(R.id.bt_hujiao).performClick();
        // The call button on that lane is refused with a toast instead of starting a call.
        assertEquals("未开通云坐席功能", ShadowToast.getTextOfLatestToast());
        // The lane's capture still runs after the refusal and shows its own failure toast.
        Host.waitUntil("the lane's own capture", () -> "抓拍失败，车道暂无车辆".equals(ShadowToast.getTextOfLatestToast()));

        // not during a call
        shadowOf(main).clearNextStartedActivities();
        // inRoom is a static flag on the service; while it is true the lot cannot be changed.
        WebSocketService.inRoom = true;
        page.findViewById(R.id.tv_changepark).performClick();
        assertEquals("视频通话中，不可更换", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // without a network the list says so and stops loading
        Host.networkDown();
        // A fresh SearchActivity loads its list at start, so the failure shows without any tap.
        Robolectric.buildActivity(SearchActivity.class).setup();
        Host.waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
                && SearchActivity.binding.pbLoading.getVisibility() == View.GONE);
    }
}
