/*
 * Parses dotted version strings and compares them part by part as numbers, treating a missing part
 * as zero.
 */
package com.renvalor.commonobjects.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwVersionTest {

    @Test
    public void versionsCompareByNumberNotByText() {
        assertTrue(SwVersion.fromString("9.15.0").compareTo(SwVersion.fromString("9.9.3")) > 0);
        assertEquals(0, SwVersion.fromString("9.15").compareTo(SwVersion.fromString("9.15.0")));
        // The format picks the first three parts by position, so the fourth is dropped.
        assertEquals("9.15.0", SwVersion.fromString("9.15.0.15618").toString("%1$d.%2$d.%3$d"));
    }
}
