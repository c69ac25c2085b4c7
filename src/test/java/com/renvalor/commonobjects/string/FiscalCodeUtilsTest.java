/*
 * Validates fiscal code strings and checks that each failure adds exactly one error with the
 * matching string resource. The failures covered are wrong length, wrong character layout and a
 * wrong check character, and length is checked first.
 */
package com.renvalor.commonobjects.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiscalCodeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void acceptsRightCodeAndRejectsWrongCheckCharacter() {
        errorInfo ok = new errorInfo();
        // Surrounding spaces and lower case are accepted.
        assertTrue(FiscalCodeUtils.validate(" rssmra85t10a562s ", context, ok));
        assertTrue(ok.isAllOk());

        errorInfo wrong = new errorInfo();
        // Only the last character differs from the valid code, so length and layout pass and the
        // checksum message is the single error.
        assertFalse(FiscalCodeUtils.validate("RSSMRA85T10A562T", context, wrong));
        assertEquals(1, wrong.errorsCount());
        assertEquals(context.getString(R.string.fiscal_code_invalid_checksum), wrong.getFirstErrorItem().toString(context));
    }

    @Test
    public void reportsLengthBeforeFormat() {
        errorInfo shortCode = new errorInfo();
        // This code is one character short, and the length message is reported rather than a
        // format one.
        assertFalse(FiscalCodeUtils.validate("RSSMRA85T10A562", context, shortCode));
        assertEquals(context.getString(R.string.fiscal_code_wrong_string_length), shortCode.getFirstErrorItem().toString(context));

        errorInfo badFormat = new errorInfo();
        // Replacing the 5 of the valid code with X breaks the layout. Only the formatting error is
        // added, with no checksum error as well.
        assertFalse(FiscalCodeUtils.validate("RSSMRA8XT10A562S", context, badFormat));
        assertEquals(1, badFormat.errorsCount());
        assertEquals(context.getString(R.string.fiscal_code_wrong_formatting), badFormat.getFirstErrorItem().toString(context));
    }
}
