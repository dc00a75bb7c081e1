/*
 * Drives the ad screen opened from a wall entry whose match is EntryMatcherMyAds. Ad 12 is served
 * as XML by a local BackendServer, and the APK by a second HTTP server on loopback whose speed a
 * latch controls. Setup clears the MyEntryAd, DataCollect and EntryManager singletons, clicks the
 * entry, builds the EntranceDaActivity it starts and waits until the texts and three images show.
 * The tests then read the screen's views by position, the started intents, the notifications and
 * the DataCollect event file. That covers logging, the cached ad, an expired ad, downloading and
 * install tracking.
 */
package com.fentalix.controler.tools.entry.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.backend.BackendServer;
import com.fentalix.controler.tools.datacollect.DataCollect;
import com.fentalix.controler.tools.datacollect.DataCollectTest;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.entrance.view.EntranceDaActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectTest.TimerClock.class) // the clicks start DataCollect's upload timer
public class MyEntryAdTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private HttpServer apkServer;
    /**
     * While its count is 1, each APK byte is followed by a 50 ms pause, about 5 seconds in all.
     * After countDown the rest is sent with no pause.
     */
    private CountDownLatch hold = new CountDownLatch(1);
    private Application app;
    private EntranceDaActivity screen;

    @Before
    public void openAdScreen() throws Exception {
        // the singletons outlive a test in Robolectric's shared sandbox
        reset(MyEntryAd.class, "instance", null);
        reset(DataCollect.class, "mInstance", null);
        reset(EntryManager.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(tmp.getRoot());
        System.setProperty("fentalix.server", server.address());
        String url = "http://" + server.address() + "/";
        // the apk: 100 bytes, sent slowly until hold is released
        apkServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apkServer.createContext("/", x -> {
            // The length 100 is declared up front, so the full size is known while the body
            // trickles in.
            x.sendResponseHeaders(200, 100);
            try (OutputStream out = x.getResponseBody()) {
                for (int i = 0; i < 100; i++) {
                    out.write(i);
                    out.flush();
                    Thread.sleep(hold.getCount() * 50);
                }
            } catch (Exception e) {
            }
        });
        apkServer.start();
        tmp.newFolder("ads");
        // icon, poster and img1 all point at i.png, which is why three images are expected once
        // the screen is ready.
        Files.write(new File(tmp.getRoot(), "ads/12.xml").toPath(), ("<ads><ad_item id='12' title='Ball' info='A game'"
                + " points='30' packageName='com.example.ball' apk='http://127.0.0.1:" + apkServer.getAddress().getPort() + "/ball.apk' icon='" + url + "i.png'"
                + " poster='" + url + "i.png' img1='" + url + "i.png'/></ads>").getBytes());
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(tmp.newFile("i.png")));

        // an entry of the wall with <match>EntryMatcherMyAds</match> and ad_id 12 is clicked
        EntryManager.getInstance(app).goTo(app, EntryManager.getInstance(app).getEntrys(Uri.parse("12"), 1).get(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceDaActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(EntranceDaActivity.class, started).setup().get();
        // Button extends TextView, so the button's label follows the three texts in shown().
        waitFor(() -> shown().contains("Ball|A game|30|下载|") && images() == 3);
    }

    @After
    public void stop() {
        server.close();
        // Releasing hold before stopping lets a handler that is still sending bytes finish at
        // once.
        hold.countDown();
        apkServer.stop(0);
    }

    @Test
    public void clickShowsAdAndLogsIt() throws Exception {
        // The click in setup is expected to log a 12_ggxq event; %s is part of the literal text
        // searched.
        waitFor(() -> events().contains("%s,ggtj,12_ggxq,"));
        // within a day the ad comes from its cache, without the server
        reset(MyEntryAd.class, "instance", null);
        // With a fresh instance and the server's file deleted the ad must still show, so it has to
        // come from the cache.
        new File(tmp.getRoot(), "ads/12.xml").delete();
        MyEntryAd.getInstance(app).init("12", "activity");
        // Built with no intent, the activity shows what init loaded.
        screen = Robolectric.buildActivity(EntranceDaActivity.class).setup().get();
        waitFor(() -> shown().contains("Ball|A game|30|"));
    }

    @Test
    public void expiredAdShowsNoticeAndItsButtonFails() throws Exception {
        Files.write(new File(tmp.getRoot(), "ads/13.xml").toPath(), "<ads></ads>".getBytes());
        reset(MyEntryAd.class, "instance", null);
        // 13.xml holds no ad item, which the screen shows as the notice waited for next.
        MyEntryAd.getInstance(app).init("13", "activity");
        screen = Robolectric.buildActivity(EntranceDaActivity.class).setup().get();
        waitFor(() -> shown().startsWith("内容过期~|"));
        button().performClick();
        waitFor(() -> shown().endsWith("下载失败|"));
    }

    @Test
    public void downloadApk() throws Exception {
        MyEntryAd ad = MyEntryAd.getInstance(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the click fails without a download.
        shadowOf(cm).setActiveNetworkInfo(null);
        button().performClick();
        waitFor(() -> shown().endsWith("下载失败|"));
        shadowOf(cm).setActiveNetworkInfo(net);

        // a running download is cancelled
        button().performClick();
        // hold is still 1, so the download stays in progress long enough to see the text and
        // notification 0.
        waitFor(() -> shown().contains("下载中："));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0));
        ad.cancelDownload();
        // Released after cancelling so the server ends its response. The cancelled download then
        // drops its notification, and the status returns to STATUS_NULL.
        hold.countDown();
        waitFor(() -> shadowOf(nm).getNotification(0) == null);
        assertEquals(MyEntryAd.STATUS_NULL, ad.getAdStatus());

        // hold is now 0, so the body arrives at once; the wait needs the finished text, no
        // notification and a started installer.
        button().performClick();
        waitFor(() -> shown().endsWith("下载完成|") && shadowOf(nm).getNotification(0) == null
                && shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> MyEntryAd.DOWNLOAD_PROGRESS.equals(i.getAction()) && i.getIntExtra("progress", 0) == 100));
        // installer() takes the started intent, whose data path is the saved APK, 100 bytes like
        // the served body.
        File saved = new File(installer().getData().getPath());
        assertEquals(100, saved.length());

        // downloaded before: straight to the installer
        button().performClick();
        assertEquals(saved.getPath(), installer().getData().getPath());

        ComponentName main = new ComponentName("com.example.ball", "com.example.ball.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // With a launcher activity for the ad's package, isInstall is true and the click opens
        // that activity.
        assertTrue(ad.isInstall());
        button().performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void installAndUninstallOfTheAdAreLogged() throws Exception {
        // Only the ad's package should be logged; com.example.other checks that other packages are
        // ignored.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ball")));
        waitFor(() -> events().contains("12_ggaz"));
        SharedPreferences log = app.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
        // Installs are kept in SharedPreferences keyed by the package URI.
        assertEquals("[package:com.example.ball]", log.getAll().keySet().toString());

        // Robolectric registers manifest receivers without their <data>: the manifest's receiver is found and called
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.ball"));
        // Each receiver class found is instantiated and called directly with the removal intent.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(removed, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, removed);
        }
        waitFor(() -> events().contains("12_ggxiezai"));
        // The removal also clears the stored key.
        assertTrue(log.getAll().isEmpty());
        assertFalse(events().contains("other"));
    }

    private Intent installer() {
        // Takes and removes the next started intent, so each call consumes one start.
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("application/vnd.android.package-archive", it.getType());
        return it;
    }

    private ViewGroup views() {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The ad layout sits two levels below the content frame, and children are read by index; a
        // change in layout order breaks these helpers.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private View button() {
        // The fifth child is the button the tests click.
        return views().getChildAt(4);
    }

    /** the texts on the screen, each followed by | */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < views().getChildCount(); i++) {
            // Button extends TextView, so its label is included too.
            if (views().getChildAt(i) instanceof TextView) {
                sb.append(((TextView) views().getChildAt(i)).getText()).append('|');
            }
        }
        return sb.toString();
    }

    private int images() {
        int n = 0;
        for (int i = 0; i < views().getChildCount(); i++) {
            View v = views().getChildAt(i);
            n += v instanceof ImageView && ((ImageView) v).getDrawable() != null ? 1 : 0;
        }
        return n;
    }

    private String events() {
        try {
            // Returns an empty string while DataCollect has not yet written the file.
            return new String(Files.readAllBytes(new File(app.getFilesDir(), "DataCollect/uue.data").toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike EntryWallTest's helper, this one idles the main looper after each sleep, for up
        // to 500 rounds of 20 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void reset(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in c itself; the null target works because
        // the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
