/*
 * Loads the currency table, keyed by currency_id alone, through HRConfigRowHTR's column-driven
 * reading. list() turns every row into an HRCurrency that keeps only the code and the number of
 * decimals and drops the description.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrobjects.HRCurrency;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object of the 'currencies_htr' table: the currencies travel amounts may be in, with their decimals.
 */
public class HRCurrencyHTR extends HRDictionaryRowHTR {

    protected String currency_id;
    protected int decimals;

    public HRCurrencyHTR() {
        super(getTableNameSTATIC(), 1, "ssi", "currency_id, description, decimals");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRCurrencyHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { currency_id, description, decimals };
    }

    @Override
    protected void setValues(Object[] values) {
        this.currency_id = (String) values[0];
        this.description = (String) values[1];
        this.decimals = (int) values[2];
    }

    /** The currencies, by code. */
    public static List<IHRCurrency> list(errorInfo err) {
        List<IHRCurrency> currencies = new ArrayList<>();
        // The explicit type argument lets rows() cast each row to HRCurrencyHTR so its fields can
        // be read. A read error ends the loop in rows(), leaving only the currencies read before
        // it.
        for (HRCurrencyHTR row : new HRCurrencyHTR().<HRCurrencyHTR>rows("order by currency_id", err))
            currencies.add(new HRCurrency(row.currency_id, row.decimals));
        return currencies;
    }

    public static String getTableNameSTATIC() {
        return "currencies_htr";
    }
}
