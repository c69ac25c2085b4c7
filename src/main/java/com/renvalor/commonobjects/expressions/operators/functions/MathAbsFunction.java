/*
 * A one-operand function: an integer operand stays an integer, and any other operand is read as a
 * double.
 */
package com.renvalor.commonobjects.expressions.operators.functions;

import com.renvalor.commonobjects.types.variant.Variant;

/**
 * abs(x): the absolute value of an integer or double, of the same kind.
 */
public class MathAbsFunction extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        // Accepts one operand only.
        return numberOfOperands() < 1;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final Variant operand = nextOperand();
        // Any type other than TYPE_INTEGER goes through getDouble, so Variant decides what happens
        // with non-numeric operands.
        if (operand.getType() == Variant.TYPE_INTEGER)
        {
            return new Variant(Math.abs(operand.getInteger()));
        }
        return new Variant(Math.abs(operand.getDouble()));
    }
}
