/*
 * Maps one row of htr_draft_expense_acc_ref onto the accounting-reference fields of its
 * superclass. The row is keyed by row_uid and tied to a draft expense row through
 * fk_draft_expense_row_uid. Its 30 columns are the two keys, the superclass's reference block,
 * then local_modified, server_crc and sync_stamp. bindReference and getReferenceValues handle the
 * middle block, and the positions around them assume it is 25 columns wide. Insert and replace
 * bind from position 1, while the full update binds the foreign key first and row_uid last for its
 * where clause.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;

/**
 * Data Access Object of the 'htr_draft_expense_acc_ref' table: an accounting reference of an expense row of a draft document (entities and share of the cost).
 */
public abstract class HTRDraftExpenseAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String fk_draft_expense_row_uid;

    /**
     * The column order every statement and getDbValues follow; the insert and replace strings
     * carry one placeholder per column, 30 in all.
     */
    private static final String ALL_COLUMNS = "row_uid, fk_draft_expense_row_uid, " + COLUMNS + ", local_modified, server_crc, sync_stamp";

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
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRDraftExpenseAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRDraftExpenseAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // row_uid and the foreign key take 1 and 2. bindReference fills 3 to 27 and returns the
        // statement, so the chain goes on at 28.
        bindReference(stmt.bind(this.row_uid, 1, err).bind(this.fk_draft_expense_row_uid, 2, err), 3, err).bind(this.local_modified, 28, err).bind(this.server_crc, 29, err).bind(this.sync_stamp, 30, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // row_uid is matched here rather than set. The foreign key takes 1, the reference block 2
        // to 26 and the three sync columns 27 to 29, with row_uid last at 30 for the where clause.
        bindReference(stmt.bind(this.fk_draft_expense_row_uid, 1, err), 2, err).bind(this.local_modified, 27, err).bind(this.server_crc, 28, err).bind(this.sync_stamp, 29, err).bind(this.row_uid, 30, err);
        return true;
    }

    /**
     * Offsets from start are 0-based: 0 and 1 are the keys, the reference block begins at start +
     * 2, and the last three columns sit at start + 27 to start + 29.
     */
    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.fk_draft_expense_row_uid = query.getValue(start + 1, "").trim();
        getReferenceValues(query, start + 2);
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
        // super clears the inherited reference and sync fields; the two keys of this table are set
        // to "" here.
        super.emptyValues();
        this.row_uid = "";
        this.fk_draft_expense_row_uid = "";
    }

    @Override
    public boolean equals(Object obj) {
        // Two rows are equal when their row_uid values match, whatever their other columns hold.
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
    protected String getFullIteratorString() {
        // No where clause, so the full iterator goes over every row of the table, not just those
        // of one draft expense row.
        return "select " + ALL_COLUMNS + " from htr_draft_expense_acc_ref";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_draft_expense_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_draft_expense_acc_ref where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense_acc_ref set fk_draft_expense_row_uid = ?, " + SETS + ", local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
