package com.renvalor.commonobjects.expressions.operators.mathematical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Unary minus of one integer or double.
 */
public class RelativeNumberOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_RELATIVE_NUMBER;
    }

    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 1;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final Variant operand = nextOperand();
        if (operand.getType() == Variant.TYPE_INTEGER)
        {
            return new Variant(-operand.getInteger());
        }
        if (operand.getType() == Variant.TYPE_DOUBLE)
        {
            return new Variant(-operand.getDouble());
        }
        throw new Variant.InvalidOperationException();
    }
}
