/*
 * Maps one row of safety_sectors, a sector keyed by company_id and sector_id, for the inherited
 * data-access code, which runs the SQL strings below together with the matching bind methods. A
 * row is filled from a web-service JSON object or from a query result and stored through insert,
 * replace, update or delete. Updates change only sector_desc and sync_stamp, and every bind method
 * has to follow the placeholder order of the string it is used with.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A sector of a company (table safety_sectors).
 */
public class HRSafetySector extends HRAuditDbSyncableDao
{
    /**
     * company_id and sector_id are the key that every where clause here uses.
     */
    protected String company_id;
    protected String sector_id;
    protected String sector_desc;

    public HRSafetySector()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetySector();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_sectors";
    }

    public static int getFieldCountSTATIC()
    {
        // Four, the column count of the select string.
        return 4;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, sector_id, sector_desc, sync_stamp from safety_sectors";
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

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getSectorId()
    {
        return sector_id;
    }

    public void setSectorId(String value)
    {
        this.sector_id = value;
    }

    /**
     * Without a setter, the description within this class changes only through
     * fromWebServiceValues, getDbValues or emptyValues.
     */
    public String getSectorDesc()
    {
        return sector_desc;
    }

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Reads both key parts and the description; absent names give empty strings, and
        // sync_stamp stays as it was.
        company_id = json.optString("company_id", "");
        sector_id = json.optString("sector_id", "");
        sector_desc = json.optString("sector_desc", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "sectors";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Returns this same object while iterateOnSelf reports true, otherwise null.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // The base reset runs before the three text fields are emptied.
        super.emptyValues();
        company_id = "";
        sector_id = "";
        sector_desc = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 4 match the column list of the insert and replace strings.
        stm
                .bind(company_id, 1, err)
                .bind(sector_id, 2, err)
                .bind(sector_desc, 3, err)
                .bind(sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(sector_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Matches the update string: sector_desc and sync_stamp fill the set clause at 1 and 2,
        // and the key fills the where clause at 3 and 4.
        stm
                .bind(sector_desc, 1, err)
                .bind(sync_stamp, 2, err)
                .bind(company_id, 3, err)
                .bind(sector_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based, covering the two where placeholders of the by-key select.
        query.setParameter(company_id, 0);
        query.setParameter(sector_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Reads in select order from startPos; for example, startPos 2 puts company_id at column 2
        // and sync_stamp at column 5.
        company_id = query.getValue(startPos + 0, company_id);
        sector_id = query.getValue(startPos + 1, sector_id);
        sector_desc = query.getValue(startPos + 2, sector_desc);
        sync_stamp = query.getValue(startPos + 3, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_sectors(company_id, sector_id, sector_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into safety_sectors(company_id, sector_id, sector_desc, sync_stamp) values(?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // The key appears only in the where clause, so a changed company_id or sector_id cannot be
        // saved with this string.
        return "update safety_sectors set sector_desc = ?, sync_stamp = ? where company_id = ? and sector_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from safety_sectors where company_id = ? and sector_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields one true or false value.
        return "select exists(select 1 from safety_sectors where company_id = ? and sector_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and sector_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
