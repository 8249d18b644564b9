/*
 * Robolectric test of start, the launch screen. Each launch builds it from the launcher intent, a
 * button press must finish it and start the named screen, and each button gets a freshly launched
 * instance.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // Starts the app as the launcher does: the manifest's MAIN/LAUNCHER intent.
    static start launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This is null if the package declares no launcher activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(start.class, launcher).setup().get();
    }

    private static void pressAndExpect(int button, Class<? extends Activity> next) {
        start activity = launch();
        activity.findViewById(button).performClick();
        // Finishing keeps start off the back stack once the next screen opens.
        assertTrue(activity.isFinishing());
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheSpeedometerAndTheVehicleList() {
        pressAndExpect(R.id.save, Speedometer.class);
        pressAndExpect(R.id.save2, MainActivity.class);
    }
}
