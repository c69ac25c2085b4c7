/*
 * Maps rows of htr_draft_expense_guests_nr, which hold a guest count per guest type for one draft
 * expense. Each row is keyed by the pair draft_expense_row_uid and multi_guest_type_id. The base
 * DAO runs the SQL strings returned here and calls the bind methods to fill their placeholders, so
 * each binder must follow the column order of its matching string. deleteBy and customSyncTable
 * are static bulk deletes that do not use instance fields.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseGuestNrDao;

public class HTRDraftExpenseGuestNr extends HTRExpenseGuestNrDao {
	
	/**
	 * HTRDraftExpense key.
	 */
	protected String draft_expense_row_uid;

	/**
	 * Number of guests.
	 */
	protected int guests_nr;

	/**
	 * Multi guest type.
	 */
	protected int multi_guest_type_id;

	/**
	 * Four, matching the columns listed in every select string and read by getDbValues at indexes
	 * 0 to 3.
	 */
	public int getFieldCount() { return getFieldCountSTATIC(); }
	
	@Override
	public String getTableName() { return HTRDraftExpenseGuestNr.getTableNameSTATIC(); }
	
	@Override
	public String getSelectString() { return HTRDraftExpenseGuestNr.getSelectStringSTATIC(); }

	public String getDraftExpenseRowUid() { return draft_expense_row_uid; }

	public void setDraftExpenseRowUid(String p_rowUID) { draft_expense_row_uid = p_rowUID; }
	
	@Override
	public int getMultiGuestTypeId() { return multi_guest_type_id; }
	
	@Override
	public void setMultiGuestTypeId(int multiGuestTypeId) { multi_guest_type_id = multiGuestTypeId; }

	@Override
	public int getGuestsNr() { return guests_nr; }

	@Override
	public void setGuestsNr(int guestsNr) { guests_nr = guestsNr; }

	@Override
	protected boolean bindAllColumns(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(draft_expense_row_uid,1, err);
		stmt.bind(multi_guest_type_id,2, err);
		stmt.bind(guests_nr,3, err);
		stmt.bind(sync_stamp,4, err);

		return rv;
	}			

	@Override
	protected boolean bindStatementByPrimaryKey(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(draft_expense_row_uid,1, err);
		stmt.bind(multi_guest_type_id,2, err);
		
		return rv;
	}

	@Override
	protected boolean bindForFullUpdate(com.renvalor.dblib.DbStatement stmt, errorInfo err) {
		boolean rv = true;

		stmt.bind(guests_nr,1, err);
		stmt.bind(sync_stamp,2, err);
		stmt.bind(draft_expense_row_uid,3, err);
		stmt.bind(multi_guest_type_id,4, err);

		return rv;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(com.renvalor.dblib.DbBaseQuery provider, errorInfo err) {
		boolean rv = true;

		provider.setParameter(draft_expense_row_uid, 0);
		provider.setParameter(multi_guest_type_id,1);

		return rv;
	}
	
	@Override
	protected boolean bindFullIterator(com.renvalor.dblib.DbBaseQuery provider, errorInfo err) {
		boolean rv = true;

		provider.setParameter(draft_expense_row_uid, 0);

		return rv;
	}

	@Override
	protected void getDbValues(com.renvalor.dblib.DbBaseQuery res) {
		draft_expense_row_uid 			= res.getValue(0, draft_expense_row_uid).trim();
		multi_guest_type_id 			= res.getValue(1, multi_guest_type_id);
		guests_nr 						= res.getValue(2, guests_nr);
		sync_stamp 						= res.getValue(3, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HTRDraftExpenseGuestNr();
	}
	
	@Override
	public void emptyValues() {
		super.emptyValues();

		guests_nr = 0;
	}
	
	@Override
	public boolean SetKeyForParent(DbDao parent) {
		draft_expense_row_uid = ((HTRDraftExpense) parent).getRowUID();
		return (true);
	}
	
	/**
	 * Elimina le righe collegate alla spesa indicata.
	 * @param p_htrDraftExpense
	 * @param err
	 */
	public static void deleteBy(HTRDraftExpense p_htrDraftExpense, errorInfo err) {
		DbStatement stmt = DbSelector.get().createStatement();
		// Filters by expense uid only, so the rows of all guest types of that expense go in one
		// statement.
		stmt.setSqlString("delete from "+getTableNameSTATIC()+" where draft_expense_row_uid = ?");
		stmt.bind(p_htrDraftExpense.getRowUID(), 1, err);
		stmt.executeUpdateDelete(err);
	}

	public static int customSyncTable(int userId, DbSyncContext syncContext, errorInfo err) {

		// Deletes rows whose parent expense is gone, and rows whose expense belongs to a draft
		// document of userId without local_modified 1 and whose own sync_stamp is below the sync
		// level. Parameter 1 is userId, parameter 2 the sync level. Example: at sync level 50, a
		// row of such a document stamped 40 is removed, one stamped 50 stays.
		DbStatement stmt = DbSelector.get().createStatement();
		
		StringBuilder query = new StringBuilder();
		query.append(" delete from ").append(getTableNameSTATIC())
		
		// Si eliminano le righe senza spesa padre,
		// oppure quelle non aggiornate dal sync stamp corrente.
		.append( "\n" + "where not exists (" )
		.append( "\n" + "     select 1 from "  ).append(HTRDraftExpense.getTableNameSTATIC()).append(" x ")
		.append( "\n" + "     where x.row_uid = ").append(getTableNameSTATIC()).append(".draft_expense_row_uid")
		.append( "\n" + ")")
		
		.append( "\n" + "or")
		
		.append( "\n" + "(exists (")
		.append( "\n" + "     select 1 from "  ).append(HTRDraftExpense.getTableNameSTATIC()).append(" y ")
		.append( "\n" + "     where y.row_uid = ").append(getTableNameSTATIC()).append(".draft_expense_row_uid")
		.append( "\n" + "     and exists (")
		.append( "\n" + "            select 1 from "  ).append(HTRDraftDocument.getTableNameSTATIC()).append(" z ")
		.append( "\n" + "            where z.user_id = ?").append(" and y.draft_doc_row_uid = z.row_uid")
		
		// IMPORTANTE! Se il documento è modificato non lo prendo, altrimenti lo cancello e rigenerare da zero in seguito
		.append( "\n" + "            and not z.local_modified in (").append(1).append(")")
		
		.append( "\n" + "     )")
		.append( "\n" + "  )")
		
		.append( "\n" + "  and sync_stamp <?")
		.append( "\n" + ")");

		stmt.setSqlString(query.toString());
		stmt.bind(userId, 1, err).bind(syncContext.getSyncLevel(err), 2, err);		
		return stmt.executeUpdateDelete(err);
	}
	
	public final static int getFieldCountSTATIC() { return 4; }

	public final static String getSelectStringSTATIC() {
		return "select draft_expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_draft_expense_guests_nr ";
	}

	public final static String getTableNameSTATIC() {
		return "htr_draft_expense_guests_nr";
	}

	@Override
	protected String getDeleteString() {
		return "delete from htr_draft_expense_guests_nr where draft_expense_row_uid = ? AND  multi_guest_type_id = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from htr_draft_expense_guests_nr where draft_expense_row_uid = ? AND  multi_guest_type_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		return "select draft_expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_draft_expense_guests_nr WHERE draft_expense_row_uid = ? ";
	}

	@Override
	protected String getInsertString() {
		return "insert into htr_draft_expense_guests_nr(draft_expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp) values(?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into htr_draft_expense_guests_nr(draft_expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp) values(?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select draft_expense_row_uid, multi_guest_type_id, guests_nr, sync_stamp from htr_draft_expense_guests_nr where draft_expense_row_uid = ? AND  multi_guest_type_id = ? ";
	}

	@Override
	protected String getUpdateString() {
		return "update htr_draft_expense_guests_nr set guests_nr = ?,  sync_stamp = ? where draft_expense_row_uid = ? AND  multi_guest_type_id = ? ";
	}
}
