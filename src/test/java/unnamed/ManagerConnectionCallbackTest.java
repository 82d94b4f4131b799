/*
 * Tests a callback built from a zztk manager holding a zztb task, a loader lambda and a pending
 * zzbcg future. Each test calls onConnected(null) and then checks the pending future or the
 * loader's side effects.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbcg;
import com.google.android.gms.internal.ads.zztb;
import com.google.android.gms.internal.ads.zztk;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ManagerConnectionCallbackTest {

    @Test
    public void connectingLoadsTheTaskOnceAndCompletesThePendingFuture() throws Exception {
        zztb task = new zztb();
        AtomicInteger loads = new AtomicInteger();
        zzbcg pending = new zzbcg();
        // The loader yields "loaded" only when handed the manager's own task, so the pending
        // result shows that this task reached the loader.
        ManagerConnectionCallback callback = new ManagerConnectionCallback(new zztk(task), loaded -> {
            loads.incrementAndGet();
            return loaded == task ? "loaded" : null;
        }, pending);
        callback.onConnected(null);
        assertEquals("loaded", pending.get(10, TimeUnit.SECONDS));
        callback.onConnected(null);
        // The pause gives any second load time to run before the count is checked, so a count of 1
        // shows the repeated connect did nothing.
        Thread.sleep(100);
        assertEquals(1, loads.get());
    }

    @Test
    public void aFailedLoadFailsThePendingFuture() throws Exception {
        zzbcg pending = new zzbcg();
        new ManagerConnectionCallback(new zztk(new zztb()), loaded -> {
            throw new IllegalStateException("no ad");
        }, pending).onConnected(null);
        try {
            pending.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The loader's exception reaches the caller as the cause of the ExecutionException.
            assertEquals("no ad", e.getCause().getMessage());
            return;
        }
        throw new AssertionError("the pending future did not fail");
    }

    @Test
    public void cancellingThePendingFutureCancelsTheLoad() throws Exception {
        // The first latch lets the test cancel only after loading has begun; the second records
        // that the sleeping loader was interrupted.
        CountDownLatch loading = new CountDownLatch(1), interrupted = new CountDownLatch(1);
        zzbcg pending = new zzbcg();
        new ManagerConnectionCallback(new zztk(new zztb()), loaded -> {
            loading.countDown();
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
            return null;
        }, pending).onConnected(null);
        assertTrue(loading.await(10, TimeUnit.SECONDS));
        pending.cancel(true);
        assertTrue(interrupted.await(10, TimeUnit.SECONDS));
    }
}
