/*
 * Maps one row of htr_report_travel_fin_trans_se, keyed by seven columns, to an object whose bind
 * and read methods fill the positional placeholders of the SQL strings at the end of the class.
 * The key is the report's company, year and number, the travel number, and the transaction's
 * company, type and row number. The inherited persistence code pairs each statement string with a
 * bind method, so the key order must match between them. Because the report key is stored on the
 * row itself, purge filters on these columns directly. In the date case it also drops rows whose
 * full key matches no source transaction row.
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

public class HTRReportTravelFinancialTransactionSE extends HRDbBidirectionalSE
{
	/**
	 * The first three key fields hold the report identifier that purge compares against and that
	 * the date branch joins to the report head.
	 */
	protected String report_company_id;
	protected int report_year;
	protected int report_nr;
	protected int report_travel_nr;
	protected String fin_trans_company_id;
	protected String fin_trans_type_id;
	protected int fin_trans_row_nr;

	public int getFieldCount() {return getFieldCountSTATIC();}
	public String getTableName() {return getTableNameSTATIC();}
	public String getSelectString() {return getSelectStringSTATIC();}
	
	public String getReportCompanyId() { return report_company_id; }
	public void setReportCompanyId(String report_company_id) {this.report_company_id = report_company_id;}
	public int getReportYear() { return report_year; }
	public void setReportYear(int report_year) { this.report_year = report_year; }
	public int getReportNr() { return report_nr; }
	public void setReportNr(int report_nr) { this.report_nr = report_nr; }
	public int getReportTravelNr() { return report_travel_nr; }
	public void setReportTravelNr(int report_travel_nr) {this.report_travel_nr = report_travel_nr;}
	public String getFinTransCompanyId() { return fin_trans_company_id; }
	public void setFinTransCompanyId(String fin_trans_company_id) {this.fin_trans_company_id = fin_trans_company_id;}
	public String getFinTransTypeId() { return fin_trans_type_id; }
	public void setFinTransTypeId(String fin_trans_type_id) {this.fin_trans_type_id = fin_trans_type_id;}
	public int getFinTransRowNr() { return fin_trans_row_nr; }
	public void setFinTransRowNr(int fin_trans_row_nr) {this.fin_trans_row_nr = fin_trans_row_nr;}

	/**
	 * nIdx starts at 1 and advances once per bind, so a new column needs its bind at the same
	 * position it has in the insert and replace strings.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement st, errorInfo eInfo)
	{
		int nIdx = 1;
		st
		.bind(report_company_id, nIdx++, eInfo)
		.bind(report_year, nIdx++, eInfo)
		.bind(report_nr, nIdx++, eInfo)
		.bind(report_travel_nr, nIdx++, eInfo)
		.bind(fin_trans_company_id, nIdx++, eInfo)
		.bind(fin_trans_type_id, nIdx++, eInfo)
		.bind(fin_trans_row_nr, nIdx++, eInfo)
		.bind(infos, nIdx++, eInfo)
		.bind(has_warnings, nIdx++, eInfo)
		.bind(has_errors, nIdx++, eInfo)
		.bind(sync_stamp, nIdx++, eInfo)
		;
		return true;
	}
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo eInfo)
	{
		int nIdx = 1;
		st
		.bind(report_company_id, nIdx++, eInfo)
		.bind(report_year, nIdx++, eInfo)
		.bind(report_nr, nIdx++, eInfo)
		.bind(report_travel_nr, nIdx++, eInfo)
		.bind(fin_trans_company_id, nIdx++, eInfo)
		.bind(fin_trans_type_id, nIdx++, eInfo)
		.bind(fin_trans_row_nr, nIdx++, eInfo)
		;
		return true;
	}
	/**
	 * The data columns take indexes 1 to 4 and the seven key columns take 5 to 11, matching the
	 * update string, which sets before it filters.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement st, errorInfo eInfo)
	{
		int nIdx = 1;
		st
		.bind(infos, nIdx++, eInfo)
		.bind(has_warnings, nIdx++, eInfo)
		.bind(has_errors, nIdx++, eInfo)
		.bind(sync_stamp, nIdx++, eInfo)
		.bind(report_company_id, nIdx++, eInfo)
		.bind(report_year, nIdx++, eInfo)
		.bind(report_nr, nIdx++, eInfo)
		.bind(report_travel_nr, nIdx++, eInfo)
		.bind(fin_trans_company_id, nIdx++, eInfo)
		.bind(fin_trans_type_id, nIdx++, eInfo)
		.bind(fin_trans_row_nr, nIdx++, eInfo)
		;
		return true;
	}
	/**
	 * Query parameters are 0-based, so the seven key values go to positions 0 to 6.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo eInfo)
	{
		int nIdx = 0;
		dbq.setParameter(report_company_id, nIdx++);
		dbq.setParameter(report_year, nIdx++);
		dbq.setParameter(report_nr, nIdx++);
		dbq.setParameter(report_travel_nr, nIdx++);
		dbq.setParameter(fin_trans_company_id, nIdx++);
		dbq.setParameter(fin_trans_type_id, nIdx++);
		dbq.setParameter(fin_trans_row_nr, nIdx++);
		return true;
	}
	/**
	 * Binds six of the seven key fields, leaving out fin_trans_row_nr, to match the six
	 * placeholders of the full iterator string. The iterator therefore lists every transaction row
	 * of one travel, company and transaction type, and these fields must be set before it runs.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo eInfo)
	{
		int nIdx = 0;
		dbq.setParameter(report_company_id, nIdx++);
		dbq.setParameter(report_year, nIdx++);
		dbq.setParameter(report_nr, nIdx++);
		dbq.setParameter(report_travel_nr, nIdx++);
		dbq.setParameter(fin_trans_company_id, nIdx++);
		dbq.setParameter(fin_trans_type_id, nIdx++);
		return true;
	}
	
	@Override
	protected void getDbValues(DbBaseQuery dbq)
	{
		// Reads from position 0 in select-column order. The three string key columns are trimmed,
		// and the other columns are taken as returned.
		int nIdx = 0;
		report_company_id = dbq.getValue(nIdx++, report_company_id).trim();
		report_year = dbq.getValue(nIdx++, report_year);
		report_nr = dbq.getValue(nIdx++, report_nr);
		report_travel_nr = dbq.getValue(nIdx++, report_travel_nr);
		fin_trans_company_id = dbq.getValue(nIdx++, fin_trans_company_id).trim();
		fin_trans_type_id = dbq.getValue(nIdx++, fin_trans_type_id).trim();
		fin_trans_row_nr = dbq.getValue(nIdx++, fin_trans_row_nr);
		infos = dbq.getValue(nIdx++, infos);
		has_warnings = dbq.getValue(nIdx++, has_warnings);
		has_errors = dbq.getValue(nIdx++, has_errors);
		sync_stamp = dbq.getValue(nIdx++, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew() {return new HTRReportTravelFinancialTransactionSE();}
	
	/**
	 * Copies all seven key fields straight from the source transaction's fields, so this row
	 * refers to the same record. A DAO of another type makes the cast throw ClassCastException.
	 */
	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao o)
	{
		HTRReportTravelFinancialTransaction src = (HTRReportTravelFinancialTransaction) o;
		report_company_id = src.report_company_id;
		report_year = src.report_year;
		report_nr = src.report_nr;
		report_travel_nr = src.report_travel_nr;
		fin_trans_company_id = src.fin_trans_company_id;
		fin_trans_type_id = src.fin_trans_type_id;
		fin_trans_row_nr = src.fin_trans_row_nr;
	}

	/**
	 * One delete statement. The null-or-empty check on reportsIdent picks both the where clause
	 * and the bindings, so the two must stay in step. dateRange is dereferenced only in the
	 * full-purge branch and must then be non-null. Returns the count from executeUpdateDelete.
	 */
	public static int purge(int userId, IHRDateRange dateRange, HTRReportIdentList reportsIdent, errorInfo eInfo)
	{
		int paramIndex = 1;
		DbStatement statement = DbSelector.get().createStatement();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append("\nwhere");
		
		//Case 1: reports are given
		//	delete all se's that reference the given reports
		
		//Case 2: reports are not given (full purge)
		//	delete if
		//		id corresponds to a report that was in the date range
		//			or
		//		id does not correspond to any report at all
		
		if (reportsIdent != null && !reportsIdent.isEmpty()) 
		{
			// Compares the row's own report columns against each identifier, with no join. Three
			// identifiers give three or-joined triples with nine placeholders. Rows are deleted
			// whether or not their source transaction still exists.
			sqlBuilder
				.append("\n(")
				.append(StringUtilities.join(" or ", Collections.nCopies(reportsIdent.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)")))
				.append("\n)");
		} 
		else 
		{
			// Matches rows whose report head overlaps the range. A row whose report head is
			// missing is caught only by the not-exists part below, and only if its transaction row
			// is gone too.
			sqlBuilder.append("\nexists (")
			.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
			.append("\n  where x.company_id = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_company_id")
			.append("\n  and x.year = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_year")
			.append("\n  and x.report_nr = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_nr")
			.append("\n  and x.end_date >= ? and x.start_date <= ?")
			.append("\n)");
			
			// The orphan check compares all seven key columns, so a row survives it only while
			// that exact transaction row exists.
			sqlBuilder
			.append("\nor not exists (")
			.append("\n  select 1 from ").append(HTRReportTravelFinancialTransaction.getTableNameSTATIC()).append(" y")
			.append("\n  where y.report_company_id = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_company_id")
			.append("\n  and y.report_year = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_year")
			.append("\n  and y.report_nr = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_nr")
			.append("\n  and y.report_travel_nr = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".report_travel_nr")
			.append("\n  and y.fin_trans_company_id = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".fin_trans_company_id")
			.append("\n  and y.fin_trans_type_id = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".fin_trans_type_id")
			.append("\n  and y.fin_trans_row_nr = ").append(HTRReportTravelFinancialTransactionSE.getTableNameSTATIC()).append(".fin_trans_row_nr")
			.append("\n)");
		}

		statement.setSqlString(sqlBuilder.toString());
		if (reportsIdent != null && !reportsIdent.isEmpty())
		{
			// Three binds per identifier in list order: paramIndex 1 to 3 for the first identifier
			// and 4 to 6 for the second, matching the triples. The company id is trimmed first.
			for (HrHtrData.HTRReportIdent identProto : reportsIdent.getProtoArray())
			{
				String reportCompanyId = identProto.getCompanyId().trim();
				int reportYear = identProto.getYear();
				int reportNr = identProto.getReportNr();
				statement
					.bind(reportCompanyId, paramIndex++, eInfo)
					.bind(reportYear, paramIndex++, eInfo)
					.bind(reportNr, paramIndex++, eInfo);
			}
		}
		else
		{
			// The first placeholder belongs to end_date >= ?, so it takes the start date, and
			// start_date <= ? takes the end. A report on days 1 to 31 overlaps a range of days 15
			// to 45, since 31 >= 15 and 1 <= 45.
			statement
				.bind(dateRange.getStartDate(), paramIndex++, eInfo)
				.bind(dateRange.getEndDate(), paramIndex++, eInfo);
		}
		int nDeletedReportTravelFinancialTransactionSEs = statement.executeUpdateDelete(eInfo);
		return nDeletedReportTravelFinancialTransactionSEs;
	}
	
	//Generated Statements
	public static final int getFieldCountSTATIC()
	{
		// Seven key columns plus infos, has_warnings, has_errors and sync_stamp, matching the
		// eleven columns of the insert and select strings.
		return 11;
	}

	public static final String getSelectStringSTATIC()
	{
		return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_fin_trans_se ";
	}

	public static final String getTableNameSTATIC()
	{
		return "htr_report_travel_fin_trans_se";
	}

	protected String getDeleteString()
	{
		return "delete from htr_report_travel_fin_trans_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  fin_trans_company_id = ? AND  fin_trans_type_id = ? AND  fin_trans_row_nr = ? ";
	}

	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from htr_report_travel_fin_trans_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  fin_trans_company_id = ? AND  fin_trans_type_id = ? AND  fin_trans_row_nr = ?  limit 1)";
	}

	protected String getFullIteratorString()
	{
		// Six placeholders with no fin_trans_row_nr filter, filled by bindFullIterator.
		return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_fin_trans_se WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  fin_trans_company_id = ? AND  fin_trans_type_id = ? ";
	}

	protected String getInsertString()
	{
		return "insert into htr_report_travel_fin_trans_se(report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	protected String getReplaceString()
	{
		return "replace into htr_report_travel_fin_trans_se(report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	protected String getSelectByPrimaryKeyString()
	{
		return "select report_company_id, report_year, report_nr, report_travel_nr, fin_trans_company_id, fin_trans_type_id, fin_trans_row_nr, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_fin_trans_se where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  fin_trans_company_id = ? AND  fin_trans_type_id = ? AND  fin_trans_row_nr = ? ";
	}

	protected String getUpdateString()
	{
		// Sets the four data columns and filters on the seven key columns, eleven placeholders in
		// the order that bindForFullUpdate binds them.
		return "update htr_report_travel_fin_trans_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  report_travel_nr = ? AND  fin_trans_company_id = ? AND  fin_trans_type_id = ? AND  fin_trans_row_nr = ? ";
	}

}
