/*
 * Robolectric tests of MainActivity, the vehicle list. Each test seeds rows through MyData, opens
 * the screen, and then checks its RecyclerView rows, its toasts, the vec and inf tables read by
 * raw SQL, and the intents it starts. SpeedTest also uses list() to reach a vehicle's screen, so
 * its measure-and-layout step serves both test classes.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rows are seeded through this field before open(), so the screen finds them when it is
     * created.
     */
    private final MyData data = new MyData(RuntimeEnvironment.getApplication());

    private MainActivity open() {
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.re);
        // Runs work queued on the main thread first, so the adapter holds the current data before
        // the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1000×2000 measure and layout gives the RecyclerView room to bind every test row
        // as a child view, which getChildAt then reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // A child index matches the row's position only while all rows fit on screen, which the
        // few test rows do.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int rows(String sql) {
        // A second MyData on the same application context reads the same database the screen
        // writes to.
        Cursor cursor = new MyData(RuntimeEnvironment.getApplication()).helper.getReadableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void add(MainActivity activity, String name, String card) {
        ((TextView) activity.findViewById(R.id.name)).setText(name);
        ((TextView) activity.findViewById(R.id.card)).setText(card);
        // Both fields are set before the click, so each call checks exactly the given pair.
        activity.findViewById(R.id.add).performClick();
    }

    @Test
    public void listsTheSavedVehicles() {
        data.add_vec("Sedan", "14.5");
        RecyclerView list = list(open());
        assertEquals(1, list.getChildCount());
        assertEquals("Sedan", rowText(list, 0, R.id.name_txt));
        assertEquals("14.5", rowText(list, 0, R.id.card_txt));
    }

    @Test
    public void addsVehiclesAndRefusesEachCheckedMistake() {
        MainActivity activity = open();
        // The padded name is listed as "Sedan", so the name is trimmed before it is saved.
        add(activity, " Sedan ", "14.5");
        add(activity, "Pickup", "9");
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("Sedan", rowText(list, 0, R.id.name_txt));
        assertEquals("9", rowText(list, 1, R.id.card_txt));

        // Each entry holds a name, an economy text and the expected toast: an empty name, a
        // non-numeric economy, and a name already added above.
        String[][] mistakes = {
                {"", "10", "قم بأدخال اسم المركبة"},
                {"Hatchback", "abc", "خطأ في إدخال إقتصاد الوقود"},
                {"Pickup", "10", "اسم المركبة موجود مسبقاً"}};
        for (String[] mistake : mistakes) {
            add(activity, mistake[0], mistake[1]);
            assertEquals(mistake[2], ShadowToast.getTextOfLatestToast());
            // Neither the list nor the vec table may grow past the two vehicles added first.
            assertEquals(2, list(activity).getChildCount());
            assertEquals(2, rows("SELECT * FROM vec"));
        }
    }

    @Test
    public void longPressDeletesTheVehicleAndItsRecords() {
        data.add_vec("Sedan", "14.5");
        data.add_vec("Pickup", "9");
        data.add_inf("Sedan", "2026/01/01", "30", "15", "300", 2);
        MainActivity activity = open();
        View row = list(activity).getChildAt(0);
        // A press held past the long-press timeout, then released, as a finger does.
        long down = SystemClock.uptimeMillis();
        // Down, then a wait past the long-press timeout, then up at the same point; the extra 100
        // ms makes the posted long-press check fire while the finger is still down.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        RecyclerView list = list(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Pickup", rowText(list, 0, R.id.name_txt));
        assertEquals(0, rows("SELECT * FROM vec WHERE Name='Sedan'"));
        // Deleting the vehicle removes its inf rows too, not only its vec row.
        assertEquals(0, rows("SELECT * FROM inf WHERE Name='Sedan'"));
        // No started activity means the release after the long press did not also count as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheFuelScreenWithTheLastRecord() {
        data.add_vec("Sedan", "14.5");
        data.add_vec("Pickup", "9");
        data.add_inf("Sedan", "2026/01/01", "30", "15", "300", 2);
        // The four values after the date reach the intent as FullG, FullC, Range and C, and only
        // the later of the two records is sent.
        data.add_inf("Sedan", "2026/01/02", "42.5", "12.5", "280", 3);
        MainActivity activity = open();
        RecyclerView list = list(activity);

        // Rows keep insertion order, so child 0 is Sedan and child 1 is Pickup.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Speed.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sedan", intent.getStringExtra("Name"));
        assertEquals("14.5", intent.getStringExtra("Card"));
        assertEquals("42.5", intent.getStringExtra("FullG"));
        assertEquals("12.5", intent.getStringExtra("FullC"));
        assertEquals("280", intent.getStringExtra("Range"));
        assertEquals("3", intent.getStringExtra("C"));

        list.getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Pickup", intent.getStringExtra("Name"));
        assertEquals("9", intent.getStringExtra("Card"));
        // Pickup has no inf record, so no Range extra is sent.
        assertFalse(intent.hasExtra("Range"));
    }

    @Test
    public void infoViewOpensTheInfoDialog() {
        MainActivity activity = open();
        Drive.clickText(activity, R.string.info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.content is the dialog's content frame; its first child is the view the
        // dialog shows.
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.inf_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void backReturnsToStart() {
        MainActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        assertEquals(start.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
