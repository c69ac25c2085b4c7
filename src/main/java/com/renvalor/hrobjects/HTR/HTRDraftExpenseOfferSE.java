/*
 * Maps rows of the htr_draft_expense_offer_se table, keyed by row_uid, with infos, warning and
 * error flags and a sync stamp, to the statements the base class runs. Each bind method must
 * follow the placeholder order of its matching SQL string: insert and replace bind row_uid first,
 * while update binds it last for its where clause. Statement positions count from 1 and query
 * parameters from 0. The key is taken from an HTRDraftExpenseOffer, so each row shares the row uid
 * of an offer. The static purge removes rows by draft expense date range or when no such offer
 * exists.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

public class HTRDraftExpenseOfferSE extends HRDbBidirectionalSE
{
    // @formatter:off

    protected String row_uid;

	public int getFieldCount() { return getFieldCountSTATIC(); }
	public   String getTableName() { return getTableNameSTATIC(); }
	public   String getSelectString() { return getSelectStringSTATIC(); }

	public String     getRowUid()                           { return row_uid; }
	public void          setRowUid(String row_uid)          { this.row_uid = row_uid; }

	/**
	 * Binds positions 1 to 5 in the column order of the insert and replace strings, so a column
	 * added there must be added here at the same position.
	 */
	@Override protected boolean bindAllColumns(DbStatement stmt, errorInfo ErrorInfo) {
		stmt.bind(row_uid, 1, ErrorInfo)
            .bind(infos, 2, ErrorInfo)
            .bind(has_warnings, 3, ErrorInfo)
            .bind(has_errors, 4, ErrorInfo)
            .bind(sync_stamp, 5, ErrorInfo);
		return true;
	}

	@Override protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo ErrorInfo) 
	{
		stmt.bind( row_uid, 1, ErrorInfo );
		return true;
	}

	/**
	 * Data columns take positions 1 to 4 and row_uid takes 5, matching "set infos = ?, ...,
	 * sync_stamp = ? where row_uid = ?".
	 */
	@Override protected boolean bindForFullUpdate(DbStatement stmt, errorInfo ErrorInfo) 
	{
		stmt.bind( infos, 1, ErrorInfo )
            .bind( has_warnings, 2, ErrorInfo )
            .bind( has_errors, 3, ErrorInfo )
            .bind( sync_stamp, 4, ErrorInfo )
            .bind( row_uid, 5, ErrorInfo );
		return true;
	}

	@Override protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ErrorInfo) 
	{
		// Query parameters count from 0, so the single "where row_uid = ?" placeholder is index 0,
		// unlike the 1-based statement binds.
		query.setParameter( row_uid, 0 );
		return true;
	}
	
	@Override protected void getDbValues(DbBaseQuery query) {
		// Indices 0 to 4 follow the column order of the select strings; the key is trimmed of
		// surrounding whitespace when read.
		row_uid = query.getValue( 0, row_uid ).trim();
		infos = query.getValue( 1, infos );
		has_warnings = query.getValue( 2, has_warnings );
		has_errors = query.getValue( 3, has_errors );
		sync_stamp = query.getValue( 4, sync_stamp );
	}
	
	/**
	 * Nothing to bind, since the full iterator select has no placeholders.
	 */
	@Override protected boolean bindFullIterator(DbBaseQuery query, errorInfo ErrorInfo) { return true; }

	@Override public DbDao factoryNew() {
		return new HTRDraftExpenseOfferSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao) {
		// The cast fails with ClassCastException for any source that is not an
		// HTRDraftExpenseOffer.
		row_uid = ((HTRDraftExpenseOffer)dao).getRowUID();
	}

    /**
     * Deletes rows whose offer belongs to a draft expense with ref_date inside the range, joined
     * through offer.draft_expense_row_uid = expense.row_uid, plus rows with no offer at all; for a
     * range of one month, an offer row on a draft dated in that month goes, one dated a month
     * later stays unless its offer is gone. Returns what executeUpdateDelete reports.
     */
    public static int purge(int sync_level, IHRDateRange date_range, errorInfo ErrorInfo) {
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(getTableNameSTATIC());
        sb.append("\nwhere exists (");
        sb.append("\n  select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" x");
        sb.append(", ").append(HTRDraftExpenseOffer.getTableNameSTATIC()).append(" z");
        sb.append("\n  where x.ref_date between ? and ?");
        sb.append("\n  and z.draft_expense_row_uid = x.row_uid");
        // The outer delete has no alias, so the correlation refers to the table by its full name.
        sb.append("\n  and z.row_uid = ").append(getTableNameSTATIC()).append(".row_uid");
        sb.append("\n)");
        // This clause also removes rows whose row_uid matches no row_uid in the
        // offer table.
        sb.append("\nor not exists (");
        sb.append("\n  select 1 from ").append(HTRDraftExpenseOffer.getTableNameSTATIC()).append(" y");
        sb.append("\n  where y.row_uid = ").append(getTableNameSTATIC()).append(".row_uid");
        sb.append("\n)");

        stmt.setSqlString( sb.toString() );
        // Only the two between placeholders exist; the not exists branch has no parameters.
        stmt.bind(date_range.getStartDate(), 1, ErrorInfo)
            .bind(date_range.getEndDate(), 2, ErrorInfo);

        return stmt.executeUpdateDelete( ErrorInfo );
    }

    // @formatter:on

    public static final int getFieldCountSTATIC() {
        // Must equal the number of columns in the select strings and the indices read in
        // getDbValues.
        return 5;
    }

    public static final String getSelectStringSTATIC() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_offer_se ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_draft_expense_offer_se";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_offer_se where row_uid = ? ";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_draft_expense_offer_se where row_uid = ? ";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense_offer_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense_offer_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // Replace writes the row whether or not a row with the same key already exists,
        // overwriting it in the latter case.
        return "replace into htr_draft_expense_offer_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_offer_se";
    }

    @Override
    protected String getExistenceQueryString() {
        // Yields a single 0 or 1 value for the bound row_uid.
        return "select exists(select 1 from htr_draft_expense_offer_se where row_uid = ?  limit 1)";
    }
}
