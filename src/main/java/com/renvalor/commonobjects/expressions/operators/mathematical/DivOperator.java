package com.renvalor.commonobjects.expressions.operators.mathematical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Quotient of two operands, left divided by right.
 */
public class DivOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_DIV;
    }

    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 2;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final Variant left = nextOperand();
        return left.div(nextOperand());
    }
}
