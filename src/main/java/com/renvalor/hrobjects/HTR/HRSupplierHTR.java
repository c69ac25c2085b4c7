/*
 * Maps a company's suppliers to objects. values() and setValues() move the six columns in the
 * constructor's order, SetKeyFromProto() fills the key from a protobuf ident, and getData() packs
 * the fields that are not part of the key into a protobuf block.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Data Access Object of the 'suppliers_htr' table: the suppliers of a company that expense documents name (description, VAT number, place).
 */
public class HRSupplierHTR extends HRConfigRowHTR implements IHRSuppliersHTR {

    protected String company_id;
    protected String supplier_id;
    /**
     * Declared here, whereas the dictionary rows inherit their description.
     */
    protected String description;
    protected String vat_number;
    protected String location;
    protected String country_id;

    public HRSupplierHTR() {
        super(getTableNameSTATIC(), 2, "ssssss", "company_id, supplier_id, description, vat_number, location, country_id");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRSupplierHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, supplier_id, description, vat_number, location, country_id };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.supplier_id = (String) values[1];
        this.description = (String) values[2];
        this.vat_number = (String) values[3];
        this.location = (String) values[4];
        this.country_id = (String) values[5];
    }

    public void SetKeyFromProto(HrHtrData.HTRSupplierIdent ident) {
        // Surrounding spaces are removed before the key is set, and the other fields keep their
        // earlier values.
        this.company_id = ident.getCompanyId().trim();
        this.supplier_id = ident.getSupplierId().trim();
    }

    @Override
    public HrHtrData.HTRSupplierBlock getData() {
        // Protobuf setters reject null, so all four fields must be set, as they are after a read,
        // before this is called.
        return HrHtrData.HTRSupplierBlock.newBuilder().setDescription(description).setVatNumber(vat_number)
                .setLocation(location).setCountryId(country_id).build();
    }

    public static String getTableNameSTATIC() {
        return "suppliers_htr";
    }
}
