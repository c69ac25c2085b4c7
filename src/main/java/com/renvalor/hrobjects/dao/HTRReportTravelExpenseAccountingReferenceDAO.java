package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_report_travel_expense_accounting_reference' table: an accounting reference of an expense row of a travel of an expense report (entities and share of the cost).
 */
public abstract class HTRReportTravelExpenseAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String fk_report_expense_company_id;
    protected int fk_report_expense_year;
    protected int fk_report_expense_nr;
    protected int fk_report_expense_travel_nr;
    protected IHRDate fk_report_expense_travel_ref_date;
    protected int fk_report_expense_travel_row_nr;
    protected int fk_report_expense_travel_acc_ref_row_nr;
    protected String expense_row_uid;
    protected double percentage;

    protected HTRReportTravelExpenseAccountingReferenceDAO(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRReportTravelExpenseAccountingReferenceDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportTravelExpenseAccountingReferenceDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportTravelExpenseAccountingReferenceDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sfk_report_expense_company_id, %1$sfk_report_expense_year, %1$sfk_report_expense_nr, %1$sfk_report_expense_travel_nr, %1$sfk_report_expense_travel_ref_date, %1$sfk_report_expense_travel_row_nr, %1$sfk_report_expense_travel_acc_ref_row_nr, %1$sexpense_row_uid, %1$spercentage, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRReportTravelExpenseAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRReportTravelExpenseAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    public int getFkReportExpenseTravelAccRefRowNr() {
        return this.fk_report_expense_travel_acc_ref_row_nr;
    }

    public double getPercentage() {
        return this.percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.fk_report_expense_company_id, 2, err).bind(this.fk_report_expense_year, 3, err).bind(this.fk_report_expense_nr, 4, err).bind(this.fk_report_expense_travel_nr, 5, err).bind(this.fk_report_expense_travel_ref_date, 6, err).bind(this.fk_report_expense_travel_row_nr, 7, err).bind(this.fk_report_expense_travel_acc_ref_row_nr, 8, err).bind(this.expense_row_uid, 9, err).bind(this.percentage, 10, err).bind(this.ent_1, 11, err).bind(this.ent_2, 12, err).bind(this.ent_3, 13, err).bind(this.ent_4, 14, err).bind(this.ent_5, 15, err).bind(this.ent_6, 16, err).bind(this.ent_7, 17, err).bind(this.ent_8, 18, err).bind(this.ent_9, 19, err).bind(this.ent_10, 20, err).bind(this.ent_11, 21, err).bind(this.ent_12, 22, err).bind(this.ent_13, 23, err).bind(this.ent_14, 24, err).bind(this.ent_15, 25, err).bind(this.ent_16, 26, err).bind(this.ent_17, 27, err).bind(this.ent_18, 28, err).bind(this.ent_19, 29, err).bind(this.ent_20, 30, err).bind(this.ent_100, 31, err).bind(this.ent_101, 32, err).bind(this.ent_102, 33, err).bind(this.ent_103, 34, err).bind(this.local_modified, 35, err).bind(this.server_crc, 36, err).bind(this.sync_stamp, 37, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.fk_report_expense_company_id, 1, err).bind(this.fk_report_expense_year, 2, err).bind(this.fk_report_expense_nr, 3, err).bind(this.fk_report_expense_travel_nr, 4, err).bind(this.fk_report_expense_travel_ref_date, 5, err).bind(this.fk_report_expense_travel_row_nr, 6, err).bind(this.fk_report_expense_travel_acc_ref_row_nr, 7, err).bind(this.expense_row_uid, 8, err).bind(this.percentage, 9, err).bind(this.ent_1, 10, err).bind(this.ent_2, 11, err).bind(this.ent_3, 12, err).bind(this.ent_4, 13, err).bind(this.ent_5, 14, err).bind(this.ent_6, 15, err).bind(this.ent_7, 16, err).bind(this.ent_8, 17, err).bind(this.ent_9, 18, err).bind(this.ent_10, 19, err).bind(this.ent_11, 20, err).bind(this.ent_12, 21, err).bind(this.ent_13, 22, err).bind(this.ent_14, 23, err).bind(this.ent_15, 24, err).bind(this.ent_16, 25, err).bind(this.ent_17, 26, err).bind(this.ent_18, 27, err).bind(this.ent_19, 28, err).bind(this.ent_20, 29, err).bind(this.ent_100, 30, err).bind(this.ent_101, 31, err).bind(this.ent_102, 32, err).bind(this.ent_103, 33, err).bind(this.local_modified, 34, err).bind(this.server_crc, 35, err).bind(this.sync_stamp, 36, err).bind(this.row_uid, 37, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.fk_report_expense_company_id = query.getValue(start + 1, "").trim();
        this.fk_report_expense_year = query.getValue(start + 2, this.fk_report_expense_year);
        this.fk_report_expense_nr = query.getValue(start + 3, this.fk_report_expense_nr);
        this.fk_report_expense_travel_nr = query.getValue(start + 4, this.fk_report_expense_travel_nr);
        this.fk_report_expense_travel_ref_date = query.getValue(start + 5, this.fk_report_expense_travel_ref_date);
        this.fk_report_expense_travel_row_nr = query.getValue(start + 6, this.fk_report_expense_travel_row_nr);
        this.fk_report_expense_travel_acc_ref_row_nr = query.getValue(start + 7, this.fk_report_expense_travel_acc_ref_row_nr);
        this.expense_row_uid = query.getValue(start + 8, "").trim();
        this.percentage = query.getValue(start + 9, this.percentage);
        this.ent_1 = query.getValue(start + 10, "").trim();
        this.ent_2 = query.getValue(start + 11, "").trim();
        this.ent_3 = query.getValue(start + 12, "").trim();
        this.ent_4 = query.getValue(start + 13, "").trim();
        this.ent_5 = query.getValue(start + 14, "").trim();
        this.ent_6 = query.getValue(start + 15, "").trim();
        this.ent_7 = query.getValue(start + 16, "").trim();
        this.ent_8 = query.getValue(start + 17, "").trim();
        this.ent_9 = query.getValue(start + 18, "").trim();
        this.ent_10 = query.getValue(start + 19, "").trim();
        this.ent_11 = query.getValue(start + 20, "").trim();
        this.ent_12 = query.getValue(start + 21, "").trim();
        this.ent_13 = query.getValue(start + 22, "").trim();
        this.ent_14 = query.getValue(start + 23, "").trim();
        this.ent_15 = query.getValue(start + 24, "").trim();
        this.ent_16 = query.getValue(start + 25, "").trim();
        this.ent_17 = query.getValue(start + 26, "").trim();
        this.ent_18 = query.getValue(start + 27, "").trim();
        this.ent_19 = query.getValue(start + 28, "").trim();
        this.ent_20 = query.getValue(start + 29, "").trim();
        this.ent_100 = query.getValue(start + 30, "").trim();
        this.ent_101 = query.getValue(start + 31, "").trim();
        this.ent_102 = query.getValue(start + 32, "").trim();
        this.ent_103 = query.getValue(start + 33, "").trim();
        this.local_modified = query.getValue(start + 34, this.local_modified);
        this.server_crc = query.getValue(start + 35, this.server_crc);
        this.sync_stamp = query.getValue(start + 36, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.fk_report_expense_company_id = "";
        this.fk_report_expense_year = 0;
        this.fk_report_expense_nr = 0;
        this.fk_report_expense_travel_nr = 0;
        this.fk_report_expense_travel_ref_date = HRDate.zero();
        this.fk_report_expense_travel_row_nr = 0;
        this.fk_report_expense_travel_acc_ref_row_nr = 0;
        this.expense_row_uid = "";
        this.percentage = 0;
        this.ent_1 = "";
        this.ent_2 = "";
        this.ent_3 = "";
        this.ent_4 = "";
        this.ent_5 = "";
        this.ent_6 = "";
        this.ent_7 = "";
        this.ent_8 = "";
        this.ent_9 = "";
        this.ent_10 = "";
        this.ent_11 = "";
        this.ent_12 = "";
        this.ent_13 = "";
        this.ent_14 = "";
        this.ent_15 = "";
        this.ent_16 = "";
        this.ent_17 = "";
        this.ent_18 = "";
        this.ent_19 = "";
        this.ent_20 = "";
        this.ent_100 = "";
        this.ent_101 = "";
        this.ent_102 = "";
        this.ent_103 = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRReportTravelExpenseAccountingReferenceDAO))
            return false;
        HTRReportTravelExpenseAccountingReferenceDAO other = (HTRReportTravelExpenseAccountingReferenceDAO) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 37;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_expense_accounting_reference";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_report_travel_expense_accounting_reference where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_report_travel_expense_accounting_reference where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, fk_report_expense_travel_nr, fk_report_expense_travel_ref_date, fk_report_expense_travel_row_nr, fk_report_expense_travel_acc_ref_row_nr, expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_report_travel_expense_accounting_reference";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_report_travel_expense_accounting_reference(row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, fk_report_expense_travel_nr, fk_report_expense_travel_ref_date, fk_report_expense_travel_row_nr, fk_report_expense_travel_acc_ref_row_nr, expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_report_travel_expense_accounting_reference(row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, fk_report_expense_travel_nr, fk_report_expense_travel_ref_date, fk_report_expense_travel_row_nr, fk_report_expense_travel_acc_ref_row_nr, expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, fk_report_expense_travel_nr, fk_report_expense_travel_ref_date, fk_report_expense_travel_row_nr, fk_report_expense_travel_acc_ref_row_nr, expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_report_travel_expense_accounting_reference where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_report_travel_expense_accounting_reference set fk_report_expense_company_id = ?, fk_report_expense_year = ?, fk_report_expense_nr = ?, fk_report_expense_travel_nr = ?, fk_report_expense_travel_ref_date = ?, fk_report_expense_travel_row_nr = ?, fk_report_expense_travel_acc_ref_row_nr = ?, expense_row_uid = ?, percentage = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
