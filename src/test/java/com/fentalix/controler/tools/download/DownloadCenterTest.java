/*
 * Exercises DownloadCenter against a local BackendServer that serves a 20000-byte file from the
 * temporary folder. Each test builds DownloadTasks that point at that server and starts them
 * through the shared DownloadCenter instance. Results come back through a queue that the listener
 * fills from the download callbacks. The listener can hold onDownloadStart on a latch, so one task
 * stays running while a second start with the same id is tried. It can also cancel a task from
 * inside that callback.
 */
package com.fentalix.controler.tools.download;

import static org.junit.Assert.*;

import com.fentalix.backend.BackendServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadCenterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private byte[] data = new byte[20000];
    /**
     * Each record is {code, task, content}, with -1 as the code for a pause. With capacity 10, add
     * throws IllegalStateException once ten records wait unread.
     */
    private final BlockingQueue<Object[]> over = new ArrayBlockingQueue<>(10);
    private final List<Integer> percents = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Seeding Random with 1 gives the same bytes on every run. They are written to f.bin
        // before the server starts, so its root already holds the file.
        new Random(1).nextBytes(data);
        Files.write(tmp.newFile("f.bin").toPath(), data);
        server = BackendServer.start(tmp.getRoot());
    }

    @After
    public void stop() {
        server.close();
    }

    private DownloadTask task(String id, String path, String file) {
        DownloadTask t = new DownloadTask();
        t.mId = id;
        t.mPath = path;
        t.mUrl = "http://" + server.address() + "/" + file;
        return t;
    }

    /** Records the results; blocks onDownloadStart on start and cancels cancelId there. */
    private DownloadListener listener(CountDownLatch start, String cancelId) {
        return new DownloadListener() {
            public void onDownloadStart(DownloadTask task) {
                try {
                    start.await();
                } catch (InterruptedException e) {
                }
                if (cancelId != null) {
                    DownloadCenter.getInstance().cancel(cancelId);
                }
            }

            public void onDownloadRefresh(DownloadTask task, int percent) {
                percents.add(percent);
            }

            public void onDownloadPause(DownloadTask task) {
                over.add(new Object[] {-1, task, null});
            }

            public void onDownloadOver(int code, DownloadTask task, InputStream content) {
                over.add(new Object[] {code, task, content});
            }
        };
    }

    private Object[] next() throws InterruptedException {
        // Returns null after 10 seconds with no record, so a caller indexing the result fails with
        // NullPointerException instead of hanging.
        return over.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void savesToPathOrHandsTheBody() throws Exception {
        String path = tmp.getRoot() + "/a/b/f.bin";
        // A latch of 0 never blocks onDownloadStart. The folders a/b do not exist beforehand, yet
        // the file is expected there byte for byte, with a last progress of 100.
        DownloadCenter.getInstance().start(task("1", path, "f.bin"), listener(new CountDownLatch(0), null));
        assertEquals(0, next()[0]);
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        DownloadTask simple = task("2", null, "f.bin");
        // With mIsSimple and no path, the body comes back as the InputStream in the third slot,
        // and no progress callbacks are expected.
        simple.mIsSimple = true;
        percents.clear();
        DownloadCenter.getInstance().start(simple, listener(new CountDownLatch(0), null));
        Object[] r = next();
        assertEquals(0, r[0]);
        assertArrayEquals(data, ((InputStream) r[2]).readAllBytes());
        assertTrue(percents.isEmpty());
    }

    @Test
    public void runningCancelledAndFailedTasks() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        DownloadTask first = task("x", tmp.getRoot() + "/x.bin", "f.bin");
        first.mIsBreakPoint = true;
        // This task waits in onDownloadStart until hold is released, then cancels its own id.
        DownloadCenter.getInstance().start(first, listener(hold, "x"));
        // A second start with id x while the first is held is expected to report 11 at once,
        // before hold is released.
        DownloadCenter.getInstance().start(task("x", null, "f.bin"), listener(hold, null));
        assertEquals(11, next()[0]);
        // Releasing hold lets the first task cancel itself; with mIsBreakPoint set, a pause record
        // (-1) and then code 13 are expected.
        hold.countDown();
        assertEquals(-1, next()[0]);
        assertEquals(13, next()[0]);
        String missing = tmp.getRoot() + "/m.bin";
        // hold is already at zero, so this listener never waits. The server has no none.bin, so
        // the code is expected to differ from 0, 11 and 13, and no file is left at the target.
        DownloadCenter.getInstance().start(task("m", missing, "none.bin"), listener(hold, null));
        int code = (Integer) next()[0];
        assertTrue(code != 0 && code != 11 && code != 13);
        assertFalse(new File(missing).exists());
    }
}
