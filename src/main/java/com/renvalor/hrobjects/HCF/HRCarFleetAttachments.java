/*
 * Stores one row of car_fleet_attachments, which links a document, by dms_id, to a fleet car
 * identified by company_id and car_id. These three columns form the primary key. The class writes
 * its own SQL, and each bind method must follow its statement's placeholder order: insert and
 * replace list all seven columns with the key first, while update sets the four non-key columns
 * and puts the key in its where clause. The full iterator lists the documents of one car, so
 * SetKeyForParent must set company and car before iterating.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.dms.HRDmsEntryLinkDao;
import org.json.JSONException;

/**
 * A document attached to a fleet car (e.g. its registration papers).
 */
public class HRCarFleetAttachments extends HRDmsEntryLinkDao
{
    protected String company_id;
    protected String car_id;
    protected int dms_id;

    public HRCarFleetAttachments()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetAttachments();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_attachments";
    }

    public static int getFieldCountSTATIC()
    {
        // This is the seven columns of getSelectStringSTATIC.
        return 7;
    }

    public static String getSelectStringSTATIC()
    {
        // This column order gives the offsets that getDbValues reads from startPos.
        return "select company_id, car_id, dms_id, row_uid, local_modified, server_crc, sync_stamp from car_fleet_attachments";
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

    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        car_id = json.optString("car_id", "");
        dms_id = json.optInt("dms_id", 0);
        // Only the key and row_uid come from the web service, so local_modified, server_crc and
        // sync_stamp keep whatever they already hold.
        row_uid = json.optString("row_uid", "");
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        dms_id = 0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 7 follow the column list of getInsertString and getReplaceString.
        // Statement positions start at 1, while query parameters start at 0.
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(dms_id, 3, err)
                .bind(row_uid, 4, err)
                .bind(local_modified, 5, err)
                .bind(server_crc, 6, err)
                .bind(sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(dms_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // Follows getUpdateString: the four set columns take positions 1 to 4, and the key takes 5
        // to 7 for the where clause.
        stm
                .bind(row_uid, 1, err)
                .bind(local_modified, 2, err)
                .bind(server_crc, 3, err)
                .bind(sync_stamp, 4, err)
                .bind(company_id, 5, err)
                .bind(car_id, 6, err)
                .bind(dms_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Fills the three placeholders of getSelectByPrimaryKeyString, counting from 0.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        query.setParameter(dms_id, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // Only company and car are set, because the full iterator's where clause has just those
        // two placeholders, so it yields every document of one car.
        query.setParameter(company_id, 0);
        query.setParameter(car_id, 1);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        // A row of this table alone starts at column 0.
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        // Offsets follow getSelectStringSTATIC. For example, joined after five other columns with
        // startPos 5, dms_id is read at 7 and sync_stamp at 11.
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        dms_id = query.getValue(startPos + 2, dms_id);
        row_uid = query.getValue(startPos + 3, row_uid);
        local_modified = query.getValue(startPos + 4, local_modified);
        server_crc = query.getValue(startPos + 5, server_crc);
        sync_stamp = query.getValue(startPos + 6, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_attachments(company_id, car_id, dms_id, row_uid, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        // replace into overwrites any row with the same primary key, or inserts when there is
        // none.
        return "replace into car_fleet_attachments(company_id, car_id, dms_id, row_uid, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_attachments set row_uid = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and dms_id = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from car_fleet_attachments where company_id = ? and car_id = ? and dms_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        // Yields one row holding 1 or 0; limit 1 stops at the first match.
        return "select exists(select 1 from car_fleet_attachments where company_id = ? and car_id = ? and dms_id = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ? and dms_id = ?";
    }

    @Override
    public int getDmsId()
    {
        return dms_id;
    }

    @Override
    public void setDmsId(int dmsId)
    {
        this.dms_id = dmsId;
    }

    /**
     * Takes the key of the car the document belongs to.
     */
    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // The parent must be an HRCarFleet or the cast throws ClassCastException; dms_id is left
        // as it was.
        HRCarFleet car = (HRCarFleet) parent;
        company_id = car.getCompanyId();
        car_id = car.getCarId();
        return true;
    }

    @Override
    protected String getFullIteratorString()
    {
        // Has the same two placeholders that bindFullIterator fills.
        return getSelectStringSTATIC() + " where company_id = ? and car_id = ?";
    }
}
