/*
 * Maps one row of htr_report_travel_expense_accounting_reference to fields and back, keyed by
 * row_uid alone. ALL_COLUMNS puts nine own columns first, then the inherited COLUMNS reference
 * block, then the three sync columns, and every insert, replace, update, select and read method
 * depends on that order. bindAllColumns fills statements for insert and replace, and
 * bindForFullUpdate fills them for update with the key last; both use 1-based positions.
 * getDbValues reads a result row 0-based from any start offset. The inherited bindReference and
 * getReferenceValues handle the middle block, which the fixed positions on each side of it show to
 * be 25 columns wide.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;

/**
 * Data Access Object of the 'htr_report_travel_expense_accounting_reference' table: an accounting reference of an expense row of a travel of an expense report (entities and share of the cost).
 */
public abstract class HTRReportTravelExpenseAccountingReferenceDAO extends HTRAccountingReferenceDao {

    /**
     * The seven fk_ fields are stored as ordinary columns: none of them appears in the where
     * clause of the select or update strings, which match on row_uid alone.
     */
    protected String fk_report_expense_company_id;
    protected int fk_report_expense_year;
    protected int fk_report_expense_nr;
    protected int fk_report_expense_travel_nr;
    protected IHRDate fk_report_expense_travel_ref_date;
    protected int fk_report_expense_travel_row_nr;
    protected int fk_report_expense_travel_acc_ref_row_nr;
    protected String expense_row_uid;

    /**
     * Column order is the contract for every positional bind and read: 9 own columns, the
     * 25-column COLUMNS block, then local_modified, server_crc and sync_stamp, 37 in all as
     * getFieldCountSTATIC reports. Adding a column here means updating both bind methods,
     * getDbValues, the placeholder lists and the field count together.
     */
    private static final String ALL_COLUMNS = "row_uid, fk_report_expense_company_id, fk_report_expense_year, fk_report_expense_nr, fk_report_expense_travel_nr, fk_report_expense_travel_ref_date, fk_report_expense_travel_row_nr, fk_report_expense_travel_acc_ref_row_nr, expense_row_uid, " + COLUMNS + ", local_modified, server_crc, sync_stamp";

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
        // Hands the alias and the full column list to HTREntityColumns.columns;
        // getSelectStringSTATIC passes null.
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        // Ends with a space so callers can append a where or order clause directly.
        return "select " + HTRReportTravelExpenseAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRReportTravelExpenseAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    public int getFkReportExpenseTravelAccRefRowNr() {
        return this.fk_report_expense_travel_acc_ref_row_nr;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Positions 1 to 9 take row_uid and the eight fk and uid fields. bindReference receives
        // the chained statement and fills 10 to 34 from the inherited fields. The sync columns
        // land on 35, 36 and 37, in the same order as the insert and replace column list.
        bindReference(stmt.bind(this.row_uid, 1, err).bind(this.fk_report_expense_company_id, 2, err).bind(this.fk_report_expense_year, 3, err).bind(this.fk_report_expense_nr, 4, err).bind(this.fk_report_expense_travel_nr, 5, err).bind(this.fk_report_expense_travel_ref_date, 6, err).bind(this.fk_report_expense_travel_row_nr, 7, err).bind(this.fk_report_expense_travel_acc_ref_row_nr, 8, err).bind(this.expense_row_uid, 9, err), 10, err).bind(this.local_modified, 35, err).bind(this.server_crc, 36, err).bind(this.sync_stamp, 37, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Follows the set list of getUpdateString: the eight non-key own columns take 1 to 8, the
        // reference block 9 to 33 and the sync columns 34 to 36, and row_uid binds last at 37 for
        // the where clause.
        bindReference(stmt.bind(this.fk_report_expense_company_id, 1, err).bind(this.fk_report_expense_year, 2, err).bind(this.fk_report_expense_nr, 3, err).bind(this.fk_report_expense_travel_nr, 4, err).bind(this.fk_report_expense_travel_ref_date, 5, err).bind(this.fk_report_expense_travel_row_nr, 6, err).bind(this.fk_report_expense_travel_acc_ref_row_nr, 7, err).bind(this.expense_row_uid, 8, err), 9, err).bind(this.local_modified, 34, err).bind(this.server_crc, 35, err).bind(this.sync_stamp, 36, err).bind(this.row_uid, 37, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // Reading is 0-based where binding is 1-based, so start + 9 here matches bind position 10.
        // Strings default to "" and are trimmed, so surrounding blanks never reach the fields.
        this.row_uid = query.getValue(start, "").trim();
        this.fk_report_expense_company_id = query.getValue(start + 1, "").trim();
        // When getValue returns its default, numeric and date fields keep their current value
        // instead of being zeroed.
        this.fk_report_expense_year = query.getValue(start + 2, this.fk_report_expense_year);
        this.fk_report_expense_nr = query.getValue(start + 3, this.fk_report_expense_nr);
        this.fk_report_expense_travel_nr = query.getValue(start + 4, this.fk_report_expense_travel_nr);
        this.fk_report_expense_travel_ref_date = query.getValue(start + 5, this.fk_report_expense_travel_ref_date);
        this.fk_report_expense_travel_row_nr = query.getValue(start + 6, this.fk_report_expense_travel_row_nr);
        this.fk_report_expense_travel_acc_ref_row_nr = query.getValue(start + 7, this.fk_report_expense_travel_acc_ref_row_nr);
        this.expense_row_uid = query.getValue(start + 8, "").trim();
        // getReferenceValues reads the 25 reference columns at offsets 9 to 33, which is why the
        // sync columns start at 34.
        getReferenceValues(query, start + 9);
        this.local_modified = query.getValue(start + 34, this.local_modified);
        this.server_crc = query.getValue(start + 35, this.server_crc);
        this.sync_stamp = query.getValue(start + 36, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        // Used with the plain select strings, where this table's columns start the row.
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // The superclass resets its own fields first. The date key gets HRDate.zero() so the field
        // is not left null after a reset.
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
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRReportTravelExpenseAccountingReferenceDAO))
            return false;
        HTRReportTravelExpenseAccountingReferenceDAO other = (HTRReportTravelExpenseAccountingReferenceDAO) obj;
        // Two instances are equal when their row_uid strings match, whatever their other columns
        // hold, which mirrors the where row_uid = ? of the select and update strings.
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        // Must equal the number of names in ALL_COLUMNS and of placeholders in the insert and
        // replace strings.
        return 37;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_expense_accounting_reference";
    }

    @Override
    protected String getFullIteratorString() {
        return "select " + ALL_COLUMNS + " from htr_report_travel_expense_accounting_reference";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_report_travel_expense_accounting_reference(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_report_travel_expense_accounting_reference(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_report_travel_expense_accounting_reference where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        // The eight fk and uid columns come first, then the inherited SETS block, then the sync
        // columns; bindForFullUpdate binds in exactly this order and puts row_uid last.
        return "update htr_report_travel_expense_accounting_reference set fk_report_expense_company_id = ?, fk_report_expense_year = ?, fk_report_expense_nr = ?, fk_report_expense_travel_nr = ?, fk_report_expense_travel_ref_date = ?, fk_report_expense_travel_row_nr = ?, fk_report_expense_travel_acc_ref_row_nr = ?, expense_row_uid = ?, " + SETS + ", local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?";
    }
}
