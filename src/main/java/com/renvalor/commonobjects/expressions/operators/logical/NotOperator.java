/*
 * Unary operator: it takes a single operand and yields a Variant holding the negation of that
 * operand's boolean value.
 */
package com.renvalor.commonobjects.expressions.operators.logical;

import com.renvalor.commonobjects.expressions.ExpressionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

/**
 * Logical negation of one boolean.
 */
public class NotOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return OPERATOR_NOT;
    }

    @Override
    public boolean acceptNextOperand()
    {
        // True only while no operand is held, so at most one operand is taken.
        return numberOfOperands() < 1;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        return new Variant(!nextOperand().getBoolean());
    }
}
