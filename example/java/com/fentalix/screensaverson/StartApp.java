package com.fentalix.screensaverson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.fentalix.tools.database.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: `mvn -B -q test -Dtest=StartApp`.
 * Robolectric creates LauncherApplication and the Provider from the manifest; this installs one
 * stand-in launcher, presses HOME (MainActivity) and prints the launcher table and what was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void pressHome() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).create();

        Cursor c = app.getContentResolver().query(Provider.PersonColumns.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            System.out.println("launcher row: " + c.getString(c.getColumnIndexOrThrow("name")) + " = "
                    + c.getString(c.getColumnIndexOrThrow("lock_status")));
        }
        c.close();
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("HOME opened: " + (started == null ? "nothing" : started.getComponent().flattenToString()));
    }
}
