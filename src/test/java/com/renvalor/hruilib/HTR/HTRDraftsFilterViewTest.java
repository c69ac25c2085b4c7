/*
 * Builds a DraftsFilterView inside a test activity and hands it a DraftsFilterInfo with status 2
 * already active. It then checks that the five status rows, the chips and the filter info stay in
 * step. The listener appends each reported change to a list, so the list's size counts how many
 * changes the view reported.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.views.DraftsFilterView;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.ZControlsTestActivity;
import com.renvalor.zcontrolslib.material.widgets.MaterialChipsGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The expense drafts filter: a status row's box turns that status filter on and off, the active
 * statuses show as chips, and closing a chip turns its status off again.
 */
@RunWith(RobolectricTestRunner.class)
public class HTRDraftsFilterViewTest {

	@Test
	public void statusRowsAndChipsDriveTheStatusFilter() {
		ZControlsTestActivity activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
		DraftsFilterView filterView = new DraftsFilterView(activity);
		activity.setContentView(filterView);
		DraftsFilterInfo filterInfo = new DraftsFilterInfo(activity);
		// Status 2 is made active before setFilterInfo, so the first render must already show its
		// row checked and a chip for it.
		filterInfo.addActiveStatus(2);
		final List<DraftsFilterInfo> changes = new ArrayList<>();
		filterView.setOnFilterChangedListener(changes::add);
		filterView.setFilterInfo(filterInfo);

		RecyclerView statusRows = filterView.findViewById(R.id.filter_status_view);
		// measure(0, 0) passes UNSPECIFIED specs. The layout pass is what makes the RecyclerView
		// create its rows, whose positions match the status numbers here: row 2 is status 2 and
		// row 4 is status 4.
		statusRows.measure(0, 0);
		statusRows.layout(0, 0, 1000, 2000);
		assertEquals(5, statusRows.getChildCount());
		assertEquals("With errors", ((TextView) statusRows.getChildAt(2).findViewById(R.id.status_text)).getText().toString());
		assertTrue(((CheckBox) statusRows.getChildAt(2).findViewById(R.id.status_selection_box)).isChecked());
		MaterialChipsGroup chips = filterView.findViewById(R.id.active_filters_view);
		assertEquals(1, chips.getChildCount());
		assertEquals("With errors", ((Chip) chips.getChildAt(0)).getText().toString());

		((CheckBox) statusRows.getChildAt(4).findViewById(R.id.status_selection_box)).performClick();
		assertTrue(filterInfo.isStatusActive(4));
		// setFilterInfo reported no change, so the single entry comes from the checkbox click.
		assertEquals(1, changes.size());

		((Chip) chips.getChildAt(0)).performCloseIconClick();
		assertFalse(filterInfo.isStatusActive(2));
		// Status 4 is still active after the chip turns status 2 off, so a status filter remains
		// set.
		assertTrue(filterInfo.isStatusFilterSet());
		assertEquals(2, changes.size());
	}
}
