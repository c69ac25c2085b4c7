/*
 * Parses expression text and evaluates it. The tests cover operator precedence, integer versus
 * floating division, comparison and logic keywords, string concatenation, conditional and math
 * functions, and day-first date literals.
 */
package com.renvalor.commonobjects.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.types.variant.Variant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionEvaluatorTest {

    /**
     * A new parser and evaluator are created for each expression.
     */
    private static Variant evaluate(String text) throws Exception {
        return new ExpressionEvaluator().execute(new ExpressionParser().parse(text));
    }

    @Test
    public void evaluatesArithmeticComparisonsAndLogic() throws Exception {
        assertEquals(7, evaluate("1 + 2 * 3").getInteger());
        assertEquals(-3, evaluate("-(1 + 2) * 3 + 6").getInteger());
        // Two integers divide as integers, so 7 / 2 gives 3; one double operand makes the result
        // 3.5.
        assertEquals(3, evaluate("7 / 2").getInteger());
        assertEquals(3.5, evaluate("7 / 2.0").getDouble(), 0.0);
        assertEquals(1, evaluate("10 % 3").getInteger());
        assertTrue(evaluate("3 > 2 and not (1 = 2) and 2 >= 2.0").getBoolean());
        assertTrue(evaluate("'a' <> 'b' or false").getBoolean());
        assertEquals("ab", evaluate("'a' + \"b\"").getString());
    }

    @Test
    public void evaluatesIfAndFunctionsInsideLargerExpressions() throws Exception {
        // if and iif are both accepted and can serve as operands: the false branch 20 plus 1 gives
        // 21.
        assertEquals(21, evaluate("if(2 >= 3, 10, 20) + 1").getInteger());
        assertEquals(11, evaluate("iif(1 < 2, 10, 20) + 1").getInteger());
        // abs(-5) is 5 and pow(2, 3) is 8, so the product is 40.0 as a double.
        assertEquals(40.0, evaluate("func_abs(-5) * func_pow(2, 3)").getDouble(), 0.0);
        assertEquals(4.5, evaluate("func_sqrt(16) + 0.5").getDouble(), 0.0);
    }

    @Test
    public void evaluatesDatesWrittenDayMonthYear() throws Exception {
        // The day comes first, with / or - as separator. func_days counts from the first date to
        // the second, so a later first date gives -1.
        assertEquals(30, evaluate("func_days(date(1/3/2024), date(31/3/2024))").getInteger());
        assertEquals(-1, evaluate("func_days(date(1-1-2025), date(31-12-2024))").getInteger());
        // func_years counts whole years only. From a 29 February start, the day before the next 29
        // February is still 23 years.
        assertEquals(23, evaluate("func_years(date(29/2/2000), date(28/2/2024))").getInteger());
        assertEquals(24, evaluate("func_years(date(29/2/2000), date(29/2/2024))").getInteger());
        assertTrue(evaluate("date(today) > date(31/12/1999)").getBoolean());
        assertEquals(2024, evaluate("date(5/6/2024)").getDate().getYear());
        // Month 6 confirms both the day-first reading and that getMonth is one-based.
        assertEquals(6, evaluate("date(5/6/2024)").getDate().getMonth());
    }
}
