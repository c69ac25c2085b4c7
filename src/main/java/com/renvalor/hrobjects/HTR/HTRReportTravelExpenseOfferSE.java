/*
 * Maps rows of htr_report_travel_expense_offer_se, keyed by row_uid, onto the bidirectional DAO
 * base class. It supplies the SQL for insert, replace, update, delete, existence and select, each
 * with a matching bind method. getDbValues restores the fields from a select in column order, and
 * setPrimaryKeyFromSourceDao takes the key from an HTRReportTravelExpenseOffer row. A static purge
 * deletes rows tied to reports overlapping a date range, or to listed report identities.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Collections;

public class HTRReportTravelExpenseOfferSE extends HRDbBidirectionalSE {
	/**
	 * Only key column; the other four columns (infos, has_warnings, has_errors, sync_stamp) are
	 * fields of the superclass.
	 */
	protected String row_uid;
	
	public int getFieldCount() 
	{
		return getFieldCountSTATIC();
	}

	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() 
	{
		return getSelectStringSTATIC();
	}

	public String getRowUid() 
	{
		return this.row_uid;
	}

	public void setRowUid(String value) 
	{
		this.row_uid = value;
	}
	
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo eInfo) 
	{

		// Positions 1 to 5 match the column lists of the insert and replace strings.
		stmt.bind(this.row_uid, 1, eInfo)
		    .bind(this.infos, 2, eInfo)
		    .bind(this.has_warnings, 3, eInfo)
		    .bind(this.has_errors, 4, eInfo)
		    .bind(this.sync_stamp, 5, eInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo eInfo)
	{
		stmt.bind(this.row_uid, 1, eInfo);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo eInfo) 
	{
		// The SET columns fill 1 to 4 and row_uid takes 5 for the WHERE clause, as in
		// getUpdateString.
		stmt.bind(this.infos, 1, eInfo)
		    .bind(this.has_warnings, 2, eInfo)
		    .bind(this.has_errors, 3, eInfo)
		    .bind(this.sync_stamp, 4, eInfo)
		    .bind(this.row_uid, 5, eInfo);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo eInfo)
	{
		// Query parameter indexes start at 0, while statement bind positions start at 1.
		query.setParameter(this.row_uid, 0);
		return true;
	}
	
	@Override
	protected void getDbValues(DbBaseQuery query) {
		// Reads from column 0 with no offset, so the query must select exactly these columns in
		// this order; row_uid is trimmed.
		this.row_uid = query.getValue(0, this.row_uid).trim();
		this.infos = query.getValue(1, this.infos);
		this.has_warnings = query.getValue(2, this.has_warnings);
		this.has_errors = query.getValue(3, this.has_errors);
		this.sync_stamp = query.getValue(4, this.sync_stamp);
	}

	@Override
	public DbDao factoryNew() { return new HTRReportTravelExpenseOfferSE(); }
	
	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRow) {
		// The cast requires an HTRReportTravelExpenseOffer source, and only its row UID is copied.
		HTRReportTravelExpenseOffer sourceSdtRow = (HTRReportTravelExpenseOffer) sourceRow;
		this.row_uid = sourceSdtRow.getRowUID();
	}

	/**
	 * Deletes rows from this table. It works by date range when no heads are given, otherwise by
	 * the listed report identities. userId is not used in the statement.
	 */
	public static int purge(int userId, IHRDateRange requiredRange, HTRReportIdentList optionalHead, errorInfo eInfo) {
		
		DbStatement ds = DbSelector.get().createStatement();
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("delete from ").append(HTRReportTravelExpenseOfferSE.getTableNameSTATIC())
				.append("\nwhere");
		
		// With no identities, rows go when their offer's report overlaps the range or when no
		// offer row with that row_uid remains.
		if (optionalHead == null || optionalHead.isEmpty()) {
			// rows in the date range, plus rows whose source no longer exists
			sql.append("\nexists (")					
						.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
						.append("\n  where exists ( ")
						.append("\n      select 1 from  ").append(HTRReportTravelExpenseOffer.getTableNameSTATIC()).append(" z ")
						.append("\n      where x.company_id = z.fk_report_expense_company_id")
						.append("\n      and x.year = z.fk_report_expense_year")
						.append("\n      and x.report_nr = z.fk_report_expense_nr")
						.append("\n      and z.row_uid = ").append(HTRReportTravelExpenseOfferSE.getTableNameSTATIC()).append(".row_uid")
						.append("\n  )")
						.append("\n  and x.end_date >= ? and x.start_date <= ?")
						.append("\n)")
						.append("\nor not exists (")
						.append("\n  select 1 from ").append(HTRReportTravelExpenseOffer.getTableNameSTATIC()).append(" y")
						.append("\n  where y.row_uid = ").append(HTRReportTravelExpenseOfferSE.getTableNameSTATIC()).append(".row_uid")
						.append("\n)");
		}
		else {
			// One placeholder triple per identity, joined with "or"; three identities make nine
			// placeholders, so the count from getProtoArray().size() must match the loop that
			// binds them.
			sql.append("\nexists (")
						.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
						.append("\n  where exists ( ")
						.append("\n      select 1 from ").append(HTRReportTravelExpenseOffer.getTableNameSTATIC()).append(" z ")
						.append("\n      where z.row_uid =").append(HTRReportTravelExpenseOfferSE.getTableNameSTATIC()).append(".row_uid")
						.append("\n      and x.company_id = z.fk_report_expense_company_id")
						.append("\n      and x.year = z.fk_report_expense_year")
						.append("\n      and x.report_nr = z.fk_report_expense_nr")
						.append("\n  )")
						.append("\n  and (")
						.append(StringUtilities.join(" or ", java.util.Collections.nCopies(optionalHead.getProtoArray().size(), 
								"(x.company_id = ? and x.year = ? and x.report_nr = ?)")))
						.append(")")
						.append("\n)");
		}
						
		ds.setSqlString(sql.toString());
		
		int setIndex = 1;
		
		if (optionalHead == null || optionalHead.isEmpty()) {
			// Start is bound before end to fit "end_date >= ? and start_date <= ?": a range of
			// days 10 to 20 keeps a report spanning days 18 to 25.
			ds.bind(requiredRange.getStartDate(), setIndex++, eInfo)
			  .bind(requiredRange.getEndDate(), setIndex++, eInfo);
		} else {
			// Each identity binds trimmed company id, year and report number in turn, so setIndex
			// advances by three per identity.
			for (HrHtrData.HTRReportIdent ident : optionalHead.getProtoArray()) {
				ds.bind(ident.getCompanyId().trim(), setIndex++, eInfo)
				  .bind(ident.getYear(), setIndex++, eInfo)
				  .bind(ident.getReportNr(), setIndex++, eInfo)	
						  ;
			}
		}

		// The result is whatever executeUpdateDelete reports as the affected row count.
		return ds.executeUpdateDelete(eInfo);
	}
	
	/*------------------------------------------------------------------------------------------------
			SQL section
		----------------------------------------------------------------------------------------------*/
	public static final int getFieldCountSTATIC() { return 5; }
	/**
	 * The trailing space allows a WHERE clause to be appended directly.
	 */
	public static final String getSelectStringSTATIC() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_offer_se "; }
	public static final String getTableNameSTATIC() { return "htr_report_travel_expense_offer_se"; }
	/**
	 * The full iterator string has no placeholders, so there is nothing to bind.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo eInfo) { return true; }
	@Override
	protected String getDeleteString() { return "delete from htr_report_travel_expense_offer_se where row_uid = ? "; }
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from htr_report_travel_expense_offer_se where row_uid = ?  limit 1)"; }
	@Override
	protected String getFullIteratorString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_offer_se"; }
	@Override
	protected String getInsertString() { return "insert into htr_report_travel_expense_offer_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)"; }
	@Override
	protected String getReplaceString() { return "replace into htr_report_travel_expense_offer_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)"; }
	@Override
	protected String getSelectByPrimaryKeyString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_offer_se where row_uid = ? "; }
	@Override
	protected String getUpdateString() { return "update htr_report_travel_expense_offer_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? "; }

}
