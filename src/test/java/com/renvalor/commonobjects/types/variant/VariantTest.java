/*
 * Checks which Variant kinds mix. Integers and doubles compare as equal and add to a double
 * result. A mismatched getter, assignment, comparison or operation throws its own exception type.
 */
package com.renvalor.commonobjects.types.variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvalor.commonobjects.datetime.HRDate;

import org.junit.Test;

public class VariantTest {

    @Test
    public void mixesIntegersAndDoublesButNoOtherKinds() throws Exception {
        assertTrue(new Variant(1).equalsTo(new Variant(1.0)));
        assertEquals(Variant.TYPE_DOUBLE, new Variant(1).plus(new Variant(0.5)).getType());
        assertEquals(1.5, new Variant(1).plus(new Variant(0.5)).getDouble(), 0.0);
        // Booleans can be added; true plus false gives true.
        assertTrue(new Variant(true).plus(new Variant(false)).getBoolean());
        assertTrue(new Variant(new HRDate(2024, 3, 1)).lessThan(new Variant(new HRDate(2024, 3, 2))));
        assertFalse(new Variant("b").lessThan(new Variant("a")));
        try {
            new Variant(1).getString();
            fail();
        } catch (Variant.InvalidInternalTypeException expected) {
        }
        try {
            // assign keeps the existing kind. So a double cannot go into an integer Variant, even
            // though equalsTo treats 1 and 1.0 as equal.
            new Variant(1).assign(1.0);
            fail();
        } catch (Variant.DifferentInternalTypesException expected) {
        }
        try {
            // A string and an integer are not compared at all; the mismatch throws rather than
            // returning false.
            new Variant("1").equalsTo(new Variant(1));
            fail();
        } catch (Variant.DifferentInternalTypesException expected) {
        }
        try {
            // A date plus an integer is refused as an invalid operation, not as a type mismatch.
            new Variant(new HRDate(2024, 3, 1)).plus(new Variant(1));
            fail();
        } catch (Variant.InvalidOperationException expected) {
        }
    }
}
