/*
 * Maps rows of the safety_priorities table, keyed by priority_id, to objects and back. The base
 * class takes each SQL string from a getter here and fills its placeholders through the matching
 * bind method, so placeholder order and bind order must agree. getDbValues reads the same four
 * columns by position. Rows can also come from web-service JSON, where the type is given as an HR
 * code instead of the stored app code. iterateForShow walks every row sorted by description,
 * handing one open cursor from row to row.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.enums.HRPriority;

import org.json.JSONException;

public class HRSafetyPriority extends HRAuditDbSyncableDao
{
	public static final String JSON_ARRAY = "priorities";

	public static final String JSON_priority_desc = "priority_desc";
	public static final String JSON_priority_id = "priority_id";
	public static final String JSON_priority_type = "priority_type";

	protected String priority_desc;
	protected String priority_id;
	/**
	 * Stored as its app code, so it must be non-null before any bind, because binding calls
	 * getAppCode on it.
	 */
	protected HRPriority priority_type;

	// Iterator
	private DbIteratorContainer work_iterator = null;
	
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

	
	public String getPriorityId()
	{
		return priority_id;
	}

	public void setPriorityId(String priority_id)
	{
		this.priority_id = priority_id;
	}
	
	public String getPriorityDesc()
	{
		return priority_desc;
	}

	public void setPriorityDesc(String priority_desc)
	{
		this.priority_desc = priority_desc;
	}

	public HRPriority getPriorityType()
	{
		return priority_type;
	}

	public void setPriorityType(HRPriority priority_type)
	{
		this.priority_type = priority_type;
	}

	// Interface implementation

	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo error)
	{
		// Positions 1 to 4 follow the column lists of getInsertString and getReplaceString.
		statement.bind(priority_id, 1, error)
				.bind(priority_desc, 2, error)
				.bind(priority_type.getAppCode(), 3, error)
				.bind(sync_stamp, 4, error);
		
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo error)
	{
		statement.bind(priority_id, 1, error);
		
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo error)
	{
		// The key binds last, at position 4, because it fills the WHERE placeholder that follows
		// the three SET columns of getUpdateString.
		statement.bind(priority_desc, 1, error)
				.bind(priority_type.getAppCode(), 2, error)
				.bind(sync_stamp,3, error)
				.bind(priority_id, 4, error);
		
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		// Query parameters are zero-based, unlike the one-based statement binds.
		query.setParameter(priority_id, 0);

		return true;
	}
	
	@Override
	protected void getDbValues(DbBaseQuery query)
	{
		// Columns 0 to 3 follow the select-string order, and both text values are trimmed of
		// surrounding whitespace.
		priority_id = query.getValue(0, priority_id).trim();
		priority_desc = query.getValue(1, priority_desc).trim();
		// The stored app code is turned back into the enum. getAppCodeTYPE takes the place the
		// other reads give to the current field.
		priority_type = HRPriority.fromAppCode(query.getValue(2, HRPriority.getAppCodeTYPE()));
		sync_stamp = query.getValue(3, sync_stamp);
	}
	
	@Override
	public DbDao factoryNew()
	{
		return new HRSafetyPriority();
	}

	@Override
	public void fromWebServiceValues(JSONObjectExt json) throws JSONException
	{
		priority_id = json.getString(JSON_priority_id);
		priority_desc = json.getString(JSON_priority_desc);
		// JSON carries the HR code, so a different converter from getDbValues is used.
		priority_type = HRPriority.fromHRcode(json.getString(JSON_priority_type));
	}
	
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		priority_desc = "";
		// The type becomes Unknown rather than null, so a later bind can still call getAppCode.
		priority_type = HRPriority.Unknown;
	}

	// Iteratore per la show
	@Override
	public DbDao iterateForShow(errorInfo error)
	{
		// Create a statement
		if (work_iterator == null)
		{
			work_iterator = new DbIteratorContainer();
			work_iterator.setQryString(getQueryText());
			work_iterator.getStmtIterate().open(error);
		}

		HRSafetyPriority returnvalue = (HRSafetyPriority) iterateOnNew(work_iterator, error);

		// At end of data or on error the iterator is dropped and null is returned. Otherwise the
		// new row carries the iterator, so the caller continues by calling iterateForShow on it.
		if (returnvalue == null || !error.isAllOk())
		{
			work_iterator = null;
			returnvalue = null;
		}
		else
		{
			returnvalue.work_iterator = work_iterator;
		}
		
		return returnvalue;
	}

	private String getQueryText()
	{
		StringBuilder sbQuery = new StringBuilder();

		// select a.* yields the table's own column order, which getDbValues reads by position. The
		// sort ignores case.
		sbQuery.append("select a.*");
		sbQuery.append(" from ").append(getTableName()).append(" a");
		sbQuery.append(" order by lower(a.priority_desc)");
		
		return sbQuery.toString();
	}

	/*
	    STATIC TABLE FUNCTIONS
	 */

	public static final String getSelectStringSTATIC()
	{
		return "select priority_id, priority_desc, priority_type, sync_stamp from safety_priorities ";
	}
	
	public static final String getTableNameSTATIC()
	{
		return "safety_priorities";
	}
	
	// Functions to get autogenerate query
	
	@Override
	protected String getDeleteString()
	{
		return "delete from safety_priorities where priority_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from safety_priorities where priority_id = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString()
	{
		return "select priority_id, priority_desc, priority_type, sync_stamp from safety_priorities";
	}
	
	@Override
	protected String getInsertString()
	{
		return "insert into safety_priorities(priority_id, priority_desc, priority_type, sync_stamp) values(?, ?, ?, ?)";
	}
	
	@Override
	public String getJSONArrayTag()
	{
		return JSON_ARRAY;
	}
	
	@Override
	protected String getReplaceString()
	{
		return "replace into safety_priorities(priority_id, priority_desc, priority_type, sync_stamp) values(?, ?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select priority_id, priority_desc, priority_type, sync_stamp from safety_priorities where priority_id = ? ";
	}
	
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
	{
		// Nothing to bind, because getFullIteratorString has no placeholder.
		return true;
	}

	@Override
	protected String getUpdateString()
	{
		return "update safety_priorities set priority_desc = ?,  priority_type = ?,  sync_stamp = ? where priority_id = ? ";
	}
}
