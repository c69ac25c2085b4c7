/*
 * Maps a company's refund types to objects. values() and setValues() move company_id, type_id,
 * description and unit_amount in the constructor's column order, list() reads one company's rows,
 * and the setters fill the key.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;

import java.util.List;

/**
 * Data Access Object of the 'refund_types_htr' table: the kinds of mileage refund of a company, with the amount refunded per distance unit.
 */
public class HRRefundTypeHTR extends HRDictionaryRowHTR implements IHRRefundTypeHTR {

    protected String company_id;
    /**
     * An integer key, hence the 'i' in the type string.
     */
    protected int type_id;
    /**
     * The refund per distance unit, read from an 'n' column into a double.
     */
    protected double unit_amount;

    public HRRefundTypeHTR() {
        super(getTableNameSTATIC(), 2, "sisn", "company_id, type_id, description, unit_amount");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRRefundTypeHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, type_id, description, unit_amount };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (int) values[1];
        this.description = (String) values[2];
        // The row must hold a boxed Double here, or this cast throws.
        this.unit_amount = (double) values[3];
    }

    /** The company's refund types, by type_id. */
    public static List<IHRRefundTypeHTR> list(String company_id, errorInfo err) {
        // type_id is an integer, so the rows sort by number.
        return new HRRefundTypeHTR().rows("where company_id = ? order by type_id", err, company_id);
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public int getTypeId() {
        return this.type_id;
    }

    public void setTypeId(int type_id) {
        this.type_id = type_id;
    }

    public double getUnitAmount() {
        return this.unit_amount;
    }

    public static String getTableNameSTATIC() {
        return "refund_types_htr";
    }
}
