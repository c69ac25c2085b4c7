package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.R;

import java.util.Locale;

/**
 * The amount of a document or expense: the amount in its currency and in the domestic currency,
 * with the exchange rate between them (the user's rate wins over the automatic one).
 */
public class HTRExpenseAmountBlock implements IHTRExpenseAmountBlockUI {
    private final IHTRExpenseAmountBlockContainer container;
    CurrencyAmount currency_amount = new CurrencyAmount(HRCurrency.defaultCurrency());

    public HTRExpenseAmountBlock(IHTRExpenseAmountBlockContainer container) {
        this.container = container;
    }

    /** A new block: the domestic currency, rate 1. */
    void initialize_fields() {
        container.setCurrencyId(HRCurrency.DEFAULT_CURRENCY_ID);
        container.setExchangeRateAuto(1);
        container.setExchangeRateUser(0);
        initialize_fields_data();
    }

    /** The currency the amounts are shown in, from the stored currency. */
    void initialize_fields_data() {
        currency_amount = new CurrencyAmount(new HRCurrency(StringUtilities.isEmpty(container.getCurrencyId()) ? HRCurrency.DEFAULT_CURRENCY_ID : container.getCurrencyId(), 2));
    }

    /** A currency is set for the day. */
    boolean validate_currency(IHRDate date, errorInfo error) {
        return !StringUtilities.isEmpty(container.getCurrencyId());
    }

    /** The amount is set and its currency known. */
    boolean validate(Context context, errorInfo error) {
        if (StringUtilities.isEmpty(container.getCurrencyId()) || container.getAmount() == 0)
            error.addError(context.getString(R.string.htr_expense_amount_missing));
        return error.isAllOk();
    }

    public double getExchangeRate() {
        return container.hasExchangeRateUser() && container.getExchangeRateUser() != 0 ? container.getExchangeRateUser() : (container.getExchangeRateAuto() != 0 ? container.getExchangeRateAuto() : 1);
    }

    public void setAmountValue(double value) {
        container.setAmount(value);
        container.setDomesticAmount(value * getExchangeRate());
        container.onAmountChanged();
    }

    public void doSetAmountCurrencyId(String currency_id, errorInfo error) {
        container.setCurrencyId(currency_id);
        if (StringUtilities.Equal(currency_id, HRCurrency.DEFAULT_CURRENCY_ID)) {
            container.setExchangeRateAuto(1);
            container.setExchangeRateUser(0);
        }
        container.setDomesticAmount(container.getAmount() * getExchangeRate());
        initialize_fields_data();
        container.onAmountChanged();
    }

    @Override
    public double getAmountDomesticValue() {
        return container.getDomesticAmount();
    }

    /** Amounts in a currency, formatted with its decimals. */
    static class CurrencyAmount {
        final HRCurrency currency;

        CurrencyAmount(HRCurrency currency) {
            this.currency = currency;
        }

        String getFormattedValue(double value) {
            return String.format(Locale.getDefault(), "%." + currency.getDecimals() + "f", value);
        }
    }
}
