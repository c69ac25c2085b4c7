/*
 * Finds the first canteen menu within the next seven days that still allows choices and shows its
 * dishes. The menus are looked up again after the fragments are created or restored, and again
 * when the reservations download ends. Each dish tap raises that dish's quantity by one, stores
 * the dish, and refreshes the count and total on the summary card. A tap on the summary queues the
 * reservation for sending and starts the dequeue service.
 */
package com.renvalor.hruilib.HM3.activities;

import android.widget.Toast;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.workobjects.HM3Reservation;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HM3.ReservationsDownloadUnitHM3;
import com.renvalor.hrobjects.ws.HRqshHM3SendReservation;
import com.renvalor.hruilib.HM3.fragments.HM3ReservationDishesFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Canteen screen of the mensaDashboard choice: downloads the reservations of the coming days and
 * shows the dishes of the next one that may still be chosen with HM3ReservationDishesFragment.
 * A dish click adds one portion and stores it; the summary card shows the chosen dishes and sends
 * them through the queue.
 */
public class HM3ReservationDishesActivity extends HRModuleLoggedAppActivity
        implements HM3ReservationDishesFragment.OnSelectDishActionListener, HM3ReservationDishesFragment.OnSelectDishSummaryActionListener {
    protected static final String FRAGMENT_TAG = "reservationDishesFragment";
    /**
     * The window runs from trusted today to DAYS_AHEAD days later; for example, today the 10th
     * gives a range from the 10th to the 17th.
     */
    private static final int DAYS_AHEAD = 7;

    private HM3ReservationDishesFragment dishesFragment;
    private HM3Reservation reservation;

    @Override
    protected String getModuleCode() {
        return "MENAP";
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("mensaDashboard");
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        // Shows whatever menus can already be listed, before this screen's own download has
        // finished.
        showNextReservation();
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        showNextReservation();
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // Downloads the reservations for the same range that showNextReservation lists from, so
        // the refresh in onDownloadManagerEnd covers the same days.
        ReservationsDownloadUnitHM3 unit = new ReservationsDownloadUnitHM3(getRange());
        DownloadManager.get().addDownloadUnitHighPriority(this, unit);
        startListeningOnUnit(unit.getTag(), 1, "");
    }

    @Override
    protected void onDownloadManagerEnd(Set<String> downloadErrorTables, String areaCode) {
        super.onDownloadManagerEnd(downloadErrorTables, areaCode);
        showNextReservation();
    }

    /**
     * The range is rebuilt on each call, so the window moves forward with the current date.
     */
    private static HRDateRange getRange() {
        HRDate today = HRDate.trustedToday();
        return new HRDateRange(today, today.addDays(DAYS_AHEAD));
    }

    private void showNextReservation() {
        errorInfo err = new errorInfo();
        // Cleared first, so a lookup that finds nothing does not keep the previous reservation.
        // The first menu in list order for which maySelect holds wins.
        reservation = null;
        for (HM3Menu menu : HM3Menu.list(getRange(), err)) {
            if (menu.maySelect()) {
                reservation = new HM3Reservation(menu, menu.listDishes(err)) { };
                break;
            }
        }
        // With no selectable menu, the fragment already on screen is left as it was.
        if (reservation == null)
            return;
        // A new fragment is built on each lookup and gets its dishes and summary values before it
        // is displayed.
        dishesFragment = new HM3ReservationDishesFragment();
        dishesFragment.setDishesList(new ArrayList<IHM3Dish>(reservation.getAllDishes()));
        refreshSummary();
        displayMasterFragment(dishesFragment, FRAGMENT_TAG);
    }

    private void refreshSummary() {
        // The count is shown as text. The total amount is filled in, but hasAmount decides whether
        // the fragment treats it as present.
        dishesFragment.setDishCount(String.valueOf(reservation.getDishesCount()));
        dishesFragment.setHasDishAmount(reservation.hasAmount());
        dishesFragment.setDishAmount(reservation.getFormattedTotalAmount(this));
    }

    @Override
    public void onDishClick(IHM3Dish hm3Dish) {
        HM3Dish dish = (HM3Dish) hm3Dish;
        // The quantity is raised before the dish is stored. If storing fails, the quantity is
        // lowered back, so the object matches what was kept, and the summary stays unchanged.
        dish.setQuantity(dish.getQuantity() + 1);
        errorInfo err = new errorInfo();
        dish.doReplace(err);
        if (!err.isAllOk()) {
            dish.setQuantity(dish.getQuantity() - 1);
            Toast.makeText(this, err.toString(this), Toast.LENGTH_LONG).show();
            return;
        }
        // Only after a successful store are the totals and that one row redrawn.
        refreshSummary();
        dishesFragment.updateChangedItem(dish);
    }

    @Override
    public void onDishSummaryClick() {
        errorInfo err = new errorInfo();
        // Sending goes through the queue. On success, the toast shows the chosen dishes and the
        // dequeue service is started so the queue is worked on now.
        HRqshHM3SendReservation.doEnqueueCall(reservation, err);
        if (err.isAllOk()) {
            Toast.makeText(this, reservation.getDishesSummary(this), Toast.LENGTH_LONG).show();
            startDequeueService();
        } else
            Toast.makeText(this, err.toString(this), Toast.LENGTH_LONG).show();
    }
}
