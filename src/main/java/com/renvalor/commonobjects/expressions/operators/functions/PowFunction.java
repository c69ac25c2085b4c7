/*
 * A two-operand function that reads the base, then the exponent, and always returns a double.
 */
package com.renvalor.commonobjects.expressions.operators.functions;

import com.renvalor.commonobjects.types.variant.Variant;

/**
 * pow(base, exponent): base raised to exponent, both integers or doubles, as a double.
 */
public class PowFunction extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        // Each operand is added to a double zero and read with getDouble, so integer operands are
        // read as doubles too. The first operand taken is the base.
        final double base = new Variant(0.0).plus(nextOperand()).getDouble();
        final double exponent = new Variant(0.0).plus(nextOperand()).getDouble();
        return new Variant(Math.pow(base, exponent));
    }
}
