/*
 * Maps rows of table subjects to this object, keyed by company_id and subject_id, with the linked
 * user_id, name, surname and national identifier. The SQL strings and bind methods must agree on
 * column order. Inserts bind all seven columns from position 1, updates bind the five non-key
 * columns first and the key last for the where clause, and key queries set the two ids as
 * parameters 0 and 1. fillByUserId finds a subject by user instead, and getSbjIdent and getSbjInfo
 * copy the current fields into value objects.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSubject;

/**
 * A person of the HR server (table subjects), with the user that logs in as that person.
 */
public class HRSubject extends DbSyncableDao implements IHRSubject
{
    /**
     * Column names of the table, spelled as in the SQL strings below.
     */
    public static final class Fields
    {
        public static final String company_id = "company_id";
        public static final String subject_id = "subject_id";
        public static final String user_id = "user_id";
        public static final String name = "name";
        public static final String surname = "surname";
        public static final String national_identifier = "national_identifier";
        public static final String sync_stamp = "sync_stamp";
    }

    protected String company_id;
    protected String subject_id;
    protected int user_id;
    protected String name;
    protected String surname;
    protected String national_identifier;

    @Override
    protected DbDao factoryNew()
    {
        return new HRSubject();
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the seven columns of getColumnsStringSTATIC, sync_stamp included.
        return 7;
    }

    public static String getTableNameSTATIC()
    {
        return "subjects";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // An alias prefixes each column for joins, e.g. "s" gives "s.company_id, s.subject_id,
        // ...".
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "subject_id" + ", " + prefix + "user_id" + ", " + prefix + "name" + ", " + prefix + "surname" + ", " + prefix + "national_identifier" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        return "select " + getColumnsStringSTATIC(null) + " from subjects ";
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
        stmt.bind(this.company_id, 1, err);
        // Position order follows the insert and replace strings, with the key pair at 1 and 2.
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.user_id, 3, err);
        stmt.bind(this.name, 4, err);
        stmt.bind(this.surname, 5, err);
        stmt.bind(this.national_identifier, 6, err);
        stmt.bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The set columns come first in the update string, and company_id and subject_id at 6 and
        // 7 fill its where clause.
        stmt.bind(this.user_id, 1, err);
        stmt.bind(this.name, 2, err);
        stmt.bind(this.surname, 3, err);
        stmt.bind(this.national_identifier, 4, err);
        stmt.bind(this.sync_stamp, 5, err);
        stmt.bind(this.company_id, 6, err);
        stmt.bind(this.subject_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(this.company_id, 0);
        query.setParameter(this.subject_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator is limited to one company, so company_id must be set before iterating;
        // only that company's subjects are returned.
        query.setParameter(this.company_id, 0);
        return true;
    }

    /**
     * startPos offsets let the seven columns be read from a wider joined row. Text values are
     * trimmed, so padding stored in the table never reaches callers.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.subject_id = query.getValue(startPos + 1, this.subject_id).trim();
        this.user_id = query.getValue(startPos + 2, this.user_id);
        this.name = query.getValue(startPos + 3, this.name).trim();
        this.surname = query.getValue(startPos + 4, this.surname).trim();
        this.national_identifier = query.getValue(startPos + 5, this.national_identifier).trim();
        this.sync_stamp = query.getValue(startPos + 6, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        // Every field goes back to empty or 0; HRSbjInfo.createFromDbIfExists calls this before it
        // sets only the key.
        super.emptyValues();
        this.company_id = "";
        this.subject_id = "";
        this.user_id = 0;
        this.name = "";
        this.surname = "";
        this.national_identifier = "";
    }

    @Override
    protected String getInsertString()
    {
        return "insert into subjects(company_id, subject_id, user_id, name, surname, national_identifier, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into subjects(company_id, subject_id, user_id, name, surname, national_identifier, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update subjects set user_id = ?, name = ?, surname = ?, national_identifier = ?, sync_stamp = ? where company_id = ? and subject_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from subjects where company_id = ? and subject_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from subjects where company_id = ? and subject_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from subjects where company_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from subjects where company_id = ? and subject_id = ?";
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String company_id)
    {
        this.company_id = company_id;
    }

    public String getSubjectId()
    {
        return subject_id;
    }

    public void setSubjectId(String subject_id)
    {
        this.subject_id = subject_id;
    }

    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int user_id)
    {
        this.user_id = user_id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSurname()
    {
        return surname;
    }

    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    public String getNationalIdentifier()
    {
        return national_identifier;
    }

    public void setNationalIdentifier(String national_identifier)
    {
        this.national_identifier = national_identifier;
    }

    public HRSbjIdent getSbjIdent()
    {
        // A new ident is built on each call, so later changes to this object leave idents already
        // handed out unchanged.
        return new HRSbjIdent(company_id, subject_id);
    }

    @Override
    public HRSbjInfo getSbjInfo()
    {
        return new HRSbjInfo(getSbjIdent(), name, surname);
    }

    /**
     * Loads the subject of the given user; false when the user has none.
     */
    public boolean fillByUserId(int userId, errorInfo err)
    {
        DbSelect select = DbSelector.get(getDbID()).createSelect();
        select.setSqlString(getSelectString() + " where user_id = ?");
        select.setParameter(userId, 0);
        // A row counts as found only when the select reports one and no error was recorded in err.
        boolean found = select.select(err) && err.isAllOk();
        if (found)
            getDbValues(select);
        // The select is closed on both paths, after any values have been read.
        select.close(err);
        return found;
    }

}
