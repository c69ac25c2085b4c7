/*
 * Maps one row of audit_user_companies, which links a user to a company with three permission
 * flags and a sync stamp, onto the statement binding, row reading and JSON hooks of its database
 * base class. The SQL strings fix the column order that each bind and read method follows, with
 * user_id plus company_id as the primary key. After a joined load, the linked company record
 * becomes the definition, which supplies the description and the sort order.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRCompany;

import org.json.JSONException;

public class HRAuditUserCompany extends HRAuditUserDbSyncableDao
{
	// binded database columns
	protected int user_id;
	protected String company_id;
	protected boolean ok_executor;
	protected boolean ok_insp;
	protected boolean ok_reporting;

	@Override
	public String getTableName()
	{
	    return HRAuditUserCompany.getTableNameSTATIC();
	}

	@Override
	public String getSelectString()
	{
	    return HRAuditUserCompany.getSelectStringSTATIC();
	}

	public int getUserId()
	{
		return this.user_id;
	}

	@Override
	public void setUserId(int user_id)
	{
		this.user_id = user_id;
	}

	public String getCompanyId()
	{
		return this.company_id;
	}

	public void setCompanyId(String company_id)
	{
		this.company_id = company_id;
	}

	public boolean getOkExecutor()
	{
		return this.ok_executor;
	}

	public void setOkExecutor(boolean ok_executor)
	{
		this.ok_executor = ok_executor;
	}

	public boolean getOkInsp()
	{
		return this.ok_insp;
	}

	public void setOkInsp(boolean ok_insp)
	{
		this.ok_insp = ok_insp;
	}

	public boolean getOkReporting()
	{
		return this.ok_reporting;
	}

	public void setOkReporting(boolean ok_reporting)
	{
		this.ok_reporting = ok_reporting;
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err_info)
	{
		// Binding positions are one-based and follow the column order of the insert and replace
		// strings.
		stmt.bind(user_id, 1, err_info)
			.bind(company_id, 2, err_info)
			.bind(ok_executor, 3, err_info)
			.bind(ok_insp, 4, err_info)
			.bind(ok_reporting, 5, err_info)
			.bind(sync_stamp, 6, err_info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err_info)
	{
		stmt.bind(user_id, 1, err_info)
			.bind(company_id, 2, err_info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err_info)
	{
		// The three flags and sync_stamp fill the set clause of the update string, and the key
		// columns come last for its where clause.
		stmt.bind(ok_executor, 1, err_info)
			.bind(ok_insp, 2, err_info)
			.bind(ok_reporting, 3, err_info)
			.bind(sync_stamp, 4, err_info)
			.bind(user_id, 5, err_info)
			.bind(company_id, 6, err_info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err_info)
	{
		// Query parameters are zero-based, unlike statement binds, and follow the where clause of
		// the select-by-key and existence strings.
		qry.setParameter(user_id, 0);
		qry.setParameter(company_id, 1);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err_info)
	{
		// The full iterator lists every company row of one user.
		qry.setParameter(user_id, 0);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery q)
	{
		int p_field = 0;
		user_id = q.getValue(p_field++, user_id);
		// Values are read by position in select-string order, and company_id is trimmed of
		// surrounding spaces.
		company_id = q.getValue(p_field++, company_id).trim();
		ok_executor = q.getValue(p_field++, ok_executor);
		ok_insp = q.getValue(p_field++, ok_insp);
		ok_reporting = q.getValue(p_field++, ok_reporting);
		sync_stamp = q.getValue(p_field++, sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRAuditUserCompany();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// The flags reset to false on top of whatever the base class clears.
		this.ok_executor = false;
		this.ok_insp = false;
		this.ok_reporting = false;
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt ws_values) throws JSONException
	{
		// ok_executor and ok_insp must be present in the JSON, since getBoolean throws
		// JSONException otherwise, while a missing ok_reporting reads as false; the user and
		// company ids are not taken from the JSON.
		this.ok_executor = ws_values.getBoolean(HRAuditUserCompany.JSON_ok_executor);
		this.ok_insp = ws_values.getBoolean(HRAuditUserCompany.JSON_ok_insp);
		this.ok_reporting = ws_values.optBoolean(HRAuditUserCompany.JSON_ok_reporting);
	}

	public static final String JSON_ok_executor = "ok_executor";
	public static final String JSON_ok_insp = "ok_insp";
	public static final String JSON_ok_reporting = "ok_reporting"; 
	public static final String JSON_company_id = "company_id"; 
	
	@Override
	protected void fetchCalculatedFields(DbBaseQuery q)
	{
		// Company columns begin right after this table's six columns, so getFieldCountSTATIC must
		// stay in step with the select string.
		int p = HRAuditUserCompany.getFieldCountSTATIC();
		
		HRCompany def_dao = new HRCompany();
		def_dao.emptyValues();
		def_dao.getDbValues(q, p);
		definition = def_dao;
	}

	@Override
	protected String getJoinStringWithDefinitionDao()
	{
		StringBuilder builder = new StringBuilder();
		// Joins the company row, aliased definition, to this row, aliased linkuser, on company_id.
		builder.append("definition").append(".company_id = ").append("linkuser").append(".company_id");
		return builder.toString();
	}

	@Override
	protected DbDao getDefinitionDaoInstance()
	{
		return new HRCompany();
	}

	public static final String JSON_company_desc = "company_desc";
	
	public String getDescription()
	{
		// Falls back to an empty string when no company record was loaded.
		String desc = "";
		if(definition != null) {
			desc = ((HRCompany)definition).getDescription();
		}
		return desc;
	}

	@Override
	protected String getOrderByStatement()
	{
		StringBuilder builder = new StringBuilder();
		// Sorting uses the lower-cased company description, so letter case does not affect the
		// order.
		builder.append(" order by lower(").append("definition").append(".description)");
		return builder.toString();
	}

	public static final int getFieldCountSTATIC()
	{
		return 6;
	}

	public static final String getSelectStringSTATIC()
	{
		return "select user_id, company_id, ok_executor, ok_insp, ok_reporting, sync_stamp from audit_user_companies ";
	}

	public static final String getTableNameSTATIC()
	{
		return "audit_user_companies";
	}

	@Override
	protected String getDeleteString()
	{
	    return "delete from audit_user_companies where user_id = ? AND  company_id = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
	    return "select exists(select 1 from audit_user_companies where user_id = ? AND  company_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
	    return "select user_id, company_id, ok_executor, ok_insp, ok_reporting, sync_stamp from audit_user_companies WHERE user_id = ? ";
	}

	@Override
	protected String getInsertString()
	{
	    return "insert into audit_user_companies(user_id, company_id, ok_executor, ok_insp, ok_reporting, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
	    return "replace into audit_user_companies(user_id, company_id, ok_executor, ok_insp, ok_reporting, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
	    return "select user_id, company_id, ok_executor, ok_insp, ok_reporting, sync_stamp from audit_user_companies where user_id = ? AND  company_id = ? ";
	}

	@Override
	protected String getUpdateString()
	{
	    return "update audit_user_companies set ok_executor = ?,  ok_insp = ?,  ok_reporting = ?,  sync_stamp = ? where user_id = ? AND  company_id = ? ";
	}
}
