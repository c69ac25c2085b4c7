/*
 * Holds an expression in postfix order as one numbered sequence: operators and operands live in
 * separate sparse arrays keyed by a shared position counter. That counter is the write cursor
 * while items are added and the read cursor while they are consumed, so resetIndex must run
 * between building and reading.
 */
package com.renvalor.commonobjects.expressions;

import android.util.SparseArray;

import com.renvalor.commonobjects.types.variant.Variant;

public class Expression {

    private int operationItemIndex = 0;
    private SparseArray<ExpressionOperator> operators = new SparseArray<ExpressionOperator>();
    private SparseArray<Variant> operands = new SparseArray<Variant>();

    public boolean hasItem() {
        // Positions run from 0 without gaps, so this is true until the cursor passes the last
        // item.
        return operationItemIndex < operators.size() + operands.size();
    }

    public void addOperator(ExpressionOperator operator) {
        operators.put(operationItemIndex++, operator);
    }

    public void addOperand(Variant operand) {
        operands.put(operationItemIndex++, operand);
    }

    public boolean nextIsOperator() {
        return operators.indexOfKey(operationItemIndex) >= 0;
    }

    public boolean nextIsOperand() {
        return operands.indexOfKey(operationItemIndex) >= 0;
    }

    public ExpressionOperator nextOperator() throws Exception {
        if (nextIsOperator()) {
            return operators.get(operationItemIndex++);
        } else throw new Exception("Invalid stack");
    }

    public Variant nextOperand() throws Exception {
        if (nextIsOperand()) {
            return operands.get(operationItemIndex++);
        } else throw new Exception("Invalid stack");
    }

    public void resetIndex() {
        operationItemIndex = 0;
    }
}
