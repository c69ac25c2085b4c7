/*
 * Base for operators that collect operands one at a time, report through acceptNextOperand when
 * they have enough, and compute a Variant in execute; getOperatorTag returns one of the integer
 * tags declared here.
 */
package com.renvalor.commonobjects.expressions;

import com.renvalor.commonobjects.types.variant.Variant;

import java.util.LinkedList;

public abstract class ExpressionOperator {

    final public static int OPERATOR_AND = 0;
    final public static int OPERATOR_OR = 1;
    final public static int OPERATOR_EQUALS = 2;
    final public static int OPERATOR_NOT_EQUALS = 3;
    final public static int OPERATOR_NOT = 4;
    final public static int OPERATOR_GREATER = 5;
    final public static int OPERATOR_GREATER_EQUALS = 6;
    final public static int OPERATOR_LESS = 7;
    final public static int OPERATOR_LESS_EQUALS = 8;
    final public static int OPERATOR_PLUS = 9;
    final public static int OPERATOR_MINUS = 10;
    final public static int OPERATOR_TIMES = 11;
    final public static int OPERATOR_DIV = 12;
    final public static int OPERATOR_MOD = 13;
    final public static int OPERATOR_RELATIVE_NUMBER = 14;
    final public static int OPERATOR_FUNCTION = 15;

    public abstract int getOperatorTag();

    private LinkedList<Variant> operands = new LinkedList<Variant>();

    protected final int numberOfOperands() {
        return operands.size();
    }

    public abstract boolean acceptNextOperand();

    public final void putOperand(Variant operand) {
        // push adds at the head, so values popped off the evaluator's stack right to left come out
        // of nextOperand in source order: for a b, b is put first, then a, and polling yields a
        // then b.
        operands.push(operand);
    }

    public final Variant nextOperand() {
        return operands.poll();
    }

    public abstract Variant execute() throws Variant.DifferentInternalTypesException, Variant.InvalidInternalTypeException, Variant.InvalidOperationException;
}
