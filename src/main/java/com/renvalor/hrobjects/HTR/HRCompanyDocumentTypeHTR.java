package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'company_document_types_htr' table: the kinds of expense documents a company accepts (receipt, invoice...).
 */
public class HRCompanyDocumentTypeHTR extends DbSyncableDao {

    protected String company_id;
    protected String type_id;
    protected String description;
    protected boolean is_invoice;

    @Override
    protected DbDao factoryNew() {
        return new HRCompanyDocumentTypeHTR();
    }

    /** The document type of its ident, or null when the company has none such. */
    public static HRCompanyDocumentTypeHTR get(HrHtrData.HTRDocumentTypeIdent ident) {
        HRCompanyDocumentTypeHTR type = new HRCompanyDocumentTypeHTR();
        type.company_id = ident.getCompanyId();
        type.type_id = ident.getTypeId();
        return type.getByPrimaryKey(new errorInfo()) ? type : null;
    }

    public int getFieldCount() {
        return HRCompanyDocumentTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRCompanyDocumentTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRCompanyDocumentTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sdescription, %1$sis_invoice, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRCompanyDocumentTypeHTR.getColumnsStringSTATIC(null) + " from " + HRCompanyDocumentTypeHTR.getTableNameSTATIC() + " ";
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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.description, 3, err).bind(this.is_invoice, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.is_invoice, 2, err).bind(this.sync_stamp, 3, err).bind(this.company_id, 4, err).bind(this.type_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.type_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.type_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.is_invoice = query.getValue(start + 3, this.is_invoice);
        this.sync_stamp = query.getValue(start + 4, this.sync_stamp);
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
        this.type_id = json.optString("type_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.is_invoice = json.optBoolean("is_invoice", false);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = "";
        this.description = "";
        this.is_invoice = false;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, type_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRCompanyDocumentTypeHTR))
            return false;
        HRCompanyDocumentTypeHTR other = (HRCompanyDocumentTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.type_id, this.type_id);
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "company_document_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from company_document_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from company_document_types_htr where company_id = ? and type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, description, is_invoice, sync_stamp from company_document_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into company_document_types_htr(company_id, type_id, description, is_invoice, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into company_document_types_htr(company_id, type_id, description, is_invoice, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, description, is_invoice, sync_stamp from company_document_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update company_document_types_htr set description = ?, is_invoice = ?, sync_stamp = ? where company_id = ? and type_id = ?";
    }
}
