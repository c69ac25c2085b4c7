package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'contractual_treatments_htr' table: the contractual treatments (allowance rules) a company applies to travels.
 */
public class HRContractualTreatmentHTR extends DbSyncableDao implements IHRContractualTreatmentHTR {

    protected String company_id;
    protected String contractual_treatment_id;
    protected String description;

    @Override
    protected DbDao factoryNew() {
        return new HRContractualTreatmentHTR();
    }

    @Override
    public String getItemViewTitle(Context context) {
        return this.description;
    }

    @Override
    public String getFilterTarget() {
        return this.description;
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        return null;
    }

    @Override
    public HrHtrData.HTRContractualTreatmentIdent getIdent() {
        return HrHtrData.HTRContractualTreatmentIdent.newBuilder().setCompanyId(company_id).setContractualTreatmentId(contractual_treatment_id).build();
    }

    public void setIdent(HrHtrData.HTRContractualTreatmentIdent ident) {
        this.company_id = ident.getCompanyId().trim();
        this.contractual_treatment_id = ident.getContractualTreatmentId().trim();
    }

    /** The company's contractual treatments, by description. */
    public static List<IHRContractualTreatmentHTR> list(String company_id, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? order by description");
        container.getStmtIterate().setParameter(company_id, 0);
        List<IHRContractualTreatmentHTR> items = new ArrayList<>();
        HRContractualTreatmentHTR item;
        while ((item = (HRContractualTreatmentHTR) new HRContractualTreatmentHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            items.add(item);
        return items;
    }

    public int getFieldCount() {
        return HRContractualTreatmentHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRContractualTreatmentHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRContractualTreatmentHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$scontractual_treatment_id, %1$sdescription, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRContractualTreatmentHTR.getColumnsStringSTATIC(null) + " from " + HRContractualTreatmentHTR.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.contractual_treatment_id, 2, err).bind(this.description, 3, err).bind(this.sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.contractual_treatment_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.sync_stamp, 2, err).bind(this.company_id, 3, err).bind(this.contractual_treatment_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.contractual_treatment_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.contractual_treatment_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.sync_stamp = query.getValue(start + 3, this.sync_stamp);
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
        this.contractual_treatment_id = json.optString("contractual_treatment_id", "").trim();
        this.description = json.optString("description", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.contractual_treatment_id = "";
        this.description = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, contractual_treatment_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRContractualTreatmentHTR))
            return false;
        HRContractualTreatmentHTR other = (HRContractualTreatmentHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.contractual_treatment_id, this.contractual_treatment_id);
    }

    public static int getFieldCountSTATIC() {
        return 4;
    }

    public static String getTableNameSTATIC() {
        return "contractual_treatments_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from contractual_treatments_htr where company_id = ? and contractual_treatment_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from contractual_treatments_htr where company_id = ? and contractual_treatment_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, contractual_treatment_id, description, sync_stamp from contractual_treatments_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into contractual_treatments_htr(company_id, contractual_treatment_id, description, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into contractual_treatments_htr(company_id, contractual_treatment_id, description, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, contractual_treatment_id, description, sync_stamp from contractual_treatments_htr where company_id = ? and contractual_treatment_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update contractual_treatments_htr set description = ?, sync_stamp = ? where company_id = ? and contractual_treatment_id = ?";
    }
}
