package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Data Access Object of the 'ztravel_expense_generic_items_attach' table: a document (DMS id) attached to a generic expense item.
 */
public class HRZTravelExpenseGenericItemAttach extends DbSyncableDao {

    protected String row_uid;
    protected int dms_id;

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpenseGenericItemAttach();
    }

    public int getFieldCount() {
        return HRZTravelExpenseGenericItemAttach.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpenseGenericItemAttach.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRZTravelExpenseGenericItemAttach.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sdms_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRZTravelExpenseGenericItemAttach.getColumnsStringSTATIC(null) + " from " + HRZTravelExpenseGenericItemAttach.getTableNameSTATIC() + " ";
    }

    public void setRowUid(String row_uid) {
        this.row_uid = row_uid;
    }

    public void setDmsId(int dms_id) {
        this.dms_id = dms_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.dms_id, 2, err).bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.dms_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.sync_stamp, 1, err).bind(this.row_uid, 2, err).bind(this.dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.row_uid, 0).setParameter(this.dms_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.dms_id = query.getValue(start + 1, this.dms_id);
        this.sync_stamp = query.getValue(start + 2, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.dms_id = 0;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(row_uid, String.valueOf(dms_id)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRZTravelExpenseGenericItemAttach))
            return false;
        HRZTravelExpenseGenericItemAttach other = (HRZTravelExpenseGenericItemAttach) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid)
                && other.dms_id == this.dms_id;
    }

    public static int getFieldCountSTATIC() {
        return 3;
    }

    public static String getTableNameSTATIC() {
        return "ztravel_expense_generic_items_attach";
    }

    @Override
    protected String getDeleteString() {
        return "delete from ztravel_expense_generic_items_attach where row_uid = ? and dms_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from ztravel_expense_generic_items_attach where row_uid = ? and dms_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, dms_id, sync_stamp from ztravel_expense_generic_items_attach";
    }

    @Override
    protected String getInsertString() {
        return "insert into ztravel_expense_generic_items_attach(row_uid, dms_id, sync_stamp) values(?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into ztravel_expense_generic_items_attach(row_uid, dms_id, sync_stamp) values(?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, dms_id, sync_stamp from ztravel_expense_generic_items_attach where row_uid = ? and dms_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update ztravel_expense_generic_items_attach set sync_stamp = ? where row_uid = ? and dms_id = ?";
    }
}
