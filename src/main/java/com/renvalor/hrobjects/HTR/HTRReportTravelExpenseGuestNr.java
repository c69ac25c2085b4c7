/*
 * Maps rows of htr_report_travel_expense_guests_nr, each holding a guest count per expense row and
 * multi-guest type; the composite key is expense_row_uid plus multi_guest_type_id. The bind
 * methods fill each SQL string's placeholders in that string's order. getDbValues reads the four
 * select columns back, and SetKeyForParent ties a row to its parent travel expense. The full
 * iterator returns only one expense's rows, and two static helpers delete rows: all rows of one
 * expense, or every row whose expense is gone.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseGuestNrDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;

public class HTRReportTravelExpenseGuestNr extends HTRExpenseGuestNrDao  
{
	
	/**
	 * First half of the composite key; together with multi_guest_type_id it identifies one row.
	 */
	protected String expense_row_uid;
	protected int multi_guest_type_id;
	protected int guests_nr;
		
	public int getFieldCount() {
		return getFieldCountSTATIC();
	}

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	public String getExpenseRowUid() {
		return expense_row_uid;
	}

	public void setExpenseRowUid(String expense_row_uid) {
		this.expense_row_uid = expense_row_uid;
	}

	@Override
	public int getMultiGuestTypeId() {
		return multi_guest_type_id;
	}

	@Override
	public void setMultiGuestTypeId(int multi_guest_type_id) {
		this.multi_guest_type_id = multi_guest_type_id;
	}
	
	@Override
	public int getGuestsNr() {
		return guests_nr;
	}
	
	@Override
	public void setGuestsNr(int guests_nr) {
		this.guests_nr = guests_nr;
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo eInfo) {
		
		// Order follows the insert and replace column lists: expense_row_uid, multi_guest_type_id,
		// guests_nr, sync_stamp.
		stmt.bind(expense_row_uid, 1, eInfo)
		    .bind(multi_guest_type_id, 2, eInfo)
		    .bind(guests_nr, 3, eInfo)
		    .bind(sync_stamp, 4, eInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo eInfo) {
		// Both key parts, in the same order as the WHERE clauses of delete and existence SQL.
		stmt.bind(expense_row_uid, 1, eInfo)
		.bind(multi_guest_type_id, 2, eInfo);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo eInfo) {
		// The two SET values come first and the two key parts last, matching getUpdateString's
		// placeholder order.
		stmt.bind(guests_nr, 1, eInfo)
		.bind(sync_stamp, 2, eInfo)
		.bind(expense_row_uid, 3, eInfo)
		.bind(multi_guest_type_id, 4, eInfo);
		
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo eInfo) {
		// Query parameters are 0-based, so the key pair sits at 0 and 1.
		query.setParameter(expense_row_uid, 0);
		query.setParameter(multi_guest_type_id, 1);
		return true;
	}
	
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo eInfo) {
		// The full iterator SQL filters by expense_row_uid, so this field must be set, e.g. via
		// SetKeyForParent, before iterating, and only that expense's rows come back.
		query.setParameter(expense_row_uid, 0);
		return true;
	}
	@Override
	protected void getDbValues(DbBaseQuery query) {
		// Indexes follow the select column order; expense_row_uid is trimmed so padded values
		// match.
		expense_row_uid = query.getValue(0, expense_row_uid).trim();
		multi_guest_type_id = query.getValue(1, multi_guest_type_id);
		guests_nr = query.getValue(2, guests_nr);
		sync_stamp = query.getValue(3, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HTRReportTravelExpenseGuestNr();
	}
	
	@Override
	public void emptyValues() {
		super.emptyValues();
		// After the superclass clears its state, the guest count is reset to zero.
		guests_nr = 0;
	}
	
	@Override
	public boolean SetKeyForParent(DbDao expenseObj)
	{
		 // Requires an HTRReportTravelExpense, otherwise the cast throws; it copies only the
		 // expense key, and the type id stays as it was.
		 expense_row_uid = ((HTRReportTravelExpense)expenseObj).getRowUID();
		 return true;
	}
	
	/**
	 * Removes every guest-number row of the given expense, whatever the type id; the deleted row
	 * count is discarded.
	 */
	public static void deleteBy(HTRReportTravelExpense expense, errorInfo eInfo){
		DbStatement ds = DbSelector.get().createStatement();
		ds.setSqlString("delete from " + HTRReportTravelExpenseGuestNr.getTableNameSTATIC() + " where expense_row_uid = ?");
		
		ds.bind(expense.getRowUID(), 1, eInfo);
		
		ds.executeUpdateDelete(eInfo);
	}
	
	//delete of orphaned items
	public static int customSyncTable(int userId, IHRDateRange requiredRange, HTRReportIdentList optionalHead, DbSyncContext syncContext, errorInfo eInfo) {
		
		// The statement has no placeholders, so userId, requiredRange, optionalHead and
		// syncContext have no effect and nothing is bound; it returns executeUpdateDelete's count.
		DbStatement ds = DbSelector.get().createStatement();
		
		StringBuilder sql = new StringBuilder();

		sql.append(" delete from ").append(HTRReportTravelExpenseGuestNr.getTableNameSTATIC())
		   .append("\nwhere not exists (")
		   .append("\n     select 1 from ").append(HTRReportTravelExpense.getTableNameSTATIC()).append(" x ")
		   .append("\n     where x.row_uid = ").append(HTRReportTravelExpenseGuestNr.getTableNameSTATIC()).append(".expense_row_uid")
		   .append("\n)");
		
		ds.setSqlString(sql.toString());
		
		return ds.executeUpdateDelete(eInfo);
	}


	/*------------------------------------------------------------------------------------------------
		SQL section
	----------------------------------------------------------------------------------------------*/
	public static final int getFieldCountSTATIC() {; return 4; }
	/**
	 * The trailing space lets callers append a WHERE clause directly.
	 */
	public static final String getSelectStringSTATIC() { return "select expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_report_travel_expense_guests_nr "; }
	public static final String getTableNameSTATIC() { return "htr_report_travel_expense_guests_nr"; }
	@Override
	protected String getDeleteString() { return "delete from htr_report_travel_expense_guests_nr where expense_row_uid = ? AND  multi_guest_type_id = ? "; }
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from htr_report_travel_expense_guests_nr where expense_row_uid = ? AND  multi_guest_type_id = ?  limit 1)"; }
	@Override
	protected String getFullIteratorString() { return "select expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_report_travel_expense_guests_nr WHERE expense_row_uid = ? "; }
	@Override
	protected String getInsertString() { return "insert into htr_report_travel_expense_guests_nr(expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp) values(?, ?, ?, ?)"; }
	@Override
	protected String getReplaceString() { return "replace into htr_report_travel_expense_guests_nr(expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp) values(?, ?, ?, ?)"; }
	@Override
	protected String getSelectByPrimaryKeyString() { return "select expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_report_travel_expense_guests_nr where expense_row_uid = ? AND  multi_guest_type_id = ? "; }
	@Override
	protected String getUpdateString() { return "update htr_report_travel_expense_guests_nr set guests_nr = ?,  sync_stamp = ? where expense_row_uid = ? AND  multi_guest_type_id = ? "; }
}
