/*
 * Robolectric tests for the DataCollect event pipeline, run against a local BackendServer whose
 * address is put in the fentalix.server system property. Events are appended to
 * DataCollect/uue.data in the files directory. Uploads happen on forceUpload, on a connectivity
 * broadcast once the file is old enough, or when the upload timer wakes. The TimerClock shadow
 * holds that timer on a semaphore, so a test decides when one round runs. waitFor polls conditions
 * while draining the main looper, since the work runs on other threads.
 */
package com.fentalix.controler.tools.datacollect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.fentalix.backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectTest.TimerClock.class)
public class DataCollectTest {
    /** The upload timer's 10-minute sleep ends only when a test releases a tick (Robolectric's returns at once). */
    @Implements(SystemClock.class)
    public static class TimerClock extends ShadowPausedSystemClock {
        /**
         * Replaced in each setup so that permits left over from one test cannot wake the next
         * test's timer.
         */
        static volatile Semaphore ticks = new Semaphore(0);

        @Implementation
        protected static void sleep(long ms) {
            // Only the ten-minute sleep of 600000 ms blocks until a permit is released; every
            // other duration keeps the paused clock's behavior.
            if (ms == 600000L) ticks.acquireUninterruptibly(); else ShadowPausedSystemClock.sleep(ms);
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private Application app = RuntimeEnvironment.getApplication();
    private File eventFile;

    @Before
    public void start() throws Exception {
        // the singleton and the session id outlive a test in Robolectric's shared sandbox
        Field f = DataCollect.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // TEMP_ID means no session yet; the start event below makes the server set it to 1.
        Consts.SESSION_ID = Event.TEMP_ID;
        TimerClock.ticks = new Semaphore(0);
        // The server writes events.log and uploads/N.txt into the temporary folder.
        server = BackendServer.start(tmp.getRoot());
        System.setProperty("fentalix.server", server.address());
        // The same path the pipeline writes to; read gives an empty string while it is missing.
        eventFile = new File(app.getFilesDir(), "DataCollect/uue.data");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void sessionEventsAndUploads() throws Exception {
        DataCollect dc = DataCollect.getInstance(app);
        dc.onStart();
        // onStart sends a start event, and the server's reply sets the session id to 1.
        waitFor(() -> "1".equals(Consts.SESSION_ID));
        assertTrue(read(new File(tmp.getRoot(), "events.log")).startsWith("event=start&time="));

        dc.onEvent("ggtj", "7_ggxq");
        // Stored lines begin with %s in place of the id; the upload fills in the session id, as
        // uploads/1.txt shows.
        waitFor(() -> read(eventFile).startsWith("%s,ggtj,7_ggxq,"));
        dc.forceUpload();
        // A successful upload deletes the local file.
        waitFor(() -> !eventFile.exists());
        assertTrue(read(new File(tmp.getRoot(), "uploads/1.txt")).startsWith("1,ggtj,7_ggxq,"));

        // a connection comes up (DataCollectReceiver): sent once the file is an hour old
        dc.onEvent("ggtj", "8_ggaz");
        waitFor(() -> read(eventFile).contains("8_ggaz"));
        // Backdated by 3700000 ms, about 61.7 minutes, just past the one-hour age rule.
        eventFile.setLastModified(System.currentTimeMillis() - 3700000L);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !eventFile.exists());
        assertTrue(read(new File(tmp.getRoot(), "uploads/2.txt")).startsWith("1,ggtj,8_ggaz,"));
        // One broadcast produces exactly one upload.
        assertFalse(new File(tmp.getRoot(), "uploads/3.txt").exists());

        // without a session id the file is not sent
        Consts.SESSION_ID = Event.TEMP_ID;
        FileUtils.saveStringToFile(eventFile.getPath(), "%s,ggtj,9,1\r\n", false);
        AtomicInteger result = new AtomicInteger(-1);
        // A direct upload while the id is TEMP_ID reports FAILED, and the server stores nothing.
        new EventUploader(app).upFile(app, eventFile, (r, e) -> result.set(r));
        waitFor(() -> result.get() == EventUploader.EventUploadListener.FAILED);
        assertFalse(new File(tmp.getRoot(), "uploads/3.txt").exists());
    }

    @Test
    public void timerUploadsAfterAFreshStart() throws Exception {
        DataCollect.getInstance(app);
        // the timer has seen the missing file before it is written
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
                t.getName().equals("DataCollect-上传监听") && t.getState() == Thread.State.RUNNABLE));
        Consts.SESSION_ID = "1";
        FileUtils.saveStringToFile(eventFile.getPath(), "%s,ggtj,1,1\r\n", false);
        eventFile.setLastModified(System.currentTimeMillis() - 3700000L);
        // One permit wakes the timer for one round, which finds the hour-old file and uploads it.
        TimerClock.ticks.release();
        waitFor(() -> !eventFile.exists());
        assertTrue(read(new File(tmp.getRoot(), "uploads/1.txt")).startsWith("1,ggtj,1,1"));
    }

