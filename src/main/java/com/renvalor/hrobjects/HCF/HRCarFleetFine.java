/*
 * Maps a fine row of car_fleet_fines: the date, the company and id of the subject charged, a
 * description and the amount, held between the inherited car key and sync columns. The same
 * five-column order drives getEventColumns, the binds and the reads, so a column that is added or
 * moved must change all of them together with the table.
 */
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

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getEventColumns()
    {
        return "event_date, sbj_company_id, subject_id, description, amount";
    }

    @Override
    protected void eventFromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys take the given defaults; only the date goes through getHRDate.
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
        event_date = HRDate.zero();
        sbj_company_id = "";
        subject_id = "";
        description = "";
        amount = 0.0;
    }

    @Override
    protected void bindEventColumns(DbStatement stm, int pos, errorInfo err)
    {
        // With five event columns, bindAllColumns binds these at 4 to 8 and local_modified at 9,
        // for eleven placeholders in all; in an update they take 1 to 5.
        stm
                .bind(event_date, pos, err)
                .bind(sbj_company_id, pos + 1, err)
                .bind(subject_id, pos + 2, err)
                .bind(description, pos + 3, err)
                .bind(amount, pos + 4, err);
    }

    @Override
    protected void getEventValues(DbBaseQuery query, int pos)
    {
        // Query positions are 0-based: read from a row start, pos is 3, so amount lands at 7 and
        // local_modified at 8.
        event_date = query.getValue(pos, HRDate.zero());
        sbj_company_id = query.getValue(pos + 1, sbj_company_id);
        subject_id = query.getValue(pos + 2, subject_id);
        description = query.getValue(pos + 3, description);
        amount = query.getValue(pos + 4, amount);
    }

    @Override
    public IHRDateTime getHistoryDateTime()
    {
        // Like a failure, a fine is placed in the history by its date at zero time.
        return new HRDateTime(event_date, HRTime.zero());
    }

    @Override
    public int getHistoryDetection()
    {
        // No odometer reading is kept for a fine, so the history gets 0.
        return 0;
    }
}
