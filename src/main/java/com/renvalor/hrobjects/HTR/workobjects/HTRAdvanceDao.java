package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrobjects.R;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A cash advance of a travel as a stored row: amount, currency, amount in the company's currency
 * and exchange rate; it belongs to the advances of its travel.
 */
public abstract class HTRAdvanceDao extends HTRBidirectionalRowDao implements IHTRAdvanceBO {
    protected final HTRAdvanceMgr owner;

    protected HTRAdvanceDao(HTRAdvanceMgr owner) {
        this.owner = owner;
    }

    public abstract int getRowNr();
    public abstract double getAmount();
    public abstract void setAmount(double value);
    public abstract String getCurrencyId();
    public abstract void setCurrencyId(String value);
    public abstract double getDomesticAmount();
    public abstract void setDomesticAmount(double value);
    public abstract double getExchangeRate();
    public abstract void setExchangeRate(double value);

    /** Whether the advance says how it is paid out; only a travel request's advances do. */
    public boolean hasAdvanceSupplyMode() {
        return false;
    }

    protected HrHtrData.HTRAdvanceSupplyModeIdent getAdvanceSupplyModeIdent() {
        return HrHtrData.HTRAdvanceSupplyModeIdent.getDefaultInstance();
    }

    protected void setAdvanceSupplyModeIdent(HrHtrData.HTRAdvanceSupplyModeIdent ident) {
    }

    /** An advance needs an amount above zero and its currency. */
    @Override
    public boolean validate(Context context, errorInfo errInfo) {
        if (getAmount() <= 0)
            addError(errInfo, 601, R.string.htr_advance_amount_error);
        if (getCurrencyId() == null || getCurrencyId().trim().isEmpty())
            addError(errInfo, 602, R.string.htr_advance_currency_error);
        return errInfo.isAllOk();
    }
}
