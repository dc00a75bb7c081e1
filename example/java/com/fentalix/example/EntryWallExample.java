/*
 * Runs under Robolectric to drive the entry loader from start to finish. It writes an 8x8 PNG icon
 * and a three-entry wall XML into a temp folder that BackendServer serves, and puts the server
 * address into a system property. It then calls Entrance.initEntrysByIds and waits for the loaded
 * or failed broadcast before it prints each entry. The receiver and the wait loop share a
 * one-element flag. The main looper is idled by hand inside the loop so that queued main-thread
 * work, such as broadcast delivery, can run while the test thread sleeps.
 */
package com.fentalix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fentalix.backend.BackendServer;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.open.Entrance;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The entry wall library as a calling app uses it: `mvn -B -q test -Dtest=EntryWallExample`.
 * Serves a wall file of its own from the backend stand-in, loads it with Entrance.initEntrysByIds
 * and prints the entries it got.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryWallExample {

    @Test
    public void loadWall() throws Exception {
        File folder = Files.createTempDirectory("wall").toFile();
        // Files.write does not create parent folders, so the "entrance" subfolder must exist
        // before demo.xml is written into it.
        new File(folder, "entrance").mkdirs();
        BackendServer server = BackendServer.start(folder);
        // The property is set before initEntrysByIds, so it is already in place when loading
        // begins.
        System.setProperty("fentalix.server", server.address());
        // The icon sits at the folder root, and both linked entries point to it by URL on the same
        // server.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "star.png"));
        // The third entry has status -250, an image URL for a file that does not exist and an
        // empty intent. The second entry names a matcher and carries a placeholder in its data.
        Files.write(new File(folder, "entrance/demo.xml").toPath(), ("<list_entry>"
                + "<entry><id>1</id><text>Web</text><image>http://" + server.address() + "/star.png</image>"
                + "<intent><action>android.intent.action.VIEW</action><data>http://example.com/</data></intent></entry>"
                + "<entry><id>2</id><text>Search</text><image>http://" + server.address() + "/star.png</image>"
                + "<intent><match>EntryMatcherSearch</match><data>http://example.com/?q={search_key}</data></intent></entry>"
                + "<entry><status>-250</status><id>3</id><text>Broken</text><image>file:///none</image><intent/></entry>"
                + "</list_entry>").getBytes("UTF-8"));

        Application app = RuntimeEnvironment.getApplication();
        // The flag is a one-element array because the anonymous receiver can capture only
        // effectively final locals, yet it must still change the value.
        final boolean[] loaded = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast: " + intent.getAction() + " " + intent.getStringExtra("uri"));
                loaded[0] = true;
            }
        };
        // Both the loaded and the failed action are registered, so the wait below ends on either
        // outcome.
        IntentFilter filter = new IntentFilter(EntryManager.LOADED_ENTRY_DATA);
        filter.addAction(EntryManager.LOADED_ENTRY_DATA_FAILE);
        app.registerReceiver(receiver, filter);

        Entrance.initEntrysByIds(app, "demo");
        // Polls at most 500 times with a 20 ms sleep, which is about 10 s. After that it goes on
        // and prints whatever is stored, even if no broadcast arrived.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(20);
            // Runs the pending main-looper tasks, which is how the registered receiver gets a
            // queued broadcast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Entry entry : Entrance.getEntriesById(app, "demo")) {
            System.out.println("entry " + entry.getId() + ": " + entry.getText() + ", match " + entry.getIntent().getMatch()
                    + ", icon " + entry.getImage() + " (" + entry.getRealImage(app).getWidth() + " px)");
        }
        // Released while the server is still up; the server is closed afterwards.
        Entrance.release(app);
        server.close();
    }
}
