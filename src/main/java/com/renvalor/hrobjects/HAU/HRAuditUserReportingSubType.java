/*
 * Maps audit_user_reporting_subtypes rows, each linking a user to one reporting subtype, keyed by
 * user_id and reporting_subtype_id. The bind methods fill the ? markers of the SQL strings at the
 * end in matching order, and getDbValues reads columns in the order of the select string. Joined
 * reads attach an HRAuditReportingSubType as definition, built from the columns after this table's
 * three. When setReportingTypeId has given a type, getJoinStringWithLinkDao adds an inner join
 * that keeps only subtypes linked to that type, and results sort by subtype description ignoring
 * case.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRAuditUserReportingSubType extends HRAuditUserDbSyncableDao
{
    protected String reporting_subtype_id;
	
	/**
	 * Used only as a filter when building the link join; it is not a column of this table and no
	 * bind or read method touches it. Null means no type filter.
	 */
	private String reporting_type_id;

    protected int user_id;
	
	
    public int getUserId() {
        return user_id;
    }

    @Override
    public void setUserId(int user_id) {
		this.user_id = user_id;
    }

    public String getReportingSubtypeId() {
        return reporting_subtype_id;
    }
    
    public void setReportingSubtypeId(String reporting_subtype_id) 
	{
        this.reporting_subtype_id = reporting_subtype_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement d_stm, errorInfo errorinfo) {
        // Positions start at 1 and follow the insert and replace column order: user_id,
        // reporting_subtype_id, sync_stamp.
        d_stm
            .bind(user_id,1, errorinfo)
            .bind(reporting_subtype_id, 2, errorinfo)
            .bind(sync_stamp, 3, errorinfo);
        return true;
    }
	
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement d_stm, errorInfo errorinfo)
	{
        d_stm
            .bind(user_id,1, errorinfo)
            .bind(reporting_subtype_id, 2, errorinfo);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo errorinfo)
    {
        // sync_stamp comes first because it is the only SET column of the update string; the two
        // key columns follow for its WHERE clause.
        stm.bind(sync_stamp, 1, errorinfo)
           .bind(user_id,2, errorinfo)
           .bind(reporting_subtype_id, 3, errorinfo);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery runner, errorInfo errorinfo)
	{
        // Zero-based, so user_id fills the first ? of the select-by-key string and the subtype id
        // the second.
        runner.setParameter(user_id,0);
        runner.setParameter(reporting_subtype_id,1);
		return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery runner, errorInfo errorinfo)
    {
        // The full iterator filters only on user_id, so it lists every subtype linked to that
        // user.
        runner.setParameter(user_id,0);
        return true;
    }



    @Override
    protected void getDbValues(DbBaseQuery runner)
	{
        user_id = runner.getValue(0,user_id);
        // The identifier is trimmed so surrounding whitespace from the column does not stay in the
        // key.
        reporting_subtype_id = runner.getValue(1,reporting_subtype_id).trim();
        sync_stamp = runner.getValue(2,sync_stamp);
    }

    @Override
    public DbDao factoryNew()
	{
        return new HRAuditUserReportingSubType();
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jsonObject) throws JSONException {
        // Only the subtype key is read from JSON; user_id is set separately through setUserId.
        reporting_subtype_id = jsonObject.getString("reporting_subtype_id");
    }
	
	@Override
    protected void fetchCalculatedFields(DbBaseQuery runner) {
        // the joined definition columns start right after this table's own columns
        int first_index = getFieldCountSTATIC();
        // The new definition is reset, then filled from column first_index, 3 here, onward of the
        // current row.
        HRAuditReportingSubType type = new HRAuditReportingSubType();
        type.emptyValues();
        type.getDbValues(runner, first_index);
        definition = type;
    }

    @Override
    protected String getJoinStringWithDefinitionDao() {
        StringBuilder joinStat = new StringBuilder();
		
		// Produces "definition.reporting_subtype_id = linkuser.reporting_subtype_id", relying on
		// those two aliases in the joined query.
		joinStat.append("definition")
				.append(".reporting_subtype_id = ")
				.append("linkuser")
				.append(".reporting_subtype_id");
						
		return joinStat.toString();

    }
    @Override
    protected DbDao getDefinitionDaoInstance() {
        return new HRAuditReportingSubType();
    }
	
	public String getReportingSubtypeDesc()
    {
        // definition is set only once a joined read has run fetchCalculatedFields; without it the
        // description is the empty string.
        if (definition != null)
            return ((HRAuditReportingSubType) definition).getReportingSubtypeDesc();

        return "";
    }
	
	public void setReportingTypeId(String reporting_type_id)
	{
        this.reporting_type_id = reporting_type_id;
    }
	
	@Override
	protected String getJoinStringWithLinkDao()
	{
		StringBuilder linkStat = new StringBuilder();
		
		// With no type set the method returns an empty string, so no extra join is added and
		// subtypes of every type are returned.
		if (reporting_type_id != null)
		{
			linkStat.append(" inner join ")
					.append(HRAuditLinkRepTypeSubType.getTableNameSTATIC())
					.append(" linkdefinition on linkdefinition.reporting_subtype_id = ")
					.append("definition")
					.append(".reporting_subtype_id ")
					.append(" and linkdefinition.reporting_type_id = '")
					.append(reporting_type_id.replace("'", "''"))
					.append("'");
		}					
		
		return linkStat.toString();
	}
	
	@Override
    protected String getOrderByStatement()
	{
		StringBuilder adittionalStat = new StringBuilder();
		
		// lower() makes the sort case-insensitive, so "alpha" and "Alpha" sort together before
		// "beta".
		adittionalStat.append(" order by lower(")
					  .append("definition")
					  .append(".reporting_subtype_desc)");
		
		return adittionalStat.toString();
	}

	//------------------------------------------------------------------------------------
	// SQL metadata
	//------------------------------------------------------------------------------------
	
	public static final int getFieldCountSTATIC()
	{
		// Must match the column count of the select string; it is the offset where the
		// definition's columns begin in a joined row.
		return 3;
	}
	
	public static final String getSelectStringSTATIC()
	{
		return "select user_id, reporting_subtype_id, sync_stamp from audit_user_reporting_subtypes ";
	}
	
	public static final String getTableNameSTATIC()
	{
		return "audit_user_reporting_subtypes";
	}
	
	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}
	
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
	
	//------------------------------------------------------------------------------------
	// SQL metadata internals with specific formats 
	//------------------------------------------------------------------------------------
	
	@Override
	protected String getDeleteString()
	{
		return "delete from audit_user_reporting_subtypes where user_id = ? AND  reporting_subtype_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from audit_user_reporting_subtypes where user_id = ? AND  reporting_subtype_id = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, reporting_subtype_id, sync_stamp from audit_user_reporting_subtypes WHERE user_id = ? ";
	}
	
	@Override
	protected String getInsertString()
	{
		return "insert into audit_user_reporting_subtypes(user_id, reporting_subtype_id, sync_stamp) values(?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString()
	{
		return "replace into audit_user_reporting_subtypes(user_id, reporting_subtype_id, sync_stamp) values(?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, reporting_subtype_id, sync_stamp from audit_user_reporting_subtypes where user_id = ? AND  reporting_subtype_id = ? ";
	}
	
	@Override
	protected String getUpdateString()
	{
		return "update audit_user_reporting_subtypes set sync_stamp = ? where user_id = ? AND  reporting_subtype_id = ? ";
	}
		
}
