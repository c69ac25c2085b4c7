package com.renvalor.commonobjects.expressions.operators.functions.dates;

import com.renvalor.commonobjects.expressions.operators.functions.FunctionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * days(from, to): the days from the first date to the second, negative when the second is earlier.
 */
public class DaysFunction extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final Variant from = nextOperand();
        return new Variant(from.getDate().daysTo(nextOperand().getDate()));
    }
}
