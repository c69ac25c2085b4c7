/*
 * Comparison operator: it accepts two operands and yields a Variant holding whether the first one
 * taken differs from the second.
 */
package com.renvalor.commonobjects.expressions.operators.logical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Whether the left operand differs from the right one.
 */
public class NotEqualsToOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_NOT_EQUALS;
    }

    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        // The first operand is read into a local before the second is fetched, so it stays the
        // receiver of notEqualsTo.
        final Variant left = nextOperand();
        return new Variant(left.notEqualsTo(nextOperand()));
    }
}
