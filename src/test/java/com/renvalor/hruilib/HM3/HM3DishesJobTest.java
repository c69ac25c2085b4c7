/*
 * Drives the canteen through the UI from login. TestLogin starts the server and logs the user in
 * from the main activity, and the drawer row showing the canteen text starts
 * HM3ReservationDishesActivity. openAndDownload then runs the download services by hand before the
 * screen is read. Clicked dishes raise the on-screen counter and are stored as quantities on the
 * first selectable menu of the coming week. Clicking the summary queues them, and
 * HRDequeueService.dequeue sends the queue. Each reopened screen must still show 3.
 */
package com.renvalor.hruilib.HM3;

import static com.renvalor.hrobjects.TestLogin.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hruilib.HM3.activities.HM3ReservationDishesActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRDequeueService;
import com.renvalor.hrobjects.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import hrserver.HRServer;

/** The canteen from the app's start: after login the menu opens it, the reservations download, clicked dishes are counted, stored and sent from the summary. */
@RunWith(RobolectricTestRunner.class)
public class HM3DishesJobTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCanteenOpensFromTheMenuAndTheChosenDishesAreStoredSentAndServedBack() throws Exception {
        Activity section = open(TestLogin.logInFromMainActivity("franco.arancio", "Mensa+2026"));

        RecyclerView drawer = section.findViewById(R.id.hr_navigation_view);
        // The drawer gets a fixed 800x4000 size with EXACTLY specs and a layout pass so its
        // RecyclerView binds child rows. Without that, getChildCount would be 0 and no entry could
        // be clicked.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            ArrayList<View> canteen = new ArrayList<>();
            drawer.getChildAt(i).findViewsWithText(canteen, section.getString(R.string.canteen_area), View.FIND_VIEWS_WITH_TEXT);
            // A row is clicked only when it both contains the canteen text and has a click
            // listener, so views that show the text but do not react to clicks are passed over.
            if (!canteen.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                drawer.getChildAt(i).performClick();
        }
        Intent choice = shadowOf(section).getNextStartedActivity();
        assertEquals(HM3ReservationDishesActivity.class.getName(), choice.getComponent().getClassName());

        Activity screen = openAndDownload(choice);
        // Pasta al pomodoro once, Pollo arrosto twice (the dishes by type and code: P1, P2, S1)
        RecyclerView dishes = screen.findViewById(R.id.hm3_reservation_select_dish_recycler_view);
        // Positions index the laid-out dish rows: 0 once and 2 twice make three clicks in all, the
        // 3 that both the counter and the stored quantities must show.
        for (int position : new int[] {0, 2, 2}) {
            dishes.getChildAt(position).performClick();
            // After each click the main looper is advanced by one second, so work the click
            // posted, delayed work included, runs before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("3", counter(screen));
        errorInfo err = new errorInfo();
        HRDate today = HRDate.trustedToday();
        HM3Menu chosen = null;
        // The first menu between today and 7 days later that allows selection is taken as the one
        // holding the picks. If none allowed it, chosen would stay null and the loop below would
        // throw a NullPointerException.
        for (HM3Menu menu : HM3Menu.list(new HRDateRange(today, today.addDays(7)), err))
            if (chosen == null && menu.maySelect())
                chosen = menu;
        int stored = 0;
        for (HM3Dish dish : chosen.listDishes(err))
            stored += dish.getQuantity();
        assertEquals(3, stored);
        assertTrue(chosen.getMealTime().hasReservations());

        // the summary sends them through the queue; reopened before the queue ran, the canteen keeps them
        screen.findViewById(R.id.hm3_reservation_select_dish_counter_container).performClick();
        assertEquals("3", counter(openAndDownload(choice)));
        // the queue's run, as the dequeue service does it
        errorInfo sent = HRDequeueService.dequeue(screen);
        assertTrue(sent.toString(), sent.isAllOk());
        // sent: the stand-in serves them back chosen
        assertEquals("3", counter(openAndDownload(choice)));
    }

    private static String counter(Activity screen) {
        return ((TextView) screen.findViewById(R.id.hm3_reservation_select_dish_counter_txt)).getText().toString();
    }

    /** Opens the canteen and runs its download as the system runs the download services. */
    @SuppressWarnings("unchecked")
    private static Activity openAndDownload(Intent choice) throws ClassNotFoundException {
        Activity screen = open(choice);
        // onHandleWork is called by reflection with an empty Intent on freshly created
        // DownloadService and then ProcessDataService instances, in that order, as the system
        // would run their queued work. Idling the main looper afterwards lets the screen apply
        // whatever they posted.
        for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
