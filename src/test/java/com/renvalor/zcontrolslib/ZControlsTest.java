/*
 * Exercises the library's pickers, input widgets, map view, layout views and error dialog inside a
 * test activity that is rebuilt before each test. Each test builds or shows a control, acts on it
 * through its views or dialog buttons, and records listener calls in lists so that it can check
 * what was reported and in which order. Dialog fragments need idle after each show and each click
 * before their results are read. idle first runs pending fragment transactions and then the main
 * looper.
 */
package com.renvalor.zcontrolslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.adapers.IdentityItem;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoFence;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.zcontrolslib.adapters.ErrorInfoRecyclerView;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zcontrolslib.dialogs.ErrorInfoDialogFragment;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.material.widgets.DecimalInputEditText;
import com.renvalor.zcontrolslib.material.widgets.MaterialChipsGroup;
import com.renvalor.zcontrolslib.material.widgets.MaterialNumericUpAndDown;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;
import com.renvalor.zcontrolslib.material.widgets.MaterialTimeSelector;
import com.renvalor.zcontrolslib.pickers.DatePickerDialogFragment;
import com.renvalor.zcontrolslib.pickers.TimePickerDialogFragment;
import com.renvalor.zcontrolslib.views.DefaultEmptyView;
import com.renvalor.zcontrolslib.views.SearchablePickerView;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The zcontrolslib controls in an activity under the app theme, used the way the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ZControlsTest {

	/**
	 * A fresh test activity for each test, so content views set in one test do not carry over to
	 * the next.
	 */
	private ZControlsTestActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ZControlsTestActivity.class).setup().get();
	}

	/**
	 * Pending fragment transactions run first so that a dialog fragment just shown exists, then
	 * the main looper runs its posted work.
	 */
	private void idle() {
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dateAndTimePickersReturnTheChosenValue() {
		final IHRDate[] date = new IHRDate[1];
		// The picker opens on 15 March 2024, given with a month counted from 1.
		DatePickerDialogFragment dateFragment = DatePickerDialogFragment.newInstance(new HRDate(2024, 3, 15));
		dateFragment.setDateSetListener(d -> date[0] = d);
		dateFragment.show(activity.getSupportFragmentManager(), "date");
		idle();
		DatePickerDialog dateDialog = (DatePickerDialog) dateFragment.getDialog();
		// March is month 2 of the platform picker
		assertEquals(2, dateDialog.getDatePicker().getMonth());
		// Platform month 4 is May, which the listener receives as month 5 of its date.
		dateDialog.getDatePicker().updateDate(2024, 4, 20);
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2024, date[0].getYear());
		assertEquals(5, date[0].getMonth());
		assertEquals(20, date[0].getDayOfMonth());

		final IHRTime[] time = new IHRTime[1];
		// Starts at 08:30. The listener must report the 17:45 that updateTime sets, not the start
		// time.
		TimePickerDialogFragment timeFragment = TimePickerDialogFragment.newInstance(new HRTime(8, 30, 0));
		timeFragment.setTimeSetListener(t -> time[0] = t);
		timeFragment.show(activity.getSupportFragmentManager(), "time");
		idle();
		TimePickerDialog timeDialog = (TimePickerDialog) timeFragment.getDialog();
		timeDialog.updateTime(17, 45);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(17, time[0].getHourOfDay());
		assertEquals(45, time[0].getMinute());
	}

	@Test
	public void timeSelectorKeepsOnlyPickedTimesWithinItsRange() {
		ZPrefsContext.get().initialize(activity);
		MaterialTimeSelector selector = new MaterialTimeSelector(activity);
		selector.setMinTime(new HRTime(9, 0, 0));
		selector.setMaxTime(new HRTime(18, 0, 0));
		final List<IHRTime> changes = new ArrayList<>();
		selector.setOnTimeChangedListener(changes::add);
		// The selector's text field, whose click opens the Material time picker tagged timePicker.
		EditText text = selector.findViewById(R.id.date_text);

		// with no time the picker opens on 00:00, before the minimum
		pickTime(text);
		assertNull(selector.getCurrentTime());
		assertTrue(changes.isEmpty());

		// With 09:00 set, confirming the picker unchanged reports the minimum itself, so the range
		// includes its bounds.
		selector.setCurrentTime(new HRTime(9, 0, 0));
		pickTime(text);
		assertEquals(9, changes.get(0).getHourOfDay());
		assertEquals(0, changes.get(0).getMinute());
	}

	/**
	 * Opens the picker by clicking the field and confirms it with the Material picker's OK button,
	 * keeping the time the picker opened on.
	 */
	private void pickTime(EditText text) {
		text.performClick();
		idle();
		MaterialTimePicker picker = (MaterialTimePicker) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
		picker.requireDialog().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
		idle();
	}

	@Test
	public void spinnerSelectsByIdentityAndByPick() {
		List<IIdentityItem> items = new ArrayList<>(Arrays.asList(new IdentityItem("A", "Alpha"), new IdentityItem("B", "Beta")));
		IdentityArrayAdapter adapter = new IdentityArrayAdapter(activity, items);
		MaterialSpinner spinner = new MaterialSpinner(activity);
		spinner.setArrayAdapter(adapter);
		final List<IIdentityItem> picked = new ArrayList<>();
		spinner.setOnIdentityItemSelectedListener((view, item) -> picked.add(item));

		// Selecting by identity shows the item's label but must not call the selection listener.
		spinner.setSelectedItemByIdentity("B");
		assertEquals("B", spinner.getSelectedItem().getItemIdentity());
		assertEquals("Beta", spinner.getEditText().getText().toString());
		assertTrue("a selection by code is not reported", picked.isEmpty());

		// a pick from the drop-down list
		ListView dropDown = new ListView(activity);
		// The list gets the spinner's adapter, so position 0 passed to the click listener below is
		// Alpha in both.
		dropDown.setAdapter(adapter);
		((AutoCompleteTextView) spinner.getEditText()).getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		assertEquals("A", picked.get(0).getItemIdentity());
		assertEquals("Alpha", spinner.getEditText().getText().toString());

		// An unknown identity clears both the selection and the text.
		spinner.setSelectedItemByIdentity("Z");
		assertFalse(spinner.hasSelectedItem());
		assertEquals("", spinner.getEditText().getText().toString());
	}

	@Test
	public void chipsGroupShowsItemsAndRemovesTheClosedOne() {
		final List<IIdentityItem> items = new ArrayList<>(Arrays.asList(new IdentityItem("A", "Alpha"), new IdentityItem("B", "Beta")));
		MaterialChipsGroup group = new MaterialChipsGroup(activity);
		// Setting the provider builds one chip per item in list order.
		group.setItemProvider(() -> items);
		assertEquals(2, group.getChildCount());
		assertEquals("Beta", ((Chip) group.getChildAt(1)).getText().toString());

		final List<IIdentityItem> removed = new ArrayList<>();
		final List<List<IIdentityItem>> remaining = new ArrayList<>();
		// Closing the first chip reports the removed item to one listener and the remaining single
		// item to the other.
		group.setOnItemRemovedListener(removed::add);
		group.setOnItemsChangedListener(remaining::add);
		((Chip) group.getChildAt(0)).performCloseIconClick();
		assertEquals("A", removed.get(0).getItemIdentity());
		assertEquals(1, remaining.get(0).size());
		assertEquals(1, group.getChildCount());

		// Disabling the group hides the close icons, so no chip can be removed.
		group.setEnabled(false);
		assertFalse(((Chip) group.getChildAt(0)).isCloseIconVisible());
	}

	@Test
	public void numericUpAndDownStepsWithinBounds() {
		MaterialNumericUpAndDown numeric = new MaterialNumericUpAndDown(activity);
		// The bounds are 1 to 3, and the stepper starts at 2.
		numeric.setMaxNumber(3);
		numeric.setMinNumber(1);
		numeric.setCurrentNumber(2);
		Button plus = numeric.findViewById(R.id.plus_button);
		Button minus = numeric.findViewById(R.id.minus_button);
		EditText number = numeric.findViewById(R.id.number_edit_text);
		List<Integer> changes = new ArrayList<>();
		numeric.setOnNumberChangedListener(changes::add);

		// 2 + 1 reaches the maximum of 3: one change is reported and plus is disabled, and a
		// second click leaves the value at 3.
		plus.performClick();
		assertEquals("one change, told once", Arrays.asList(3), changes);
		plus.performClick();
		assertEquals(3, numeric.getCurrentNumber());
		assertFalse(plus.isEnabled());

		// Typed text beyond the maximum is clamped back to 3 and rewritten in the field.
		number.setText("15");
		assertEquals(3, numeric.getCurrentNumber());
		assertEquals("3", number.getText().toString());

		// Three steps down from 3 stop at the minimum of 1 and disable minus.
		minus.performClick();
		minus.performClick();
		minus.performClick();
		assertEquals(1, numeric.getCurrentNumber());
		assertFalse(minus.isEnabled());

		// Setting 2 would leave room both ways, yet a disabled widget keeps both buttons off.
		numeric.setEnabled(false);
		numeric.setCurrentNumber(2);
		assertFalse("a disabled widget keeps its buttons disabled", plus.isEnabled() || minus.isEnabled());
	}

	@Test
	public void decimalInputKeepsTheTypedDecimalsAndShowsTheFormattedValue() {
		LinearLayout content = new LinearLayout(activity);
		// A second field in the same layout, used later to take focus away from the decimal field.
		EditText other = new EditText(activity);
		DecimalInputEditText decimal = new DecimalInputEditText(activity);
		content.addView(other);
		content.addView(decimal);
		activity.setContentView(content);
		decimal.setDecimalPoints(2);
		final List<Double> values = new ArrayList<>();
		final List<Boolean> fromUser = new ArrayList<>();
		decimal.setOnDecimalValueChangedListener((value, user) -> {
			values.add(value);
			fromUser.add(user);
		});

		// A value set in code is shown grouped and padded to two places, so 1234.5 appears as
		// 1,234.50, and it is reported with user false.
		decimal.setValue(1234.5);
		assertEquals("1,234.50", decimal.getText().toString());

		// Gaining focus clears the text for typing. Losing focus shows 7.256 rounded to 7.26,
		// while getValue keeps all three typed decimals, and the change is reported with user
		// true.
		decimal.requestFocus();
		assertEquals("", decimal.getText().toString());
		decimal.setText("7.256");
		other.requestFocus();
		assertEquals("7.26", decimal.getText().toString());
		assertEquals(7.256, decimal.getValue(), 0);
		assertEquals(Arrays.asList(1234.5, 7.256), values);
		assertEquals(Arrays.asList(false, true), fromUser);
	}

	@Test
	public void searchablePickerFiltersAndPicks() {
		// searchOnDialog makes the picker search in a dialog fragment tagged filterFragmentTag.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.searchOnDialog, "true").build();
		SearchablePickerView picker = new SearchablePickerView(activity, attrs);
		List<IFilterableItem> items = Arrays.asList(new ZControlsTestActivity.Item("Alpha"), new ZControlsTestActivity.Item("Beta"),
				new ZControlsTestActivity.Item("Gamma"));
		picker.setSearchableData(items, null);
		final List<IFilterableItem> selected = new ArrayList<>();
		picker.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(IFilterableItem item, TextView text) {
				selected.add(item);
			}

			@Override
			public void onNoSelection(TextView text) {
			}
		});

		// Calling onClick with the picker itself as the view opens the search dialog.
		picker.onClick(picker);
		idle();
		AlertDialog dialog = (AlertDialog) ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("filterFragmentTag")).getDialog();
		View root = dialog.getWindow().getDecorView();
		// Filtering on ET, matched regardless of case, leaves only Beta, so position 0 of the
		// filtered list is items.get(1).
		ZControlsTestActivity.find(root, EditText.class).setText("ET");
		ListView list = ZControlsTestActivity.find(root, ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);

		assertEquals(items.get(1), selected.get(0));
		assertEquals(items.get(1), picker.getSelectedItem());
		// getSelected returns the text of the chosen item.
		assertEquals("Beta", picker.getSelected());
	}

	@Test
	public void mapViewShowsAPointAndThenAGeofence() {
		ZMapView mapView = new ZMapView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(mapView);
		MapView map = (MapView) mapView.getChildAt(0);
		// Tile downloads are turned off, so the map needs no network during the test.
		map.setUseDataConnection(false);

		mapView.setGeoPoint(new GeoPoint(45.4642, 9.19));
		idle();
		// The point is drawn as a Marker overlay. find returns the first overlay of the given
		// type, or null.
		Marker marker = (Marker) find(map.getOverlays(), Marker.class);
		assertEquals(45.4642, marker.getPosition().getLatitude(), 1e-9);
		assertTrue("the style's marker is used", marker.getIcon() != null);

		// A 200 m circle around the same point replaces the marker with a Polygon.
		mapView.setGeoFence(GeoFence.newCircle(45.4642, 9.19, 200));
		idle();
		assertNull("the point is cleared", find(map.getOverlays(), Marker.class));
		Polygon fence = (Polygon) find(map.getOverlays(), Polygon.class);
		GeoPoint center = new GeoPoint(45.4642, 9.19);
		// Each polygon vertex must lie within 1.5 m of 200 m from the center, measured with the
		// library's own distance method.
		for (org.osmdroid.util.GeoPoint p : fence.getActualPoints()) {
			assertEquals(200, center.getGeoPointDistance(new GeoPoint(p.getLatitude(), p.getLongitude())), 1.5);
		}
	}

	/**
	 * Scans the overlays in order for the first one that is an instance of type, and returns null
	 * when none is.
	 */
	private static Overlay find(List<Overlay> overlays, Class<? extends Overlay> type) {
		for (Overlay overlay : overlays) {
			if (type.isInstance(overlay))
				return overlay;
		}
		return null;
	}

	@Test
	public void sectionViewAndEmptyViewRender() {
		// The title, the action flag and the action text come from an attribute set built in code,
		// as they would from a layout file.
		SectionView section = new SectionView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.sectionTitle, "Documents")
				.addAttribute(R.attr.hasAction, "true")
				.addAttribute(R.attr.actionTitle, "Add")
				.build());
		TextView title = section.findViewById(R.id.section_title);
		Button action = section.findViewById(R.id.section_action);
		assertEquals("Documents", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Add", action.getText().toString());
		assertEquals(View.VISIBLE, action.getVisibility());
		// A child constrained to the parent's top is moved below the title when added, which shows
		// in params.topToBottom.
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
		params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		section.addView(new TextView(activity), params);
		assertEquals("a child is placed below the title", R.id.section_title, params.topToBottom);
		// A title color of #FF0000 given as an attribute must be the title's current text color.
		TextView red = new SectionView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.sectionTitle, "Documents")
				.addAttribute(R.attr.titleTextColor, "#FF0000")
				.build()).findViewById(R.id.section_title);
		assertEquals("the title keeps its text color", 0xFFFF0000, red.getCurrentTextColor());

		// The empty text comes from textEmpty, and the image stays hidden until setImage supplies
		// one.
		DefaultEmptyView empty = new DefaultEmptyView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.textEmpty, "No stamps")
				.build());
		assertEquals("No stamps", empty.getText().toString());
		assertEquals(View.GONE, empty.findViewById(R.id.empty_image).getVisibility());
		empty.setImage(R.drawable.icon_search);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_image).getVisibility());
	}

	@Test
	public void errorDialogListsTheItemsAndItsButtonsAcceptOrRefuse() {
		// With only a warning and an info, the positive button carries the short ignore-warnings
		// label and clicking it calls onAccept.
		errorInfo warnings = new errorInfo();
		warnings.addWarning("Check the date");
		warnings.addInfo("Saved offline");
		final List<String> answers = new ArrayList<>();
		ErrorInfoDialogFragment.OnErrorInfoListener listener = new ErrorInfoDialogFragment.OnErrorInfoListener() {
			@Override public void onErrorItemSelected(com.renvalor.commonobjects.error.errorItem item) { answers.add("item"); }
			@Override public void onAccept() { answers.add("accept"); }
			@Override public void onRefuse() { answers.add("refuse"); }
		};
		ErrorInfoDialogFragment fragment = ErrorInfoDialogFragment.errorInfoDialog(warnings, "Result");
		fragment.setOnErrorInfoListener(listener);
		fragment.show(activity.getSupportFragmentManager(), ErrorInfoDialogFragment.ERROR_FRAGMENT_TAG);
		idle();
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		ErrorInfoRecyclerView rows = ZControlsTestActivity.find(dialog.getWindow().getDecorView(), ErrorInfoRecyclerView.class);
		assertEquals(2, rows.getAdapter().getItemCount());
		Button ignore = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.ignore_warnings_short), ignore.getText().toString());
		ignore.performClick();
		idle();
		assertEquals("accept", answers.get(0));

		// With an error present the positive button is gone, leaving only refusal, and the
		// negative button calls onRefuse.
		errorInfo errors = new errorInfo();
		errors.addError("Wrong badge");
		errors.addWarning("Late");
		answers.clear();
		fragment = ErrorInfoDialogFragment.errorInfoDialog(errors);
		fragment.setOnErrorInfoListener(listener);
		fragment.show(activity.getSupportFragmentManager(), "errors");
		idle();
		dialog = (AlertDialog) fragment.getDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("refuse", answers.get(0));
	}
}
