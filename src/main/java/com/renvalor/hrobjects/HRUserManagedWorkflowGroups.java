/*
 * Maps one row of user_managed_workflow_groups to fields and back, holding the user, the group as
 * module, process and group, a start and end date, an approval level and the inherited sync_stamp.
 * The string methods give the SQL, and the bind methods fill its placeholders in the same column
 * order, so each pair must change together. The key is user_id, wf_module_id, process_id, group_id
 * and start_date, and an update changes only end_date, sync_stamp and level. Rows come in from the
 * database through getDbValues or from the web service through fromWebServiceValues.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import org.json.JSONException;

/**
 * Rows of user_managed_workflow_groups: the workflow groups (module, process, group) whose employees
 * a user manages, from a date to a date.
 */
public class HRUserManagedWorkflowGroups extends DbSyncableDao
{
    /**
     * JSON keys read by fromWebServiceValues; each equals its column name, and sync_stamp is
     * declared here but not read there.
     */
    public static final class Fields
    {
        public static final String user_id = "user_id";
        public static final String wf_module_id = "wf_module_id";
        public static final String process_id = "process_id";
        public static final String group_id = "group_id";
        public static final String start_date = "start_date";
        public static final String end_date = "end_date";
        public static final String sync_stamp = "sync_stamp";
        public static final String level = "level";
    }

    protected int user_id;
    protected String wf_module_id;
    protected String process_id;
    protected String group_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    /**
     * Approval level the user holds in the group; 0 when the web service row has none.
     */
    protected int level;

    @Override
    protected DbDao factoryNew()
    {
        return new HRUserManagedWorkflowGroups();
    }

    public static int getFieldCountSTATIC()
    {
        // Equals the eight columns of getColumnsStringSTATIC and the eight positions bound by
        // bindAllColumns, so adding a column means changing all three.
        return 8;
    }

    public static String getTableNameSTATIC()
    {
        return "user_managed_workflow_groups";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias "g" this gives "g.user_id, g.wf_module_id, ..."; with null the names stay
        // bare, and getDbValues reads the columns in this order.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "user_id" + ", " + prefix + "wf_module_id" + ", " + prefix + "process_id" + ", " + prefix + "group_id" + ", " + prefix + "start_date" + ", " + prefix + "end_date" + ", " + prefix + "sync_stamp" + ", " + prefix + "level";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from user_managed_workflow_groups ";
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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
    {
        // Positions 1 to 8 follow the column list of getInsertString and getReplaceString.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.wf_module_id, 2, err);
        stmt.bind(this.process_id, 3, err);
        stmt.bind(this.group_id, 4, err);
        stmt.bind(this.start_date, 5, err);
        stmt.bind(this.end_date, 6, err);
        stmt.bind(this.sync_stamp, 7, err);
        stmt.bind(this.level, 8, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        // Binds the five key columns in the order of the where clauses of getDeleteString and
        // getExistenceQueryString.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.wf_module_id, 2, err);
        stmt.bind(this.process_id, 3, err);
        stmt.bind(this.group_id, 4, err);
        stmt.bind(this.start_date, 5, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // Follows getUpdateString: the three set values take positions 1 to 3, so the key columns
        // start at 4 and start_date lands on 8.
        stmt.bind(this.end_date, 1, err);
        stmt.bind(this.sync_stamp, 2, err);
        stmt.bind(this.level, 3, err);
        stmt.bind(this.user_id, 4, err);
        stmt.bind(this.wf_module_id, 5, err);
        stmt.bind(this.process_id, 6, err);
        stmt.bind(this.group_id, 7, err);
        stmt.bind(this.start_date, 8, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters here count from 0, while the DbStatement binds above count from 1.
        query.setParameter(this.user_id, 0);
        query.setParameter(this.wf_module_id, 1);
        query.setParameter(this.process_id, 2);
        query.setParameter(this.group_id, 3);
        query.setParameter(this.start_date, 4);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Four parameters only, matching getFullIteratorString, which leaves start_date out so
        // each period of the user's group is returned.
        query.setParameter(this.user_id, 0);
        query.setParameter(this.wf_module_id, 1);
        query.setParameter(this.process_id, 2);
        query.setParameter(this.group_id, 3);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // startPos lets a join place this row after other columns: with startPos 3, user_id is
        // read from column 3 and level from column 10.
        this.user_id = query.getValue(startPos + 0, this.user_id);
        // The string key columns are trimmed, so values read back carry no leading or trailing
        // spaces.
        this.wf_module_id = query.getValue(startPos + 1, this.wf_module_id).trim();
        this.process_id = query.getValue(startPos + 2, this.process_id).trim();
        this.group_id = query.getValue(startPos + 3, this.group_id).trim();
        this.start_date = query.getValue(startPos + 4, this.start_date);
        this.end_date = query.getValue(startPos + 5, this.end_date);
        this.sync_stamp = query.getValue(startPos + 6, this.sync_stamp);
        this.level = query.getValue(startPos + 7, this.level);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads a row of the server's configuration: the user, the group (module, process, group), the
     * period and the approval level the user holds in the group.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Every column but level is read with a get method; level uses optInt, so a row without it
        // gets 0, and sync_stamp keeps its current value.
        user_id = json.getInt(Fields.user_id);
        wf_module_id = json.getString(Fields.wf_module_id);
        process_id = json.getString(Fields.process_id);
        group_id = json.getString(Fields.group_id);
        start_date = json.getHRDate(Fields.start_date);
        end_date = json.getHRDate(Fields.end_date);
        level = json.optInt(Fields.level, 0);
    }

    @Override
    public void emptyValues()
    {
        // The superclass resets its own state first; the columns here become 0, "" and
        // HRDate.zero().
        super.emptyValues();
        this.user_id = 0;
        this.wf_module_id = "";
        this.process_id = "";
        this.group_id = "";
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        this.level = 0;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into user_managed_workflow_groups(user_id, wf_module_id, process_id, group_id, start_date, end_date, sync_stamp, level) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // replace into writes the row even when one with the same key exists, using the same eight
        // bindings as the insert.
        return "replace into user_managed_workflow_groups(user_id, wf_module_id, process_id, group_id, start_date, end_date, sync_stamp, level) values(?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // start_date is in the key, so a new start date cannot be written by this update and needs
        // an insert of a new row.
        return "update user_managed_workflow_groups set end_date = ?, sync_stamp = ?, level = ? where user_id = ? and wf_module_id = ? and process_id = ? and group_id = ? and start_date = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from user_managed_workflow_groups where user_id = ? and wf_module_id = ? and process_id = ? and group_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Uses the same five key bindings as the delete and returns a single value telling whether
        // the row exists.
        return "select exists(select 1 from user_managed_workflow_groups where user_id = ? and wf_module_id = ? and process_id = ? and group_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Filters on four key columns, so one user's group can have several rows, one per
        // start_date.
        return "select " + getColumnsStringSTATIC(null) + " from user_managed_workflow_groups where user_id = ? and wf_module_id = ? and process_id = ? and group_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from user_managed_workflow_groups where user_id = ? and wf_module_id = ? and process_id = ? and group_id = ? and start_date = ?";
    }


}
