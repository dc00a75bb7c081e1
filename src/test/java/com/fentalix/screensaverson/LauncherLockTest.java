/*
 * Tests MainActivity acting as a home screen that forwards to another launcher, along with the
 * lock and companion values it keeps through the database Provider. setUp registers two HOME
 * launchers, a.first and b.second. Each home call starts MainActivity with a HOME intent, expects
 * it to finish at once, and returns the package of the activity it started, or null.
 * SaveSharedValue writes values by name, and CheckScreenLoading.queryStatus reads them back.
 */
package com.fentalix.screensaverson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.fentalix.screensaver.view.tools.Consts;
import com.fentalix.tools.database.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LauncherLockTest {

    private Application app;

    @Before
    public void installLaunchers() {
        app = RuntimeEnvironment.getApplication();
        // Both launchers carry HOME and DEFAULT so they resolve as home activities.
        for (String pkg : new String[] {"a.first", "b.second"}) {
            ComponentName home = new ComponentName(pkg, pkg + ".Home");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        }
    }

    /**
     * Counts every row in the PersonColumns table, which tells whether writes added rows or
     * updated an existing one.
     */
    private int rows() {
        Cursor c = app.getContentResolver().query(Provider.PersonColumns.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Makes this process the only running one, which decides whether the screen saver counts as
     * running.
     */
    private void running(String process) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = process;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private String home(Intent extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        if (extras != null) intent.putExtras(extras);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        // Every home launch must finish MainActivity, whether or not it forwards.
        assertTrue(controller.get().isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getPackageName();
    }

    @Test
    public void startWritesTheLaunchRowOnce() {
        // Calling onCreate again still leaves one row, so the launch row is written only once
        // across starts.
        assertEquals("unlock", CheckScreenLoading.queryStatus("launch", app));
        app.onCreate();
        assertEquals(1, rows());
    }

    @Test
    public void homeWithTheLockOffOpensTheStoredOrFirstOtherLauncher() {
        // With nothing stored, the first other launcher is chosen. A stored home package wins
        // while it is installed, and an uninstalled one falls back to a.first.
        assertEquals("a.first", home(null));
        SaveSharedValue.initData("home", "b.second", app);
        assertEquals("b.second", home(null));
        SaveSharedValue.update("not.installed", "name=?", new String[] {"home"}, app);
        assertEquals("a.first", home(null));
        // The SCREEN_SAVER_SET extra makes MainActivity finish without starting any launcher.
        assertNull(home(new Intent().putExtra(Consts.SCREEN_SAVER_TAG, Consts.SCREEN_SAVER_SET)));
    }

    @Test
    public void homeWithTheLockOnWaitsForTheRunningScreenSaver() {
        // With the lock on and com.saver running, a home press starts nothing and the lock stays.
        SaveSharedValue.update("lock", "name=?", new String[] {"launch"}, app);
        SaveSharedValue.initData("loadscreen", "com.saver", app);
        running("com.saver");
        assertNull(home(null));
        assertEquals("lock", CheckScreenLoading.queryStatus("launch", app));
        // The boot extra of -2 forwards even while the lock is on.
        assertEquals("a.first", home(new Intent().putExtra("boot", -2)));

        // Once only this app runs, the saver no longer counts as running, so home forwards and the
        // launch value returns to unlock.
        running(app.getPackageName());
        assertEquals("a.first", home(null));
        assertEquals("unlock", CheckScreenLoading.queryStatus("launch", app));
    }

    @Test
    public void companionUpdatesGoThroughTheProvider() {
        SaveSharedValue.initData("loadscreen", "com.saver", app);
        // initData for a name that already exists keeps the first value.
        SaveSharedValue.initData("loadscreen", "ignored", app);
        assertEquals("com.saver", CheckScreenLoading.queryStatus("loadscreen", app));
        // An update with this app's own package leaves the value unchanged, while another package
        // replaces it.
        SaveSharedValue.update("com.fentalix.screensaverson", "name=?", new String[] {"loadscreen"}, app);
        assertEquals("com.saver", CheckScreenLoading.queryStatus("loadscreen", app));
        SaveSharedValue.update("com.other", "name=?", new String[] {"loadscreen"}, app);
        assertEquals("com.other", CheckScreenLoading.queryStatus("loadscreen", app));
        // A name with no row reads as an empty string, and the two names used here give two rows.
        assertEquals("", CheckScreenLoading.queryStatus("missing", app));
        assertEquals(2, rows());
    }
}
