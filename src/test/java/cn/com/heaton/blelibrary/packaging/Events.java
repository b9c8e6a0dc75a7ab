/*
 * Test listener that records each event a worker fires and lets a test wait for one by its type
 * name. Events can come from other threads, so the list is synchronized and each walk over it
 * holds the list's lock. await idles the Robolectric main looper on every pass, so events posted
 * to the main thread are delivered while the test waits.
 */
package cn.com.heaton.blelibrary.packaging;

import android.os.Looper;

import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Records the events a worker fires and waits for one, running the main looper meanwhile. */
public class Events implements GlumeterListener {

    /**
     * Public so tests can read an event's content by the index that names() gives, since both keep
     * arrival order.
     */
    public final List<GlumeterEvent> seen = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void onEvent(GlumeterEvent event) {
        seen.add(event);
    }

    public List<String> names() {
        List<String> out = new ArrayList<>();
        synchronized (seen) {
            for (GlumeterEvent e : seen) {
                out.add(e.getType().name());
            }
        }
        return out;
    }

    /** The content of the first event of that type. */
    public Object await(String type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work first; without this, events posted to the main looper
            // would never reach seen.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (seen) {
                for (GlumeterEvent e : seen) {
                    if (e.getType().name().equals(type)) {
                        return e.getContent();
                    }
                }
            }
            Thread.sleep(20);
        }
        // On timeout the message lists every type seen so far, in order of arrival.
        throw new AssertionError(type + " not seen in " + names());
    }
}
