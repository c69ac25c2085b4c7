/*
 * Implements a three-operand conditional that accepts at most three operands, reads the first as a
 * boolean and returns the second when true or the third when false.
 */
package com.renvalor.commonobjects.expressions.operators;

import com.renvalor.commonobjects.expressions.operators.functions.FunctionOperator;
import com.renvalor.commonobjects.types.variant.Variant;

public class IfOperator extends FunctionOperator
{
    @Override
    public boolean acceptNextOperand()
    {
        return numberOfOperands() < 3;
    }

    @Override
    public Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException
    {
        final boolean if_value = nextOperand().getBoolean();
        // When false, the extra nextOperand() call skips the second operand, so the following call
        // yields the third.
        if(! if_value) {
            nextOperand();
        }
        return nextOperand();
    }
}
