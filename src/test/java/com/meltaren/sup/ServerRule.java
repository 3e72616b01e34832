package com.meltaren.sup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltaren.sup.server.SupApiServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in API server on a free 127.0.0.1 port and points the app at it.
 */
public class ServerRule extends ExternalResource {
    public SupApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new SupApiServer();
        System.setProperty("sup.baseUrl", server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("sup.baseUrl");
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
