/*
 * Checks the HR interfaces' mapping rules with no server and no screens. It covers anomaly level
 * codes, how open or out-of-range dates are clamped to the server's bounds, the entity type tables
 * with their HR codes and JSON keys, and the request status and source codes. Each test calls only
 * static lookups and compares what they return.
 */
package com.renvalor.hrinterfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.hrinterfaces.enums.HRvalues;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HrInterfacesRulesTest {

    @Test
    public void anomalyLevelIsReadFromTheServerCode() {
        assertEquals(ErrorLevel.ERROR, ErrorLevelParserHR.parse("E"));
        // Leading blanks, lower case and the whole word are all accepted. Empty, null and
        // unrecognised codes all fall back to NONE rather than failing.
        assertEquals(ErrorLevel.WARNING, ErrorLevelParserHR.parse(" warning"));
        assertEquals(ErrorLevel.INFORMATIONAL, ErrorLevelParserHR.parse("i"));
        assertEquals(ErrorLevel.NONE, ErrorLevelParserHR.parse(""));
        assertEquals(ErrorLevel.NONE, ErrorLevelParserHR.parse(null));
        assertEquals(ErrorLevel.NONE, ErrorLevelParserHR.parse("?"));
    }

    @Test
    public void openEntityDatesBecomeTheServerBounds() {
        IHRDate min = HRvalues.DateTime.getMinDate();
        IHRDate max = HRvalues.DateTime.getMaxDate();
        IHRDate day = new HRDate(2024, 3, 15);

        // A zero date, or any date before the minimum, becomes the minimum, and a date past the
        // maximum becomes the maximum. A date inside the range comes back as the very same
        // instance, as the assertSame checks show.
        assertTrue(HRvalues.DateTime.filterStartDate(HRDate.zero()).isSameDate(min));
        assertTrue(HRvalues.DateTime.filterStartDate(new HRDate(1800, 1, 1)).isSameDate(min));
        assertTrue(HRvalues.DateTime.filterEndDate(HRDate.zero()).isSameDate(max));
        assertTrue(HRvalues.DateTime.filterEndDate(new HRDate(3500, 1, 1)).isSameDate(max));
        assertSame(day, HRvalues.DateTime.filterStartDate(day));
        assertSame(day, HRvalues.DateTime.filterEndDate(day));
        assertTrue(HRvalues.DateTime.getMinMaxDateRange().containsDate(day));
    }

    @Test
    public void entityTypesMapToTheirColumnsAndJsonKeys() throws Exception {
        IHREntity.EntityType[] gtl = IHREntity.EntityType.valuesGTL();
        IHREntity.EntityType[] htr = IHREntity.EntityType.valuesHTR();

        // The HTR list has 24 types; its first 20 are the GTL list in the same order, and it ends
        // with HTRGenericEntity4, whose HR code is 103.
        assertEquals(20, gtl.length);
        assertEquals(24, htr.length);
        assertSame(IHREntity.EntityType.JobOrder, gtl[0]);
        assertSame(IHREntity.EntityType.HTRGenericEntity4, htr[23]);
        assertArrayEquals(gtl, java.util.Arrays.copyOf(htr, 20));
        assertEquals(103, IHREntity.EntityType.HTRGenericEntity4.getHRcode());
        assertSame(IHREntity.EntityType.CostCenter, IHREntity.EntityType.fromHRcode(2));
        // An HR code with no entity type, such as 50, gives Unknown rather than null or an
        // exception.
        assertSame(IHREntity.EntityType.Unknown, IHREntity.EntityType.fromHRcode(50));

        // CostCenter has HR code 2 and reads the key ent_2. JobOrder's key is absent from this
        // row, so it yields an empty string rather than null.
        JSONObject row = new JSONObject().put("ent_2", "CC-100");
        assertEquals("CC-100", IHREntity.EntityType.CostCenter.getJSONValue(row));
        assertEquals("", IHREntity.EntityType.JobOrder.getJSONValue(row));
    }

    @Test
    public void requestStatusFromTheServerCode() {
        // The trailing blank in "A " is tolerated, while an empty code maps to Unknown. Status and
        // source both round-trip through their app codes, and an unmapped app code such as 99
        // gives Unknown.
        assertSame(IHRRequest.RequestStatus.Approved, IHRRequest.RequestStatus.fromHRcodeHRW("A "));
        assertSame(IHRRequest.RequestStatus.Unknown, IHRRequest.RequestStatus.fromHRcodeHRW(""));
        assertSame(IHRRequest.RequestStatus.Rejected, IHRRequest.RequestStatus.fromAppCode(IHRRequest.RequestStatus.Rejected.getAppCode()));
        assertSame(IHRRequest.RequestSource.Teamwork_Budget, IHRRequest.RequestSource.fromHRcodeHRW(8));
        assertSame(IHRRequest.RequestSource.Unknown, IHRRequest.RequestSource.fromAppCode(99));
    }
}
