/*
 * Maps each row of the company document type table to four fields, using the column-driven
 * database reading, JSON parsing and defaults of HRConfigRowHTR. Those base methods call values()
 * and setValues() with the columns in the order the constructor lists them. get() fills the two
 * key fields from a protobuf ident, loads the rest by primary key, and returns null when nothing
 * is found; the getters expose the loaded values.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Data Access Object of the 'company_document_types_htr' table: the kinds of expense documents a company accepts (receipt, invoice...).
 */
public class HRCompanyDocumentTypeHTR extends HRConfigRowHTR {

    protected String company_id;
    protected String type_id;
    protected String description;
    protected boolean is_invoice;

    public HRCompanyDocumentTypeHTR() {
        // Key count 2 makes company_id and type_id the primary key. The type letters "sssb" must
        // line up with the four column names and with the index order of values() and setValues().
        super(getTableNameSTATIC(), 2, "sssb", "company_id, type_id, description, is_invoice");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRCompanyDocumentTypeHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, type_id, description, is_invoice };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.type_id = (String) values[1];
        this.description = (String) values[2];
        this.is_invoice = (boolean) values[3];
    }

    /** The document type of its ident, or null when the company has none such. */
    public static HRCompanyDocumentTypeHTR get(HrHtrData.HTRDocumentTypeIdent ident) {
        HRCompanyDocumentTypeHTR type = new HRCompanyDocumentTypeHTR();
        type.company_id = ident.getCompanyId();
        type.type_id = ident.getTypeId();
        return type.getByPrimaryKey(new errorInfo()) ? type : null;
    }

    public String getTypeId() {
        return this.type_id;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean getIsInvoice() {
        return this.is_invoice;
    }

    public static String getTableNameSTATIC() {
        return "company_document_types_htr";
    }
}
