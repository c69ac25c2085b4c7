/*
 * Evaluates a postfix Expression with a value stack: operands are pushed, and each operator pops
 * values until it accepts no more, computes, and pushes its result, leaving the final value on
 * top.
 */
package com.renvalor.commonobjects.expressions;

import com.renvalor.commonobjects.types.variant.Variant;

import java.util.Stack;

public class ExpressionEvaluator {

    public Variant execute(Expression expression) throws Exception {
        Stack<Variant> stack = new Stack<Variant>();
        expression.resetIndex();
        while (expression.hasItem()) {
            if (expression.nextIsOperand()) {
                stack.push(expression.nextOperand());
            } else if (expression.nextIsOperator()) {
                ExpressionOperator operator = expression.nextOperator();
                while (operator.acceptNextOperand()) {
                    operator.putOperand(stack.pop());
                }
                stack.push(operator.execute());
            }
        }
        return stack.pop();
    }
}
