/*
 * Maps one row of related_subjects to fields and back for the DbSyncableDao base class, which runs
 * the SQL strings built here with the values bound here. A row is keyed by company_id, subject_id
 * and row_nr. A full iteration lists every row of one subject, selected by company_id and
 * subject_id. All twelve columns appear in one fixed order in the column list, the insert and
 * replace strings, bindAllColumns and getDbValues, so a change to one needs the same change in all
 * of them.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Rows of related_subjects: the relatives of a subject (spouse, children...), by subject and row.
 */
public abstract class HRRelatedSubjectDAO extends DbSyncableDao
{
    protected String company_id;
    protected String subject_id;
    /**
     * Third key column, numbering the rows of one subject; company_id and subject_id complete the
     * key.
     */
    protected int row_nr;
    protected String last_name;
    protected String first_name;
    protected String national_identifier;
    protected int sex_value;
    protected IHRDate birth_date;
    protected String relation_type_id;
    protected String relation_type_desc;
    protected boolean is_deceased;

    /**
     * Counts the names produced by getColumnsStringSTATIC, which is also the span getDbValues
     * reads after startPos.
     */
    public static int getFieldCountSTATIC()
    {
        return 12;
    }

    public static String getTableNameSTATIC()
    {
        return "related_subjects";
    }

    /**
     * Builds the column list, prefixing each name with the alias and a dot when an alias is given.
     * With alias r the list starts r.company_id, r.subject_id. With null the names stand bare, as
     * the select, full-iterator and key strings use them.
     */
    public static String getColumnsStringSTATIC(String alias)
    {
        String prefix = alias != null ? alias + "." : "";
        return prefix + "company_id" + ", " + prefix + "subject_id" + ", " + prefix + "row_nr" + ", " + prefix + "last_name" + ", " + prefix + "first_name" + ", " + prefix + "national_identifier" + ", " + prefix + "sex_value" + ", " + prefix + "birth_date" + ", " + prefix + "relation_type_id" + ", " + prefix + "relation_type_desc" + ", " + prefix + "is_deceased" + ", " + prefix + "sync_stamp";
    }

