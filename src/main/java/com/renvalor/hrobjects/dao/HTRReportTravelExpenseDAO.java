/*
 * Maps one row of htr_report_travel_expense to fields and back, keyed by row_uid, on top of the
 * expense row columns inherited from HTRExpenseRowDAO. ALL_COLUMNS places row_uid and seven parent
 * and document columns before the inherited COLUMNS block. bindAllColumns, bindForFullUpdate and
 * getDbValues all count positions from that order and hand the block to bindRow or getRowValues.
 * The static copyDraftExpenses works apart from any instance: it copies rows from
 * htr_draft_expense straight into this table with a single insert-select statement.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;
import com.renvalor.hrobjects.dao.HTRExpenseRowDAO;

/**
 * Data Access Object of the 'htr_report_travel_expense' table: an expense row of a document of a travel of an expense report (type, day, place, amounts, car data, guests, entities).
 */
public abstract class HTRReportTravelExpenseDAO extends HTRExpenseRowDAO {

    protected String fk_report_company_id;
    protected int fk_report_year;
    protected int fk_report_nr;
    protected int fk_travel_nr;
    protected IHRDate fk_expense_ref_date;
    protected int fk_expense_row_nr;
    protected String doc_row_uid;

    protected HTRReportTravelExpenseDAO(HTRDocumentManager owner) {
        super(owner);
    }

    /**
     * Only 8 own names precede COLUMNS, with no separate sync columns, so the 63 inherited columns
     * end the list and bring the total to the 71 of getFieldCountSTATIC.
     */
    private static final String ALL_COLUMNS = "row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_expense_ref_date, fk_expense_row_nr, doc_row_uid, " + COLUMNS;

    /** Writes the expenses of a draft document (their row uids kept) as new rows of the travel's document, keyed by its travel. */
    public static void copyDraftExpenses(String draft_doc_row_uid, String report_company_id, int report_year, int report_nr, int travel_nr, String doc_row_uid, errorInfo err) {
        DbStatement stmt = DbSelector.get().createStatement();
        // Each selected draft row keeps its row_uid and takes the four report and travel values
        // from the first four placeholders. Its ref_date becomes fk_expense_ref_date,
        // fk_expense_row_nr is set to 0, and the fifth placeholder becomes doc_row_uid. The rest
        // copies the same-named COLUMNS from the draft table. String.replace swaps every
        // occurrence of the text local_modified for the literal 1, so no other name in COLUMNS may
        // contain that text. Draft rows whose local_modified is 3 are not copied.
        stmt.setSqlString("insert into htr_report_travel_expense(" + ALL_COLUMNS + ") select row_uid, ?, ?, ?, ?, ref_date, 0, ?, " + COLUMNS.replace("local_modified", "1")
                + " from htr_draft_expense where draft_doc_row_uid = ? and local_modified <> 3");
        // Positions follow the placeholders in the SQL text: the five in the select list come
        // first, then the draft document uid of the where clause at 6.
        stmt.bind(report_company_id, 1, err).bind(report_year, 2, err).bind(report_nr, 3, err).bind(travel_nr, 4, err).bind(doc_row_uid, 5, err).bind(draft_doc_row_uid, 6, err);
        stmt.executeUpdateDelete(err);
    }

    public int getFieldCount() {
        return HTRReportTravelExpenseDAO.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRReportTravelExpenseDAO.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRReportTravelExpenseDAO.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRReportTravelExpenseDAO.getColumnsStringSTATIC(null) + " from " + HTRReportTravelExpenseDAO.getTableNameSTATIC() + " ";
    }

    public String getFkReportCompanyId() {
        return this.fk_report_company_id;
    }

    public int getFkReportYear() {
        return this.fk_report_year;
    }

    public int getFkReportNr() {
        return this.fk_report_nr;
    }

    public int getFkTravelNr() {
        return this.fk_travel_nr;
    }

