/*
 * Stores and loads rows of table htr_report_travel_acc_ref_se. Each row is keyed by company id,
 * year, report number, travel number and row number, and also carries the inherited infos,
 * has_warnings, has_errors and sync_stamp fields. Each bind method fills the placeholders of its
 * matching SQL string in order, and getDbValues reads a result row in select-list order.
 * setPrimaryKeyFromSourceDao copies the key from a HTRReportTravelAccountingReference row. The
 * static purge deletes many rows at once, either for listed reports or by date range and missing
 * source rows.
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

public class HTRReportTravelAccountingReferenceSE extends HRDbBidirectionalSE {

	/**
	 * Together the five protected fields form the primary key; the row number tells apart several
	 * accounting-reference rows of one travel.
	 */
	protected String	report_company_id					;
	protected int 		report_year							;
	protected int		report_nr							;
	protected int 		report_travel_nr					;
	protected int 		report_travel_acc_ref_row_nr		;
	
	public int getFieldCount() {
		return HTRReportTravelAccountingReferenceSE.getFieldCountSTATIC();
	}
	
	@Override
	public String getTableName() {
		return HTRReportTravelAccountingReferenceSE.getTableNameSTATIC();
	}
	
	@Override
	public String getSelectString() {
		return HTRReportTravelAccountingReferenceSE.getSelectStringSTATIC();
	}
	
	public String getReportCompanyId() {
		return report_company_id;
	}
	public void setReportCompanyId(String report_company_id) {
		this.report_company_id = report_company_id;
	}
	public int getReportYear() {
		return report_year;
	}
	public void setReportYear(int report_year) {
		this.report_year = report_year;
	}
	public int getReportNr() {
		return report_nr;
	}
	public void setReportNr(int report_nr) {
		this.report_nr = report_nr;
	}
	public int getReportTravelNr() {
		return report_travel_nr;
	}
	public void setReportTravelNr(int report_travel_nr) {
		this.report_travel_nr = report_travel_nr;
	}
	public int getReportTravelAccRefRowNr() {
		return report_travel_acc_ref_row_nr;
	}
	public void setReportTravelAccRefRowNr(int report_travel_acc_ref_row_nr) {
		this.report_travel_acc_ref_row_nr = report_travel_acc_ref_row_nr;
	}
	
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
		// Positions 1 to 9 follow the column list of getInsertString and getReplaceString, so
		// changing the order here or there breaks the mapping; true is returned whatever err
		// collects.
		stmt.bind(report_company_id, 1, err);
		stmt.bind(report_year, 2, err);
		stmt.bind(report_nr, 3, err);
		stmt.bind(report_travel_nr, 4, err);
		stmt.bind(report_travel_acc_ref_row_nr, 5, err);
		stmt.bind(infos, 6, err);
		stmt.bind(has_warnings, 7, err);
		stmt.bind(has_errors, 8, err);
		stmt.bind(sync_stamp, 9, err);
		return true;
	}
	
	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
		// getUpdateString puts the set clause before the where clause, so the four non-key columns
		// take positions 1 to 4 and the key takes 5 to 9.
		stmt.bind(infos, 1, err);
		stmt.bind(has_warnings, 2, err);
		stmt.bind(has_errors, 3, err);
		stmt.bind(sync_stamp, 4, err);
		//PKs
		stmt.bind(report_company_id, 5, err);
		stmt.bind(report_year, 6, err);
		stmt.bind(report_nr, 7, err);
		stmt.bind(report_travel_nr, 8, err);
		stmt.bind(report_travel_acc_ref_row_nr, 9, err);
		return true;
	}
	
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
		// Positions 1 to 5 match the where clauses of getDeleteString and getExistenceQueryString.
		stmt.bind(report_company_id, 1, err);
		stmt.bind(report_year, 2, err);
		stmt.bind(report_nr, 3, err);
		stmt.bind(report_travel_nr, 4, err);
		stmt.bind(report_travel_acc_ref_row_nr, 5, err);
		return true;
	}
	
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		// Query parameters are zero-based, unlike the one-based DbStatement positions, so the same
		// key takes 0 to 4 here for getSelectByPrimaryKeyString.
		query.setParameter(report_company_id, 0);
		query.setParameter(report_year, 1);
		query.setParameter(report_nr, 2);
		query.setParameter(report_travel_nr, 3);
		query.setParameter(report_travel_acc_ref_row_nr, 4);
		return true;
	}
	
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
		// Only four key parts are bound, so getFullIteratorString yields every
		// accounting-reference row of one travel, whatever its row number.
		query.setParameter(report_company_id, 0);
		query.setParameter(report_year, 1);
		query.setParameter(report_nr, 2);
		query.setParameter(report_travel_nr, 3);
		return true;
	}
	
	@Override
	protected void getDbValues(DbBaseQuery query) 
	{
		// Indexes 0 to 8 follow the column order of the select strings; the company id is trimmed,
		// so a stored "AB  " is read back as "AB".
		report_company_id = query.getValue(0, report_company_id).trim();
		report_year = query.getValue(1, report_year);
		report_nr = query.getValue(2, report_nr);
		report_travel_nr = query.getValue(3, report_travel_nr);
		report_travel_acc_ref_row_nr = query.getValue(4, report_travel_acc_ref_row_nr);
		infos = query.getValue(5, infos);
		has_warnings = query.getValue(6, has_warnings);
		has_errors = query.getValue(7, has_errors);
		sync_stamp = query.getValue(8, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew() {
		return new HTRReportTravelAccountingReferenceSE();
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao SourceDao) {
		// Throws ClassCastException if SourceDao is any other type; only the key is copied, and
		// the other columns keep their values.
		HTRReportTravelAccountingReference src = (HTRReportTravelAccountingReference)SourceDao;

		this.report_company_id	= src.getReportCompanyId();
		this.report_year		= src.getReportYear();
		this.report_nr			= src.getReportNr();
		this.report_travel_nr	= src.getReportTravelNr();
		this.report_travel_acc_ref_row_nr = src.getReportTravelAccRefRowNr();
	}
	
	public static int purge(int userId, IHRDateRange dateRange, HTRReportIdentList reportIds, errorInfo err) {
		// removing rows of the given reports, or else rows of reports in the date range and dangling rows
		DbStatement stmt = DbSelector.get().createStatement();
		StringBuilder deliteQueryBuilder = new StringBuilder();
		deliteQueryBuilder.append("delete from ").append(getTableNameSTATIC()).append("\n");
		deliteQueryBuilder.append("where");
		// A non-empty list gives one parenthesized triple per ident joined by or, so two idents
		// need six placeholders; travel and row numbers are not filtered, so every row of each
		// listed report goes.
		if (reportIds != null && !reportIds.isEmpty()) {
			deliteQueryBuilder.append("\n(");
			deliteQueryBuilder.append(StringUtilities.join(" or ", 
					Collections.nCopies(reportIds.getProtoArray().size(), 
							"(report_company_id = ? and report_year = ? and report_nr = ?)")));
			deliteQueryBuilder.append("\n)");
		} else {
			// With no ident list, dateRange must be non-null, because its dates are bound below.
			deliteQueryBuilder.append("\nexists (");
			
			deliteQueryBuilder.append("\n  select 1 from ")
					.append(HTRReportHead.getTableNameSTATIC())
					.append(" x");
			
			deliteQueryBuilder.append("\n  where x.company_id = ")
					.append(getTableNameSTATIC()).append(".report_company_id");
			deliteQueryBuilder.append("\n  and x.year = ")
					.append(getTableNameSTATIC()).append(".report_year");
			deliteQueryBuilder.append("\n  and x.report_nr = ")
					.append(getTableNameSTATIC()).append(".report_nr");
			// This is an overlap test, so a range of days 10 to 20 matches a report spanning days
			// 5 to 12.
			deliteQueryBuilder.append("\n  and x.end_date >= ? and x.start_date <= ?");
			
			deliteQueryBuilder.append("\n)");
			// This also removes rows whose full five-part key has no row left in the
			// HTRReportTravelAccountingReference table.
			deliteQueryBuilder.append("\nor not exists (");
			
			deliteQueryBuilder.append("\n  select 1 from ")
					.append(HTRReportTravelAccountingReference.getTableNameSTATIC())
					.append(" y");
			
			deliteQueryBuilder.append("\n  where y.report_company_id = ")
					.append(getTableNameSTATIC()).append(".report_company_id");
			deliteQueryBuilder.append("\n  and y.report_year = ")
					.append(getTableNameSTATIC()).append(".report_year");
			deliteQueryBuilder.append("\n  and y.report_nr = ")
					.append(getTableNameSTATIC()).append(".report_nr");
			deliteQueryBuilder.append("\n  and y.report_travel_nr = ")
					.append(getTableNameSTATIC()).append(".report_travel_nr");
			deliteQueryBuilder.append("\n  and y.report_travel_acc_ref_row_nr = ")
					.append(getTableNameSTATIC()).append(".report_travel_acc_ref_row_nr");
			
			deliteQueryBuilder.append("\n)");
		}
		stmt.setSqlString(deliteQueryBuilder.toString());
		
		// Placeholders are numbered from 1 in the order they appear in the SQL text.
		int i = 1;
		
		if (reportIds != null && !reportIds.isEmpty()) {
			for (HrHtrData.HTRReportIdent ri : reportIds.getProtoArray()) {
				// Each ident binds company, year and report number, matching one triple of the
				// or-list; the company id is trimmed like in getDbValues.
				stmt.bind(ri.getCompanyId().trim(), i++, err);			
				stmt.bind(ri.getYear(), i++, err);
				stmt.bind(ri.getReportNr(), i++, err);
			}
		} else {
			// The start date goes first because the first placeholder is "x.end_date >= ?" and the
			// second is "x.start_date <= ?".
			stmt.bind(dateRange.getStartDate(), i++, err);			
			stmt.bind(dateRange.getEndDate(), i++, err);
		}

		// Returns whatever executeUpdateDelete reports for the built statement.
		return stmt.executeUpdateDelete(err);
	}
	
	public static final int getFieldCountSTATIC() {
		// Must equal the nine columns named in getSelectStringSTATIC and bound by bindAllColumns.
		return 9;
	}
	
	public static final String getSelectStringSTATIC() {
		return 	"select report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_acc_ref_se ";
	}
	
	public static final String getTableNameSTATIC() {
		return "htr_report_travel_acc_ref_se";
	}
	
	@Override
	protected String getDeleteString() {
		return	"delete from htr_report_travel_acc_ref_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_acc_ref_row_nr = ? ";
	}
	
	@Override
	protected String getExistenceQueryString() {
		// Yields a single row holding whether any row with the five-part key exists; limit 1 stops
		// the inner scan at the first match.
		return "select exists(select 1 from htr_report_travel_acc_ref_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_acc_ref_row_nr = ?  limit 1)";
	}
	
	@Override 
	protected String getFullIteratorString() {
		// Uses the same nine-column select list as getSelectStringSTATIC, so getDbValues can read
		// its rows.
		return 	"select report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_acc_ref_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? ";
	}

	@Override
	protected String getInsertString() {
		return 	"insert into htr_report_travel_acc_ref_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString() {
		// replace into overwrites a row that has the same primary key instead of failing the way
		// getInsertString would.
		return "replace into htr_report_travel_acc_ref_se(report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return 	"select report_company_id, report_year, report_nr, report_travel_nr, report_travel_acc_ref_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_acc_ref_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_acc_ref_row_nr = ? ";
	}

	@Override
	protected String getUpdateString() {
		// Only non-key columns are set, so an update can never move a row to another key.
		return 	"update htr_report_travel_acc_ref_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  report_travel_acc_ref_row_nr = ? ";
	}
}
