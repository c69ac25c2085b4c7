/*
 * Maps rows of car_types_htr to objects: the constructor gives the table and column list, values
 * and setValues copy the three fields in that order, factoryNew supplies new instances to the
 * base, and list reads one company's types.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;

import java.util.List;

/**
 * Data Access Object of the 'car_types_htr' table: the kinds of car a company refunds mileage for.
 */
public class HRCarTypeHTR extends HRDictionaryRowHTR implements IHRCarTypeHTR {

    protected String company_id;
    protected String type_id;

    public HRCarTypeHTR() {
        // The column order company_id, type_id, description matches array positions 0 to 2 in
        // values and setValues.
        super(getTableNameSTATIC(), 2, "sss", "company_id, type_id, description");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRCarTypeHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, type_id, description };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (String) values[1];
        this.description = (String) values[2];
    }

    /** The company's car types, by type_id. */
    public static List<IHRCarTypeHTR> list(String company_id, errorInfo err) {
        return new HRCarTypeHTR().rows("where company_id = ? order by type_id", err, company_id);
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getTypeId() {
        return this.type_id;
    }

    public void setTypeId(String type_id) {
        this.type_id = type_id;
    }

    /**
     * Static so the constructor can pass it to super, where no instance method may be called yet.
     */
    public static String getTableNameSTATIC() {
        return "car_types_htr";
    }
}
