/*
 * Base class giving all function-style operators the shared operator tag 15, unless a subclass
 * overrides it.
 */
package com.renvalor.commonobjects.expressions.operators.functions;

import com.renvalor.commonobjects.expressions.ExpressionOperator;

public abstract class FunctionOperator extends ExpressionOperator
{
    @Override
    public int getOperatorTag()
    {
        return 15;
    }
}
