/*
 * Manages the financial transaction rows that an owner keeps in its own list.
 * getFinancialTransactions returns that list as it is. doAddFinancialTransaction asks the
 * subclass's factory for a new row, appends it and marks the data changed.
 * doDeleteFinancialTransaction deletes the row through HTRRowDeleter before removing it from the
 * list. Subclasses supply factory, MarkDataChanged and listCurrencies, and results are reported
 * through the errorInfo the caller passes in.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.IHRCurrency;

import java.util.List;

/**
 * The financial transactions of an expense report's travel: adds new local drafts and deletes them.
 */
public abstract class HTRReportFinancialTransactionMgr implements IHTRReportFinancialTransactionMgr {
    /**
     * Holds the list of transactions; additions and removals change it directly.
     */
    protected final IHTRReportFinancialTransactionContainerProvider owner;

    protected HTRReportFinancialTransactionMgr(IHTRReportFinancialTransactionContainerProvider owner) {
        this.owner = owner;
    }

    /** A new transaction of the owner, keyed to it. */
    abstract HTRReportFinancialTransactionDao factory(errorInfo errInfo);

    abstract void MarkDataChanged();

    /** The currencies a transaction may be in. */
    public abstract List<IHRCurrency> listCurrencies();

    @Override
    public List<? extends IHTRReportFinancialTransactionBO> getFinancialTransactions() {
        return owner.getReportFinancialTransactionsList();
    }

    @Override
    public IHTRReportFinancialTransactionBO doAddFinancialTransaction(errorInfo errInfo) {
        HTRReportFinancialTransactionDao transaction = factory(errInfo);
        // When the factory fails, nothing is added to the owner's list and null is returned, so
        // callers must check for null as well as errInfo.
        if (!errInfo.isAllOk())
            return null;
        owner.addReportFinancialTransactionItem(transaction);
        MarkDataChanged();
        return transaction;
    }

    @Override
    public boolean doDeleteFinancialTransaction(IHTRReportFinancialTransactionBO transaction, errorInfo errInfo) {
        // The cast means only HTRReportFinancialTransactionDao rows can be deleted. The row leaves
        // the list only when the deleter returns true.
        if (HTRRowDeleter.doDelete((HTRReportFinancialTransactionDao) transaction, errInfo)) {
            owner.getReportFinancialTransactionsList().remove(transaction);
            MarkDataChanged();
        }
        // The result follows errInfo's state, not the deleter's return value.
        return errInfo.isAllOk();
    }
}
