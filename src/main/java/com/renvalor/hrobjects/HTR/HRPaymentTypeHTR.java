/*
 * Maps a company's payment types to objects. The constructor names the four columns, values() and
 * setValues() move them in that order, list() reads one company's rows sorted by description, and
 * getChargeMode() turns the stored integer into who bears the expense.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/**
 * Data Access Object of the 'payment_types_htr' table: the ways a company's expenses are paid (cash, company card...).
 */
public class HRPaymentTypeHTR extends HRDictionaryRowHTR implements IFilterableItem {

    protected String company_id;
    protected String payment_type_id;
    /**
     * Ordinal of a ChargeMode constant: 0 is the company, 1 the employee.
     */
    protected int charge_mode;

    /** Who bears an expense paid this way: the company, or the employee, who is refunded. */
    public enum ChargeMode { PaymentChargeCompany, PaymentChargeEmployee }

    public HRPaymentTypeHTR() {
        super(getTableNameSTATIC(), 2, "sssi", "company_id, payment_type_id, description, charge_mode");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRPaymentTypeHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, payment_type_id, description, charge_mode };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.payment_type_id = (String) values[1];
        this.description = (String) values[2];
        // The row must hold a boxed Integer here, or this cast throws.
        this.charge_mode = (int) values[3];
    }

    /** The company's payment types, by description. */
    public static List<HRPaymentTypeHTR> list(String company_id, errorInfo err) {
        return new HRPaymentTypeHTR().rows("where company_id = ? order by description", err, company_id);
    }

    public HrHtrData.HTRPaymentTypeIdent getIdent() {
        // The ident's type id is filled from payment_type_id.
        return HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(payment_type_id).build();
    }

    public String getPaymentTypeId() {
        return this.payment_type_id;
    }

    public String getDescription() {
        return this.description;
    }

    public ChargeMode getChargeMode() {
        // A stored value outside 0..1 throws ArrayIndexOutOfBoundsException instead of returning a
        // mode.
        return ChargeMode.values()[this.charge_mode];
    }

    public static String getTableNameSTATIC() {
        return "payment_types_htr";
    }
}
