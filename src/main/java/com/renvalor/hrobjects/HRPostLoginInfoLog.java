/*
 * Maps one row of post_login_info_logs, keyed by user_id, section and row_nr, for the
 * DbSyncableDao layer; each override supplies an SQL string or binds fields into its placeholders
 * in the same order. list_logs reads the rows of one user and section in row_nr order, and
 * toString turns a row into the text shown for it.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRPostLoginInfoLog;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of the report of what the last login enabled (the app, its modules, its choices), per
 * user and section.
 */
public class HRPostLoginInfoLog extends DbSyncableDao implements IHRPostLoginInfoLog
{
    protected int user_id;
    protected int section;
    /**
     * The third part of the key; it orders the lines within a section in list_logs.
     */
    protected int row_nr;
    protected String code;
    protected String message;

    @Override
    protected DbDao factoryNew()
    {
        return new HRPostLoginInfoLog();
    }

    public static int getFieldCountSTATIC()
    {
        return 6;
    }

    public static String getTableNameSTATIC()
    {
        return "post_login_info_logs";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        // With alias "l" this yields "l.user_id, l.section, ..., l.sync_stamp"; a null alias gives
        // bare column names.
        return prefix + "user_id" + ", " + prefix + "section" + ", " + prefix + "row_nr" + ", " + prefix + "code" + ", " + prefix + "message" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from post_login_info_logs ";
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
        // Statement positions start at 1 and follow the column list of the insert and replace
        // strings.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.section, 2, err);
        stmt.bind(this.row_nr, 3, err);
        stmt.bind(this.code, 4, err);
        stmt.bind(this.message, 5, err);
        stmt.bind(this.sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.section, 2, err);
        stmt.bind(this.row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The non-key columns fill the set placeholders first, then the key fills the where
        // clause, as in getUpdateString.
        stmt.bind(this.code, 1, err);
        stmt.bind(this.message, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        stmt.bind(this.user_id, 4, err);
        stmt.bind(this.section, 5, err);
        stmt.bind(this.row_nr, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.user_id, 0);
        query.setParameter(this.section, 1);
        query.setParameter(this.row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds only user and section, so the full iterator returns every row of one section,
        // unlike the lookups on the three-part key.
        query.setParameter(this.user_id, 0);
        query.setParameter(this.section, 1);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // The numeric columns are read as they are and the two strings are trimmed. startPos lets
        // the row start later in a wider result, and each field's current value is the fallback.
        this.user_id = query.getValue(startPos + 0, this.user_id);
        this.section = query.getValue(startPos + 1, this.section);
        this.row_nr = query.getValue(startPos + 2, this.row_nr);
        this.code = query.getValue(startPos + 3, this.code).trim();
        this.message = query.getValue(startPos + 4, this.message).trim();
        this.sync_stamp = query.getValue(startPos + 5, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // Zero and empty are the cleared state; super resets the base class's own fields first.
        this.user_id = 0;
        this.section = 0;
        this.row_nr = 0;
        this.code = "";
        this.message = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into post_login_info_logs(user_id, section, row_nr, code, message, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Replace into overwrites a row with the same user, section and row_nr instead of failing
        // on the key.
        return "replace into post_login_info_logs(user_id, section, row_nr, code, message, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update post_login_info_logs set code = ?, message = ?, sync_stamp = ? where user_id = ? and section = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from post_login_info_logs where user_id = ? and section = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Answers with a single value, 0 or 1.
        return "select exists(select 1 from post_login_info_logs where user_id = ? and section = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from post_login_info_logs where user_id = ? and section = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from post_login_info_logs where user_id = ? and section = ? and row_nr = ?";
    }

    public static List<IHRPostLoginInfoLog> list_logs(int user_id, int section, errorInfo err)
    {
        List<IHRPostLoginInfoLog> result = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();
        // getSelectStringSTATIC already ends with a space, so the where clause can follow it;
        // ordering by row_nr gives the lines in report order.
        container.setQryString(getSelectStringSTATIC() + " where user_id = ? and section = ? order by row_nr");
        DbQuery query = container.getStmtIterate();
        query.setParameter(user_id, 0);
        query.setParameter(section, 1);
        // Each object that iterateOnNew returns is added to the result and becomes the receiver of
        // the next call.
        HRPostLoginInfoLog log = new HRPostLoginInfoLog();
        // The loop ends at the first null or as soon as err reports a problem. Rows added before
        // then are still returned, so a caller should check err as well as the list.
        while ((log = (HRPostLoginInfoLog) log.iterateOnNew(container, err)) != null && err.isAllOk())
            result.add(log);
        return result;
    }

    @Override
    public String toString(Context context)
    {
        // Shows the line as code, a colon, then the message: code "A1" and message "ok" give "A1:
        // ok".
        return code + ": " + message;
    }

}
