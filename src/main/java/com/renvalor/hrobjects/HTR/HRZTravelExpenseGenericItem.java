/*
 * Maps one generic expense item, stored as nine columns keyed by row_uid (user, event time,
 * description, amount, currency and sync data), to SQL strings and statement binds.
 * getColumnsStringSTATIC, the insert, replace and key-select strings, bindAllColumns and
 * getDbValues share one column order. The update string and bindForFullUpdate keep that order but
 * move row_uid to the end for the where clause. Server answers on an item are created through
 * factoryNewError as HRZTravelExpenseGenericItemSE, keyed by this item's row_uid.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import java.util.Arrays;

/**
 * Data Access Object of the 'ztravel_expense_generic_items' table: an expense the user noted on the go without an expense type (a note, a photo of a receipt).
 */
public class HRZTravelExpenseGenericItem extends HRZTravelHistoryItem {

    protected int user_id;
    protected IHRDateTime event_datetime;
    protected String description;
    protected double amount;
    protected String currency_id;

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpenseGenericItem();
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        // The answer is an HRZTravelRowSE, which takes this item's row_uid as its key.
        return new HRZTravelExpenseGenericItemSE();
    }

    public int getFieldCount() {
        // Nine, the number of names in getColumnsStringSTATIC.
        return HRZTravelExpenseGenericItem.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpenseGenericItem.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRZTravelExpenseGenericItem.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        // The same prefix goes before every column through %1$s. An alias "g" gives "g.row_uid,
        // g.user_id, …", and null gives bare names.
        return String.format("%1$srow_uid, %1$suser_id, %1$sevent_datetime, %1$sdescription, %1$samount, %1$scurrency_id, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRZTravelExpenseGenericItem.getColumnsStringSTATIC(null) + " from " + HRZTravelExpenseGenericItem.getTableNameSTATIC() + " ";
    }

    public int getUserId() {
        return this.user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public IHRDateTime getEventDatetime() {
        return this.event_datetime;
    }

    public void setEventDatetime(IHRDateTime event_datetime) {
        this.event_datetime = event_datetime;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrencyId(String currency_id) {
        this.currency_id = currency_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 9 follow the column list of the insert and replace strings.
        stmt.bind(this.row_uid, 1, err).bind(this.user_id, 2, err).bind(this.event_datetime, 3, err).bind(this.description, 4, err).bind(this.amount, 5, err).bind(this.currency_id, 6, err).bind(this.local_modified, 7, err).bind(this.server_crc, 8, err).bind(this.sync_stamp, 9, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Matches the update string: eight set columns, then row_uid at 9 for the where clause.
        stmt.bind(this.user_id, 1, err).bind(this.event_datetime, 2, err).bind(this.description, 3, err).bind(this.amount, 4, err).bind(this.currency_id, 5, err).bind(this.local_modified, 6, err).bind(this.server_crc, 7, err).bind(this.sync_stamp, 8, err).bind(this.row_uid, 9, err);
        return true;
    }

    /**
     * Reads columns start to start+8 in getColumnsStringSTATIC order. Text columns default to an
     * empty string and are trimmed, and the others take the current field values as their
     * defaults.
     */
    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.user_id = query.getValue(start + 1, this.user_id);
        this.event_datetime = query.getValue(start + 2, this.event_datetime);
        this.description = query.getValue(start + 3, "").trim();
        this.amount = query.getValue(start + 4, this.amount);
        this.currency_id = query.getValue(start + 5, "").trim();
        this.local_modified = query.getValue(start + 6, this.local_modified);
        this.server_crc = query.getValue(start + 7, this.server_crc);
        this.sync_stamp = query.getValue(start + 8, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.user_id = 0;
        // An emptied item holds a zero date-time rather than null.
        this.event_datetime = HRDateTime.zero();
        this.description = "";
        this.amount = 0;
        this.currency_id = "";
    }

    @Override
    public String toString() {
        // row_uid alone is the key text, shared by hashCode and equals.
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof, so a subclass instance with the same row_uid is equal.
        if (!(obj instanceof HRZTravelExpenseGenericItem))
            return false;
        HRZTravelExpenseGenericItem other = (HRZTravelExpenseGenericItem) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 9;
    }

    public static String getTableNameSTATIC() {
        return "ztravel_expense_generic_items";
    }

    @Override
    protected String getFullIteratorString() {
        // Same column order as getColumnsStringSTATIC, which getDbValues relies on when reading
        // from column 0.
        return "select row_uid, user_id, event_datetime, description, amount, currency_id, local_modified, server_crc, sync_stamp from ztravel_expense_generic_items";
    }

    @Override
    protected String getInsertString() {
        return "insert into ztravel_expense_generic_items(row_uid, user_id, event_datetime, description, amount, currency_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into ztravel_expense_generic_items(row_uid, user_id, event_datetime, description, amount, currency_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, user_id, event_datetime, description, amount, currency_id, local_modified, server_crc, sync_stamp from ztravel_expense_generic_items where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        // Overwrites every column except row_uid.
        return "update ztravel_expense_generic_items set user_id = ?, event_datetime = ?, description = ?, amount = ?, currency_id = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
