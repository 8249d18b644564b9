/*
 * Helpers the screen tests share under Robolectric. grantLocationAndAlarm grants fine location and
 * registers media info for a raw resource's android.resource URI, and the tests call it before
 * they open a screen. fix delivers a simulated GPS reading through the shadow LocationManager,
 * then advances the main looper by a second. ticks lets a background thread run on the real clock,
 * then drains what it posted to the main looper. clickText taps the first view that shows a given
 * string.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/** What the fuel screen's and the speedometer's tests share: GPS fixes, the alarm, ticks. */
class Drive {

    static void grantLocationAndAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.u), new ShadowMediaPlayer.MediaInfo());
    }

    static void fix(double kmPerHour) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Location speed is in metres per second: 72 km/h / 3.6 = 20 m/s.
        location.setSpeed((float) (kmPerHour / 3.6));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Lets the dial's animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the timer thread tick for about that long, then runs what it posted. */
    static void ticks(long millis) throws InterruptedException {
        // The Robolectric main looper is paused, so posts from the thread wait until idle() runs
        // them on the test thread.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickText(Activity activity, int string) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view shows that text.
        found.get(0).performClick();
    }
}
