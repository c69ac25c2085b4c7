/*
 * Maps one draft expense row, stored as fourteen columns keyed by row_uid, to SQL strings and
 * statement binds. It also carries display values that callers set for the history view.
 * getColumnsStringSTATIC, the insert, replace and key-select strings, bindAllColumns and
 * getDbValues all share one column order, so a column added to one must be added to all of them.
 * The update string and bindForFullUpdate use the same order but move row_uid to the end for the
 * where clause. Server answers on a row are created through factoryNewError as
 * HRZTravelExpDraftRowSE, which takes this row's row_uid as its key.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import java.util.Arrays;

/**
 * Data Access Object of the 'ztravel_exp_draft_rows' table: an expense the user noted on the go (type, day, amount, payment, document, place), before it goes into a report.
 */
public class HRZTravelExpDraftRow extends HRZTravelHistoryItem {

    protected int user_id;
    protected IHRDate ref_date;
    protected String expense_type_id;
    protected String payment_type_id;
    protected String document_type;
    protected String country_id;
    protected String city_id;
    protected double amount;
    protected String currency_id;
    protected String notes;

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpDraftRow();
    }

    /* what the history shows beside the row: descriptions of its type, payment, document and place */
    private String expense_description;
    /**
     * Like the description above it, these fields are outside the fourteen stored columns. No bind
     * or read touches them, and emptyValues leaves them as they were.
     */
    private boolean has_detection;
    private String expense_icon;
    private String city_name;
    private String country_name;
    private String payment_name;
    private String document_name;

    public String getExpenseDescription() {
        return this.expense_description;
    }

    public void setExpenseDescription(String expense_description) {
        this.expense_description = expense_description;
    }

    public boolean getHasDetection() {
        return this.has_detection;
    }

    public void setHasDetection(boolean has_detection) {
        this.has_detection = has_detection;
    }

    public String getExpenseIcon() {
        return this.expense_icon;
    }

    public void setExpenseIcon(String expense_icon) {
        this.expense_icon = expense_icon;
    }

    public String getCityName() {
        return this.city_name;
    }

    public void setCityName(String city_name) {
        this.city_name = city_name;
    }

    public String getCountryName() {
        return this.country_name;
    }

    public void setCountryName(String country_name) {
        this.country_name = country_name;
    }

    public String getPaymentName() {
        return this.payment_name;
    }

    public void setPaymentName(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getDocumentName() {
        return this.document_name;
    }

    public void setDocumentName(String document_name) {
        this.document_name = document_name;
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        // The answer object is an HRZTravelRowSE, whose setPrimaryKeyFromSourceDao copies this
        // row's row_uid.
        return new HRZTravelExpDraftRowSE();
    }

    /**
     * Fourteen, the number of names in getColumnsStringSTATIC.
     */
    public int getFieldCount() {
        return HRZTravelExpDraftRow.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpDraftRow.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRZTravelExpDraftRow.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        // %1$s repeats the one prefix before every column. An alias "d" gives "d.row_uid,
        // d.user_id, …", and a null alias gives bare names. The trailing space lets callers append
        // text directly.
        return String.format("%1$srow_uid, %1$suser_id, %1$sref_date, %1$sexpense_type_id, %1$spayment_type_id, %1$sdocument_type, %1$scountry_id, %1$scity_id, %1$samount, %1$scurrency_id, %1$snotes, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRZTravelExpDraftRow.getColumnsStringSTATIC(null) + " from " + HRZTravelExpDraftRow.getTableNameSTATIC() + " ";
    }

    public int getUserId() {
        return this.user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public IHRDate getRefDate() {
        return this.ref_date;
    }

    public void setRefDate(IHRDate ref_date) {
        this.ref_date = ref_date;
    }

    public String getExpenseTypeId() {
        return this.expense_type_id;
    }

    public void setExpenseTypeId(String expense_type_id) {
        this.expense_type_id = expense_type_id;
    }

    public void setPaymentTypeId(String payment_type_id) {
        this.payment_type_id = payment_type_id;
    }

    public void setDocumentType(String document_type) {
        this.document_type = document_type;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public void setCurrencyId(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 14 follow the column list of the insert and replace strings.
        stmt.bind(this.row_uid, 1, err).bind(this.user_id, 2, err).bind(this.ref_date, 3, err).bind(this.expense_type_id, 4, err).bind(this.payment_type_id, 5, err).bind(this.document_type, 6, err).bind(this.country_id, 7, err).bind(this.city_id, 8, err).bind(this.amount, 9, err).bind(this.currency_id, 10, err).bind(this.notes, 11, err).bind(this.local_modified, 12, err).bind(this.server_crc, 13, err).bind(this.sync_stamp, 14, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Same order as the set clause of the update string, with row_uid last at 14 for the where
        // clause.
        stmt.bind(this.user_id, 1, err).bind(this.ref_date, 2, err).bind(this.expense_type_id, 3, err).bind(this.payment_type_id, 4, err).bind(this.document_type, 5, err).bind(this.country_id, 6, err).bind(this.city_id, 7, err).bind(this.amount, 8, err).bind(this.currency_id, 9, err).bind(this.notes, 10, err).bind(this.local_modified, 11, err).bind(this.server_crc, 12, err).bind(this.sync_stamp, 13, err).bind(this.row_uid, 14, err);
        return true;
    }

    /**
     * start is the first column of this row in a wider result, for example a join. Columns start
     * to start+13 are read in getColumnsStringSTATIC order. Text columns default to an empty
     * string and are trimmed, and the others take the current field values as their defaults.
     */
    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.user_id = query.getValue(start + 1, this.user_id);
        this.ref_date = query.getValue(start + 2, this.ref_date);
        this.expense_type_id = query.getValue(start + 3, "").trim();
        this.payment_type_id = query.getValue(start + 4, "").trim();
        this.document_type = query.getValue(start + 5, "").trim();
        this.country_id = query.getValue(start + 6, "").trim();
        this.city_id = query.getValue(start + 7, "").trim();
        this.amount = query.getValue(start + 8, this.amount);
        this.currency_id = query.getValue(start + 9, "").trim();
        this.notes = query.getValue(start + 10, "").trim();
        this.local_modified = query.getValue(start + 11, this.local_modified);
        this.server_crc = query.getValue(start + 12, this.server_crc);
        this.sync_stamp = query.getValue(start + 13, this.sync_stamp);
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
        // An emptied row holds a zero date rather than null.
        this.ref_date = HRDate.zero();
        this.expense_type_id = "";
        this.payment_type_id = "";
        this.document_type = "";
        this.country_id = "";
        this.city_id = "";
        this.amount = 0;
        this.currency_id = "";
        this.notes = "";
    }

    @Override
    public String toString() {
        // The key text is row_uid alone, so hashCode and equals both depend only on row_uid.
        return StringUtilities.join("/", Arrays.asList(row_uid));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rather than a class match, so a subclass instance with the same row_uid
        // counts as equal.
        if (!(obj instanceof HRZTravelExpDraftRow))
            return false;
        HRZTravelExpDraftRow other = (HRZTravelExpDraftRow) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        return 14;
    }

    public static String getTableNameSTATIC() {
        return "ztravel_exp_draft_rows";
    }

    @Override
    protected String getFullIteratorString() {
        // Same column order as getColumnsStringSTATIC, so getDbValues with start 0 reads these
        // rows.
        return "select row_uid, user_id, ref_date, expense_type_id, payment_type_id, document_type, country_id, city_id, amount, currency_id, notes, local_modified, server_crc, sync_stamp from ztravel_exp_draft_rows";
    }

    @Override
    protected String getInsertString() {
        return "insert into ztravel_exp_draft_rows(row_uid, user_id, ref_date, expense_type_id, payment_type_id, document_type, country_id, city_id, amount, currency_id, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into ztravel_exp_draft_rows(row_uid, user_id, ref_date, expense_type_id, payment_type_id, document_type, country_id, city_id, amount, currency_id, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // Selects by row_uid alone, the single key of this table.
        return "select row_uid, user_id, ref_date, expense_type_id, payment_type_id, document_type, country_id, city_id, amount, currency_id, notes, local_modified, server_crc, sync_stamp from ztravel_exp_draft_rows where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        // Every column except the key is overwritten, so a full update replaces all stored values
        // of the row.
        return "update ztravel_exp_draft_rows set user_id = ?, ref_date = ?, expense_type_id = ?, payment_type_id = ?, document_type = ?, country_id = ?, city_id = ?, amount = ?, currency_id = ?, notes = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
