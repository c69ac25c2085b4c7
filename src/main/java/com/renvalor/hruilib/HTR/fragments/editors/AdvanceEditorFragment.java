/*
 * Maps the amount editor's abstract amount and currency accessors onto the advance by casting the
 * item to HTRAdvanceDao. Validation clears the old field errors and then uses the advance's own
 * validate. saveItem saves nothing and reports success, so confirming only hands the edited
 * advance to the host.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRAdvanceDao;
import com.renvalor.hruilib.R;

/**
 * Editor of a travel's advance: its amount and currency; the travel saves it with itself.
 */
public class AdvanceEditorFragment extends HTRAmountEditorFragment<IHTRAdvanceBO> {

    public AdvanceEditorFragment() {
        // 601, 602: error tags of the advance's amount and currency
        super(R.layout.htr_fragment_advance_editor, 601, 602);
    }

    private HTRAdvanceDao advance() {
        // The item must be an HTRAdvanceDao, or the first accessor call throws ClassCastException.
        return (HTRAdvanceDao) item;
    }

    @Override
    protected double getAmount() {
        return advance().getAmount();
    }

    @Override
    protected void setAmount(double value) {
        advance().setAmount(value);
    }

    @Override
    protected String getCurrencyId() {
        return advance().getCurrencyId();
    }

    @Override
    protected void setCurrencyId(String value) {
        advance().setCurrencyId(value);
    }

    @Override
    protected boolean validateItem(Context context, IHTRAdvanceBO item, errorInfo errors) {
        // Old field errors are cleared and the scroll to the first error is re-armed, so only the
        // errors from this check are shown.
        resetAllErrorConditions();
        return item.validate(context, errors);
    }

    @Override
    protected boolean saveItem(IHTRAdvanceBO item, errorInfo errors) {
        return true;
    }
}
