package com.valnotra.lxclouddict;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * Starts the stand-in server on this machine (at the app's base URL) for a test class, and
 * waits for answers that arrive on the main thread.
 */
public abstract class ServerTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(java.net.URI.create(com.valnotra.lxclouddict.utils.ApiConfig.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    protected static void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
