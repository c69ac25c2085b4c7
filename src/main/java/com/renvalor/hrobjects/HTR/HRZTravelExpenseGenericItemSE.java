package com.renvalor.hrobjects.HTR;

import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

import java.util.Arrays;

/**
 * Data Access Object of the 'ztravel_expense_generic_items_se' table: the server's answer on a generic expense item the app sent.
 */
public class HRZTravelExpenseGenericItemSE extends HRDbBidirectionalSE {

    /* the key: the row_uid of the row answered */
    protected String row_uid = "";

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpenseGenericItemSE();
    }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source) {
        this.row_uid = ((HRBidirectionalQueuableDaoUID) source).getRowUid();
    }

    public int getFieldCount() {
        return HRZTravelExpenseGenericItemSE.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpenseGenericItemSE.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRZTravelExpenseGenericItemSE.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$srow_uid, %1$sinfos, %1$shas_warnings, %1$shas_errors, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRZTravelExpenseGenericItemSE.getColumnsStringSTATIC(null) + " from " + HRZTravelExpenseGenericItemSE.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err).bind(this.infos, 2, err).bind(this.has_warnings, 3, err).bind(this.has_errors, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.row_uid, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.infos, 1, err).bind(this.has_warnings, 2, err).bind(this.has_errors, 3, err).bind(this.sync_stamp, 4, err).bind(this.row_uid, 5, err);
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
        this.infos = query.getValue(start + 1, "").trim();
        this.has_warnings = query.getValue(start + 2, this.has_warnings);
        this.has_errors = query.getValue(start + 3, this.has_errors);
        this.sync_stamp = query.getValue(start + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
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
        if (!(obj instanceof HRZTravelExpenseGenericItemSE))
            return false;
        HRZTravelExpenseGenericItemSE other = (HRZTravelExpenseGenericItemSE) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "ztravel_expense_generic_items_se";
    }

    @Override
    protected String getDeleteString() {
        return "delete from ztravel_expense_generic_items_se where row_uid = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from ztravel_expense_generic_items_se where row_uid = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from ztravel_expense_generic_items_se";
    }

    @Override
    protected String getInsertString() {
        return "insert into ztravel_expense_generic_items_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into ztravel_expense_generic_items_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from ztravel_expense_generic_items_se where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update ztravel_expense_generic_items_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where row_uid = ?";
    }
}
