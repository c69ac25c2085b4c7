/*
 * Drives a SearchablePickerView inside a plain HRActivity through its full-screen search and back.
 * The picker gets three reasons and the intent of SearchGenericFilterableItemsActivity. A click on
 * its text starts that screen for a result, and the test builds the screen from the captured
 * intent, types a filter and taps a row. It then hands the search screen's result code and intent
 * back to the host, which must pass them on to the picker so that the picker selects and shows the
 * tapped reason.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A picker's full-screen search, as the HTR editors open it: typed text filters the items, the tapped one comes back to the picker. */
@RunWith(RobolectricTestRunner.class)
public class HTRSearchScreenTest {

    @Test
    public void theSearchScreenFiltersThePickersItemsAndReturnsTheTappedOne() {
        HRActivity host = Robolectric.buildActivity(HRActivity.class).setup().get();
        // The theme is set before the picker is constructed, so the picker's views are inflated
        // with it.
        host.setTheme(R.style.Theme_MaterialComponents_Light);
        SearchablePickerView picker = new SearchablePickerView(host);
        host.setContentView(picker);
        List<HRReasonHTR> reasons = new ArrayList<>();
        for (String description : new String[] {"Customer visit", "Training course", "Trade fair"}) {
            HRReasonHTR reason = new HRReasonHTR();
            // The reasons differ only in their description, which is the text the search list
            // shows and filters.
            reason.emptyValues();
            reason.setDescription(description);
            reasons.add(reason);
        }
        picker.setSearchableData(reasons, SearchGenericFilterableItemsActivity.getIntent(host, picker));

        picker.findViewById(com.renvalor.zcontrolslib.R.id.search_text).performClick();
        // The screen has to be started for a result, because that same intent is later used to
        // route the result back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SearchGenericFilterableItemsActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchGenericFilterableItemsActivity.class, started.intent).setup().get();
        ListView list = search.findViewById(android.R.id.list);
        // All three reasons are listed before any filter is typed.
        assertEquals(3, list.getCount());
        ((EditText) search.findViewById(R.id.search_text)).setText("tra");
        // Idling the main looper lets the filter triggered by the text change run before the count
        // is read. "tra" matches "Training course" and "Trade fair" regardless of case but not
        // "Customer visit", so two rows remain in their original order and "Trade fair" is at
        // position 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        assertEquals("Trade fair", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);

        // receiveResult delivers what the search screen set as if it had finished. assertSame then
        // requires the picker to hold the very object at index 2 of the list, and the picker's
        // text must show its description.
        shadowOf(host).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertSame(reasons.get(2), picker.getSelectedItem());
        assertEquals("Trade fair", ((TextView) picker.findViewById(com.renvalor.zcontrolslib.R.id.search_text)).getText().toString());
    }
}
