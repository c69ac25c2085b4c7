package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Data Access Object of the 'reasons_htr_contractual_treatments' table: the contractual treatments a travel reason is restricted to (a reason without rows here suits every treatment).
 */
public class HRReasonHTRContractualTreatment extends DbSyncableDao {

    protected String company_id;
    protected String selection_tag;
    protected String module_id;
    protected String process_id;
    protected String reason_id;
    protected String contractual_treatment_company_id;
    protected String contractual_treatment_id;

    @Override
    protected DbDao factoryNew() {
        return new HRReasonHTRContractualTreatment();
    }

    public int getFieldCount() {
        return HRReasonHTRContractualTreatment.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRReasonHTRContractualTreatment.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRReasonHTRContractualTreatment.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$sselection_tag, %1$smodule_id, %1$sprocess_id, %1$sreason_id, %1$scontractual_treatment_company_id, %1$scontractual_treatment_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRReasonHTRContractualTreatment.getColumnsStringSTATIC(null) + " from " + HRReasonHTRContractualTreatment.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getSelectionTag() {
        return this.selection_tag;
    }

    public void setSelectionTag(String selection_tag) {
        this.selection_tag = selection_tag;
    }

    public String getModuleId() {
        return this.module_id;
    }

    public void setModuleId(String module_id) {
        this.module_id = module_id;
    }

    public String getProcessId() {
        return this.process_id;
    }

    public void setProcessId(String process_id) {
        this.process_id = process_id;
    }

    public String getReasonId() {
        return this.reason_id;
    }

    public void setReasonId(String reason_id) {
        this.reason_id = reason_id;
    }

    public String getContractualTreatmentCompanyId() {
        return this.contractual_treatment_company_id;
    }

    public void setContractualTreatmentCompanyId(String contractual_treatment_company_id) {
        this.contractual_treatment_company_id = contractual_treatment_company_id;
    }

    public String getContractualTreatmentId() {
        return this.contractual_treatment_id;
    }

    public void setContractualTreatmentId(String contractual_treatment_id) {
        this.contractual_treatment_id = contractual_treatment_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.selection_tag, 2, err).bind(this.module_id, 3, err).bind(this.process_id, 4, err).bind(this.reason_id, 5, err).bind(this.contractual_treatment_company_id, 6, err).bind(this.contractual_treatment_id, 7, err).bind(this.sync_stamp, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.selection_tag, 2, err).bind(this.module_id, 3, err).bind(this.process_id, 4, err).bind(this.reason_id, 5, err).bind(this.contractual_treatment_company_id, 6, err).bind(this.contractual_treatment_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.sync_stamp, 1, err).bind(this.company_id, 2, err).bind(this.selection_tag, 3, err).bind(this.module_id, 4, err).bind(this.process_id, 5, err).bind(this.reason_id, 6, err).bind(this.contractual_treatment_company_id, 7, err).bind(this.contractual_treatment_id, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.selection_tag, 1).setParameter(this.module_id, 2).setParameter(this.process_id, 3).setParameter(this.reason_id, 4).setParameter(this.contractual_treatment_company_id, 5).setParameter(this.contractual_treatment_id, 6);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.selection_tag = query.getValue(start + 1, "").trim();
        this.module_id = query.getValue(start + 2, "").trim();
        this.process_id = query.getValue(start + 3, "").trim();
        this.reason_id = query.getValue(start + 4, "").trim();
        this.contractual_treatment_company_id = query.getValue(start + 5, "").trim();
        this.contractual_treatment_id = query.getValue(start + 6, "").trim();
        this.sync_stamp = query.getValue(start + 7, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.selection_tag = "";
        this.module_id = "";
        this.process_id = "";
        this.reason_id = "";
        this.contractual_treatment_company_id = "";
        this.contractual_treatment_id = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRReasonHTRContractualTreatment))
            return false;
        HRReasonHTRContractualTreatment other = (HRReasonHTRContractualTreatment) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.selection_tag, this.selection_tag)
                && StringUtilities.Equal(other.module_id, this.module_id)
                && StringUtilities.Equal(other.process_id, this.process_id)
                && StringUtilities.Equal(other.reason_id, this.reason_id)
                && StringUtilities.Equal(other.contractual_treatment_company_id, this.contractual_treatment_company_id)
                && StringUtilities.Equal(other.contractual_treatment_id, this.contractual_treatment_id);
    }

    public static int getFieldCountSTATIC() {
        return 8;
    }

    public static String getTableNameSTATIC() {
        return "reasons_htr_contractual_treatments";
    }

    @Override
    protected String getDeleteString() {
        return "delete from reasons_htr_contractual_treatments where company_id = ? and selection_tag = ? and module_id = ? and process_id = ? and reason_id = ? and contractual_treatment_company_id = ? and contractual_treatment_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from reasons_htr_contractual_treatments where company_id = ? and selection_tag = ? and module_id = ? and process_id = ? and reason_id = ? and contractual_treatment_company_id = ? and contractual_treatment_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp from reasons_htr_contractual_treatments";
    }

    @Override
    protected String getInsertString() {
        return "insert into reasons_htr_contractual_treatments(company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into reasons_htr_contractual_treatments(company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, selection_tag, module_id, process_id, reason_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp from reasons_htr_contractual_treatments where company_id = ? and selection_tag = ? and module_id = ? and process_id = ? and reason_id = ? and contractual_treatment_company_id = ? and contractual_treatment_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update reasons_htr_contractual_treatments set sync_stamp = ? where company_id = ? and selection_tag = ? and module_id = ? and process_id = ? and reason_id = ? and contractual_treatment_company_id = ? and contractual_treatment_id = ?";
    }
}
