/*
 * Restricts the sync delete to rows whose company column names a company in which an employee
 * belonging to the given user is employed at some point in the date range. The subquery is
 * correlated on the table and column registered through addSyncTable.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRSubject;

public class HRSyncHelperHTRCompany extends HRSyncHelperHTR {

	public HRSyncHelperHTRCompany(DbSyncContext syncContext, int user_id, IHRDateRange dates) {
		super(syncContext, user_id, dates);
	}

	@Override
	protected String getInternalQueryString(ItemSync curTable) {
		return getExistsQueryString(curTable.tableName, curTable.company_field_name);
	}

	@Override
	protected int bindInternalParameter(DbStatement stmt, int counter, errorInfo Err) {
		// Order follows the subquery: user id for the subject, range start against resign_date,
		// range end against hire_date.
		stmt.bind(user_id, counter++, Err).
				bind(dates.getStartDate(), counter++, Err).
				bind(dates.getEndDate(), counter++, Err);

		return counter;
	}

	@Override
	public void addSyncTable(String tableName, boolean hasValidity, String companyField) {
		ItemSync curItem = new ItemSync(tableName, hasValidity);
		curItem.setCompanyFieldName(companyField);
		itemSyncs.add(curItem);
	}

	/**
	 * An employee counts when resign_date >= start and hire_date <= end, i.e. the employment
	 * overlaps the range; the company join keeps only companies present in the company table.
	 */
	private static String getExistsQueryString(String main_table, String field_name) {
		StringBuilder result;

		result = new StringBuilder();
		result.append("exists (");
		result.append("\n  select 1 from (");
		result.append("\n       select distinct emp.company_id as company_id");
		result.append("\n       from ").append(HREmployee.getTableNameSTATIC()).append(" emp");
		result.append("\n       join ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id and sbj.user_id = ?");
		result.append("\n       join ").append(HRCompany.getTableNameSTATIC());
		result.append(" cmp on cmp.company_id = emp.company_id ");
		result.append("\n       where emp.resign_date >= ? and emp.hire_date <= ? ");
		result.append("\n   ) y");
		result.append("\n   where y.company_id = ").append(main_table).append(".").append(field_name);
		result.append("\n)");

		return result.toString();
	}
}
