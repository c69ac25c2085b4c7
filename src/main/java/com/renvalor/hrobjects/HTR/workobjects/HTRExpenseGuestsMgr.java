package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseGuestsMgr;
import com.renvalor.hrobjects.R;

import java.util.Collections;
import java.util.List;

/**
 * The guests of an expense: their number (in all, or by kind of guest) and the guests offered by
 * name, kept by the expense's document under the expense's row.
 */
public class HTRExpenseGuestsMgr implements IHTRExpenseGuestsMgr {
    private final HTRExpenseDao expense;

    public HTRExpenseGuestsMgr(HTRExpenseDao expense) {
        this.expense = expense;
    }

    public HTRExpenseDao getExpense() {
        return expense;
    }

    /** The guests offered on the expense by name. */
    public List<HTRExpenseOfferDao> getOffers() {
        List<HTRExpenseOfferDao> offers = expense.getManager() != null ? expense.getManager().expenses_offers.get(expense.getRowUID()) : null;
        return offers != null ? offers : Collections.<HTRExpenseOfferDao>emptyList();
    }

    /** The expense has no guests any more: no number, no kinds, no names. */
    public void empty() {
        errorInfo error = new errorInfo();
        expense.setGuestsNr(0);
        expense.deleteExpenseGuestNr(error);
        if (error.isAllOk() && expense.getManager() != null && expense.doDeleteExpenseOffers(error))
            expense.getManager().expenses_offers.remove(expense.getRowUID());
    }

    /** Each guest offered by name is named: an employee by his company and id, an external one by his surname. */
    public boolean validate(Context context, errorInfo error) {
        for (HTRExpenseOfferDao offer : getOffers()) {
            if (offer.isDeleted())
                continue;
            boolean named = offer.getIsExternal() ? !StringUtilities.isEmpty(offer.getExpenseOfferSubjectSurname())
                    : !StringUtilities.isEmpty(offer.getExpenseOfferCompanyId()) && !StringUtilities.isEmpty(offer.getExpenseOfferEmployeeId());
            if (!named) {
                error.addError(context.getString(R.string.htr_expense_guest_not_named));
                return false;
            }
        }
        return true;
    }
}
