/*
 * Maps one row of safety_link_unit_area, which pairs a production unit with a production area,
 * onto an object that the inherited data-access code reads and writes. That code uses the SQL
 * strings and bind methods given here. All four text columns form the key, as the update, delete,
 * existence and by-key strings show, so sync_stamp is the only column an update changes. Rows come
 * either from a web-service JSON object or from a query result, and each bind method must place
 * values in the exact placeholder order of the string it is paired with.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * The production areas of a production unit (table safety_link_unit_area).
 */
public class HRSafetyLinkUnitArea extends HRAuditDbSyncableDao
{
    /**
     * The unit and the area each carry their own company id, and these four fields together
     * identify a row; the update string never changes them.
     */
    protected String unit_company_id;
    protected String produnit_id;
    protected String area_company_id;
    protected String prodarea_id;

    public HRSafetyLinkUnitArea()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRSafetyLinkUnitArea();
    }

    public static String getTableNameSTATIC()
    {
        return "safety_link_unit_area";
    }

    public static int getFieldCountSTATIC()
    {
        // Five, the number of columns in the select string, sync_stamp included.
        return 5;
    }

    public static String getSelectStringSTATIC()
    {
        return "select unit_company_id, produnit_id, area_company_id, prodarea_id, sync_stamp from safety_link_unit_area";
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

    public String getUnitCompanyId()
    {
        return unit_company_id;
    }

    public void setUnitCompanyId(String value)
    {
        this.unit_company_id = value;
    }

    public String getProdunitId()
    {
        return produnit_id;
    }

    public void setProdunitId(String value)
    {
        this.produnit_id = value;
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

    /**
     * Reads the non-key columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // All four key fields are filled here; a missing name yields an empty string, and
        // sync_stamp keeps its previous value.
        unit_company_id = json.optString("unit_company_id", "");
        produnit_id = json.optString("produnit_id", "");
        area_company_id = json.optString("area_company_id", "");
        prodarea_id = json.optString("prodarea_id", "");
    }

    @Override
    public String getJSONArrayTag()
    {
        return "link_unit_area";
    }

    @Override
    public DbDao iterateForShow(errorInfo err)
    {
        // Returns this same object while iterateOnSelf reports true and null once it does not, so
        // a show loop ends at the first null.
        return iterateOnSelf(err) ? this : null;
    }

    @Override
    public void emptyValues()
    {
        // The base reset runs first; the constructor calls this method so that no field here
        // starts out null.
        super.emptyValues();
        unit_company_id = "";
        produnit_id = "";
        area_company_id = "";
        prodarea_id = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 5 follow the column list shared by the insert and replace strings, so one
        // binding serves both.
        stm
                .bind(unit_company_id, 1, err)
                .bind(produnit_id, 2, err)
                .bind(area_company_id, 3, err)
                .bind(prodarea_id, 4, err)
                .bind(sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Fills the four placeholders of the delete and existence strings, in their where-clause
        // order.
        stm
                .bind(unit_company_id, 1, err)
                .bind(produnit_id, 2, err)
                .bind(area_company_id, 3, err)
                .bind(prodarea_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Order matches the update string: sync_stamp for its only set clause at position 1, then
        // the four keys at 2 to 5.
        stm
                .bind(sync_stamp, 1, err)
                .bind(unit_company_id, 2, err)
                .bind(produnit_id, 3, err)
                .bind(area_company_id, 4, err)
                .bind(prodarea_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, while statement positions count from 1; these four fill
        // the where clause that getSelectByPrimaryKeyString appends.
        query.setParameter(unit_company_id, 0);
        query.setParameter(produnit_id, 1);
        query.setParameter(area_company_id, 2);
        query.setParameter(prodarea_id, 3);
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
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Offsets follow the select column order; for example, with startPos 3, unit_company_id
        // comes from column 3 and sync_stamp from column 7.
        unit_company_id = query.getValue(startPos + 0, unit_company_id);
        produnit_id = query.getValue(startPos + 1, produnit_id);
        area_company_id = query.getValue(startPos + 2, area_company_id);
        prodarea_id = query.getValue(startPos + 3, prodarea_id);
        sync_stamp = query.getValue(startPos + 4, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into safety_link_unit_area(unit_company_id, produnit_id, area_company_id, prodarea_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // Replace into swaps any row with the same key for the new one, so it takes the same five
        // values as the insert.
        return "replace into safety_link_unit_area(unit_company_id, produnit_id, area_company_id, prodarea_id, sync_stamp) values(?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update safety_link_unit_area set sync_stamp = ? where unit_company_id = ? and produnit_id = ? and area_company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from safety_link_unit_area where unit_company_id = ? and produnit_id = ? and area_company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields a single true or false value; the limit inside exists stops at the first match.
        return "select exists(select 1 from safety_link_unit_area where unit_company_id = ? and produnit_id = ? and area_company_id = ? and prodarea_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        // Reusing the select string keeps the column order that getDbValues expects.
        return getSelectStringSTATIC() + " where unit_company_id = ? and produnit_id = ? and area_company_id = ? and prodarea_id = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }
}
