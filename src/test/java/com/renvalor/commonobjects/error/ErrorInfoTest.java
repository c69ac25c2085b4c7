/*
 * Checks that errorInfo collects info, warning and error items, raises its overall level to the
 * most severe item added, merges another instance's items, survives a Parcel round trip, and
 * notifies per-class listeners. Each test builds fresh instances. The listener registry is static,
 * so the last test removes its handler in a finally block.
 */
package com.renvalor.commonobjects.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoTest {

	@Test
	public void addingAndMergingErrorsSetsCountsAndLevel() {
		errorInfo ei = new errorInfo();
		assertTrue(ei.isAllOk());
		assertEquals(ErrorLevel.NONE, ei.getErrorLevel());

		ei.addInfo("synced");
		assertEquals(ErrorLevel.INFORMATIONAL, ei.getErrorLevel());
		ei.addWarning("slow network");
		assertEquals(ErrorLevel.WARNING, ei.getErrorLevel());
		// Passing true lets isAllOk report success while an informational item and a warning are
		// present.
		assertTrue(ei.isAllOk(true));

		errorInfo other = new errorInfo();
		other.addError("server down");
		// Merging brings the other instance's error into this one's counts. Each kind then stands
		// at one, and the level rises to ERROR.
		ei.add(other);
		assertEquals(1, ei.errorsCount());
		assertEquals(1, ei.warningsCount());
		assertEquals(1, ei.informationCount());
		assertEquals(ErrorLevel.ERROR, ei.getErrorLevel());
		assertFalse(ei.isAllOk());
		assertEquals("server down", ei.getFirstErrorItem().getNativeErrorMessage());
	}

	@Test
	public void anErrorPassedThroughAParcelKeepsItsClassAndText() {
		errorInfo ei = new errorInfo();
		// The message is left empty in the constructor and set afterwards from a format with one
		// argument.
		ei.addError(new errorItem("", errorInfo.errorClass.Networking).setNativeErrorMessageWithParams("%s is offline", "server"));
		Parcel parcel = Parcel.obtain();
		ei.writeToParcel(parcel, 0);
		// Reading must restart at position 0, because after writing the position sits at the end
		// of the data.
		parcel.setDataPosition(0);
		errorItem copy = errorInfo.CREATOR.createFromParcel(parcel).getFirstErrorItem();
		parcel.recycle();
		assertEquals(errorInfo.errorClass.Networking, copy.getErrorClass());
		assertEquals("server is offline", copy.toUIString(null));
	}

	@Test
	public void listenersHearOnlyTheClassesTheyRegistered() {
		List<errorItem> heard = new ArrayList<>();
		errorInfo.onErrorClass handler = heard::add;
		// Registration is static, so the handler is removed in finally; otherwise it would stay
		// registered for later tests.
		errorInfo.registerForError(handler, errorInfo.errorClass.UI, errorInfo.errorClass.Networking);
		try {
			errorInfo ei = new errorInfo();
			ei.addError(new errorItem("no route", errorInfo.errorClass.Networking));
			ei.addError(new errorItem("disk full", errorInfo.errorClass.Persistence));
			ei.addWarning(new errorItem("button", errorInfo.errorClass.UI));
			// Persistence was not registered, so only two of the three items arrive, in the order
			// they were added. A warning reaches the handler just as an error does.
			assertEquals(2, heard.size());
			assertEquals("no route", heard.get(0).getNativeErrorMessage());
			assertEquals("button", heard.get(1).getNativeErrorMessage());
		} finally {
			assertTrue(errorInfo.unregisterForError(handler));
		}
	}
}
