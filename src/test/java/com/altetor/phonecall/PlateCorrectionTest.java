/*
 * Covers ChapadActivity, the plate correction screen. openFromConsole picks the first exit lane in
 * lot 15 and taps the edit icon, returning the intent that carries the lane's plate. The test then
 * rejects a too-short search, sets the start time through the date and time pickers, and lists two
 * records, requesting page 2 on scroll. It corrects record 5002 first with a listed plate, then
 * with a typed one, each time in a new activity built from the same intent. A search with the
 * network down shows the failure toast.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetor.phonecall.activity.ChapadActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** ChapadActivity, opened from the console's edit icon for the exit lane's vehicle. */
@RunWith(RobolectricTestRunner.class)
public class PlateCorrectionTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    /**
     * Logs in, opens the console and taps the edit icon; the returned intent is reused to build
     * each ChapadActivity below.
     */
    private static Intent openFromConsole() {
        CacheUtil.dbSet(Host.app(), "pid", "15");
        MainActivity main = Host.loginAndOpenMain().get();
        View page = Host.page(main).getView();
        Host.row(page, R.id.rv_chukou, 0).performClick();
        // The icon is hidden until the lane's vehicle has loaded.
        Host.waitUntil("the edit icon", () -> page.findViewById(R.id.iv_changenum).getVisibility() == View.VISIBLE);
        // Cleared so that the next started activity is the one the icon opens.
        shadowOf(main).clearNextStartedActivities();
        page.findViewById(R.id.iv_changenum).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChapadActivity.class.getName(), intent.getComponent().getClassName());
        // The carpad extra is the current plate, which the screen shows in its plate field.
        assertEquals("粤B67890", intent.getStringExtra("carpad"));
        return intent;
    }

    /**
     * Presses the positive button of a picker and waits until it closes, so that the next latest
     * dialog is the following picker.
     */
    private static void pick(DialogInterface dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the picker to close", () -> !((android.app.Dialog) dialog).isShowing());
    }

    @Test
    public void searchesByPlateAndTimeThenCorrectsThePlate() throws Exception {
        Intent intent = openFromConsole();
        ChapadActivity chapad = Robolectric.buildActivity(ChapadActivity.class, intent).setup().get();
        assertEquals("粤B67890", ChapadActivity.binding.etPad.getText().toString());

        ChapadActivity.binding.etParckname.setText("粤B");
        ChapadActivity.binding.btSearch.performClick();
        // A plate this short is turned away with a toast before any search runs.
        assertEquals("请输入3位以上车牌号码", ShadowToast.getTextOfLatestToast());

        // from yesterday 00:00, set with the date and time pickers
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ChapadActivity.binding.tvStrtime.performClick();
        // Tapping the start time opens the date picker first; confirming it opens the time picker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        pick(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        pick(time);
        // %1$tY-%1$tm-%1$td reads the one calendar argument three times, with month and day
        // zero-padded.
        assertEquals(String.format("%1$tY-%1$tm-%1$td 00:00", yesterday), ChapadActivity.binding.tvStrtime.getText().toString());

        int mark = Host.mark();
        ChapadActivity.binding.etParckname.setText("粤B123");
        ChapadActivity.binding.btSearch.performClick();
        RecyclerView rows = ChapadActivity.binding.rvPad;
        // Both the count toast and two adapter rows must be present.
        Host.waitUntil("the records", () -> "共2条记录".equals(ShadowToast.getTextOfLatestToast()) && rows.getAdapter().getItemCount() == 2);
        // Each listed plate is shown with two leading spaces.
        assertEquals("  粤B12345", ((TextView) Host.row(rows, R.id.rv_pad, 0).findViewById(R.id.tv_pad)).getText().toString());
        assertEquals("  粤B12377", ((TextView) Host.row(rows, R.id.rv_pad, 1).findViewById(R.id.tv_pad)).getText().toString());
        // The first search asks for page 1.
        assertTrue(Host.await(mark, "search_record").contains("\"page\":1"));

        // a tap opens a record's image; its row bound again for the other record starts closed
        View first = Host.row(rows, R.id.rv_pad, 0);
        first.findViewById(R.id.rl_view).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_change).getVisibility());
        // Binding the opened row's holder to position 1 closes it, so the open state is reset on
        // each bind.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(first), 1);
        assertEquals(View.GONE, first.findViewById(R.id.iv_change).getVisibility());
        // Bound back to position 0 so that the row matches its record for the button pressed
        // below.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(first), 0);

        // scrolling asks for the next page
        rows.smoothScrollBy(0, 50);
        // The mark is not taken again, so this matches any page-2 search since the first search.
        assertTrue(Host.await(mark, "\"page\":2").contains("search_record"));

        // a listed record's button sends its plate and colour for the record being corrected
        mark = Host.mark();
        Host.row(rows, R.id.rv_pad, 0).findViewById(R.id.bt_change).performClick();
        // Record 5002, the listed plate and colour 1 are sent.
        Host.await(mark, "plate 5002 粤B12345 color 1");
        Host.waitUntil("the answer", () -> "车牌修改成功".equals(ShadowToast.getTextOfLatestToast()) && chapad.isFinishing());

        // the typed plate
        ChapadActivity again = Robolectric.buildActivity(ChapadActivity.class, intent).setup().get();
        ChapadActivity.binding.etPad.setText("粤B67891");
        mark = Host.mark();
        ChapadActivity.binding.btChpad.performClick();
        Host.await(mark, "plate 5002 粤B67891 color 1");
        Host.waitUntil("the answer", () -> "车牌修改成功".equals(ShadowToast.getTextOfLatestToast()) && again.isFinishing());
        Thread.sleep(300); // the request's thread ends; nothing it does after the answer is an error
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast is still the latest after the queued main-thread work has run.
        assertEquals("车牌修改成功", ShadowToast.getTextOfLatestToast());

        // without a network a search says so
        Host.networkDown();
        // A new screen searches as it opens, so the failure shows without a tap.
        Robolectric.buildActivity(ChapadActivity.class, intent).setup();
        Host.waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
                && ChapadActivity.binding.pbLoading.getVisibility() == View.GONE);
    }
}
