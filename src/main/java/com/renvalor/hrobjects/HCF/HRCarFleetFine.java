package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

/**
 * A fine of a fleet car, charged to the person who drove it.
 */
public class HRCarFleetFine extends HRCarFleetHistoryEventDao
{
    protected IHRDate event_date;
    protected String sbj_company_id;
    protected String subject_id;
    protected String description;
    protected double amount;

    public HRCarFleetFine()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRCarFleetFine();
    }

    public static String getTableNameSTATIC()
    {
        return "car_fleet_fines";
    }

    public static int getFieldCountSTATIC()
    {
        return 11;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, car_id, row_nr, event_date, sbj_company_id, subject_id, description, amount, local_modified, server_crc, sync_stamp from car_fleet_fines";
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
        row_nr = json.optInt("row_nr", 0);
        event_date = json.getHRDate("event_date");
        sbj_company_id = json.optString("sbj_company_id", "");
        subject_id = json.optString("subject_id", "");
        description = json.optString("description", "");
        amount = json.optDouble("amount", 0.0);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        company_id = "";
        car_id = "";
        row_nr = 0;
        event_date = HRDate.zero();
        sbj_company_id = "";
        subject_id = "";
        description = "";
        amount = 0.0;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(car_id, 2, err)
                .bind(row_nr, 3, err)
                .bind(event_date, 4, err)
                .bind(sbj_company_id, 5, err)
                .bind(subject_id, 6, err)
                .bind(description, 7, err)
                .bind(amount, 8, err)
                .bind(local_modified, 9, err)
                .bind(server_crc, 10, err)
                .bind(sync_stamp, 11, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        stm
                .bind(event_date, 1, err)
                .bind(sbj_company_id, 2, err)
                .bind(subject_id, 3, err)
                .bind(description, 4, err)
                .bind(amount, 5, err)
                .bind(local_modified, 6, err)
                .bind(server_crc, 7, err)
                .bind(sync_stamp, 8, err)
                .bind(company_id, 9, err)
                .bind(car_id, 10, err)
                .bind(row_nr, 11, err);
        return true;
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        car_id = query.getValue(startPos + 1, car_id);
        row_nr = query.getValue(startPos + 2, row_nr);
        event_date = query.getValue(startPos + 3, HRDate.zero());
        sbj_company_id = query.getValue(startPos + 4, sbj_company_id);
        subject_id = query.getValue(startPos + 5, subject_id);
        description = query.getValue(startPos + 6, description);
        amount = query.getValue(startPos + 7, amount);
        local_modified = query.getValue(startPos + 8, local_modified);
        server_crc = query.getValue(startPos + 9, server_crc);
        sync_stamp = query.getValue(startPos + 10, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into car_fleet_fines(company_id, car_id, row_nr, event_date, sbj_company_id, subject_id, description, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into car_fleet_fines(company_id, car_id, row_nr, event_date, sbj_company_id, subject_id, description, amount, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update car_fleet_fines set event_date = ?, sbj_company_id = ?, subject_id = ?, description = ?, amount = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where company_id = ? and car_id = ? and row_nr = ?";
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        return new HRDateTime(event_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        return 0;
    }
}
