/*
 * Maps rows of table htr_travel_acc_ref_se, keyed by company, employee, year, travel number and
 * row number, to and from objects for the shared database base class. The base class pairs an SQL
 * string from the getters near the end with a bind method, so the placeholder order in each string
 * and the bind order in each method must stay in step. getDbValues reads a row in select-column
 * order, and setPrimaryKeyFromSourceDao copies the key of an HTRTravelAccountingReference so a row
 * here can pair with it. The static purge deletes rows in bulk, either for listed travels or by
 * date range.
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
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.Collections;

public class HTRTravelAccountingReferenceSE extends HRDbBidirectionalSE
{
	/**
	 * The five fields below form the primary key; infos, has_warnings, has_errors and sync_stamp
	 * come from the base class and complete the nine columns.
	 */
	protected String company_id;
	protected String employee_id;
	protected int year;
	protected int travel_nr;
	protected int row_nr;
	public int getFieldCount()
	{
		return HTRTravelAccountingReferenceSE.getFieldCountSTATIC();
	}
	public String getTableName()
	{
		return HTRTravelAccountingReferenceSE.getTableNameSTATIC();
	}
	public String getSelectString()
	{
		return HTRTravelAccountingReferenceSE.getSelectStringSTATIC();
	}
	public String getCompanyId()
	{
		return this.company_id;
	}
	public void setCompanyId(String companyId)
	{
		this.company_id = companyId;
	}
	public String getEmployeeId()
	{
		return this.employee_id;
	}
	public void setEmployeeId(String employeeId)
	{
		this.employee_id = employeeId;
	}
	public int getYear()
	{
		return this.year;
	}
	public void setYear(int year)
	{
		this.year = year;
	}
	public int getTravelNr()
	{
		return this.travel_nr;
	}
	public void setTravelNr(int travelNr)
	{
		this.travel_nr = travelNr;
	}
	public int getRowNr()
	{
		return this.row_nr;
	}
	public void setRowNr(int rowNr)
	{
		this.row_nr = rowNr;
	}
	/**
	 * Binds all nine columns at positions 1 to 9 in the column order of getInsertString and
	 * getReplaceString, and returns true whatever the binds report.
	 */
	protected boolean bindAllColumns(DbStatement s, errorInfo e)
	{
		s.bind(this.company_id, 1, e).bind(this.employee_id, 2, e).bind(this.year, 3, e).bind(this.travel_nr, 4, e).bind(this.row_nr, 5, e).bind(this.infos, 6, e).bind(this.has_warnings, 7, e).bind(this.has_errors, 8, e).bind(this.sync_stamp, 9, e);
		return true;
	}
	protected boolean bindStatementByPrimaryKey(DbStatement s, errorInfo e)
	{
		s.bind(this.company_id, 1, e).bind(this.employee_id, 2, e).bind(this.year, 3, e).bind(this.travel_nr, 4, e).bind(this.row_nr, 5, e);
		return true;
	}
	/**
	 * Non-key values take positions 1 to 4 and the key takes 5 to 9, because getUpdateString sets
	 * the four values before its where clause.
	 */
	protected boolean bindForFullUpdate(DbStatement s, errorInfo e)
	{
		s.bind(this.infos, 1, e).bind(this.has_warnings, 2, e).bind(this.has_errors, 3, e).bind(this.sync_stamp, 4, e).bind(this.company_id, 5, e).bind(this.employee_id, 6, e).bind(this.year, 7, e).bind(this.travel_nr, 8, e).bind(this.row_nr, 9, e);
		return true;
	}
	/**
	 * Query parameters are indexed from 0, unlike statement binds, which start at 1.
	 */
	protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo e)
	{
		q.setParameter(this.company_id, 0);
		q.setParameter(this.employee_id, 1);
		q.setParameter(this.year, 2);
		q.setParameter(this.travel_nr, 3);
		q.setParameter(this.row_nr, 4);
		return true;
	}
	/**
	 * Binds only the first four key parts and leaves out row_nr, so getFullIteratorString returns
	 * every row of one travel.
	 */
	protected boolean bindFullIterator(DbBaseQuery q, errorInfo e)
	{
		q.setParameter(this.company_id, 0);
		q.setParameter(this.employee_id, 1);
		q.setParameter(this.year, 2);
		q.setParameter(this.travel_nr, 3);
		return true;
	}
	/**
	 * Column indexes 0 to 8 follow the select lists; each field's current value is passed to
	 * getValue, which returns the column value in that field's type. The two string keys are
	 * trimmed.
	 */
	protected void getDbValues(DbBaseQuery q)
	{
		this.company_id = q.getValue(0, this.company_id).trim();
		this.employee_id = q.getValue(1, this.employee_id).trim();
		this.year = q.getValue(2, this.year);
		this.travel_nr = q.getValue(3, this.travel_nr);
		this.row_nr = q.getValue(4, this.row_nr);
		this.infos = q.getValue(5, this.infos);
		this.has_warnings = q.getValue(6, this.has_warnings);
		this.has_errors = q.getValue(7, this.has_errors);
		this.sync_stamp = q.getValue(8, this.sync_stamp);
	}
	public DbDao factoryNew()
	{
		return new HTRTravelAccountingReferenceSE();
	}
	/**
	 * The cast throws ClassCastException if source is not an HTRTravelAccountingReference; only
	 * the five key parts are copied.
	 */
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source)
	{
		HTRTravelAccountingReference sourceObj = (HTRTravelAccountingReference)source;
		this.company_id = sourceObj.getCompanyId();
		this.employee_id = sourceObj.getEmployeeId();
		this.year = sourceObj.getYear();
		this.travel_nr = sourceObj.getTravelNr();
		this.row_nr = sourceObj.getRowNr();
	}
	/**
	 * Returns what executeUpdateDelete reports. With a non-empty filterList, only rows of the
	 * listed travels are deleted and range is not read. Otherwise it deletes rows whose travel
	 * head overlaps range, and also rows that have no row with the same five-part key in
	 * HTRTravelAccountingReference's table.
	 */
	public static int purge(final int userId, final IHRDateRange range, final HTRTravelIdentList filterList, final errorInfo errors)
	{
		DbStatement statement = DbSelector.get().createStatement();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ")
			.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
			.append("\nwhere");
		if(filterList != null && !filterList.isEmpty())
		{
			// Adds one parenthesized group per ident, joined by or; for two idents the clause is
			// (group) or (group), with eight placeholders.
			sql.append("\n(")
				.append(StringUtilities.join(" or ", Collections.nCopies(filterList.getProtoArray().size(), "(company_id = ? and employee_id = ? and year = ? and travel_nr = ?)")))
				.append("\n)");
		}
		else
		{
			// The correlated subqueries qualify outer columns by the full table name, since the
			// delete target has no alias.
			sql.append("\nexists (")
				.append("\n  select 1 from ")
				.append(HTRTravelHead.getTableNameSTATIC())
				.append(" x")
				.append("\n  where x.company_id = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".company_id")
				.append("\n  and x.employee_id = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".employee_id")
				.append("\n  and x.year = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".year")
				.append("\n  and x.travel_nr = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".travel_nr")
				.append("\n  and x.end_date >= ? and x.start_date <= ?")
				.append("\n)")
				.append("\nor not exists (")
				.append("\n  select 1 from ")
				.append(HTRTravelAccountingReference.getTableNameSTATIC())
				.append(" y")
				.append("\n  where y.company_id = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".company_id")
				.append("\n  and y.employee_id = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".employee_id")
				.append("\n  and y.year = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".year")
				.append("\n  and y.travel_nr = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".travel_nr")
				.append("\n  and y.row_nr = ")
				.append(HTRTravelAccountingReferenceSE.getTableNameSTATIC())
				.append(".row_nr")
				.append("\n)");
		}
		statement.setSqlString(sql.toString());
		int paramCount = 1;
		// This test must match the one above so that the number of binds equals the number of
		// placeholders.
		if(filterList != null && !filterList.isEmpty())
		{
			for(HrHtrData.HTRTravelIdent ti : filterList.getProtoArray())
			{
				// Binds four values per ident in list order; for two idents paramCount runs from 1
				// to 8 and ends at 9.
				statement.bind(ti.getEmployee().getCompanyId().trim(), paramCount++, errors)
					.bind(ti.getEmployee().getEmployeeId().trim(), paramCount++, errors)
					.bind(ti.getYear(), paramCount++, errors)
					.bind(ti.getTravelNr(), paramCount++, errors);
			}
		}
		else
		{
			// The start date goes to end_date >= ? and the end date to start_date <= ?, which is
			// an overlap test. A travel over days 5 to 20 matches a range over days 15 to 31,
			// since 20 >= 15 and 5 <= 31.
			statement.bind(range.getStartDate(), paramCount++, errors).bind(range.getEndDate(), paramCount++, errors);
		}
		return statement.executeUpdateDelete(errors);
	}
	/**
	 * Must equal the nine columns named in the select, insert and replace strings.
	 */
	public static final int getFieldCountSTATIC()
	{
		return 9;
	}
	public static final String getSelectStringSTATIC()
	{
		return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_acc_ref_se ";
	}
	public static final String getTableNameSTATIC()
	{
		return "htr_travel_acc_ref_se";
	}
	protected String getDeleteString()
	{
		return "delete from htr_travel_acc_ref_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
	}
	/**
	 * Returns a single row holding whether any row has the given five-part key.
	 */
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from htr_travel_acc_ref_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ?  limit 1)";
	}
	protected String getFullIteratorString()
	{
		return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_acc_ref_se WHERE company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? ";
	}
	protected String getInsertString()
	{
		return "insert into htr_travel_acc_ref_se(company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	/**
	 * Replace into removes a row with a conflicting key before inserting, so the row is written
	 * whether or not it already exists.
	 */
	protected String getReplaceString()
	{
		return "replace into htr_travel_acc_ref_se(company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, employee_id, year, travel_nr, row_nr, infos, has_warnings, has_errors, sync_stamp from htr_travel_acc_ref_se where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
	}
	/**
	 * Changes only the four non-key columns; the key in the where clause cannot be changed through
	 * this statement.
	 */
	protected String getUpdateString()
	{
		return "update htr_travel_acc_ref_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  employee_id = ? AND  year = ? AND  travel_nr = ? AND  row_nr = ? ";
	}
}
