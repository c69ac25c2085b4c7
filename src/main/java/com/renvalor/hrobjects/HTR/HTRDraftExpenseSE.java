/*
 * Maps rows of the htr_draft_expense_se table, keyed by row_uid, holding infos, warning and error
 * flags and a sync stamp, to the insert, update, replace, delete and select strings run by the
 * base class. The row uid is copied from an HTRDraftExpense, so each row sits beside one draft
 * expense under the same key. Bind methods mirror the placeholder order of each SQL string, with
 * update putting the key last. The static purge deletes rows for draft expenses dated within a
 * range and rows whose draft expense no longer exists.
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

public class HTRDraftExpenseSE extends HRDbBidirectionalSE
{
    // @formatter:off

    protected String row_uid;

	public int getFieldCount() { return getFieldCountSTATIC(); }
	public   String getTableName() { return getTableNameSTATIC(); }
	public   String getSelectString() { return getSelectStringSTATIC(); }

	public String     getRowUid()                           { return row_uid; }
	public void          setRowUid(String row_uid)          { this.row_uid = row_uid; }

	/**
	 * Positions 1 to 5 follow the column list of the insert and replace strings; a column change
	 * must touch both.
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
	 * Key bound at position 5 because the update string ends with "where row_uid = ?".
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
		// Index 0 here is the first placeholder; DbBaseQuery parameters are 0-based while
		// DbStatement binds are 1-based.
		query.setParameter( row_uid, 0 );
		return true;
	}
	
	@Override protected void getDbValues(DbBaseQuery query) {
		// Reads the same five columns in select order; only the key is trimmed.
		row_uid = query.getValue( 0, row_uid ).trim();
		infos = query.getValue( 1, infos );
		has_warnings = query.getValue( 2, has_warnings );
		has_errors = query.getValue( 3, has_errors );
		sync_stamp = query.getValue( 4, sync_stamp );
	}
	
	/**
	 * The full iterator string has no placeholders, so there is nothing to bind.
	 */
	@Override protected boolean bindFullIterator(DbBaseQuery query, errorInfo ErrorInfo) { return true; }

	@Override public DbDao factoryNew() {
		return new HTRDraftExpenseSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao dao) {
		// Takes the draft expense's row uid as this row's key; any other DAO type fails the cast.
		row_uid = ((HTRDraftExpense)dao).getRowUID();
	}

    /**
     * Deletes in one statement the rows whose draft expense has ref_date between the range bounds,
     * inclusive at both ends, and the rows whose row_uid matches no draft expense. Returns the
     * count from executeUpdateDelete.
     */
    public static int purge(int sync_level, IHRDateRange date_range, errorInfo ErrorInfo) {
        DbStatement stmt = DbSelector.get().createStatement();

        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(getTableNameSTATIC());
        sb.append("\nwhere exists (");
        sb.append("\n  select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" x");
        // Date filter and key correlation sit in one subquery, since this table joins the draft
        // expense directly rather than through an offer table.
        sb.append("\n  where x.ref_date between ? and ? and x.row_uid = ").append(getTableNameSTATIC()).append(".row_uid");
        sb.append("\n)");
        // Removes rows left without a draft expense, whatever their date.
        sb.append("\nor not exists (");
        sb.append("\n  select 1 from ").append(HTRDraftExpense.getTableNameSTATIC()).append(" y");
        sb.append("\n  where y.row_uid = ").append(getTableNameSTATIC()).append(".row_uid");
        sb.append("\n)");

        stmt.setSqlString( sb.toString() );
        // Start and end fill the two between placeholders in that order.
        stmt.bind(date_range.getStartDate(), 1, ErrorInfo)
            .bind(date_range.getEndDate(), 2, ErrorInfo);

        return stmt.executeUpdateDelete( ErrorInfo );
    }

    // @formatter:on

    public static final int getFieldCountSTATIC() {
        // Kept equal to the five columns listed in every select string here.
        return 5;
    }

    public static final String getSelectStringSTATIC() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_se ";
    }

    public static final String getTableNameSTATIC() {
        return "htr_draft_expense_se";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_se where row_uid = ? ";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_draft_expense_se where row_uid = ? ";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_draft_expense_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_draft_expense_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_draft_expense_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_draft_expense_se";
    }

    @Override
    protected String getExistenceQueryString() {
        // Returns one row holding 0 or 1.
        return "select exists(select 1 from htr_draft_expense_se where row_uid = ?  limit 1)";
    }
}
