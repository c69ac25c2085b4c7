package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'suppliers_htr' table: the suppliers of a company that expense documents name (description, VAT number, place).
 */
public class HRSupplierHTR extends DbSyncableDao implements IHRSuppliersHTR {

    protected String company_id;
    protected String supplier_id;
    protected String description;
    protected String vat_number;
    protected String location;
    protected String country_id;

    @Override
    protected DbDao factoryNew() {
        return new HRSupplierHTR();
    }

    public void SetKeyFromProto(HrHtrData.HTRSupplierIdent ident) {
        this.company_id = ident.getCompanyId().trim();
        this.supplier_id = ident.getSupplierId().trim();
    }

    @Override
    public HrHtrData.HTRSupplierBlock getData() {
        return HrHtrData.HTRSupplierBlock.newBuilder().setDescription(description).setVatNumber(vat_number)
                .setLocation(location).setCountryId(country_id).build();
    }

    public int getFieldCount() {
        return HRSupplierHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRSupplierHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRSupplierHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$ssupplier_id, %1$sdescription, %1$svat_number, %1$slocation, %1$scountry_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRSupplierHTR.getColumnsStringSTATIC(null) + " from " + HRSupplierHTR.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.supplier_id, 2, err).bind(this.description, 3, err).bind(this.vat_number, 4, err).bind(this.location, 5, err).bind(this.country_id, 6, err).bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.supplier_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.vat_number, 2, err).bind(this.location, 3, err).bind(this.country_id, 4, err).bind(this.sync_stamp, 5, err).bind(this.company_id, 6, err).bind(this.supplier_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.supplier_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.supplier_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.vat_number = query.getValue(start + 3, "").trim();
        this.location = query.getValue(start + 4, "").trim();
        this.country_id = query.getValue(start + 5, "").trim();
        this.sync_stamp = query.getValue(start + 6, this.sync_stamp);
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
        this.supplier_id = json.optString("supplier_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.vat_number = json.optString("vat_number", "").trim();
        this.location = json.optString("location", "").trim();
        this.country_id = json.optString("country_id", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.supplier_id = "";
        this.description = "";
        this.vat_number = "";
        this.location = "";
        this.country_id = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, supplier_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRSupplierHTR))
            return false;
        HRSupplierHTR other = (HRSupplierHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.supplier_id, this.supplier_id);
    }

    public static int getFieldCountSTATIC() {
        return 7;
    }

    public static String getTableNameSTATIC() {
        return "suppliers_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from suppliers_htr where company_id = ? and supplier_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from suppliers_htr where company_id = ? and supplier_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, supplier_id, description, vat_number, location, country_id, sync_stamp from suppliers_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into suppliers_htr(company_id, supplier_id, description, vat_number, location, country_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into suppliers_htr(company_id, supplier_id, description, vat_number, location, country_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, supplier_id, description, vat_number, location, country_id, sync_stamp from suppliers_htr where company_id = ? and supplier_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update suppliers_htr set description = ?, vat_number = ?, location = ?, country_id = ?, sync_stamp = ? where company_id = ? and supplier_id = ?";
    }
}
