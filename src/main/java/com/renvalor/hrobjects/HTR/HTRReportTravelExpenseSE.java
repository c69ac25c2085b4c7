/*
 * Maps one row of htr_report_travel_expense_se, keyed only by row_uid, to an object whose bind and
 * read methods fill the positional placeholders of the SQL strings at the end of the class. The
 * inherited persistence code pairs each statement string with a bind method, so the column order
 * in the strings and the bind order in the methods must stay identical. The static purge deletes
 * rows in bulk, either for given reports or for a date range plus rows whose row_uid matches no
 * travel expense row.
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

public class HTRReportTravelExpenseSE extends HRDbBidirectionalSE
{
	/**
	 * Sole key column and the only link to the report, so purge must reach the report head through
	 * the travel expense row with the same row_uid.
	 */
	protected String row_uid;

	public int getFieldCount() {return getFieldCountSTATIC();}
	public String getTableName() {return getTableNameSTATIC();}
	public String getSelectString() {return getSelectStringSTATIC();}
	
	public String getRowUid() { return row_uid; }
	public void setRowUid(String row_uid) { this.row_uid = row_uid; }

	/**
	 * Binds 1-based in the column order of the insert and replace strings, and returns true
	 * without checking the binds.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement st, errorInfo eInfo)
	{
		st
		.bind(row_uid, 1, eInfo)
		.bind(infos, 2, eInfo)
		.bind(has_warnings, 3, eInfo)
		.bind(has_errors, 4, eInfo)
		.bind(sync_stamp, 5, eInfo)
		;
		return true;
	}
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo eInfo)
	{
		st
		.bind(row_uid, 1, eInfo)
		;
		return true;
	}
	/**
	 * The key goes last, at index 5, because the update string sets the four data columns before
	 * its where clause on row_uid.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement st, errorInfo eInfo)
	{
		st
		.bind(infos, 1, eInfo)
		.bind(has_warnings, 2, eInfo)
		.bind(has_errors, 3, eInfo)
		.bind(sync_stamp, 4, eInfo)
		.bind(row_uid, 5, eInfo)
		;
		return true;
	}
	/**
	 * Query parameters are 0-based, unlike the 1-based statement binds.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo eInfo)
	{
		dbq.setParameter(row_uid, 0);
		return true;
	}
	/**
	 * Nothing to bind, because the full iterator string has no placeholders and walks the whole
	 * table.
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo eInfo) {return true;}
	
	@Override
	protected void getDbValues(DbBaseQuery dbq)
	{
		// Positions follow the select strings' column order, and only the key is trimmed of
		// blanks.
		row_uid = dbq.getValue(0, row_uid).trim();
		infos = dbq.getValue(1, infos);
		has_warnings = dbq.getValue(2, has_warnings);
		has_errors = dbq.getValue(3, has_errors);
		sync_stamp = dbq.getValue(4, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew() {return new HTRReportTravelExpenseSE();}
	
	/**
	 * Gives this row the key of its source travel expense row. Any other DAO type makes the cast
	 * throw ClassCastException.
	 */
	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao o) {row_uid = ((HTRReportTravelExpense) o).getRowUID();}

	/**
	 * The same null-or-empty check on reportsIdent picks both the where clause and the bindings,
	 * so the two branches must change together. dateRange is read, and must then be non-null, only
	 * when reportsIdent is null or empty. Returns the count from executeUpdateDelete.
	 */
	public static int purge(int userId, IHRDateRange dateRange, HTRReportIdentList reportsIdent, errorInfo eInfo)
	{
		int paramIndex = 1;
		DbStatement statement = DbSelector.get().createStatement();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from ").append(HTRReportTravelExpenseSE.getTableNameSTATIC()).append("\nwhere");
		
		//Case 1: reports are given
		//	delete all se's that reference the given reports
		
		//Case 2: reports are not given (full purge)
		//	delete if
		//		id corresponds to a report that was in the date range
		//			or
		//		id does not correspond to any report at all
		
		if (reportsIdent != null && !reportsIdent.isEmpty()) 
		{
			// A row is deleted when its travel expense row z belongs to a report head x matching
			// any given identifier. There is one placeholder triple per identifier, so two
			// identifiers give six placeholders joined by or.
			sqlBuilder.append("\nexists (")
				.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
				.append("\n  where exists ( ")
				.append("\n      select 1 from ").append(HTRReportTravelExpense.getTableNameSTATIC()).append(" z ")
				.append("\n      where z.row_uid =").append(HTRReportTravelExpenseSE.getTableNameSTATIC()).append(".row_uid")
				.append("\n      and x.company_id = z.fk_report_company_id")
				.append("\n      and x.year = z.fk_report_year")
				.append("\n      and x.report_nr = z.fk_report_nr")
				.append("\n  )")
				.append("\n  and (")
					.append(StringUtilities.join(" or ", Collections.nCopies(reportsIdent.getProtoArray().size(), "(x.company_id = ? and x.year = ? and x.report_nr = ?)")))
				.append(")")
				.append("\n)");		
		} 
		else 
		{
			// Overlap test: a report spanning days 10 to 20 is caught by a range of days 15 to 30,
			// since 20 >= 15 and 10 <= 30.
			sqlBuilder.append("\nexists (")
				.append("\n  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x")
				.append("\n  where exists ( ")
				.append("\n      select 1 from  ").append(HTRReportTravelExpense.getTableNameSTATIC()).append(" z ")
				.append("\n      where x.company_id = z.fk_report_company_id")
				.append("\n      and x.year = z.fk_report_year")
				.append("\n      and x.report_nr = z.fk_report_nr")
				.append("\n      and z.row_uid = ").append(HTRReportTravelExpenseSE.getTableNameSTATIC()).append(".row_uid")
				.append("\n  )")
				.append("\n  and x.end_date >= ? and x.start_date <= ?")
				.append("\n)");
			// Also removes rows whose row_uid matches no travel expense row, whatever the dates.
			sqlBuilder.append("\nor not exists (")
				.append("\n  select 1 from ").append(HTRReportTravelExpense.getTableNameSTATIC()).append(" y")
				.append("\n  where y.row_uid = ").append(HTRReportTravelExpenseSE.getTableNameSTATIC()).append(".row_uid")
				.append("\n)");
		}

		statement.setSqlString(sqlBuilder.toString());
		if (reportsIdent != null && !reportsIdent.isEmpty())
		{
			// Three binds per identifier in list order, with the company id trimmed first. With
			// two identifiers paramIndex runs from 1 to 6.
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
			// The first placeholder is end_date >= ?, so it takes the range start, and start_date
			// <= ? takes the range end.
			statement
				.bind(dateRange.getStartDate(), paramIndex++, eInfo)
				.bind(dateRange.getEndDate(), paramIndex++, eInfo);
		}
		int nDeletedReportTravelExpenseSEs = statement.executeUpdateDelete(eInfo);
		return nDeletedReportTravelExpenseSEs;
	}
	
	//Generated Statements
	public static final int getFieldCountSTATIC()
	{
		// One key column plus four data columns.
		return 5;
	}

	public static final String getSelectStringSTATIC()
	{
		return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_se ";
	}

	public static final String getTableNameSTATIC()
	{
		return "htr_report_travel_expense_se";
	}

	protected String getDeleteString()
	{
		return "delete from htr_report_travel_expense_se where row_uid = ? ";
	}

	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from htr_report_travel_expense_se where row_uid = ?  limit 1)";
	}

	protected String getFullIteratorString()
	{
		return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_se";
	}

	protected String getInsertString()
	{
		return "insert into htr_report_travel_expense_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	protected String getReplaceString()
	{
		return "replace into htr_report_travel_expense_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	protected String getSelectByPrimaryKeyString()
	{
		return "select row_uid, infos, has_warnings, has_errors, sync_stamp from htr_report_travel_expense_se where row_uid = ? ";
	}

	protected String getUpdateString()
	{
		return "update htr_report_travel_expense_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? ";
	}

}
