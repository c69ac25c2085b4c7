package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_draft_expense_acc_ref' table: an accounting reference of an expense row of a draft document (entities and share of the cost).
 */
public abstract class HTRDraftExpenseAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String fk_draft_expense_row_uid;
    protected double percentage;

    protected HTRDraftExpenseAccountingReferenceDAO(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRDraftExpenseAccountingReferenceDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRDraftExpenseAccountingReferenceDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRDraftExpenseAccountingReferenceDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sfk_draft_expense_row_uid, %1$spercentage, %1$sent_1, %1$sent_2, %1$sent_3, %1$sent_4, %1$sent_5, %1$sent_6, %1$sent_7, %1$sent_8, %1$sent_9, %1$sent_10, %1$sent_11, %1$sent_12, %1$sent_13, %1$sent_14, %1$sent_15, %1$sent_16, %1$sent_17, %1$sent_18, %1$sent_19, %1$sent_20, %1$sent_100, %1$sent_101, %1$sent_102, %1$sent_103, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRDraftExpenseAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRDraftExpenseAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    public double getPercentage() {
        return this.percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.fk_draft_expense_row_uid, 2, err).bind(this.percentage, 3, err).bind(this.ent_1, 4, err).bind(this.ent_2, 5, err).bind(this.ent_3, 6, err).bind(this.ent_4, 7, err).bind(this.ent_5, 8, err).bind(this.ent_6, 9, err).bind(this.ent_7, 10, err).bind(this.ent_8, 11, err).bind(this.ent_9, 12, err).bind(this.ent_10, 13, err).bind(this.ent_11, 14, err).bind(this.ent_12, 15, err).bind(this.ent_13, 16, err).bind(this.ent_14, 17, err).bind(this.ent_15, 18, err).bind(this.ent_16, 19, err).bind(this.ent_17, 20, err).bind(this.ent_18, 21, err).bind(this.ent_19, 22, err).bind(this.ent_20, 23, err).bind(this.ent_100, 24, err).bind(this.ent_101, 25, err).bind(this.ent_102, 26, err).bind(this.ent_103, 27, err).bind(this.local_modified, 28, err).bind(this.server_crc, 29, err).bind(this.sync_stamp, 30, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.fk_draft_expense_row_uid, 1, err).bind(this.percentage, 2, err).bind(this.ent_1, 3, err).bind(this.ent_2, 4, err).bind(this.ent_3, 5, err).bind(this.ent_4, 6, err).bind(this.ent_5, 7, err).bind(this.ent_6, 8, err).bind(this.ent_7, 9, err).bind(this.ent_8, 10, err).bind(this.ent_9, 11, err).bind(this.ent_10, 12, err).bind(this.ent_11, 13, err).bind(this.ent_12, 14, err).bind(this.ent_13, 15, err).bind(this.ent_14, 16, err).bind(this.ent_15, 17, err).bind(this.ent_16, 18, err).bind(this.ent_17, 19, err).bind(this.ent_18, 20, err).bind(this.ent_19, 21, err).bind(this.ent_20, 22, err).bind(this.ent_100, 23, err).bind(this.ent_101, 24, err).bind(this.ent_102, 25, err).bind(this.ent_103, 26, err).bind(this.local_modified, 27, err).bind(this.server_crc, 28, err).bind(this.sync_stamp, 29, err).bind(this.row_uid, 30, err);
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
        this.fk_draft_expense_row_uid = query.getValue(start + 1, "").trim();
        this.percentage = query.getValue(start + 2, this.percentage);
        this.ent_1 = query.getValue(start + 3, "").trim();
        this.ent_2 = query.getValue(start + 4, "").trim();
        this.ent_3 = query.getValue(start + 5, "").trim();
        this.ent_4 = query.getValue(start + 6, "").trim();
        this.ent_5 = query.getValue(start + 7, "").trim();
        this.ent_6 = query.getValue(start + 8, "").trim();
        this.ent_7 = query.getValue(start + 9, "").trim();
        this.ent_8 = query.getValue(start + 10, "").trim();
        this.ent_9 = query.getValue(start + 11, "").trim();
        this.ent_10 = query.getValue(start + 12, "").trim();
        this.ent_11 = query.getValue(start + 13, "").trim();
        this.ent_12 = query.getValue(start + 14, "").trim();
        this.ent_13 = query.getValue(start + 15, "").trim();
        this.ent_14 = query.getValue(start + 16, "").trim();
        this.ent_15 = query.getValue(start + 17, "").trim();
        this.ent_16 = query.getValue(start + 18, "").trim();
        this.ent_17 = query.getValue(start + 19, "").trim();
        this.ent_18 = query.getValue(start + 20, "").trim();
        this.ent_19 = query.getValue(start + 21, "").trim();
        this.ent_20 = query.getValue(start + 22, "").trim();
        this.ent_100 = query.getValue(start + 23, "").trim();
        this.ent_101 = query.getValue(start + 24, "").trim();
        this.ent_102 = query.getValue(start + 25, "").trim();
        this.ent_103 = query.getValue(start + 26, "").trim();
        this.local_modified = query.getValue(start + 27, this.local_modified);
        this.server_crc = query.getValue(start + 28, this.server_crc);
        this.sync_stamp = query.getValue(start + 29, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.fk_draft_expense_row_uid = "";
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
        if (!(obj instanceof HTRDraftExpenseAccountingReferenceDAO))
            return false;
        HTRDraftExpenseAccountingReferenceDAO other = (HTRDraftExpenseAccountingReferenceDAO) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 30;
    }

    public static String getTableNameSTATIC() {
        return "htr_draft_expense_acc_ref";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_draft_expense_acc_ref where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_draft_expense_acc_ref where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, fk_draft_expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_draft_expense_acc_ref";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense_acc_ref(row_uid, fk_draft_expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_draft_expense_acc_ref(row_uid, fk_draft_expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, fk_draft_expense_row_uid, percentage, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, ent_100, ent_101, ent_102, ent_103, local_modified, server_crc, sync_stamp from htr_draft_expense_acc_ref where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense_acc_ref set fk_draft_expense_row_uid = ?, percentage = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, ent_100 = ?, ent_101 = ?, ent_102 = ?, ent_103 = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
