/*
 * Maps rows of safety_user_contractors, each linking a user to a contractor with two flags and a
 * sync stamp, keyed by user_id and contractor_id. The base class builds statements from the SQL
 * getters and fills their placeholders through the bind methods in matching order. When a read
 * joins the contractor definition in, fetchCalculatedFields rebuilds an HRSafetyContractor from
 * the columns after this table's five. getContractorDesc and the sort order depend on that
 * definition. The full iterator lists the rows of a single user.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRSafetyUserContractor extends  HRAuditUserModuleDao
{
	protected int user_id;
	protected String contractor_id;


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
	
	public int getUserId()
	{
		return user_id;
	}

	@Override
	public void setUserId(int user_id)
	{
		this.user_id = user_id;
	}

	public String getContractorId()
	{
		return contractor_id;
	}

	public void setContractorId(String contractor_id)
	{
		this.contractor_id = contractor_id;
	}
	

	// Interface implementation

	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo error)
	{
		// The order follows the insert and replace column lists. The two flags and sync_stamp are
		// inherited fields.
		statement.bind(user_id, 1, error)
				.bind(contractor_id, 2, error)
				.bind(ok_auispe, 3, error)
				.bind(ok_auinci, 4, error)
				.bind(sync_stamp, 5, error);

		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo error)
	{
		statement.bind(user_id, 1, error)
				.bind(contractor_id, 2, error);

		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo error)
	{
		// The SET columns come first, then both key parts for the WHERE clause of getUpdateString.
		statement.bind(ok_auispe, 1, error)
				.bind(ok_auinci, 2, error)
				.bind(sync_stamp,3, error)
				.bind(user_id, 4, error)
				.bind(contractor_id, 5, error);

		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		query.setParameter(user_id, 0);
		query.setParameter(contractor_id, 1);

		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
	{
		// Only user_id is bound, because getFullIteratorString filters on it alone, so one
		// iteration returns every contractor linked to that user.
		query.setParameter(user_id, 0);

		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query)
	{
		user_id = query.getValue(0, user_id);
		// Positions 0 to 4 match getSelectString, and contractor_id is trimmed.
		contractor_id = query.getValue(1, contractor_id).trim();
		ok_auispe = query.getValue(2, ok_auispe);
		ok_auinci = query.getValue(3, ok_auinci);
		sync_stamp = query.getValue(4, sync_stamp);
	}

	@Override
	public DbDao factoryNew()
	{
		return new HRSafetyUserContractor();
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt json) throws JSONException
	{
		// Only contractor_id is read here; the remaining values are left to the parent class.
		contractor_id = json.getString("contractor_id");

		super.fromWebServiceValues(json);
	}
	
	@Override
	protected void fetchCalculatedFields(DbBaseQuery query)
	{
		// The offset is this table's column count, so the contractor's columns start at index 5.
		// Changing the select list needs a matching getFieldCountSTATIC.
		int idx_offset = getFieldCountSTATIC();

		// The joined definition columns follow this table's own columns
		HRSafetyContractor contractor = new HRSafetyContractor();
		contractor.emptyValues();
		contractor.getDbValues(query, idx_offset);
		definition = contractor;
	}

	@Override
	protected String getJoinStringWithDefinitionDao()
	{
		StringBuilder sb = new StringBuilder();
		
		// Produces definition.contractor_id = linkuser.contractor_id, tying the contractor alias
		// to this table's alias.
		sb.append("definition").append(".contractor_id = ").append("linkuser").append(".contractor_id");

		return sb.toString();
	}

	@Override
	protected DbDao getDefinitionDaoInstance()
	{
		return new HRSafetyContractor();
	}
	
	public String getContractorDesc()
	{
		String returnValue = "";
		
		// Returns an empty string until a joined contractor has been stored in definition.
		if (definition != null)
		{
			returnValue =((HRSafetyContractor) definition).getContractorDesc();
		}
		
		return returnValue;
	}

	@Override
	protected String getOrderByStatement()
	{
		StringBuilder sb = new StringBuilder();

		// The sort refers to the definition alias, so it fits only queries that include the
		// definition join. It ignores case.
		sb.append(" order by lower(").append("definition").append(".contractor_desc)");

		return sb.toString();
	}

	/*
    	STATIC TABLE FUNCTIONS

	 */

	public static final int getFieldCountSTATIC()
	{
		// Must equal the number of columns in getSelectStringSTATIC, because fetchCalculatedFields
		// uses it as the offset.
		return 5;
	}

	public static final String getSelectStringSTATIC()
	{
		return "select user_id, contractor_id, ok_auispe, ok_auinci, sync_stamp from safety_user_contractors ";
	}

	public static final String getTableNameSTATIC()
	{
		return "safety_user_contractors";
	}

	// Functions to get autogenerate query

	@Override
	protected String getDeleteString()
	{
		return "delete from safety_user_contractors where user_id = ? AND  contractor_id = ? ";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from safety_user_contractors where user_id = ? AND  contractor_id = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, contractor_id, ok_auispe, ok_auinci, sync_stamp from safety_user_contractors WHERE user_id = ? ";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into safety_user_contractors(user_id, contractor_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into safety_user_contractors(user_id, contractor_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, contractor_id, ok_auispe, ok_auinci, sync_stamp from safety_user_contractors where user_id = ? AND  contractor_id = ? ";
	}

	@Override
	protected String getUpdateString()
	{
		return "update safety_user_contractors set ok_auispe = ?,  ok_auinci = ?,  sync_stamp = ? where user_id = ? AND  contractor_id = ? ";
	}

}