    public static String getSelectStringSTATIC()
    {
        // Ends with a space after the table name, so a where clause appended to it stays separate.
        return "select " + getColumnsStringSTATIC(null) + " from related_subjects ";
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
        // Positions 1 to 12 follow the column list and the ? marks of the insert and replace
        // strings.
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.row_nr, 3, err);
        stmt.bind(this.last_name, 4, err);
        stmt.bind(this.first_name, 5, err);
        stmt.bind(this.national_identifier, 6, err);
        stmt.bind(this.sex_value, 7, err);
        stmt.bind(this.birth_date, 8, err);
        stmt.bind(this.relation_type_id, 9, err);
        stmt.bind(this.relation_type_desc, 10, err);
        stmt.bind(this.is_deceased, 11, err);
        stmt.bind(this.sync_stamp, 12, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
    {
        stmt.bind(this.company_id, 1, err);
        stmt.bind(this.subject_id, 2, err);
        stmt.bind(this.row_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
    {
        // The non-key values fill the set list of getUpdateString at 1 to 9. The key follows at 10
        // to 12 for its where clause, so each key value sits one place later than its position in
        // bindAllColumns' order would suggest.
        stmt.bind(this.last_name, 1, err);
        stmt.bind(this.first_name, 2, err);
        stmt.bind(this.national_identifier, 3, err);
        stmt.bind(this.sex_value, 4, err);
        stmt.bind(this.birth_date, 5, err);
        stmt.bind(this.relation_type_id, 6, err);
        stmt.bind(this.relation_type_desc, 7, err);
        stmt.bind(this.is_deceased, 8, err);
        stmt.bind(this.sync_stamp, 9, err);
        stmt.bind(this.company_id, 10, err);
        stmt.bind(this.subject_id, 11, err);
        stmt.bind(this.row_nr, 12, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // 0-based parameters for the three ? of getSelectByPrimaryKeyString, in key order.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.subject_id, 1);
        query.setParameter(this.row_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Binds only company_id and subject_id, matching the two ? of getFullIteratorString, so
        // both must be set before a full iteration. row_nr plays no part there.
        query.setParameter(this.company_id, 0);
        query.setParameter(this.subject_id, 1);
        return true;
    }

    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Every text column is trimmed on read; the numbers, the date and the flag are taken as
        // returned. startPos lets this row start after other columns of a wider result: with
        // startPos 10, company_id comes from 10 and sync_stamp from 21.
        this.company_id = query.getValue(startPos + 0, this.company_id).trim();
        this.subject_id = query.getValue(startPos + 1, this.subject_id).trim();
        this.row_nr = query.getValue(startPos + 2, this.row_nr);
        this.last_name = query.getValue(startPos + 3, this.last_name).trim();
        this.first_name = query.getValue(startPos + 4, this.first_name).trim();
        this.national_identifier = query.getValue(startPos + 5, this.national_identifier).trim();
        this.sex_value = query.getValue(startPos + 6, this.sex_value);
        this.birth_date = query.getValue(startPos + 7, this.birth_date);
        this.relation_type_id = query.getValue(startPos + 8, this.relation_type_id).trim();
        this.relation_type_desc = query.getValue(startPos + 9, this.relation_type_desc).trim();
        this.is_deceased = query.getValue(startPos + 10, this.is_deceased);
        this.sync_stamp = query.getValue(startPos + 11, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    @Override
    public void emptyValues()
    {
        // Resets the base class first, then blanks the eleven fields declared here.
        super.emptyValues();
        this.company_id = "";
        this.subject_id = "";
        this.row_nr = 0;
        this.last_name = "";
        this.first_name = "";
        this.national_identifier = "";
        this.sex_value = 0;
        this.birth_date = HRDate.zero();
        this.relation_type_id = "";
        this.relation_type_desc = "";
        this.is_deceased = false;
    }

    @Override
    protected String getInsertString()
    {
        return "insert into related_subjects(company_id, subject_id, row_nr, last_name, first_name, national_identifier, sex_value, birth_date, relation_type_id, relation_type_desc, is_deceased, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Same columns and order as the insert, but a row that already has the key is overwritten
        // instead of rejected.
        return "replace into related_subjects(company_id, subject_id, row_nr, last_name, first_name, national_identifier, sex_value, birth_date, relation_type_id, relation_type_desc, is_deceased, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The set list holds the nine non-key columns; the three key columns appear only in the
        // where clause, so an update never moves a row to another key.
        return "update related_subjects set last_name = ?, first_name = ?, national_identifier = ?, sex_value = ?, birth_date = ?, relation_type_id = ?, relation_type_desc = ?, is_deceased = ?, sync_stamp = ? where company_id = ? and subject_id = ? and row_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from related_subjects where company_id = ? and subject_id = ? and row_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single 0 or 1 value. limit 1 lets the inner query stop at the first match.
        return "select exists(select 1 from related_subjects where company_id = ? and subject_id = ? and row_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Unlike getSelectStringSTATIC, this is limited to one subject through the two parameters
        // bound by bindFullIterator.
        return "select " + getColumnsStringSTATIC(null) + " from related_subjects where company_id = ? and subject_id = ?";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from related_subjects where company_id = ? and subject_id = ? and row_nr = ?";
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public String getSubjectId()
    {
        return subject_id;
    }

    public int getRowNr()
    {
        return row_nr;
    }

    public String getLastName()
    {
        return last_name;
    }

    public String getFirstName()
    {
        return first_name;
    }

    public String getNationalIdentifier()
    {
        return national_identifier;
    }

    public IHRDate getBirthDate()
    {
        return birth_date;
    }

    public String getRelationTypeId()
    {
        return relation_type_id;
    }

    public String getRelationTypeDesc()
    {
        return relation_type_desc;
    }

    public boolean getIsDeceased()
    {
        return is_deceased;
    }


}
