/*
 * Maps each row of a company's financial transaction kinds to an object and back. values() and
 * setValues() move company_id, type_id and description in the column order the constructor
 * declares, list() reads one company's rows, and getIdent() turns the key into its protobuf ident.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/**
 * Data Access Object of the 'fin_trans_types_htr' table: the kinds of financial transaction (card charge, cash advance...) a company books on travels.
 */
public class HRFinancialTransactionTypeHTR extends HRDictionaryRowHTR implements IFilterableItem {

    protected String company_id;
    protected String type_id;

    public HRFinancialTransactionTypeHTR() {
        // The type string has one letter per listed column, here three strings.
        super(getTableNameSTATIC(), 2, "sss", "company_id, type_id, description");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRFinancialTransactionTypeHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, type_id, description };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (String) values[1];
        // description is inherited and not declared in this class.
        this.description = (String) values[2];
    }

    /** The company's kinds of financial transaction, by type_id. */
    public static List<HRFinancialTransactionTypeHTR> list(String company_id, errorInfo err) {
        return new HRFinancialTransactionTypeHTR().rows("where company_id = ? order by type_id", err, company_id);
    }

    public HrHtrData.HTRFinancialTransactionTypeIdent getIdent() {
        // The ident carries only the two key fields, not the description.
        return HrHtrData.HTRFinancialTransactionTypeIdent.newBuilder().setCompanyId(this.company_id).setTypeId(this.type_id).build();
    }

    public static String getTableNameSTATIC() {
        return "fin_trans_types_htr";
    }
}
