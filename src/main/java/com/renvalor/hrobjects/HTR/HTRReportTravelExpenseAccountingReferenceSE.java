/*
 * Maps rows of the accounting-reference "SE" table, keyed by row_uid alone, onto the bidirectional
 * DAO base class. It supplies the table's SQL strings for insert, replace, update, delete,
 * existence and select. For each string it binds fields in the positional order that string
 * expects, and getDbValues reads them back in select-column order. setPrimaryKeyFromSourceDao
 * copies the key from a matching source row, and equality and hashing depend on row_uid only. A
 * static purge deletes rows either by reports whose dates overlap a range, or by explicit report
 * identities.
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
import com.renvalor.hrobjects.dao.HTRReportTravelExpenseAccountingReferenceDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Arrays;
import java.util.Collections;

public class HTRReportTravelExpenseAccountingReferenceSE extends HRDbBidirectionalSE {
	/**
	 * Sole primary key: every by-key statement, equals, hashCode and the purge correlation use it;
	 * infos, has_warnings, has_errors and sync_stamp come from the superclass.
	 */
	protected String row_uid;
	
	
	public int getFieldCount() { return getFieldCountSTATIC(); }
	@Override
	public String getTableName() { return getTableNameSTATIC(); }
	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * %1$s reuses the one argument for every column, so prefix "t" yields "t.row_uid, t.infos,
	 * ..., t.sync_stamp " and null yields the bare column names.
	 */
	public static String getColumnsStringSTATIC(String prefix) {
		return String.format("%1$srow_uid, %1$sinfos, %1$shas_warnings, %1$shas_errors, %1$ssync_stamp ", (prefix != null ? prefix + "." : "")); 
	}
	public static String getSelectStringSTATIC() { return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " "; }

	public String getRowUid() { return this.row_uid; }

	public void setRowUid(String value) { this.row_uid = value; }
	
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo eInfo) {
		// Positions 1 to 5 follow the column list of getInsertString and getReplaceString exactly;
		// reordering either side would put values in the wrong columns.
		stmt.bind(this.row_uid, 1, eInfo)
		    .bind(this.infos, 2, eInfo)
		    .bind(this.has_warnings, 3, eInfo)
		    .bind(this.has_errors, 4, eInfo)
		    .bind(this.sync_stamp, 5, eInfo);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo eInfo) {
		stmt.bind(this.row_uid, 1, eInfo);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo eInfo) {
		// The four SET columns take positions 1 to 4 and row_uid goes last at 5 for the WHERE
		// clause, matching getUpdateString.
		stmt.bind(this.infos, 1, eInfo)
		    .bind(this.has_warnings, 2, eInfo)
		    .bind(this.has_errors, 3, eInfo)
		    .bind(this.sync_stamp, 4, eInfo)
    	.bind(this.row_uid, 5, eInfo);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo eInfo) {
		// Query parameters are 0-based here, unlike the 1-based positions used with
		// DbStatement.bind.
		query.setParameter(this.row_uid, 0);
		return true;
	}
	
	/**
	 * startIndex lets the five columns be read from a wider result, e.g. startIndex 3 reads
	 * row_uid from column 3 and sync_stamp from column 7; row_uid is trimmed so padded keys
	 * compare equal.
	 */
	public void getDbValues(DbBaseQuery query, int startIndex) {
		this.row_uid = query.getValue(startIndex + 0, this.row_uid).trim();
		this.infos = query.getValue(startIndex + 1, this.infos);
		this.has_warnings = query.getValue(startIndex + 2, this.has_warnings);
		this.has_errors = query.getValue(startIndex + 3, this.has_errors);
		this.sync_stamp = query.getValue(startIndex + 4, this.sync_stamp);
	}
	
	@Override
	public void getDbValues(DbBaseQuery query) { getDbValues(query, 0); }
  
	@Override
	public final DbDao factoryNew() { return new HTRReportTravelExpenseAccountingReferenceSE(); }
	
	@Override
	public void emptyValues() {
		super.emptyValues();
	};
	
	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceRow) {
		// The source must be an HTRReportTravelExpenseAccountingReferenceDAO, otherwise the cast
		// throws ClassCastException.
		HTRReportTravelExpenseAccountingReferenceDAO sourceSdtRow = (HTRReportTravelExpenseAccountingReferenceDAO) sourceRow;
		this.row_uid = sourceSdtRow.getRowUid();
	}
	
	@Override	
	public String toString()
	{
		return StringUtilities.join("/", Arrays.asList(this.row_uid));
	}
	
	/**
	 * Hashing the single-element join of row_uid keeps hashCode consistent with equals, which also
	 * compares only row_uid.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public	boolean equals(Object o) {
		return o instanceof HTRReportTravelExpenseAccountingReferenceSE && StringUtilities.Equal(((HTRReportTravelExpenseAccountingReferenceSE) o).row_uid, this.row_uid);
	}
	
	/**
	 * Deletes rows from this table in one of two modes. With no heads it uses the date range; with
	 * heads it uses the listed report identities. userId plays no part in the statement.
	 */
	public static int purge(int userId, IHRDateRange requiredRange, HTRReportIdentList optionalHead, errorInfo eInfo) {
		
		DbStatement ds = DbSelector.get().createStatement();
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("delete from ").append(HTRReportTravelExpenseAccountingReferenceSE.getTableNameSTATIC())
				.append("\nwhere");
		
		// The date-range mode also removes rows with no matching source row at all, so the same
		// test must decide both the SQL shape here and the binding below.
		if (optionalHead == null || optionalHead.isEmpty()) {
			// rows in the date range, plus rows whose source no longer exists
			sql.append("\nexists (")					
						.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
						.append("\n  where exists ( ")
						.append("\n      select 1 from  ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(" z ")
						.append("\n      where x.company_id = z.fk_report_expense_company_id")
						.append("\n      and x.year = z.fk_report_expense_year")
						.append("\n      and x.report_nr = z.fk_report_expense_nr")
						.append("\n      and z.row_uid = ").append(HTRReportTravelExpenseAccountingReferenceSE.getTableNameSTATIC()).append(".row_uid")
						.append("\n  )")
						.append("\n  and x.end_date >= ? and x.start_date <= ?")
						.append("\n)")
						.append("\nor not exists (")
						.append("\n  select 1 from ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(" y")
						.append("\n  where y.row_uid = ").append(HTRReportTravelExpenseAccountingReferenceSE.getTableNameSTATIC()).append(".row_uid")
						.append("\n)");
		}
		else {
			// Builds one "(company_id, year, report_nr)" triple per identity joined by "or"; two
			// identities give six placeholders, so the nCopies count must stay equal to the number
			// of identities bound below.
			sql.append("\nexists (")
						.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
						.append("\n  where exists ( ")
						.append("\n      select 1 from ").append(HTRReportTravelExpenseAccountingReference.getTableNameSTATIC()).append(" z ")
						.append("\n      where z.row_uid =").append(HTRReportTravelExpenseAccountingReferenceSE.getTableNameSTATIC()).append(".row_uid")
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
			// The bind order matches the SQL "end_date >= ? and start_date <= ?", which keeps any
			// report that overlaps the range: with a range of days 10 to 20, a report of days 5 to
			// 12 matches.
			ds.bind(requiredRange.getStartDate(), setIndex++, eInfo)
			  .bind(requiredRange.getEndDate(), setIndex++, eInfo);
		} else {
			// Binds company id, year and report number per identity in list order, matching the
			// placeholder triples; company id is trimmed before binding.
			for (HrHtrData.HTRReportIdent ident : optionalHead.getProtoArray()) {
				ds.bind(ident.getCompanyId().trim(), setIndex++, eInfo)
				  .bind(ident.getYear(), setIndex++, eInfo)
				  .bind(ident.getReportNr(), setIndex++, eInfo)	
						  ;
			}
		}

		// Returns the count reported by executeUpdateDelete.
		return ds.executeUpdateDelete(eInfo);
	}

	/**
	 * Five, matching the columns in every SQL string of this class.
	 */
	public static int getFieldCountSTATIC() { return 5; }
	public static String getTableNameSTATIC() { return "htr_report_travel_expense_accounting_reference_se"; }
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo eInfo) { return true; }
	@Override
	protected String getDeleteString() { return "delete from htr_report_travel_expense_accounting_reference_se where row_uid = ?"; }
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from htr_report_travel_expense_accounting_reference_se where row_uid = ? limit 1)"; }
	@Override
	protected String getFullIteratorString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_accounting_reference_se"; }
	@Override
	protected String getInsertString() { return "insert into htr_report_travel_expense_accounting_reference_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)"; }
	@Override
	protected String getReplaceString() { return "replace into htr_report_travel_expense_accounting_reference_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)"; }
	@Override
	protected String getSelectByPrimaryKeyString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_accounting_reference_se where row_uid = ?"; }
	@Override
	protected String getUpdateString() { return "update htr_report_travel_expense_accounting_reference_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ?  where row_uid = ?"; }
}