    @Test
    public void readsMultiByteText() {
        FileUtils.saveStringToFile(eventFile.getPath(), "%s,ggtj,广告,1\r\n", false);
        // The round trip keeps the multi-byte characters and the CRLF ending intact.
        assertEquals("%s,ggtj,广告,1\r\n", FileUtils.getStringFromFile(eventFile.getPath()));
    }

    @Test
    public void responseRules() {
        ResponseParse parse = new ResponseParse();
        // Id 0 is rejected and leaves the session id at TEMP_ID; 42 is accepted and stored; a
        // reply without an id fails.
        assertFalse(parse.parseRespByParamReq(in("<id>0</id>")).isOK());
        assertEquals(Event.TEMP_ID, Consts.SESSION_ID);
        assertTrue(parse.parseRespByParamReq(in("<id>42</id>")).isOK());
        assertEquals("42", Consts.SESSION_ID);
        assertFalse(parse.parseRespByParamReq(in("<other>5</other>")).isOK());
        // A file reply is OK only when upload reads success.
        assertTrue(parse.parseRespByFileReq(in("<upload>success</upload>")).isOK());
        assertFalse(parse.parseRespByFileReq(in("<upload>error</upload>")).isOK());
    }

    @Test
    public void eventParseAndEquals() {
        Event a = new Event();
        // A line holds comma-separated id, name, value and time.
        a.parse("5,ggtj,12_ggxq,140101120000");
        assertEquals("5|ggtj|12_ggxq|140101120000", a.getId() + "|" + a.getName() + "|" + a.getValue() + "|" + a.getTime());
        Event b = new Event();
        b.parse("5,ggtj,other,140101130000");
        // a and b differ only in value and time yet are equal; c differs only in id and is not.
        assertEquals(a, b);
        Event c = new Event();
        c.parse("6,ggtj,12_ggxq,140101120000");
        assertNotEquals(a, c);
        Event d = new Event();
        // A line with five fields leaves the id at TEMP_ID.
        d.parse("5,ggtj,a,b,c");
        assertEquals(Event.TEMP_ID, d.getId());
        assertNotEquals(a, d);
    }

    @Test
    public void uploadAfterAnHourBelowTwoMegabytes() throws Exception {
        EventDB db = new EventDB();
        File file = db.getUploadFile(app);
        // With no file yet, nothing is ready to upload.
        assertFalse(db.isMeetUpload(app));
        FileUtils.saveStringToFile(file.getPath(), "%s,ggtj,1,1\r\n", false);
        // A freshly written file is still too new.
        assertFalse(db.isMeetUpload(app));
        long old = System.currentTimeMillis() - 3700000L;
        file.setLastModified(old);
        // Once older than an hour, the file is ready.
        assertTrue(db.isMeetUpload(app));
        // At 2097152 bytes (2 × 1024 × 1024), the old file is refused and deleted.
        new RandomAccessFile(file, "rw").setLength(2097152L);
        file.setLastModified(old);
        assertFalse(db.isMeetUpload(app));
        assertFalse(file.exists());
    }

    private static InputStream in(String s) {
        // Uses the default charset; every input here is ASCII.
        return new ByteArrayInputStream(s.getBytes());
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            // Any read failure, such as a missing file, reads as an empty string, so waitFor can
            // poll for files that do not exist yet.
            return "";
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls 20 ms apart, about 10 seconds in all, draining the main looper each
        // time; the final check fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
