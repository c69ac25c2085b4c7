/*
 * Maps audit_user_reporting_types rows, keyed by user_id and reporting_type_id, which also carry
 * the flags ok_auispe and ok_auinci held by the HRAuditUserModuleDao parent. Write statements are
 * filled by the bind methods in the ? order of the SQL strings at the end, and getDbValues reads
 * the five columns in select order. Joined reads attach an HRAuditReportingType as definition from
 * the columns after this table's five, and results sort by type description ignoring case.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRAuditUserReportingType extends HRAuditUserModuleDao 
{
    protected String reporting_type_id;

    protected int user_id;
	
	
	
    public int getUserId()
	{
        return user_id;
    }

    @Override
    public void setUserId(int user_id) 
	{
		this.user_id = user_id;
    }

    public String getReportingTypeId()
	{
        return reporting_type_id;
    }
    
    public void setReportingTypeId(String reporting_type_id) 
	{
        this.reporting_type_id = reporting_type_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement d_stm, errorInfo errorinfo)
	{
        // Positions start at 1 and follow the five-column order of the insert and replace strings,
        // with the flags between the key and sync_stamp.
        d_stm
            .bind(user_id,1, errorinfo)
            .bind(reporting_type_id, 2, errorinfo)
            .bind(ok_auispe, 3, errorinfo)
			.bind(ok_auinci, 4, errorinfo)
            .bind(sync_stamp, 5, errorinfo);
        return true;
    }
	
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement d_stm, errorInfo errorinfo)
	{
        d_stm
            .bind(user_id,1, errorinfo)
            .bind(reporting_type_id, 2, errorinfo);
        return true;
    }

	@Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo errorinfo)
	{
        // The update's SET clause lists ok_auispe, ok_auinci and sync_stamp first, so the key
        // binds at positions 4 and 5 to match its WHERE clause.
        stm.bind(ok_auispe, 1, errorinfo)
		   .bind(ok_auinci, 2, errorinfo)
		   .bind(sync_stamp, 3, errorinfo)
		   .bind(user_id,4, errorinfo)
		   .bind(reporting_type_id, 5, errorinfo);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery runner, errorInfo errorinfo)
	{
        // Zero-based parameters: indexes 0 and 1 fill the two ? of the select-by-key string.
        runner.setParameter(user_id,0);
        runner.setParameter(reporting_type_id,1);
		return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery runner, errorInfo errorinfo)
	{
        // The full iterator filters only on user_id, returning every reporting type row for that
        // user.
        runner.setParameter(user_id,0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery runner)
	{
        user_id = runner.getValue(0,user_id);
        // Column indexes follow getSelectString; the type id is trimmed of surrounding whitespace.
        reporting_type_id = runner.getValue(1,reporting_type_id).trim();
        ok_auispe = runner.getValue(2,ok_auispe);
		ok_auinci = runner.getValue(3,ok_auinci);
		sync_stamp = runner.getValue(4,sync_stamp);
    }

    @Override
    public DbDao factoryNew()
	{
        return new HRAuditUserReportingType();
    }
	
    @Override
    public void fromWebServiceValues(JSONObjectExt jsonObject) throws JSONException 
	{
		// The key is set first, then the parent reads the fields it handles from the same JSON
		// object.
		reporting_type_id = jsonObject.getString("reporting_type_id");
		super.fromWebServiceValues(jsonObject);
    }
	
	@Override
    protected void fetchCalculatedFields(DbBaseQuery runner) 
	{
        // the joined definition columns start right after this table's own columns
        int first_index = getFieldCountSTATIC();
        HRAuditReportingType type = new HRAuditReportingType();
        type.emptyValues();
        // Reads the definition starting at column 5, just after this table's user_id,
        // reporting_type_id, ok_auispe, ok_auinci and sync_stamp.
        type.getDbValues(runner, first_index);
        definition = type;
    }

    @Override
    protected String getJoinStringWithDefinitionDao()
	{
        StringBuilder joinStat = new StringBuilder();
		
		// Produces "definition.reporting_type_id = linkuser.reporting_type_id"; the aliases must
		// match those of the joined query.
		joinStat.append("definition")
				.append(".reporting_type_id = ")
				.append("linkuser")
				.append(".reporting_type_id");
						
		return joinStat.toString();

    }
    @Override
    protected DbDao getDefinitionDaoInstance()
	{
       return new HRAuditReportingType();
    }
	
	public String getReportingTypeDesc() 
	{
        // Returns "" when no joined read has filled definition.
        if (definition != null)
            return ((HRAuditReportingType) definition).getReportingTypeDesc();

        return "";
    }
	
	@Override
    protected String getOrderByStatement()
	{
		StringBuilder adittionalStat = new StringBuilder();
		
		// lower() sorts descriptions case-insensitively, so "alpha" and "Alpha" sort together.
		adittionalStat.append(" order by lower(")
					  .append("definition")
					  .append(".reporting_type_desc)");
		
		return adittionalStat.toString();
	}
	
	//------------------------------------------------------------------------------------
	// SQL metadata
	//------------------------------------------------------------------------------------
	
	public static final int getFieldCountSTATIC()
	{
		// Kept equal to the five columns of the select string, since it is also the offset of the
		// first joined definition column.
		return 5;
	}
	
	public static final String getSelectStringSTATIC()
	{
		return "select user_id, reporting_type_id, ok_auispe, ok_auinci, sync_stamp from audit_user_reporting_types ";
	}
	
	public static final String getTableNameSTATIC()
	{
		return "audit_user_reporting_types";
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
		return "delete from audit_user_reporting_types where user_id = ? AND  reporting_type_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from audit_user_reporting_types where user_id = ? AND  reporting_type_id = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, reporting_type_id, ok_auispe, ok_auinci, sync_stamp from audit_user_reporting_types WHERE user_id = ? ";
	}
	
	@Override
	protected String getInsertString()
	{
		return "insert into audit_user_reporting_types(user_id, reporting_type_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString()
	{
		return "replace into audit_user_reporting_types(user_id, reporting_type_id, ok_auispe, ok_auinci, sync_stamp) values(?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, reporting_type_id, ok_auispe, ok_auinci, sync_stamp from audit_user_reporting_types where user_id = ? AND  reporting_type_id = ? ";
	}
	
	@Override
	protected String getUpdateString()
	{
		// Rewrites both flags and sync_stamp for the row identified by user_id and
		// reporting_type_id; the key itself is never changed by an update.
		return "update audit_user_reporting_types set ok_auispe = ?,  ok_auinci = ?,  sync_stamp = ? where user_id = ? AND  reporting_type_id = ? ";
	}
	
}