    public IHRDate getFkExpenseRefDate() {
        return this.fk_expense_ref_date;
    }

    public void setFkExpenseRefDate(IHRDate fk_expense_ref_date) {
        // The reference date and doc_row_uid are the only own columns with setters in this class;
        // the other fk fields change through getDbValues or emptyValues.
        this.fk_expense_ref_date = fk_expense_ref_date;
    }

    public int getFkExpenseRowNr() {
        return this.fk_expense_row_nr;
    }

    public void setDocRowUid(String doc_row_uid) {
        this.doc_row_uid = doc_row_uid;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // row_uid and the seven fk and doc columns take 1 to 8, and bindRow fills the inherited
        // block from 9 through 71, matching the insert and replace strings.
        bindRow(stmt.bind(this.row_uid, 1, err).bind(this.fk_report_company_id, 2, err).bind(this.fk_report_year, 3, err).bind(this.fk_report_nr, 4, err).bind(this.fk_travel_nr, 5, err).bind(this.fk_expense_ref_date, 6, err).bind(this.fk_expense_row_nr, 7, err).bind(this.doc_row_uid, 8, err), 9, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // The seven non-key columns take 1 to 7 and bindRow fills 8 to 70 for the SETS block,
        // leaving 71 for row_uid in the where clause of getUpdateString.
        bindRow(stmt.bind(this.fk_report_company_id, 1, err).bind(this.fk_report_year, 2, err).bind(this.fk_report_nr, 3, err).bind(this.fk_travel_nr, 4, err).bind(this.fk_expense_ref_date, 5, err).bind(this.fk_expense_row_nr, 6, err).bind(this.doc_row_uid, 7, err), 8, err).bind(this.row_uid, 71, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        // This is the 0-based counterpart of bindAllColumns: start + 8 is where getRowValues
        // begins, matching bind position 9. Strings default to "" and are trimmed. Numbers and the
        // date keep the field's current value when getValue returns its default.
        this.row_uid = query.getValue(start, "").trim();
        this.fk_report_company_id = query.getValue(start + 1, "").trim();
        this.fk_report_year = query.getValue(start + 2, this.fk_report_year);
        this.fk_report_nr = query.getValue(start + 3, this.fk_report_nr);
        this.fk_travel_nr = query.getValue(start + 4, this.fk_travel_nr);
        this.fk_expense_ref_date = query.getValue(start + 5, this.fk_expense_ref_date);
        this.fk_expense_row_nr = query.getValue(start + 6, this.fk_expense_row_nr);
        this.doc_row_uid = query.getValue(start + 7, "").trim();
        getRowValues(query, start + 8);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.fk_report_company_id = "";
        this.fk_report_year = 0;
        this.fk_report_nr = 0;
        this.fk_travel_nr = 0;
        // Gets HRDate.zero() so the date field is not left null after a reset.
        this.fk_expense_ref_date = HRDate.zero();
        this.fk_expense_row_nr = 0;
        this.doc_row_uid = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRReportTravelExpenseDAO))
            return false;
        HTRReportTravelExpenseDAO other = (HTRReportTravelExpenseDAO) obj;
        // Equality uses row_uid alone, the same key that the select and update strings filter on.
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        // 8 own columns plus 63 inherited ones; this must match ALL_COLUMNS and the placeholder
        // count of the insert and replace strings.
        return 71;
    }

    public static String getTableNameSTATIC() {
        return "htr_report_travel_expense";
    }

    @Override
    protected String getFullIteratorString() {
        return "select " + ALL_COLUMNS + " from htr_report_travel_expense";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_report_travel_expense(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_report_travel_expense(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_report_travel_expense where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_report_travel_expense set fk_report_company_id = ?, fk_report_year = ?, fk_report_nr = ?, fk_travel_nr = ?, fk_expense_ref_date = ?, fk_expense_row_nr = ?, doc_row_uid = ?, " + SETS + " where row_uid = ?";
    }
}
