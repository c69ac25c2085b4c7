/*
 * Stores a draft expense row. Its three own columns, row_uid, draft_doc_row_uid and ref_date, come
 * before the shared expense columns that bindRow and getRowValues handle. SetKeyForParent or
 * setReferences links the row to its draft document, and iterateWebService then walks that
 * document's locally changed rows. copyTravelExpenses fills a draft straight from a travel's
 * expense rows with a single insert ... select.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTREntityColumns;
import com.renvalor.hrobjects.dao.HTRExpenseRowDAO;

/**
 * An expense row of a draft document of the user (table 'htr_draft_expense': type, day, place,
 * amounts, car data, guests, entities).
 */
public class HTRDraftExpense extends HTRExpenseRowDAO {

    /**
     * Row uid of the owning HTRDraftDocument; iterateWebService filters on it.
     */
    protected String draft_doc_row_uid;
    protected IHRDate ref_date;

    public HTRDraftExpense(HTRDocumentManager owner) {
        super(owner);
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRDraftExpense(owner);
    }

    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRDraftExpenseSE();
    }

    /** The parent is the row's draft document. */
    @Override
    public boolean SetKeyForParent(DbDao parent) {
        // The cast throws ClassCastException unless the parent is an HTRDraftDocument.
        draft_doc_row_uid = ((HTRDraftDocument) parent).getRowUID();
        return true;
    }

    @Override
    protected void setReferences(HTRDocumentDao parent) {
        draft_doc_row_uid = parent.getRowUID();
    }

    /** The rows of the draft document changed locally, on the first call opened for the document set by SetKeyForParent. */
    @Override
    public boolean iterateWebService(DbIteratorContainer iterator, errorInfo err) {
        if (!iterator.isInitialized()) {
            // Only an uninitialized iterator gets the query, so later calls keep stepping through
            // the open result. The draft uid is read at that first call, so SetKeyForParent must
            // run before it.
            iterator.setQryString(getSelectString() + " where local_modified > 0 and draft_doc_row_uid = ?");
            DbQuery query = iterator.getStmtIterate();
            // DbQuery parameters are numbered from 0 here, while DbStatement.bind in this class
            // counts from 1.
            query.setParameter(draft_doc_row_uid, 0);
            query.open(err);
        }
        return iterateOnSelf(iterator, err);
    }

    @Override
    public IHRDate getDate() {
        return ref_date;
    }

    @Override
    public void setDate(IHRDate date) {
        ref_date = date;
    }

    @Override
    public void deleteExpenseGuestNr(errorInfo err) {
        HTRDraftExpenseGuestNr.deleteBy(this, err);
    }

    /**
     * Own columns come first, then COLUMNS. bindAllColumns, getDbValues and the 66 placeholders
     * all rely on this order, with the shared part starting at the fourth position.
     */
    private static final String ALL_COLUMNS = "row_uid, draft_doc_row_uid, ref_date, " + COLUMNS;

    /** Writes the expenses of a travel's document (their row uids kept) as new rows of a draft document, to be sent with it. */
    public static void copyTravelExpenses(String doc_row_uid, String draft_doc_row_uid, errorInfo err) {
        DbStatement stmt = DbSelector.get().createStatement();
        // row_uid is copied unchanged, the first placeholder fills draft_doc_row_uid, and
        // fk_expense_ref_date becomes ref_date. Every local_modified in COLUMNS becomes the
        // literal 1, so the copies count as locally changed and iterateWebService picks them up.
        // Source rows with local_modified 3 are left out. With draft uid D1 and doc uid T7, each
        // qualifying row of T7 reappears under D1 with its own row uid.
        stmt.setSqlString("insert into htr_draft_expense(" + ALL_COLUMNS + ") select row_uid, ?, fk_expense_ref_date, " + COLUMNS.replace("local_modified", "1")
                + " from htr_report_travel_expense where doc_row_uid = ? and local_modified <> 3");
        stmt.bind(draft_doc_row_uid, 1, err).bind(doc_row_uid, 2, err);
        stmt.executeUpdateDelete(err);
    }

    public int getFieldCount() {
        return HTRDraftExpense.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRDraftExpense.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRDraftExpense.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return HTREntityColumns.columns(alias, ALL_COLUMNS);
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRDraftExpense.getColumnsStringSTATIC(null) + " from " + HTRDraftExpense.getTableNameSTATIC() + " ";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // bindRow receives the statement after the three own binds and continues at position 4.
        bindRow(stmt.bind(this.row_uid, 1, err).bind(this.draft_doc_row_uid, 2, err).bind(this.ref_date, 3, err), 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // The shared columns start at 3, after the two own set columns. row_uid is bound at 66,
        // the where placeholder after 65 set columns, so this index must move if COLUMNS changes
        // size.
        bindRow(stmt.bind(this.draft_doc_row_uid, 1, err).bind(this.ref_date, 2, err), 3, err).bind(this.row_uid, 66, err);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.row_uid = query.getValue(start, "").trim();
        this.draft_doc_row_uid = query.getValue(start + 1, "").trim();
        this.ref_date = query.getValue(start + 2, this.ref_date);
        // The shared columns follow the three own ones, hence start + 3.
        getRowValues(query, start + 3);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.row_uid = "";
        this.draft_doc_row_uid = "";
        this.ref_date = HRDate.zero();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRDraftExpense))
            return false;
        HTRDraftExpense other = (HTRDraftExpense) obj;
        return StringUtilities.Equal(other.row_uid, this.row_uid);
    }

    public static int getFieldCountSTATIC() {
        // Three own columns plus those in COLUMNS; this must match the placeholders of the insert
        // and replace strings.
        return 66;
    }

    public static String getTableNameSTATIC() {
        return "htr_draft_expense";
    }

    @Override
    protected String getFullIteratorString() {
        return "select " + ALL_COLUMNS + " from htr_draft_expense";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_draft_expense(" + ALL_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select " + ALL_COLUMNS + " from htr_draft_expense where row_uid = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense set draft_doc_row_uid = ?, ref_date = ?, " + SETS + " where row_uid = ?";
    }
}
