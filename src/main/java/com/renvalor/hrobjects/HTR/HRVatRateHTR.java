package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'vat_rates_htr' table: the VAT rates of a company, in percent, and whether the rate is tax free.
 */
public class HRVatRateHTR extends DbSyncableDao implements IHRVatRateHTR {

    protected String company_id;
    protected String vat_rate_id;
    protected String description;
    protected double value;
    protected boolean is_tax_free;

    @Override
    protected DbDao factoryNew() {
        return new HRVatRateHTR();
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
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? order by value");
        container.getStmtIterate().setParameter(company_id, 0);
        List<IHRVatRateHTR> rates = new ArrayList<>();
        HRVatRateHTR rate;
        while ((rate = (HRVatRateHTR) new HRVatRateHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            rates.add(rate);
        return rates;
    }

    public int getFieldCount() {
        return HRVatRateHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRVatRateHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRVatRateHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$svat_rate_id, %1$sdescription, %1$svalue, %1$sis_tax_free, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRVatRateHTR.getColumnsStringSTATIC(null) + " from " + HRVatRateHTR.getTableNameSTATIC() + " ";
    }

    public double getValue() {
        return this.value;
    }

    public boolean getIsTaxFree() {
        return this.is_tax_free;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.vat_rate_id, 2, err).bind(this.description, 3, err).bind(this.value, 4, err).bind(this.is_tax_free, 5, err).bind(this.sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.vat_rate_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.value, 2, err).bind(this.is_tax_free, 3, err).bind(this.sync_stamp, 4, err).bind(this.company_id, 5, err).bind(this.vat_rate_id, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.vat_rate_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.vat_rate_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.value = query.getValue(start + 3, this.value);
        this.is_tax_free = query.getValue(start + 4, this.is_tax_free);
        this.sync_stamp = query.getValue(start + 5, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.company_id = json.optString("company_id", "").trim();
        this.vat_rate_id = json.optString("vat_rate_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.value = json.optDouble("value", 0);
        this.is_tax_free = json.optBoolean("is_tax_free", false);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.vat_rate_id = "";
        this.description = "";
        this.value = 0;
        this.is_tax_free = false;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, vat_rate_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRVatRateHTR))
            return false;
        HRVatRateHTR other = (HRVatRateHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.vat_rate_id, this.vat_rate_id);
    }

    public static int getFieldCountSTATIC() {
        return 6;
    }

    public static String getTableNameSTATIC() {
        return "vat_rates_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from vat_rates_htr where company_id = ? and vat_rate_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from vat_rates_htr where company_id = ? and vat_rate_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, vat_rate_id, description, value, is_tax_free, sync_stamp from vat_rates_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into vat_rates_htr(company_id, vat_rate_id, description, value, is_tax_free, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into vat_rates_htr(company_id, vat_rate_id, description, value, is_tax_free, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, vat_rate_id, description, value, is_tax_free, sync_stamp from vat_rates_htr where company_id = ? and vat_rate_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update vat_rates_htr set description = ?, value = ?, is_tax_free = ?, sync_stamp = ? where company_id = ? and vat_rate_id = ?";
    }
}
