/*
 * Maps one row of safety_link_area_sect, a link whose key is all four id columns: the company and
 * id of a production area and the company and id of a sector. Because every data column is part of
 * the key, the update string changes only sync_stamp. Insert, replace, delete and lookup all
 * address a row by the four ids together. Each SQL string has a matching bind method whose
 * positions follow its placeholders, and getDbValues reads results in the select string's column
 * order.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * The sectors of a production area (table safety_link_area_sect).
 */
public class HRSafetyLinkAreaSect extends HRAuditDbSyncableDao
{
    protected String area_company_id;
    protected String prodarea_id;
    protected String sector_company_id;
    protected String sector_id;

    public HRSafetyLinkAreaSect()
    {
        // Sets the four ids to empty strings, so a fresh object binds and reads with non-null
        // defaults.
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetyLinkAreaSect();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_link_area_sect";
    }

    public static int getFieldCountSTATIC()
    {
        // Five columns: the four ids and sync_stamp, as in the select string.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select area_company_id, prodarea_id, sector_company_id, sector_id, sync_stamp from safety_link_area_sect";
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

    public String getAreaCompanyId()
    {
        return area_company_id;
    }

    public void setAreaCompanyId(String value)
    {
        this.area_company_id = value;
    }

    public String getProdareaId()
    {
        return prodarea_id;
    }

    public void setProdareaId(String value)
    {
        this.prodarea_id = value;
    }

    public String getSectorCompanyId()
    {
        return sector_company_id;
    }

    public void setSectorCompanyId(String value)
    {
        this.sector_company_id = value;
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
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Each id defaults to an empty string when absent; sync_stamp is not read here, so it
        // keeps its current value.
        area_company_id = json.optString("area_company_id", "");
        prodarea_id = json.optString("prodarea_id", "");
        sector_company_id = json.optString("sector_company_id", "");
        sector_id = json.optString("sector_id", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "link_area_sect";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Returns this same object while iterateOnSelf(err) is true and null once it is false, so
        // every result is the one instance.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // Lets the base class reset its own fields before the four ids are cleared.
        super.emptyValues();
        area_company_id = "";
        prodarea_id = "";
        sector_company_id = "";
        sector_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the column list of both the insert and the replace string.
        stm
                .bind(area_company_id, 1, err)
                .bind(prodarea_id, 2, err)
                .bind(sector_company_id, 3, err)
                .bind(sector_id, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the four key columns at 1 to 4, the same order as the where clause of the delete,
        // existence and select-by-key strings.
        stm
                .bind(area_company_id, 1, err)
                .bind(prodarea_id, 2, err)
                .bind(sector_company_id, 3, err)
                .bind(sector_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update string's only set column comes first, so sync_stamp binds at 1 and the four
        // key columns follow at 2 to 5.
        stm
                .bind(sync_stamp, 1, err)
                .bind(area_company_id, 2, err)
                .bind(prodarea_id, 3, err)
                .bind(sector_company_id, 4, err)
                .bind(sector_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Zero-based: the four ids fill parameters 0 to 3 in the where-clause order.
        query.setParameter(area_company_id, 0);
        query.setParameter(prodarea_id, 1);
        query.setParameter(sector_company_id, 2);
        query.setParameter(sector_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator string has no placeholders, so nothing is bound.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // Starts at column 0, matching the plain select string.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // For a join whose first table gives 3 columns, startPos 3 reads area_company_id from
        // column 3 through sync_stamp at column 7; each call passes the field's current value as
        // the second argument.
        area_company_id = query.getValue(startPos + 0, area_company_id);
        prodarea_id = query.getValue(startPos + 1, prodarea_id);
        sector_company_id = query.getValue(startPos + 2, sector_company_id);
        sector_id = query.getValue(startPos + 3, sector_id);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_link_area_sect(area_company_id, prodarea_id, sector_company_id, sector_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // replace into writes the row whether or not a row with the same four ids already exists.
        return "replace into safety_link_area_sect(area_company_id, prodarea_id, sector_company_id, sector_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        // With no non-key column, a full update only refreshes sync_stamp of the row named by the
        // four ids.
        return "update safety_link_area_sect set sync_stamp = ? where area_company_id = ? and prodarea_id = ? and sector_company_id = ? and sector_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        // All four ids must match, so only the one link is removed, not the other sectors of the
        // area.
        return "delete from safety_link_area_sect where area_company_id = ? and prodarea_id = ? and sector_company_id = ? and sector_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single 0 or 1 for whether that exact link exists.
        return "select exists(select 1 from safety_link_area_sect where area_company_id = ? and prodarea_id = ? and sector_company_id = ? and sector_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Appends the four-id filter to the shared select, so the column order read by getDbValues
        // stays the same.
        return getSelectStringSTATIC() + " where area_company_id = ? and prodarea_id = ? and sector_company_id = ? and sector_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
