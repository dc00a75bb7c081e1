/*
 * Exercises the entry-wall code under Robolectric. Walls are XML lists of entries loaded from a
 * local BackendServer, app assets, plain files or a custom cache, and their entries become intents
 * and views. Each test starts a load through Entrance or EntryManager and blocks in on() until the
 * broadcast that reports the load arrives. Setup points the system property fentalix.server at the
 * server and writes wall w1, whose first entry has an icon served over HTTP. Teardown calls
 * Entrance.release so entries cached in one test do not reach the next.
 */
package com.fentalix.controler.tools.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.backend.BackendServer;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryMatcher;
import com.fentalix.controler.tools.entry.open.CustomEntryFactory;
import com.fentalix.controler.tools.entry.open.Entrance;
import com.fentalix.controler.tools.entry.open.EntryConsts;
import com.fentalix.controler.tools.entry.search.EntrySearch;
import com.fentalix.controler.tools.extend.FileNameGenerator;
import com.fentalix.entrance.view.SingleEntranceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryWallTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Built through setup() so goTo and makeOneEntryView get a resumed activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private BackendServer server;
    private String icon;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(tmp.getRoot());
        // Set before any load, so URIs built by UriMaker point at this server; the first test
        // asserts that prefix.
        System.setProperty("fentalix.server", server.address());
        icon = "http://" + server.address() + "/a.png";
        // A 4x4 PNG; later checks of width 4 show that this icon was decoded.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        tmp.newFolder("entrance");
        // Entry b carries status -250, and the first test expects only one entry back, so b is
        // left out of the loaded list.
        wall("entrance/w1.xml", "<list_entry><entry><id>a</id><text>A</text><image>" + icon + "</image><intent/></entry>"
                + "<entry><status>-250</status><id>b</id><image>file:///b</image><intent/></entry></list_entry>");
    }

    @After
    public void stop() {
        // Release comes before closing the server so this test's cached entries are dropped.
        Entrance.release(ctx);
        server.close();
    }

    private File wall(String name, String xml) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f;
    }

    private static String entry(String id, String head, String intent) {
        return "<entry><id>" + id + "</id>" + head + "<image>file:///i</image><intent>" + intent + "</intent></entry>";
    }

    /** Runs start and waits until action is broadcast. */
    private Intent on(String action, Runnable start) throws Exception {
        // A one-element array lets the anonymous receiver hand the intent back.
        final Intent[] got = new Intent[1];
        // Registered before start runs, so a broadcast sent at once is not missed.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got[0] = i;
            }
        }, new IntentFilter(action));
        start.run();
        waitFor(() -> {
            // Broadcasts reach receivers through the main looper, so it is idled on every poll;
            // otherwise got[0] would stay null.
            shadowOf(Looper.getMainLooper()).idle();
            return got[0] != null;
        });
        return got[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 polls 20 ms apart, about 10 seconds; the final assert fails the test if done
        // is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether this process still holds the file open (Linux). */
    private static boolean heldOpen(String path) throws Exception {
        String real = new File(path).getCanonicalPath();
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open,
        // compared here against the canonical path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between listing and reading throws; it is skipped.
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(real)) return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    private List<Entry> load(String id) throws Exception {
        on(EntryManager.LOADED_ENTRY_DATA, () -> Entrance.initEntrysByIds(ctx, id));
        return Entrance.getEntriesById(ctx, id);
    }

    @Test
    public void wallFromServerIsCachedAndLoaded() throws Exception {
        Intent done = on(EntryManager.LOADED_ENTRY_DATA, () -> Entrance.initEntrysByIds(ctx, "w1"));
        Uri uri = UriMaker.fromEntryId(ctx, "w1");
        // The LOADED_ENTRY_DATA broadcast carries the wall's URI as its uri extra.
        assertEquals(uri.toString(), done.getStringExtra("uri"));
        assertTrue(uri.toString().startsWith("http://" + server.address() + "/EntranceReturn/getEntrance.xml?id=w1&"));
        List<Entry> entries = Entrance.getEntriesById(ctx, "w1");
        assertEquals(1, entries.size());
        assertEquals("A", entries.get(0).getText());
        // The fetched wall is kept under filesDir/.entrydata, with the whole URI encoded into one
        // file name.
        assertTrue(new File(ctx.getFilesDir(), ".entrydata/" + Uri.encode(uri.toString())).isFile());
        // No entrance/nope.xml exists, so this load must end with the failure broadcast.
        on(EntryManager.LOADED_ENTRY_DATA_FAILE, () -> Entrance.initEntrysByIds(ctx, "nope"));
    }

    @Test
    public void lazyLoadThenContent() throws Exception {
        // The lazy load gives texts at once but, as checked next, writes no images folder.
        on(EntryManager.LOADED_LAZYENTRY_DATA, () -> Entrance.initDataEntrysByIds(ctx, "w1"));
        List<Entry> entries = Entrance.getEntriesById(ctx, "w1");
        assertEquals("A", entries.get(0).getText());
        assertFalse(new File(ctx.getFilesDir(), ".entrydata/images").exists());
        // The images come afterwards through requestLazyEntrysContent. A copy of the list is
        // passed, but it holds the same Entry objects, so entries sees the result.
        on(EntryManager.LOADED_LAZYENTRY_CONTENT,
                () -> EntryManager.getInstance(ctx).requestLazyEntrysContent(new ArrayList<>(entries)));
        assertEquals(4, entries.get(0).getRealImage(ctx).getWidth());
    }

    @Test
    public void wallsFromAssetsAndFile() throws Exception {
        File zip = tmp.newFile("assets.zip");
        // The file sits under assets/ in the zip so that after addAssetPath it is found as asset
        // entry_sample.xml.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/entry_sample.xml"));
            out.write("<list_entry><entry><id>s</id><text>S</text><image>file:///s</image><intent/></entry></list_entry>".getBytes("UTF-8"));
        }
        ctx.getAssets().addAssetPath(zip.getPath());
        EntryManager m = EntryManager.getInstance(ctx);
        Uri assets = UriMaker.fromAssets("entry_sample.xml");
        on(EntryManager.LOADED_ENTRY_DATA, () -> m.requestEntrys(assets));
        assertEquals("S", m.getEntrys(assets, -1).get(0).getText());
        Uri file = UriMaker.fromFile(wall("f.xml", "<list_entry>" + entry("f", "<text>F</text>", "") + "</list_entry>"));
        on(EntryManager.LOADED_ENTRY_DATA, () -> m.requestEntrys(file));
        assertEquals("F", m.getEntrys(file, -1).get(0).getText());
    }

    @Test
    public void targetWallReplacesSourceEntriesKeepingTheirImages() throws Exception {
        // Wall s names t as its target. t is loaded first so its entries are cached when s loads.
        wall("entrance/s.xml", "<list_entry target=\"t\"><entry><id>a</id><text>A</text><image>file:///src</image><intent/></entry></list_entry>");
        wall("entrance/t.xml", "<list_entry><entry><id>a</id><text>A2</text><image>file:///tar</image><intent/></entry></list_entry>");
        load("t");
        Entry a = load("s").get(0);
        assertEquals("A2", a.getText());
        // The text A2 comes from the target's entry with the same id, while the image stays the
        // source's.
        assertEquals("file:///src", a.getImage().toString());
        // after a restart the target comes from its fresh cache file
        Entrance.release(ctx);
        assertEquals("A2", load("s").get(0).getText());
    }

    @Test
    public void iconIsCachedAndFetchedAgainWhenMissing() throws Exception {
        // The icon's file name is derived from its URL, so the path is known before loading.
        String path = EntryMatcher.getImageSavePath(ctx, FileNameGenerator.generator(icon));
        Entry a = load("w1").get(0);
        // After a full load the entry's image points at the local copy, not at the HTTP URL.
        assertEquals(Uri.fromFile(new File(path)), a.getImage());
        // Checked after loading and again after decoding, so that neither step leaves the icon
        // file open.
        assertFalse(heldOpen(path));
        assertEquals(4, a.getRealImage(ctx).getWidth());
        assertFalse(heldOpen(path));
        Entrance.release(ctx);
        // Release first, then delete the copy, so the next lazy load finds no icon on disk.
        new File(path).delete();
        on(EntryManager.LOADED_LAZYENTRY_DATA, () -> Entrance.initDataEntrysByIds(ctx, "w1"));
        Entry lazy = Entrance.getEntriesById(ctx, "w1").get(0);
        // The lazy entry has no image until the refetch writes the file, which is waited for next.
        assertNull(lazy.getRealImage(ctx));
        waitFor(() -> new File(path).length() > 0);
        assertEquals(4, lazy.getRealImage(ctx).getWidth());
    }

    @Test
    public void goToThroughEachMatcher() throws Exception {
        // p.inst is a launchable app with a plain bitmap icon, p.ad one with an adaptive icon, and
        // p.none is not installed.
        ComponentName app = new ComponentName("p.inst", "p.inst.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(app, launcher);
        shadowOf(ctx.getPackageManager()).addActivityIcon(app,
                new BitmapDrawable(ctx.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ComponentName adaptive = new ComponentName("p.ad", "p.ad.Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(adaptive);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(adaptive, launcher);
        shadowOf(ctx.getPackageManager()).addActivityIcon(adaptive, new AdaptiveIconDrawable(null,
                new BitmapDrawable(ctx.getResources(), Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888))));
        // GPS is off, and the GPS matcher is expected to open the location settings screen.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The entries come in the order d, c, i, n, s, q, g, u, v, and started.get(k) below holds
        // what the k-th one started.
        Uri uri = UriMaker.fromFile(wall("m.xml", "<list_entry>"
                + entry("d", "", "<action>a.DEF</action><data>content://x</data><type>text/plain</type>") + entry("c", "<status>0</status>", "<action>a.OFF</action>")
                + entry("i", "", "<match>EntryMatcherStartAPK</match><package>p.inst</package>")
                + entry("n", "", "<match>EntryMatcherStartAPK</match><package>p.none</package>")
                + entry("s", "", "<match>EntryMatcherShare</match>")
                + entry("q", "<text>a b</text>", "<match>EntryMatcherSearch</match><data>http://s/?q={search_key}</data>")
                + entry("g", "", "<match>EntryMatcherGPS</match>")
                + entry("u", "", "<match>NoSuch</match><action>a.UNK</action>")
                + entry("v", "", "<match>EntryMatcherStartAPK</match><package>p.ad</package>") + "</list_entry>"));
        EntryManager m = EntryManager.getInstance(ctx);
        on(EntryManager.LOADED_ENTRY_DATA, () -> m.requestEntrys(uri));
        List<Intent> started = new ArrayList<>();
        for (Entry e : m.getEntrys(uri, -1)) {
            m.goTo(act, e);
            // getNextStartedActivity removes the intent it returns and gives null when none was
            // started, so each goTo adds exactly one element, nulls included.
            started.add(shadowOf(ctx).getNextStartedActivity());
        }
        assertEquals("a.DEF content://x text/plain", started.get(0).getAction() + " " + started.get(0).getData() + " " + started.get(0).getType());
        // Entry c has status 0 and starts nothing.
        assertNull(started.get(1));
        assertEquals(app, started.get(2).getComponent());
        // For the missing p.none, the started intent wraps a market details link in EXTRA_INTENT.
        Intent market = started.get(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=p.none", market.getDataString());
        assertEquals(Intent.ACTION_SEND, started.get(4).getAction());
        // The text "a b" replaces {search_key}, with the space encoded as %20.
        assertEquals("http://s/?q=a%20b", started.get(5).getDataString());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.get(6).getAction());
        // An unknown match name falls back to the intent's own action.
        assertEquals("a.UNK", started.get(7).getAction());
        assertEquals(adaptive, started.get(8).getComponent());
        // The icon file for p.inst, named from the package, must not be left open.
        assertFalse(heldOpen(EntryMatcher.getImageSavePath(ctx, FileNameGenerator.generator("p.inst"))));
    }

    @Test
    public void searchUsesTheKey() {
        Entry e = new Entry();
        e.setIntent(new ParseableIntent());
        e.getIntent().setData(Uri.parse("http://s/?q={search_key}"));
        EntrySearch.search(ctx, "k", e);
        assertEquals("http://s/?q=k", shadowOf(ctx).getNextStartedActivity().getDataString());
    }

    @Test
    public void customEntriesRoundTripThroughTheCache() {
        Uri uri = Uri.parse("custom://c");
        Entry e = new Entry();
        e.setId("c");
        e.setText("C");
        e.setImage(Uri.parse("file:///c"));
        ParseableIntent pi = new ParseableIntent();
        pi.setMatch("EntryMatcherShare");
        pi.setClassName("org.other.app", "org.other.app.Main");
        pi.setAction("a.X");
        pi.setDataAndType(Uri.parse("content://docs/7"), "application/pdf");
        pi.putExtra("k", "v");
        e.setIntent(pi);
        ArrayList<Entry> list = new ArrayList<>(List.of(e));
        EntryManager m = EntryManager.getInstance(ctx);
        m.createCustomEntries(uri, list);
        Entry r = m.getEntryOperate().readEntryData(uri).get(0);
        // No status was ever set on the entry, yet -110 is read back from the cache.
        assertEquals("c C file:///c -110", r.getId() + " " + r.getText() + " " + r.getImage() + " " + r.getStatus());
        assertEquals("EntryMatcherShare", r.getIntent().getMatch());
        // Extras, component, action, data and type all survive writing and reading the cache.
        assertEquals(pi.extraMap, r.getIntent().extraMap);
        assertEquals(pi.getComponent(), r.getIntent().getComponent());
        assertEquals("a.X content://docs/7 application/pdf", r.getIntent().getAction() + " " + r.getIntent().getData() + " " + r.getIntent().getType());
        e.setText("D");
        // modifyEntryies rewrites the cached wall from the changed list, so the new text is read
        // back.
        m.modifyEntryies(uri, list);
        assertEquals("D", m.getEntryOperate().readEntryData(uri).get(0).getText());
    }

    @Test
    public void customEntriesAndTheirView() {
        Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        EntryData d = new EntryData();
        d.setId("7");
        d.setText("T");
        d.setType(EntryConsts.AD_TYPE_IMAGE);
        d.setImage(bmp);
        // MATCH_MYAD puts the data's id and type into the extras ad_id and show_type and keeps the
        // same Bitmap instance as the image.
        Entry ad = CustomEntryFactory.MakeAnEntry(EntryConsts.MATCH_MYAD, d);
        assertEquals("EntryMatcherMyAds 7 image", ad.getIntent().getMatch() + " "
                + ad.getIntent().getStringExtra("ad_id") + " " + ad.getIntent().getStringExtra("show_type"));
        assertSame(bmp, ad.getRealImage(ctx));
        // The same data under MATCH_WAPS is expected to give no entry.
        assertNull(CustomEntryFactory.MakeAnEntry(EntryConsts.MATCH_WAPS, d));
        d.setIntent(new ParseableIntent());
        d.getIntent().setAction("a.NULL");
        // Child 0 of the view is the image and child 1 the text; a click starts the data's intent.
        SingleEntranceView v = Entrance.makeOneEntryView(act, EntryConsts.MATCH_NULL, d);
        assertEquals("T", ((TextView) v.getChildAt(1)).getText().toString());
        assertSame(bmp, ((BitmapDrawable) ((ImageView) v.getChildAt(0)).getDrawable()).getBitmap());
        v.performClick();
        assertEquals("a.NULL", shadowOf(ctx).getNextStartedActivity().getAction());
    }

    @Test
    public void releaseEmptiesTheCache() throws Exception {
        Entry a = load("w1").get(0);
        Entrance.release(ctx);
        // Release clears the fields of entries already handed out, not just the lookup by id.
        assertNull(a.getText());
        assertNull(Entrance.getEntriesById(ctx, "w1"));
    }
}
