package jp.ralravex.smaad.tracking;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rotation banner's reload timer: time run before a pause counts, stale posts do nothing. */
@RunWith(RobolectricTestRunner.class)
public class IdleTimerTest {

    private int runs;

    @Test
    public void resumeWaitsOnlyTheRestOfTheDelayThenTheFullDelayAndZeroNeverRuns() throws Exception {
        IdleTimer timer = new IdleTimer(() -> runs++);
        timer.delay = 10_000;
        timer.start();
        Thread.sleep(1_000); // the timer measures the wall clock
        timer.pause();
        idle(20_000);
        assertEquals(0, runs);

        timer.resume();
        idle(8_000);
        assertEquals(0, runs);
        idle(1_100);
        assertEquals(1, runs);

        timer.start();
        idle(9_900);
        assertEquals(1, runs);
        idle(100);
        assertEquals(2, runs);

        // a delay of zero or less never schedules
        timer.delay = 0;
        timer.start();
        idle(200_000);
        assertEquals(2, runs);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
