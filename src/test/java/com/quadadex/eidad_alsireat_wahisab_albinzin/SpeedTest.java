/*
 * Robolectric tests of Speed, the fuel screen of one vehicle. open() reaches it the way a user
 * does: it taps the vehicle's row in MainActivity and builds Speed from the intent that tap
 * started, so the extras come from MyData's stored rows, and it keeps the controller in screen for
 * a later destroy. Fixes and timer ticks come from Drive. Results are read from the screen's text
 * views, its dialogs and toasts, the notification with id 1, the myThread and ring fields, and the
 * last rows MyData returns from readinf and readsettings.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    private final MyData data = new MyData(RuntimeEnvironment.getApplication());
    /**
     * Set by open(); backReturnsToTheListAndStopsTheTrip destroys the screen through it.
     */
    private ActivityController<Speed> screen;

    @Before
    public void setUp() {
        // Each test starts with fine location granted and the alarm sound playable; the permission
        // test denies location again first.
        Drive.grantLocationAndAlarm();
    }

    /** Opens the vehicle as the list does: a tap on its row. */
    private Speed open(String name) {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = MainActivityTest.list(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row with that name is tapped; names are unique because the list refuses
            // duplicates.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name_txt)).getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        // The intent the tap started carries the vehicle's extras into Speed.
        screen = Robolectric.buildActivity(Speed.class, shadowOf(list).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static String text(Speed speed, int id) {
        return ((TextView) speed.findViewById(id)).getText().toString();
    }

    private static void addFuel(String litres) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.Speedl)).setText(litres);
        dialog.findViewById(R.id.btnDone).performClick();
        // Idling lets anything the Done click posted finish before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last row of a cursor from MyData, as text. */
    private static String[] last(Cursor cursor) {
        // Needs at least one row: on an empty cursor moveToLast returns false and the reads throw.
        cursor.moveToLast();
        String[] row = new String[cursor.getColumnCount()];
        for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
        cursor.close();
        return row;
    }

    private static String[] lastRecord(String name) {
        // In readinf rows, column 0 holds the sum of readings, column 2 the range and column 3 the
        // count of readings, as the trip test checks.
        return last(new MyData(RuntimeEnvironment.getApplication()).readinf(name));
    }

    private static String[] settings(String name) {
        // In readsettings rows, columns 0 and 1 are the two switches as "on" or "off" and column 2
        // is the speed limit; column 0 is the auto-start switch.
        return last(new MyData(RuntimeEnvironment.getApplication()).readsettings(name));
    }

    /**
     * With no record the economy shown is the card's, and the fuel dialog opens by itself; the
     * litres must be a number, and the range becomes litres × card, 20 × 12 = 240 km.
     */
    @Test
    public void firstUseShowsTheCardAndAsksForFuel() {
        data.add_vec("Sedan", "12");
        Speed speed = open("Sedan");
        assertEquals("12.0 km/L", text(speed, R.id.fulG));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        addFuel("lots");
        assertEquals("خطأ في إدخال عدد اللترات", ShadowToast.getTextOfLatestToast());
        // A refused amount keeps the dialog open for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        addFuel("20");
        assertEquals("240 km", text(speed, R.id.R));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With a record, the current economy is its second value and the overall one is sum ÷ count,
     * 33 ÷ 3 = 11.0; added fuel counts at the overall rate, 100 + 10 × 11 = 210 km, and the new
     * range is stored.
     */
    @Test
    public void laterUseShowsTheRecordAndStoresAddedFuel() {
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "33", "10.5", "100", 3);
        Speed speed = open("Sedan");
        assertEquals("10.5 km/L", text(speed, R.id.fulC));
        assertEquals("11.0 km/L", text(speed, R.id.fulG));
        assertEquals("100 km", text(speed, R.id.R));

        speed.findViewById(R.id.imageView7).performClick();
        addFuel("10");
        assertEquals("210 km", text(speed, R.id.R));
        assertEquals("210", lastRecord("Sedan")[2]);
    }

    /**
     * Location is denied first, so opening asks for it; the grant is then passed to
     * onRequestPermissionsResult by hand with request code 1. Two increments and one decrement
     * leave an offset of +1, so 72 km/h shows as 73 on the text and on the dial.
     */
    @Test
    public void fixShowsTheSpeedWithItsOffsetOnceLocationIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "12", "12", "100", 1);
        Speed speed = open("Sedan");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(speed).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        speed.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        speed.findViewById(R.id.inc).performClick();
        speed.findViewById(R.id.inc).performClick();
        speed.findViewById(R.id.dec).performClick();
        Drive.fix(72);
        assertEquals("73", text(speed, R.id.speedn));
        assertEquals(73, (int) ((CircleProgressBar) speed.findViewById(R.id.custom_progressBar)).getProgress());
        // Auto-start: the trip runs.
        assertEquals(speed.getString(R.string.Stop), text(speed, R.id.start));
        // Leaves the screen while the auto-started trip is running.
        speed.onBackPressed();
    }

    /**
     * 20 L on the stored 12 km/L adds 20 × 12 = 240 km to the zero range before the 90 km/h fix;
     * the trip runs for about 350 ms, is stopped, and its thread is joined before the screen and
     * the notification are checked.
     */
    @Test
    public void tripLowersTheRangeStoresARecordAndNotifies() throws Exception {
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "12", "12", "0", 1);
        Speed speed = open("Sedan");
        speed.findViewById(R.id.imageView7).performClick();
        addFuel("20");
        Drive.fix(90);
        Drive.ticks(350);
        NotificationManager manager = (NotificationManager) speed.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        Thread trip = speed.myThread;
        speed.findViewById(R.id.start).performClick();
        trip.join(1000);
        // Run after the join, this drains the updates the thread posted before it ended.
        Drive.ticks(0);
        assertEquals(speed.getString(R.string.start), text(speed, R.id.start));
        assertNull(shadowOf(manager).getNotification(1));

        // 90 km/h on a 12 km/L card: 10.8 km/L now; overall, the mean of the card and each reading.
        assertEquals("10.8 km/L", text(speed, R.id.fulC));
        assertEquals("239 km", text(speed, R.id.R));
        String[] record = lastRecord("Sedan");
        int readings = Integer.parseInt(record[3]);
        assertTrue(readings > 1);
        // The stored sum is the card plus 10.8 for each later reading, and the overall figure is
        // that sum ÷ count rounded half up to one place; with 3 readings, 33.6 ÷ 3 = 11.2 km/L.
        assertEquals(12 + 10.8 * (readings - 1), Float.parseFloat(record[0]), 0.01);
        assertEquals("239", record[2]);
        String overall = new BigDecimal(Float.parseFloat(record[0]) / readings)
                .setScale(1, RoundingMode.HALF_UP) + " km/L";
        assertEquals(overall, text(speed, R.id.fulG));

        // Tapping the notification opens the vehicle list.
        notification.contentIntent.send(RuntimeEnvironment.getApplication(), 0, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Parked, so the last fix starts no trip on the reopened screen before it is read.
        Drive.fix(0);
        Speed reopened = open("Sedan");
        assertEquals(overall, text(reopened, R.id.fulG));
        assertEquals("239 km", text(reopened, R.id.R));
        // Today's record leaves the earlier day's readings as they were.
        Cursor days = data.readinf("Sedan");
        days.moveToFirst();
        assertEquals("12", days.getString(0));
        assertEquals("1", days.getString(3));
        days.close();
    }

    /**
     * 0.1 L at 12 km/L gives a 1.2 km range. At 3600 km/h, which is 1 km each second, that is used
     * up in about 1.2 s, inside the loop's 20 × 100 ms of ticks, and the trip then stops with 0 km
     * left.
     */
    @Test
    public void tripStopsByItselfAtAnEmptyRange() throws InterruptedException {
        data.add_vec("Sedan", "12");
        Speed speed = open("Sedan");
        addFuel("0.1");
        Drive.fix(3600);
        assertEquals(speed.getString(R.string.Stop), text(speed, R.id.start));
        // Stops polling as soon as the button shows start again.
        for (int i = 0; i < 20 && text(speed, R.id.start).equals(speed.getString(R.string.Stop)); i++) Drive.ticks(100);
        assertEquals(speed.getString(R.string.start), text(speed, R.id.start));
        assertEquals("0 km", text(speed, R.id.R));
    }

    @Test
    public void startWithAnEmptyRangeAsksForFuel() {
        data.add_vec("Sedan", "12");
        Speed speed = open("Sedan");
        // Closes the fuel dialog that opens for a vehicle with no record, so the range stays
        // empty.
        ShadowDialog.getLatestDialog().dismiss();
        speed.findViewById(R.id.start).performClick();
        assertEquals("قم بتعبئة الوقود اولاً", ShadowToast.getTextOfLatestToast());
        assertEquals(speed.getString(R.string.start), text(speed, R.id.start));
    }

    /**
     * The stored settings fill the dialog: both switches on and a limit of 110. A limit with a
     * decimal is refused with a toast, the dialog stays open and nothing is stored; a whole number
     * saves all three values.
     */
    @Test
    public void settingsAreReadFromAndSavedToTheVehicleRow() {
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "12", "12", "100", 1);
        Speed speed = open("Sedan");
        Drive.clickText(speed, R.string.settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((Switch) dialog.findViewById(R.id.switch1)).isChecked());
        assertTrue(((Switch) dialog.findViewById(R.id.switch2)).isChecked());
        assertEquals("110", ((TextView) dialog.findViewById(R.id.SpeedL)).getText().toString());

        ((Switch) dialog.findViewById(R.id.switch1)).setChecked(false);
        ((TextView) dialog.findViewById(R.id.SpeedL)).setText("90.5");
        dialog.findViewById(R.id.Save).performClick();
        assertEquals("خطأ في إدخال حد السرعة", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("on", settings("Sedan")[0]);

        ((TextView) dialog.findViewById(R.id.SpeedL)).setText("90");
        dialog.findViewById(R.id.Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("off", settings("Sedan")[0]);
        assertEquals("on", settings("Sedan")[1]);
        assertEquals("90", settings("Sedan")[2]);
        // Auto-start is off now: a fix no longer starts the trip.
        Drive.fix(50);
        assertEquals(speed.getString(R.string.start), text(speed, R.id.start));
    }

    /**
     * The stored range lets the 100 km/h fix start the trip; with the limit at 110, only the 120
     * km/h reading rings the alarm.
     */
    @Test
    public void alarmRingsAtTheLimitWhileTheTripRuns() throws InterruptedException {
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "12", "12", "100", 1);
        Speed speed = open("Sedan");
        Drive.fix(100);
        Drive.ticks(300);
        assertFalse(speed.ring.isPlaying());
        Drive.fix(120);
        Drive.ticks(300);
        assertTrue(speed.ring.isPlaying());
        speed.onBackPressed();
    }

    @Test
    public void backReturnsToTheListAndStopsTheTrip() throws InterruptedException {
        data.add_vec("Sedan", "12");
        data.add_inf("Sedan", "2026/01/01", "12", "12", "100", 1);
        Speed speed = open("Sedan");
        Drive.fix(50);
        // Stop and start again at once: the first thread still ends.
        Thread first = speed.myThread;
        speed.findViewById(R.id.start).performClick();
        speed.findViewById(R.id.start).performClick();
        // The join waits up to 1 s, so a thread still alive after that fails the test.
        first.join(1000);
        assertFalse(first.isAlive());
        Thread trip = speed.myThread;
        // The back view opens the list and ends the running trip thread.
        speed.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(speed).getNextStartedActivity().getComponent().getClassName());
        trip.join(1000);
        assertFalse(trip.isAlive());
        // Once finished and destroyed, the screen hears no more fixes.
        screen.destroy();
        Drive.fix(80);
        assertEquals("50", text(speed, R.id.speedn));

        Speed other = open("Sedan");
        // onBackPressed on a fresh screen also goes to the list.
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
