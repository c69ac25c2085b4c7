package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'expense_type_fixed_amounts_htr' table: the fixed amount of an expense type of a company over a period (a daily allowance...).
 */
public class HRExpenseTypeHTRFixedAmount extends HRConfigRowHTR {

    protected String company_id;
    protected String type_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected double amount;
    protected String currency_id;

    public HRExpenseTypeHTRFixedAmount() {
        super(getTableNameSTATIC(), 3, "ssddns", "company_id, type_id, start_date, end_date, amount, currency_id");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRExpenseTypeHTRFixedAmount();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, type_id, start_date, end_date, amount, currency_id };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (String) values[1];
        this.start_date = (IHRDate) values[2];
        this.end_date = (IHRDate) values[3];
        this.amount = (double) values[4];
        this.currency_id = (String) values[5];
    }

    /** The fixed amount of an expense type valid on the date (an open end date has no end), or null. */
    public static HRExpenseTypeHTRFixedAmount getByDate(String company_id, String type_id, IHRDate date, errorInfo err) {
        return new HRExpenseTypeHTRFixedAmount().validOn("company_id = ? and type_id = ?", date, err, company_id, type_id);
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public static String getTableNameSTATIC() {
        return "expense_type_fixed_amounts_htr";
    }
}
