/*
 * Maps one row of module_default_employees for the DbSyncableDao layer: each override either
 * supplies an SQL string or binds fields into the placeholders of one, so the positions in every
 * bind method must follow the column order of the matching string. A row is keyed by the subject
 * (sbj_company_id, subject_id) plus module_code, and names an employment by company_id and emp_id.
 * Rows are read in through getDbValues; before a write, the setters fill them.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjIdent;

/**
 * The employment a subject works as by default in a module (module code ~~~~~~~~~~ for any
 * module), as the server's configuration says.
 */
public class HRModuleDefaultEmployee extends DbSyncableDao
{
    /**
     * Together with subject_id and module_code, this forms the primary key used by the delete,
     * existence, update and single-row select strings.
     */
    protected String sbj_company_id;
    protected String subject_id;
    protected String module_code;
    /**
     * With emp_id, this is the employment that getHREmpIdent returns; apart from sync_stamp, these
     * two are the only non-key columns.
     */
    protected String company_id;
    protected String emp_id;

    @Override
    protected DbDao factoryNew()
    {
        return new HRModuleDefaultEmployee();
    }

    public static int getFieldCountSTATIC()
    {
        // Six: the five fields plus sync_stamp, as getColumnsStringSTATIC lists them and
        // getDbValues reads them.
        return 6;
    }

    public static String getTableNameSTATIC()
    {
        return "module_default_employees";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias "m" this yields "m.sbj_company_id, m.subject_id, ..., m.sync_stamp"; a null
        // alias gives bare column names.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "sbj_company_id" + ", " + prefix + "subject_id" + ", " + prefix + "module_code" + ", " + prefix + "company_id" + ", " + prefix + "emp_id" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // Ends with a space so a where clause can be appended directly.
        return "select " + getColumnsStringSTATIC(null) + " from module_default_employees ";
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
        stmt.bind(this.sbj_company_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.module_code, 3, err);
        stmt.bind(this.company_id, 4, err);
        stmt.bind(this.emp_id, 5, err);
        stmt.bind(this.sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.sbj_company_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.module_code, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The set columns come first and the key columns last, matching the order of the
        // placeholders in getUpdateString.
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.emp_id, 2, err);
        stmt.bind(this.sync_stamp, 3, err);
        stmt.bind(this.sbj_company_id, 4, err);
        stmt.bind(this.subject_id, 5, err);
        stmt.bind(this.module_code, 6, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters start at 0, unlike the statement binds.
        query.setParameter(this.sbj_company_id, 0);
        query.setParameter(this.subject_id, 1);
        query.setParameter(this.module_code, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only the subject is bound, so the full iterator yields that subject's rows for every
        // module.
        query.setParameter(this.sbj_company_id, 0);
        query.setParameter(this.subject_id, 1);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // startPos lets the six columns be read from a wider result row in which they begin at
        // that position. The current field value is the fallback for each column, and every string
        // is trimmed of padding.
        this.sbj_company_id = query.getValue(startPos + 0, this.sbj_company_id).trim();
        this.subject_id = query.getValue(startPos + 1, this.subject_id).trim();
        this.module_code = query.getValue(startPos + 2, this.module_code).trim();
        this.company_id = query.getValue(startPos + 3, this.company_id).trim();
        this.emp_id = query.getValue(startPos + 4, this.emp_id).trim();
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
        // The base class's state is reset first; then this row's own strings are cleared to empty.
        super.emptyValues();
        this.sbj_company_id = "";
        this.subject_id = "";
        this.module_code = "";
        this.company_id = "";
        this.emp_id = "";
    }

    @Override
    protected String getInsertString()
    {
        // Replace into overwrites an existing row with the same primary key instead of failing on
        // it.
        return "insert into module_default_employees(sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into module_default_employees(sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp) values(?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update module_default_employees set company_id = ?, emp_id = ?, sync_stamp = ? where sbj_company_id = ? and subject_id = ? and module_code = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from module_default_employees where sbj_company_id = ? and subject_id = ? and module_code = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from module_default_employees where sbj_company_id = ? and subject_id = ? and module_code = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from module_default_employees where sbj_company_id = ? and subject_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from module_default_employees where sbj_company_id = ? and subject_id = ? and module_code = ?";
    }

    public void setSbjCompanyId(String sbj_company_id)
    {
        this.sbj_company_id = sbj_company_id;
    }

    public void setSubjectId(String subject_id)
    {
        this.subject_id = subject_id;
    }

    public void setHRSubject(IHRSbjIdent sbj_ident)
    {
        this.sbj_company_id = sbj_ident.getCompanyId();
        this.subject_id = sbj_ident.getSubjectId();
    }

    public void setModuleCode(String module_code)
    {
        this.module_code = module_code;
    }

    public void setCompanyId(String company_id)
    {
        this.company_id = company_id;
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setEmpId(String emp_id)
    {
        this.emp_id = emp_id;
    }

    public HREmpIdent getHREmpIdent()
    {
        // Builds a new ident on every call from the two employment columns.
        return new HREmpIdent(company_id, emp_id);
    }

}
