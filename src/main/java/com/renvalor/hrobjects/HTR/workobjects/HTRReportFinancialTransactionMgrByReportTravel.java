package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HTR.HRCurrencyHTR;
import com.renvalor.hrobjects.HTR.HRFinancialTransactionTypeHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;

import java.util.List;

/**
 * The financial transactions of a travel of an expense report; a company card's transaction can be
 * attached as one.
 */
public class HTRReportFinancialTransactionMgrByReportTravel extends HTRReportFinancialTransactionMgr {
    private final IHTRReportTravelRouteRefundContainerProvider travel;
    /** the row number of the last draft added or loaded; drafts count down from -1 */
    private int last_row_nr;

    public <T extends IHTRReportFinancialTransactionContainerProvider & IHTRReportTravelRouteRefundContainerProvider> HTRReportFinancialTransactionMgrByReportTravel(T travel) {
        super(travel);
        this.travel = travel;
    }

    @Override
    HTRReportFinancialTransactionDao factory(errorInfo errInfo) {
        HTRReportTravelFinancialTransaction transaction = new HTRReportTravelFinancialTransaction(this);
        transaction.emptyValues();
        transaction.SetKeyForParent(travel.getHead());
        // of the report's company, its type chosen by the user
        transaction.setFinTransCompanyId(travel.getHead().getReportCompanyId());
        transaction.setFinTransTypeId("");
        transaction.setFinTransRefDate(travel.getTravelBoundary().getStartDate());
        transaction.CreateLocalDraft(errInfo);
        // numbered below the drafts of the travel already there, saved or not
        transaction.setFinTransRowNr(--last_row_nr);
        return transaction;
    }

    public void updateFinancialTransactionRowNr(HTRReportTravelFinancialTransaction transaction) {
        last_row_nr = Math.min(last_row_nr, transaction.getFinTransRowNr());
    }

    @Override
    void MarkDataChanged() {
        travel.MarkDataChanged();
    }

    /** The currencies of the travel configuration. */
    @Override
    public List<IHRCurrency> listCurrencies() {
        return HRCurrencyHTR.list(new errorInfo());
    }

    public List<HRFinancialTransactionTypeHTR> listTransactionTypes() {
        return HRFinancialTransactionTypeHTR.list(travel.getHead().getReportCompanyId(), new errorInfo());
    }

    /** A card transaction is attached once. */
    public boolean canAttachCreditCardTransaction(IHTRCreditCardTrans transaction) {
        for (IHTRReportFinancialTransactionBO item : getFinancialTransactions())
            if (((HTRReportTravelFinancialTransaction) item).getCreditCardTransIdent().equals(transaction.getIdent()))
                return false;
        return true;
    }

    /** A new transaction of the card's charge: its card, transaction, day, amount and currency. */
    public IHTRReportFinancialTransactionBO doAttachFinancialTransaction(IHTRCreditCardTrans transaction, errorInfo errInfo) {
        HTRReportTravelFinancialTransaction attached = (HTRReportTravelFinancialTransaction) doAddFinancialTransaction(errInfo);
        if (attached == null)
            return null;
        attached.setCreditCard(transaction.getCreditCard());
        attached.setCreditCardTransIdent(transaction.getIdent());
        attached.setFinTransRefDate(transaction.getRefDate());
        attached.setExpenseCurrencyId(((HTRCreditCardTrans) transaction).getCurrencyId());
        attached.setExpenseAmount(((HTRCreditCardTrans) transaction).getAmount());
        return attached;
    }
}
