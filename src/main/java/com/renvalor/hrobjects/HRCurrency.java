/*
 * Holds an ISO currency code and a fixed number of fraction digits. It formats amounts in the
 * device's default locale as the number with exactly that many digits, then a space, then the
 * currency's symbol. The code doubles as the item's identity, title and short title. If
 * java.util.Currency rejects the code, the code itself stands in for the symbol.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRCurrency;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A currency by its ISO code; amounts are shown with its symbol, or its code where the locale has
 * no symbol for it.
 */
public class HRCurrency implements IHRCurrency
{
    public static final String DEFAULT_CURRENCY_ID = "EUR";

    private final String currency_id;
    private final int decimals;

    public HRCurrency(String currency_id, int decimals)
    {
        this.currency_id = currency_id;
        this.decimals = decimals;
    }

    public static HRCurrency defaultCurrency()
    {
        return new HRCurrency(DEFAULT_CURRENCY_ID, 2);
    }

    @Override
    public String getCurrencyId()
    {
        return currency_id;
    }

    @Override
    public int getDecimals()
    {
        return decimals;
    }

    @Override
    public String getFormattedValueWithSymbolOrId(Context context, double value)
    {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        // Equal minimum and maximum fix the digit count: with 2 decimals, 1234.5 gives 1,234.50 in
        // an English locale and 3.456 rounds to 3.46.
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        String symbol;
        try
        {
            symbol = Currency.getInstance(currency_id).getSymbol(Locale.getDefault());
        }
        catch (IllegalArgumentException e)
        {
            symbol = currency_id;
        }
        return format.format(value) + " " + symbol;
    }

    @Override
    public String getItemIdentityValue()
    {
        return currency_id;
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return currency_id;
    }

    @Override
    public String getItemViewShortTitle(Context context)
    {
        return currency_id;
    }
}
