/*
 * A two-operand function that counts whole years from the first date to the second. It starts from
 * the year difference and takes one off when the anniversary has not yet been reached.
 */
package com.renvalor.commonobjects.expressions.operators.functions.dates;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.expressions.operators.functions.FunctionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * years(from, to): the whole years from the first date to the second (an age), negative when the
 * second is earlier.
 */
public class YearsFunction extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final IHRDate from = nextOperand().getDate();
        final IHRDate to = nextOperand().getDate();
        // A first guess that can be one year too large, since it ignores month and day.
        int years = to.getYear() - from.getYear();
        // From 2000-06-15 to 2024-06-14 the guess is 24, but 2024-06-15 is after the end date, so
        // the result is 23. From 2024-06-15 to 2000-06-16 the guess is -24, but 2000-06-15 is
        // before the end date, so the result is -23.
        if (years > 0 && from.addYears(years).after(to))
        {
            years--;
        }
        else if (years < 0 && from.addYears(years).before(to))
        {
            years++;
        }
        return new Variant(years);
    }
}
