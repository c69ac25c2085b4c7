package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/**
 * Data Access Object of the 'vat_rates_htr' table: the VAT rates of a company, in percent, and whether the rate is tax free.
 */
public class HRVatRateHTR extends HRConfigRowHTR implements IHRVatRateHTR {

    protected String company_id;
    protected String vat_rate_id;
    protected String description;
    protected double value;
    protected boolean is_tax_free;

    public HRVatRateHTR() {
        super(getTableNameSTATIC(), 2, "sssnb", "company_id, vat_rate_id, description, value, is_tax_free");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRVatRateHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, vat_rate_id, description, value, is_tax_free };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.vat_rate_id = (String) values[1];
        this.description = (String) values[2];
        this.value = (double) values[3];
        this.is_tax_free = (boolean) values[4];
    }

    @Override
    public HrHtrData.HTRVatRateIdent getIdent() {
        return HrHtrData.HTRVatRateIdent.newBuilder().setCompanyId(company_id).setVatRateId(vat_rate_id).build();
    }

    /** The VAT rate of its ident, or null when the company has none such. */
    public static HRVatRateHTR get(HrHtrData.HTRVatRateIdent ident) {
        HRVatRateHTR rate = new HRVatRateHTR();
        rate.company_id = ident.getCompanyId();
        rate.vat_rate_id = ident.getVatRateId();
        return rate.getByPrimaryKey(new errorInfo()) ? rate : null;
    }

    /** The company's VAT rates, by value. */
    public static List<IHRVatRateHTR> list(String company_id, errorInfo err) {
        return new HRVatRateHTR().rows("where company_id = ? order by value", err, company_id);
    }

    public double getValue() {
        return this.value;
    }

    public boolean getIsTaxFree() {
        return this.is_tax_free;
    }

    public static String getTableNameSTATIC() {
        return "vat_rates_htr";
    }
}
