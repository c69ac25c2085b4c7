/*
 * Maps one row of htr_report_travel_acc_ref onto an accounting-reference object whose shared
 * columns belong to HTRAccountingReferenceDao, adding a five-part key and the sync columns
 * row_uid, local_modified, server_crc and sync_stamp. ALL_COLUMNS fixes the row order (key, then
 * the inherited COLUMNS, then sync columns), and every SQL string is built from it or from SETS.
 * The bind and read methods place the inherited part through bindReference and getReferenceValues.
 * Their hard-coded positions assume that part spans 25 columns, giving 34 in all.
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
 * Data Access Object of the 'htr_report_travel_acc_ref' table: an accounting reference of a travel of an expense report (entities and share of the cost).
 */
public abstract class HTRReportTravelAccountingReferenceDAO extends HTRAccountingReferenceDao {

    protected String report_company_id;
    protected int report_year;
    protected int report_nr;
    protected int report_travel_nr;
    protected int report_travel_acc_ref_row_nr;

    /**
     * Single source of the column order for the select, insert and replace strings; COLUMNS is
     * defined in the base class.
     */
    private static final String ALL_COLUMNS = "report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, " + COLUMNS + ", row_uid, local_modified, server_crc, sync_stamp";

    protected HTRReportTravelAccountingReferenceDAO(HTRAccountingReferenceMgr owner) {
        super(owner);
    }

    public int getFieldCount() {
        return HTRReportTravelAccountingReferenceDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportTravelAccountingReferenceDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportTravelAccountingReferenceDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        // Passes the alias and ALL_COLUMNS to HTREntityColumns.columns; how the alias is applied
        // is up to that helper.
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRReportTravelAccountingReferenceDAO.getColumnsStringSTATIC(null) + " from " + HTRReportTravelAccountingReferenceDAO.getTableNameSTATIC() + " ";
    }

    /**
     * The key fields have getters only; within this class they are set just by getDbValues and
     * emptyValues.
     */
    public String getReportCompanyId() {
        return this.report_company_id;
    }

    public int getReportYear() {
        return this.report_year;
    }

    public int getReportNr() {
        return this.report_nr;
    }

    public int getReportTravelNr() {
        return this.report_travel_nr;
    }

    public int getReportTravelAccRefRowNr() {
        return this.report_travel_acc_ref_row_nr;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // The key takes positions 1 to 5, then bindReference fills the reference columns from 6
        // and returns the statement so the chain continues. The sync columns then go to 31 to 34,
        // so the reference part must occupy exactly positions 6 to 30.
        bindReference(stmt.bind(this.report_company_id, 1, err).bind(this.report_year, 2, err).bind(this.report_nr, 3, err).bind(this.report_travel_nr, 4, err).bind(this.report_travel_acc_ref_row_nr, 5, err), 6, err).bind(this.row_uid, 31, err).bind(this.local_modified, 32, err).bind(this.server_crc, 33, err).bind(this.sync_stamp, 34, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.report_company_id, 1, err).bind(this.report_year, 2, err).bind(this.report_nr, 3, err).bind(this.report_travel_nr, 4, err).bind(this.report_travel_acc_ref_row_nr, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Follows getUpdateString: bindReference fills the SETS part at 1 to 25, the sync columns
        // take 26 to 29, and the five key fields fill the where clause at 30 to 34.
        bindReference(stmt, 1, err).bind(this.row_uid, 26, err).bind(this.local_modified, 27, err).bind(this.server_crc, 28, err).bind(this.sync_stamp, 29, err).bind(this.report_company_id, 30, err).bind(this.report_year, 31, err).bind(this.report_nr, 32, err).bind(this.report_travel_nr, 33, err).bind(this.report_travel_acc_ref_row_nr, 34, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        // Zero-based query parameters 0 to 4, in the where-clause order of
        // getSelectByPrimaryKeyString.
        query.setParameter(this.report_company_id, 0).setParameter(this.report_year, 1).setParameter(this.report_nr, 2).setParameter(this.report_travel_nr, 3).setParameter(this.report_travel_acc_ref_row_nr, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // Offsets mirror ALL_COLUMNS: the key sits at start to start+4, reference values begin at
        // start+5, and the sync columns are at start+30 to start+33; with start 0, row_uid is
        // index 30.
        this.report_company_id = query.getValue(start, "").trim();
        this.report_year = query.getValue(start + 1, this.report_year);
        this.report_nr = query.getValue(start + 2, this.report_nr);
        this.report_travel_nr = query.getValue(start + 3, this.report_travel_nr);
        this.report_travel_acc_ref_row_nr = query.getValue(start + 4, this.report_travel_acc_ref_row_nr);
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
        // Besides the base reset, this clears the key and row_uid; local_modified, server_crc and
        // sync_stamp are not touched here.
        super.emptyValues();
        this.report_company_id = "";
        this.report_year = 0;
        this.report_nr = 0;
        this.report_travel_nr = 0;
        this.report_travel_acc_ref_row_nr = 0;
        this.row_uid = "";
    }

    @Override
    public String toString() {
        // For example "C1/2024/7/2/1" for reference row 1 of travel 2 in report 7.
        return StringUtilities.join("/", Arrays.asList(report_company_id, String.valueOf(report_year), String.valueOf(report_nr), String.valueOf(report_travel_nr), String.valueOf(report_travel_acc_ref_row_nr)));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRReportTravelAccountingReferenceDAO))
            return false;
        HTRReportTravelAccountingReferenceDAO other = (HTRReportTravelAccountingReferenceDAO) obj;
        // Only the five key fields take part; the reference values and sync columns are ignored.
        return StringUtilities.Equal(other.report_company_id, this.report_company_id)
                && other.report_year == this.report_year
                && other.report_nr == this.report_nr
                && other.report_travel_nr == this.report_travel_nr
                && other.report_travel_acc_ref_row_nr == this.report_travel_acc_ref_row_nr;
    }

    public static int getFieldCountSTATIC() {
        // 5 key, 25 reference and 4 sync columns, matching the 34 placeholders of the insert and
        // replace strings.
        return 34;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_acc_ref";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_report_travel_acc_ref where report_company_id = ? and report_year = ? and report_nr = ? and report_travel_nr = ? and report_travel_acc_ref_row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_report_travel_acc_ref where report_company_id = ? and report_year = ? and report_nr = ? and report_travel_nr = ? and report_travel_acc_ref_row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // No where clause and no parameters, which is why bindFullIterator binds nothing.
        return "select " + ALL_COLUMNS + " from htr_report_travel_acc_ref";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_report_travel_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_report_travel_acc_ref(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_report_travel_acc_ref where report_company_id = ? and report_year = ? and report_nr = ? and report_travel_nr = ? and report_travel_acc_ref_row_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        // The key appears only in the where clause, after SETS and the sync columns, which matches
        // the positions used in bindForFullUpdate.
        return "update htr_report_travel_acc_ref set " + SETS + ", row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where report_company_id = ? and report_year = ? and report_nr = ? and report_travel_nr = ? and report_travel_acc_ref_row_nr = ?";
    }
}
