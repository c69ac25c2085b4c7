/*
 * Checks string helpers for SQL literals and joined lists, padding, stripping, trailing delimiters
 * and null-safe equality.
 */
package com.renvalor.commonobjects.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilitiesTest {

    @Test
    public void sqlLiteralsAndListsAreBuiltSafely() {
        assertEquals("'O''Brien'", StringUtilities.quoteSimple("O'Brien"));
        assertEquals("1,2,3", StringUtilities.join(",", Arrays.asList(1, 2, 3)));
        // Null entries are skipped and the remaining items are joined with newlines.
        assertEquals("JO1\nwelding", StringUtilities.join4filter(Arrays.asList("JO1", null, "welding")));
        assertEquals("00000000000000000042", StringUtilities.leftPad("42", 20, '0'));
        // Every leading and trailing dot is removed, leaving the inner text.
        assertEquals("pdf", StringUtilities.strip("..pdf.", "."));
        assertEquals("https://hr.example/servlet/", StringUtilities.AddTrailingDelimiter("https://hr.example/servlet"));
        assertTrue(StringUtilities.Equal(null, null));
        assertFalse(StringUtilities.Equal("a", null));
    }
}
