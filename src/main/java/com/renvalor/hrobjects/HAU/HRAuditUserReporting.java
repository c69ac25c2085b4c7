/*
 * Maps rows of audit_user_reportings, each linking a user to a reporting row by row_uuid and
 * user_id, onto a syncable DAO. The SQL strings at the end and the bind methods work in pairs:
 * each bind method fills the ? markers of one statement in the same order, so a column change
 * needs both sides edited together. After a joined read, fetchCalculatedFields builds an
 * HRAuditReporting from the columns that follow this table's three and keeps it as definition,
 * matched on row_uuid.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONException;

public class HRAuditUserReporting extends HRAuditUserDbSyncableDao {
    /**
     * Together with user_id forms the composite key used by the delete, existence, select-by-key
     * and update statements.
     */
    protected String row_uuid;
    protected int user_id;

    public String getRowUuid() {
        return row_uuid;
    }

    public void setRowUuid(String row_uuid) {
        this.row_uuid = row_uuid;
    }

    public int getUserId() {
        return user_id;
    }

    @Override
    public void setUserId(int user_id) {
        this.user_id = user_id;
    }


    @Override
    protected boolean bindAllColumns(DbStatement d_stm, errorInfo errorinfo)
    {
        // DbStatement positions start at 1 and follow the column order of the insert and replace
        // strings: row_uuid, user_id, sync_stamp.
        d_stm.bind(row_uuid, 1, errorinfo)
             .bind(user_id, 2, errorinfo)
             .bind(sync_stamp, 3, errorinfo);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement d_stm, errorInfo errorinfo)
    {
        d_stm.bind(row_uuid, 1, errorinfo)
             .bind(user_id, 2, errorinfo);
        return true;
    }


    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo errorinfo)
    {
        // The update string puts sync_stamp in its SET clause first and the two key columns in
        // WHERE after it, so the key binds at positions 2 and 3 here rather than 1 and 2.
        stm.bind(sync_stamp, 1, errorinfo)
           .bind(row_uuid, 2, errorinfo)
           .bind(user_id, 3, errorinfo);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery runner, errorInfo errorinfo)
    {
        // DbBaseQuery parameters are zero-based, unlike DbStatement binds, so index 0 fills the
        // first ? of the select-by-key string.
        runner.setParameter(row_uuid, 0);
        runner.setParameter(user_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery runner, errorInfo errorinfo)
    {
        // The full iterator filters only on row_uuid, so it returns every user linked to this
        // reporting row.
        runner.setParameter(row_uuid, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery runner)
    {
        // Column indexes follow getSelectString; the stored identifier is trimmed of surrounding
        // whitespace before it is kept.
        row_uuid = runner.getValue(0, row_uuid).trim();
        user_id = runner.getValue(1, user_id);
        sync_stamp = runner.getValue(2, sync_stamp);
    }

    @Override
    public DbDao factoryNew()
    {
        return new HRAuditUserReporting();
    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jsonObject)
            throws JSONException {

        // Only the key is taken from JSON; user_id comes through setUserId and sync_stamp is left
        // unchanged.
        row_uuid = jsonObject.getString("row_uuid");
    }

	@Override
    protected void fetchCalculatedFields(DbBaseQuery runner) {
        // the joined definition columns start right after this table's own columns
        int first_index = getFieldCountSTATIC();
        // emptyValues resets the new object before getDbValues reads its columns from position
        // first_index, 3 here, onward.
        HRAuditReporting reporting = new HRAuditReporting();
        reporting.emptyValues();
        reporting.getDbValues(runner, first_index);
        definition = reporting;
    }

    @Override
    protected String getJoinStringWithDefinitionDao() 
	{
        StringBuilder joinStat = new StringBuilder();
		
		// Produces "definition.row_uuid = linkuser.row_uuid"; the aliases definition and linkuser
		// must be the ones the joined query gives the definition table and this table.
		joinStat.append("definition")
				.append(".row_uuid = ")
				.append("linkuser")
				.append(".row_uuid");
					
		return joinStat.toString();

    }
    @Override
    protected DbDao getDefinitionDaoInstance()
    {
       return new HRAuditReporting();
    }
	
//------------------------------------------------------------------------------------
// SQL metadata
//------------------------------------------------------------------------------------
public static final int getFieldCountSTATIC()
{
	// Must equal the number of columns in the select string, since fetchCalculatedFields uses it
	// as the offset of the first definition column.
	return 3;
}

public static final String getSelectStringSTATIC()
{
	return "select row_uuid, user_id, sync_stamp from audit_user_reportings ";
}

public static final String getTableNameSTATIC()
{
	return "audit_user_reportings";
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
	return "delete from audit_user_reportings where row_uuid = ? AND  user_id = ? ";
}

@Override
protected String getExistenceQueryString()
{
	return "select exists(select 1 from audit_user_reportings where row_uuid = ? AND  user_id = ?  limit 1)";
}

@Override
protected String getFullIteratorString()
{
	return "select row_uuid, user_id, sync_stamp from audit_user_reportings WHERE row_uuid = ? ";
}

@Override
protected String getInsertString()
{
	return "insert into audit_user_reportings(row_uuid, user_id, sync_stamp) values(?, ?, ?)";
}

@Override
protected String getReplaceString()
{
	// Shares the insert's column list, so the one bindAllColumns order fits both statements; an
	// existing row with the same key is overwritten.
	return "replace into audit_user_reportings(row_uuid, user_id, sync_stamp) values(?, ?, ?)";
}

@Override
protected String getSelectByPrimaryKeyString()
{
	return "select row_uuid, user_id, sync_stamp from audit_user_reportings where row_uuid = ? AND  user_id = ? ";
}

@Override
protected String getUpdateString()
{
	return "update audit_user_reportings set sync_stamp = ? where row_uuid = ? AND  user_id = ? ";
}

}
