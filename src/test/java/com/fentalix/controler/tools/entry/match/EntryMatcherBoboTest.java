/*
 * Checks that entries whose intent names the EntryMatcherBobo_disabble matcher are filtered and
 * never launched when the ad SDK offers no ad. The test writes an entry list XML to a temporary
 * file and asks the EntryManager singleton to load it by Uri. It then polls the app's broadcasts
 * until LOADED_ENTRY_DATA appears, reads the loaded entries and tries to open the one that
 * remains.
 */
package com.fentalix.controler.tools.entry.match;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.UriMaker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryMatcherBoboTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void noAdOnTheStandInSoNothingShowsOrReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Releases any instance left by an earlier test, so the getInstance call below starts with
        // nothing loaded.
        EntryManager.getInstance(app).release();
        File wall = tmp.newFile("wall.xml");
        String intent = "<intent><match>EntryMatcherBobo_disabble</match><class>com.fentalix.screensaverson.MainActivity</class>";
        // Entry 1 has no intent items, while entry 2 carries an ad_id item of 7, so the two
        // entries reach the matcher differently.
        Files.write(wall.toPath(), ("<list_entry><entry><id>1</id><text>new ad</text>" + intent + "</intent></entry>"
                + "<entry><id>2</id><text>ad 7</text>" + intent
                + "<item><string>ad_id</string><string>7</string></item></intent></entry></list_entry>").getBytes());
        Uri uri = UriMaker.fromFile(wall);
        EntryManager manager = EntryManager.getInstance(app);
        manager.requestEntrys(uri);
        // Loading runs off the test thread, so this waits up to 500 × 20 ms = 10 s for the loaded
        // broadcast before the entries are read.
        for (int i = 0; i < 500 && shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(it -> EntryManager.LOADED_ENTRY_DATA.equals(it.getAction())); i++) {
            Thread.sleep(20);
        }
        ArrayList<Entry> shown = manager.getEntrys(uri, -1);
        // the entry asking for a new ad got STATUS_ERR and is left out
        assertEquals(1, shown.size());
        assertEquals("2", shown.get(0).getId());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.goTo(activity, shown.get(0));
        // Idling the main looper runs any work goTo posted, so an activity start would already be
        // recorded when the assertion checks that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
