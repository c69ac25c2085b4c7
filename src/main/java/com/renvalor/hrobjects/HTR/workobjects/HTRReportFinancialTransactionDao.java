package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionUI;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A financial transaction of an expense report's travel as a stored row: its type, day, amount in
 * the expense's currency and in the report's, and the exchange rate between them; it may come from
 * a company card.
 */
public abstract class HTRReportFinancialTransactionDao extends HTRBidirectionalRowDao implements IHTRReportFinancialTransactionBO, IHTRReportFinancialTransactionUI {
    protected final HTRReportFinancialTransactionMgr owner;
    private IHRCreditCardHTR credit_card;

    protected HTRReportFinancialTransactionDao(HTRReportFinancialTransactionMgr owner) {
        this.owner = owner;
    }

    public abstract IHRDate getDate();
    public abstract String getFinTransTypeId();
    public abstract double getExpenseAmount();
    public abstract String getExpenseCurrencyId();
    public abstract double getTargetAmount();
    public abstract void setExchangeRate(double value);
    public abstract HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent();

    /** The amount in the report's currency. */
    public double getDomesticAmount() {
        return getTargetAmount();
    }

    /** The rate that turns the expense's amount into the report's: target / expense. */
    protected void CalculateExchangeRate() {
        setExchangeRate(getExpenseAmount() != 0 ? getTargetAmount() / getExpenseAmount() : 0);
    }

    public boolean doSetDate(IHRDate value, errorInfo error) {
        setLocalStatusUpdate();
        return error.isAllOk();
    }

    /** The card the transaction was paid with. */
    public void setCreditCard(IHRCreditCardHTR value) {
        credit_card = value;
    }

    public IHRCreditCardHTR getCreditCard() {
        return credit_card;
    }

    @Override
    public IHTRReportFinancialTransactionUI getReportFinancialTransaction() {
        return this;
    }

    @Override
    public boolean hasLinkedCreditCardTransaction() {
        return getCreditCardTransIdent().getTransNr() != 0;
    }

    /** The card transaction the row came from, as the device holds it; null when it holds none. */
    @Override
    public IHTRCreditCardTrans getCreditCardTrans() {
        HrHtrData.HTRCreditCardTransIdent ident = getCreditCardTransIdent();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(HTRCreditCardTrans.getSelectStringSTATIC() + "where card_type_id = ? and card_id = ? and trans_nr = ?");
        iterator.getStmtIterate().setParameter(ident.getCreditCardId().getCardTypeId(), 0)
                .setParameter(ident.getCreditCardId().getCardId(), 1).setParameter(ident.getTransNr(), 2);
        return (HTRCreditCardTrans) new HTRCreditCardTrans().iterateOnNew(iterator, new errorInfo());
    }

    /** A transaction has its type, a day, an amount and its currency. */
    @Override
    public boolean validate(Context context, errorInfo errInfo) {
        if (StringUtilities.isEmpty(getFinTransTypeId()))
            addError(errInfo, 611, R.string.htr_financial_transaction_type_error);
        if (getDate() == null || getDate().isZero())
            addError(errInfo, 612, R.string.htr_financial_transaction_date_error);
        if (getExpenseAmount() == 0)
            addError(errInfo, 613, R.string.htr_financial_transaction_amount_error);
        if (StringUtilities.isEmpty(getExpenseCurrencyId()))
            addError(errInfo, 614, R.string.htr_financial_transaction_amount_error);
        return errInfo.isAllOk();
    }

    @Override
    public void doSave(errorInfo errInfo) {
        setLocalStatusUpdate();
        if (doReplace(errInfo))
            owner.MarkDataChanged();
    }
}
