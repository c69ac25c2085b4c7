package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.hrobjects.HRDictionaryDao;

/**
 * A row of the fleet's dictionaries (makers, models, versions, categories, fuel and service types),
 * downloaded by column name and read as stored; the full iterator lists the whole table.
 */
public abstract class HRCarDictionaryDao extends HRDictionaryDao
{
    /**
     * Reads the columns from a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json)
    {
        String[] values = getColumns();
        for (int i = 0; i < values.length; i++)
            values[i] = json.optString(values[i], "");
        setValues(values);
    }

    @Override
    public String getSelectString()
    {
        return "select " + getColumnList() + " from " + getTableName();
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        return true;
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    @Override
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        String[] values = getValues();
        for (int i = 0; i < values.length; i++)
            values[i] = query.getValue(startPos + i, values[i]);
        setValues(values);
        this.sync_stamp = query.getValue(startPos + values.length, this.sync_stamp);
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectString();
    }
}
