/*
 * Finds the launcher through the launch intent for the package rather than by naming MainActivity,
 * so it also checks which activity is marked as the launcher. That activity must finish itself and
 * start effect with imagename "picture", and effect set up from that same intent must show three
 * tiles.
 */
package com.cytero.angel56;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and follows it into effect. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEffectWithThePicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an Activity, failing the
        // test there.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(effect.class.getName(), next.getComponent().getClassName());
        assertEquals("picture", next.getStringExtra("imagename"));
        effect screen = Robolectric.buildActivity(effect.class, next).setup().get();
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.contenteffectlayout)).getChildCount());
    }
}
