/*
 * Creates accounting reference rows for one travel expense row. factory builds an empty row keyed
 * to the expense, copies the expense's references into it and stores it as a local draft. Changes
 * are reported to the manager that owns the expense.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;

/**
 * The accounting references of an expense row of a travel of an expense report.
 */
public class HTRReportTravelExpenseAccountingReferenceMgr extends HTRAccountingReferenceMgr {
    private final HTRReportTravelExpense expense;

    public HTRReportTravelExpenseAccountingReferenceMgr(HTRReportTravelExpense expense) {
        // An expense without an owner gives the base class a null configuration.
        super(expense, expense.owner != null ? expense.owner.config : null);
        this.expense = expense;
    }

    @Override
    HTRAccountingReferenceDao factory(errorInfo errInfo) {
        HTRReportTravelExpenseAccountingReference reference = new HTRReportTravelExpenseAccountingReference(this);
        reference.emptyValues();
        reference.SetKeyForParent(expense);
        // Copies the expense's reference values into the new row before it is stored.
        reference.setReferences(expense);
        reference.CreateLocalDraft(errInfo);
        return reference;
    }

    @Override
    void MarkDataChanged() {
        // Change notices go to the expense's owning manager, so this needs an expense whose owner
        // is set.
        expense.owner.MarkDataChanged();
    }
}
