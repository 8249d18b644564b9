/*
 * Robolectric tests of Speedometer, the screen that works without a vehicle. It is built directly,
 * fixes and ticks come from Drive, and results are read from its texts, the notification with id
 * 1, and its Auto, SpeedL, ring and myThread fields. With no stored settings it begins with
 * auto-start on and a limit of 110.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerTest {
    /**
     * Kept so that the turn test can recreate the screen.
     */
    private ActivityController<Speedometer> screen;

    @Before
    public void setUp() {
        Drive.grantLocationAndAlarm();
    }

    private Speedometer open() {
        screen = Robolectric.buildActivity(Speedometer.class).setup();
        return screen.get();
    }

    private static String text(Speedometer speedometer, int id) {
        return ((TextView) speedometer.findViewById(id)).getText().toString();
    }

    private static boolean running(Speedometer speedometer) {
        // The timer counts as running while the start view shows the Stop string.
        return text(speedometer, R.id.start).equals(speedometer.getString(R.string.Stop));
    }

    /**
     * One increment adds 1: 100.008 km/h reaches the fix as 27.78 m/s, is shown as 101 km/h and 62
     * mi/h, and moves the dial to 101; auto-start begins the timer.
     */
    @Test
    public void fixShowsKilometresAndMilesWithTheOffsetAndStartsTheTimer() {
        Speedometer speedometer = open();
        speedometer.findViewById(R.id.inc).performClick();
        Drive.fix(100.008);
        assertEquals("101", text(speedometer, R.id.speedn));
        assertEquals("62 mi/h", text(speedometer, R.id.speedmile));
        assertEquals(101, (int) ((CircleProgressBar) speedometer.findViewById(R.id.custom_progressBar)).getProgress());
        assertTrue(running(speedometer));
        speedometer.onBackPressed();
    }

    @Test
    public void timerCountsTheDistanceAndNotifiesAndRestResetsIt() throws InterruptedException {
        Speedometer speedometer = open();
        Drive.fix(3600);
        // 3600 km/h is 1 km each second, so 350 ms of ticks adds a distance above zero in both
        // units.
        Drive.ticks(350);
        assertTrue(Float.parseFloat(text(speedometer, R.id.diskm).replace(" km", "")) > 0);
        assertTrue(Float.parseFloat(text(speedometer, R.id.dismi).replace(" mi", "")) > 0);
        NotificationManager manager = (NotificationManager) speedometer.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1));

        // At 0 km/h the running timer adds nothing, so after the reset the 150 ms of ticks still
        // reads 0.0.
        Drive.fix(0);
        speedometer.findViewById(R.id.rest).performClick();
        Drive.ticks(150);
        assertEquals("0.0 km", text(speedometer, R.id.diskm));
        assertEquals("0.0 mi", text(speedometer, R.id.dismi));

        // Stop and start again at once: the first thread still ends.
        Thread first = speedometer.myThread;
        speedometer.findViewById(R.id.start).performClick();
        // Each click changes the label at once, before the old thread has ended.
        assertFalse(running(speedometer));
        speedometer.findViewById(R.id.start).performClick();
        assertTrue(running(speedometer));
        first.join(1000);
        assertFalse(first.isAlive());
        Thread second = speedometer.myThread;
        speedometer.findViewById(R.id.start).performClick();
        second.join(1000);
        // Stopping the second thread and running its last posts removes the notification.
        Drive.ticks(0);
        assertNull(shadowOf(manager).getNotification(1));
    }

    /**
     * A refused limit leaves the whole change unsaved, the switch included; a whole number saves
     * both, and with auto-start off a fix no longer starts the timer.
     */
    @Test
    public void settingsChangeThisScreensLimitAndSwitches() {
        Speedometer speedometer = open();
        Drive.clickText(speedometer, R.string.settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("110", ((TextView) dialog.findViewById(R.id.SpeedL)).getText().toString());
        ((Switch) dialog.findViewById(R.id.switch1)).setChecked(false);
        ((TextView) dialog.findViewById(R.id.SpeedL)).setText("fast");
        dialog.findViewById(R.id.Save).performClick();
        assertEquals("خطأ في إدخال حد السرعة", ShadowToast.getTextOfLatestToast());
        assertEquals("on", speedometer.Auto);
        assertEquals(110, speedometer.SpeedL);

        ((TextView) dialog.findViewById(R.id.SpeedL)).setText("80");
        dialog.findViewById(R.id.Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(80, speedometer.SpeedL);
        Drive.fix(50);
        assertFalse(running(speedometer));
    }

    @Test
    public void alarmRingsAtTheLimit() throws InterruptedException {
        Speedometer speedometer = open();
        // With the limit at 110, 109.5 km/h stays silent and 110.5 km/h rings.
        Drive.fix(109.5);
        Drive.ticks(300);
        assertFalse(speedometer.ring.isPlaying());
        Drive.fix(110.5);
        Drive.ticks(300);
        assertTrue(speedometer.ring.isPlaying());
        speedometer.onBackPressed();
    }

    /**
     * Both the back view and the back key open start.
     */
    @Test
    public void backAndTheBackKeyReturnToStartAndAnOldScreenHearsNoFixes() {
        Speedometer speedometer = open();
        speedometer.findViewById(R.id.back).performClick();
        assertEquals(start.class.getName(), shadowOf(speedometer).getNextStartedActivity().getComponent().getClassName());
        // Turned, the old screen hears no more fixes; the new one does.
        speedometer = open();
        // recreate() destroys this instance and builds a new one, which screen.get() returns.
        screen.recreate();
        Drive.fix(50);
        assertEquals("0", text(speedometer, R.id.speedn));
        speedometer = screen.get();
        assertEquals("50", text(speedometer, R.id.speedn));
        speedometer.onBackPressed();
        assertEquals(start.class.getName(), shadowOf(speedometer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedIsShownInTheLedFont() {
        Speedometer speedometer = open();
        // The typeface is compared with one made from the same asset file.
        assertEquals(Typeface.createFromAsset(speedometer.getAssets(), "fonts/led.ttf"),
                ((TextView) speedometer.findViewById(R.id.speedn)).getTypeface());
    }
}
