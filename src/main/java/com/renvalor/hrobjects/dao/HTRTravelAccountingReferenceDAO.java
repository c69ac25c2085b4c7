/*
 * Maps one row of htr_travel_acc_ref to fields and back, keyed by the five columns company_id,
 * employee_id, year, travel_nr and row_nr rather than by row_uid. The key leads ALL_COLUMNS, the
 * inherited reference block follows, and row_uid sits with the sync columns at the end. Statement
 * binds are 1-based, while query parameters and reads are 0-based. Each primary-key method binds
 * the same five fields in the same order as the where clauses of the delete, existence, select and
 * update strings. equals and toString use those five key fields too.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_travel_acc_ref' table: an accounting reference of a travel request (entities and share of the cost).
 */
public abstract class HTRTravelAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    protected int row_nr;

    /**
     * 5 key columns, 25 from COLUMNS, then row_uid and three sync columns: 34 in all, as
     * getFieldCountSTATIC returns.
     */
    private static final String ALL_COLUMNS = "company_id, employee_id, year, travel_nr, row_nr, " + COLUMNS + ", row_uid, local_modified, server_crc, sync_stamp";

    protected HTRTravelAccountingReferenceDAO(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRTravelAccountingReferenceDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRTravelAccountingReferenceDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRTravelAccountingReferenceDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRTravelAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRTravelAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public String getEmployeeId() {
        return this.employee_id;
    }

    public int getYear() {
        return this.year;
    }

    public int getTravelNr() {
        return this.travel_nr;
    }

    public int getRowNr() {
        return this.row_nr;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Key columns take 1 to 5 and bindReference takes 6 to 30; row_uid follows at 31 and the
        // sync columns at 32 to 34.
        bindReference(stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.year, 3, err).bind(this.travel_nr, 4, err).bind(this.row_nr, 5, err), 6, err).bind(this.row_uid, 31, err).bind(this.local_modified, 32, err).bind(this.server_crc, 33, err).bind(this.sync_stamp, 34, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // Serves the delete and existence strings, whose five placeholders are the key in this
        // order.
        stmt.bind(this.company_id, 1, err).bind(this.employee_id, 2, err).bind(this.year, 3, err).bind(this.travel_nr, 4, err).bind(this.row_nr, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // The update sets the reference block first, so bindReference starts at 1 and ends at 25.
        // row_uid and the sync columns follow at 26 to 29, and the key fills the where clause at
        // 30 to 34.
        bindReference(stmt, 1, err).bind(this.row_uid, 26, err).bind(this.local_modified, 27, err).bind(this.server_crc, 28, err).bind(this.sync_stamp, 29, err).bind(this.company_id, 30, err).bind(this.employee_id, 31, err).bind(this.year, 32, err).bind(this.travel_nr, 33, err).bind(this.row_nr, 34, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Query parameters are 0-based, so the same five key fields go to 0 to 4 for the select by
        // primary key.
        query.setParameter(this.company_id, 0).setParameter(this.employee_id, 1).setParameter(this.year, 2).setParameter(this.travel_nr, 3).setParameter(this.row_nr, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        // The full iterator string has no placeholders, so there is nothing to bind.
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.employee_id = query.getValue(start + 1, "").trim();
        this.year = query.getValue(start + 2, this.year);
        this.travel_nr = query.getValue(start + 3, this.travel_nr);
        this.row_nr = query.getValue(start + 4, this.row_nr);
        // getReferenceValues takes offsets 5 to 29; row_uid is read at 30, after the block, as
        // bindAllColumns writes it at 31.
        getReferenceValues(query, start + 5);
        this.row_uid = query.getValue(start + 30, "").trim();
        this.local_modified = query.getValue(start + 31, this.local_modified);
        this.server_crc = query.getValue(start + 32, this.server_crc);
        this.sync_stamp = query.getValue(start + 33, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.employee_id = "";
        this.year = 0;
        this.travel_nr = 0;
        this.row_nr = 0;
        // row_uid, an inherited field, is cleared here too. local_modified, server_crc and
        // sync_stamp are not set in this method.
        this.row_uid = "";
    }

    @Override
    public String toString() {
        // Joins the key fields with slashes: company "C1", employee "E7", year 12, travel 4 and
        // row 2 give "C1/E7/12/4/2".
        return StringUtilities.join("/", Arrays.asList(company_id, employee_id, String.valueOf(year), String.valueOf(travel_nr), String.valueOf(row_nr)));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRTravelAccountingReferenceDAO))
            return false;
        HTRTravelAccountingReferenceDAO other = (HTRTravelAccountingReferenceDAO) obj;
        // Equality covers exactly the five key columns of the where clauses. Two rows with a
        // different row_uid or different reference data but the same key compare equal.
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.employee_id, this.employee_id)
                && other.year == this.year
                && other.travel_nr == this.travel_nr
                && other.row_nr == this.row_nr;
    }

    public static int getFieldCountSTATIC() {
        return 34;
    }

    public static String getTableNameSTATIC() {
        return "htr_travel_acc_ref";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select " + ALL_COLUMNS + " from htr_travel_acc_ref";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_travel_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_travel_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_travel_acc_ref where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_travel_acc_ref set " + SETS + ", row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and row_nr = ?";
    }
}
