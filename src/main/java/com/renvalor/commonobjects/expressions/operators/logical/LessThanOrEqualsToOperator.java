/*
 * A binary operator tagged OPERATOR_LESS_EQUALS. It takes two operands and returns a boolean
 * Variant from Variant.lessThanOrEqualsTo.
 */
package com.renvalor.commonobjects.expressions.operators.logical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Whether the left operand is less than or equal to the right one.
 */
public class LessThanOrEqualsToOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_LESS_EQUALS;
    }

    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        // The first operand taken is the left side, so swapping the calls would reverse the
        // comparison.
        final Variant left = nextOperand();
        return new Variant(left.lessThanOrEqualsTo(nextOperand()));
    }
}
