/*
 * Registers an observer, notifies it from a worker thread and checks when the changed target names
 * arrive. They arrive only when the main looper runs, on the main thread, and stop arriving after
 * the observer is unregistered.
 */
package com.renvalor.commonobjects.observablemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableManagerTest {

    @Test
    public void changedTargetsReachRegisteredObserversOnTheMainThread() throws Exception {
        List<String> received = new ArrayList<>();
        ObservableManager.Observer observer = (sender, changedTargets) -> {
            // An assertion failure here surfaces from the idle call that runs the delivery.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            received.addAll(changedTargets);
        };
        ObservableManager.get().registerObserver(observer);

        Thread worker = new Thread(() -> ObservableManager.get().notifyObservers(Arrays.asList("hr_stamps", "menuChoices")));
        worker.start();
        worker.join();
        // Delivery is posted to the main looper, which Robolectric does not run until asked. So
        // nothing has been received after the worker finishes.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("hr_stamps", "menuChoices"), received);

        ObservableManager.get().unregisterObserver(observer);
        ObservableManager.get().notifyObservers(Arrays.asList("hr_stamps"));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification after unregistering adds nothing, so the list keeps its two names.
        assertEquals(2, received.size());
    }
}
