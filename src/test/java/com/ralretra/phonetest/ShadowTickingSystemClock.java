package com.ralretra.phonetest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The app's refresh loops sleep in an AsyncTask while their screen shows. Here SystemClock.sleep
 * on a background thread waits for the test's tick, so each tick runs one pass; on the main
 * thread it moves the clock as usual.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowTickingSystemClock extends ShadowPausedSystemClock {
    private static volatile Semaphore arrived = new Semaphore(0);
    private static volatile Semaphore ticks = new Semaphore(0);

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Semaphore mine = ticks;
            arrived.release();
            mine.acquireUninterruptibly();
        }
        ShadowPausedSystemClock.sleep(millis);
    }

    /**
     * Background work runs on threads of its own, its loops on ticks; loops left from an earlier
     * test stay asleep.
     */
    public static void runLoopsOnTicks() {
        arrived = new Semaphore(0);
        ticks = new Semaphore(0);
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread thread = new Thread(work);
            thread.setDaemon(true);
            thread.start();
        });
    }

    /**
     * Lets the sleeping loop make one pass, waits until it sleeps again, then runs on the main
     * thread what it posted.
     */
    public static void tick() throws InterruptedException {
        assertTrue("no loop is sleeping", arrived.tryAcquire(10, TimeUnit.SECONDS));
        ticks.release();
        assertTrue("the loop did not come back", arrived.tryAcquire(10, TimeUnit.SECONDS));
        arrived.release();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
