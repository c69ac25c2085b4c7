/*
 * Maps rows of production_quantity_rows_2_se, keyed by row_uid, with five columns bound by
 * position in each SQL statement. A row takes its key from a HRProductionQuantityItemData2 source
 * row. purge deletes rows whose parent falls in a date range, optionally only for given employees,
 * together with rows that have no parent at all.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

import java.util.Collections;

public class HRProductionQuantityItemData2SE extends HRDbBidirectionalSE
{
	public static final int getFieldCountSTATIC() { return 5; }
	public static final String getSelectStringSTATIC() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from production_quantity_rows_2_se "; }
	public static final String getTableNameSTATIC() { return "production_quantity_rows_2_se"; }
	public int getFieldCount() { return getFieldCountSTATIC(); }
	@Override
	public String getTableName() { return getTableNameSTATIC(); }
	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	protected String row_uid; public String getRowUid() { return row_uid; } public void setRowUid(String value) { row_uid = value; }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo error_info)
	{
		// Positions 1 to 5 follow the column order of the insert and replace strings; changing one
		// order without the other shifts values into the wrong columns.
		stmt.bind(row_uid, 1, error_info).bind(infos, 2, error_info).bind(has_warnings, 3, error_info).bind(has_errors, 4, error_info).bind(sync_stamp, 5, error_info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error_info)
	{
		stmt.bind(row_uid, 1, error_info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error_info)
	{
		// The update string lists the four data columns before the where clause, so row_uid goes
		// last at position 5.
		stmt.bind(infos, 1, error_info).bind(has_warnings, 2, error_info).bind(has_errors, 3, error_info).bind(sync_stamp, 4, error_info).
				bind(row_uid, 5, error_info);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery it, errorInfo error_info)
	{
		// The full iterator query has no placeholders, so nothing is bound.
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo error_info)
	{
		// Query parameters here are zero-based, unlike the one-based statement bindings above.
		q.setParameter(row_uid, 0);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery q)
	{
		int idx_col = 0;
		// Values are read in select-string order by an advancing index. Only row_uid is trimmed;
		// the other columns are kept as read.
		row_uid = q.getValue(idx_col++, row_uid).trim(); infos = q.getValue(idx_col++, infos); has_warnings = q.getValue(idx_col++, has_warnings); has_errors = q.getValue(idx_col++, has_errors); sync_stamp = q.getValue(idx_col++, sync_stamp);
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from production_quantity_rows_2_se where row_uid = ? ";
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRProductionQuantityItemData2SE();
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from production_quantity_rows_2_se where row_uid = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select row_uid, infos, has_warnings, has_errors, sync_stamp from production_quantity_rows_2_se";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into production_quantity_rows_2_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into production_quantity_rows_2_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select row_uid, infos, has_warnings, has_errors, sync_stamp from production_quantity_rows_2_se where row_uid = ? ";
	}

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao source_dao)
	{
		// The source must be a HRProductionQuantityItemData2, or the cast throws
		// ClassCastException.
		setRowUid(((HRProductionQuantityItemData2)source_dao).getRowUID());
	}

	@Override
	protected String getUpdateString()
	{
		return "update production_quantity_rows_2_se set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where row_uid = ? ";
	}
	public static int purge(HRTargetsHRW targets, IHRDateRange date_range, errorInfo error_info) {
		// Builds a single delete with two alternatives: a parent exists inside the date range,
		// optionally for the listed employees, or no parent exists at all.
		int query_results = 0;
		DbStatement stmt = DbSelector.get().createStatement();
		StringBuilder sb = new StringBuilder();
		sb.append(" delete from ").append(getTableNameSTATIC()).append("\n");
		sb.append("where exists ( ").append("\n");
		sb.append("     select 1 from ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append("\n");
		sb.append("     where ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append(".item_date between ? and ? ").append("\n");
		sb.append("     and ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append(".row_uid = ").append(getTableNameSTATIC()).append(".row_uid");
		// With a non-empty target list, each employee adds one "(company_id = ? and emp_id = ?)"
		// group joined by "or". For example, two employees give two groups and four extra
		// placeholders. Null or empty targets mean no employee filter.
		if (null != targets && null != targets.getEmpIdentList() && null != targets.getEmpIdentList().getEmpIdents() && targets.getEmpIdentList().getEmpIdents().size() > 0) {
			sb.append("\n").append("and (").append(StringUtilities.join(" or ",
					Collections.nCopies(targets.getEmpIdentList().getEmpIdents().size(),
							"(" + HRProductionQuantityItemData2.getTableNameSTATIC() + ".company_id = ? and " +
									HRProductionQuantityItemData2.getTableNameSTATIC() + ".emp_id = ?)"))).append(")");
		}
		sb.append("\n").append(")").append("\n");
		// elimino anche le righe senza padre
		sb.append("or not exists ( ").append("\n");
		sb.append("     select 1 from ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append("\n");
		sb.append("     where ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append(".row_uid = ").append(getTableNameSTATIC()).append(".row_uid").append("\n");
		sb.append(")");
		stmt.setSqlString(sb.toString());
		// The date range fills positions 1 and 2 of the inclusive "between", so date_range must
		// not be null.
		stmt.bind(date_range.getStartDate(), 1, error_info).bind(date_range.getEndDate(), 2, error_info);
		// binding dei company id; emp_id dei record da eliminare
		int bind_idx = 3;
		if (null != targets && null != targets.getEmpIdentList() && null != targets.getEmpIdentList().getEmpIdents() && targets.getEmpIdentList().getEmpIdents().size() > 0) {
			for (IHREmpIdent ident : targets.getEmpIdentList().getEmpIdents()) {
				stmt.bind(ident.getCompanyId(), bind_idx++, error_info).bind(ident.getEmpId(), bind_idx++, error_info);
			}
		}
		// Returns the number of rows reported deleted by the statement.
		query_results = stmt.executeUpdateDelete(error_info);
		return query_results;
	}
}
