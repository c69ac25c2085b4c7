package com.renvalor.commonobjects.expressions.operators.functions;

import com.renvalor.commonobjects.types.variant.Variant;

/**
 * sqrt(x): the square root of an integer or double, as a double.
 */
public class SqrtFunction extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 1;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        return new Variant(Math.sqrt(new Variant(0.0).plus(nextOperand()).getDouble()));
    }
}
