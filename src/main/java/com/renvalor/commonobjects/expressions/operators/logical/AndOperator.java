/*
 * A binary operator tagged OPERATOR_AND. It takes two operands and combines the left with the
 * right through Variant.and.
 */
package com.renvalor.commonobjects.expressions.operators.logical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Logical and of two booleans.
 */
public class AndOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_AND;
    }

    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        // The left operand is stored before the second nextOperand call, so the first operand
        // taken is the left one.
        final Variant left = nextOperand();
        return new Variant(left.and(nextOperand()));
    }
}
