/*
 * Holds one row of stamp_causes, with its id and description, and gives the title shown for it.
 */
package com.renvalor.hrobjects.TandA;

import android.content.Context;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HRDictionaryDao;

/**
 * A cause an attendance stamp can carry (for example a business trip), by cause id.
 */
public class HRStampCause extends HRDictionaryDao
{
    protected String cause_id;
    protected String description;

    @Override
    protected DbDao factoryNew()
    {
        return new HRStampCause();
    }

    public static int getFieldCountSTATIC()
    {
        // Counts the three columns of getColumnsStringSTATIC, which adds sync_stamp to the two
        // that getColumns, getValues and setValues handle.
        return 3;
    }

    public static String getTableNameSTATIC()
    {
        return "stamp_causes";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // With alias "c" the result is "c.cause_id, c.description, c.sync_stamp"; a null alias
        // gives the bare column names.
        String prefix = alias != null ? alias + "." : "";
        return prefix + "cause_id" + ", " + prefix + "description" + ", " + prefix + "sync_stamp";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String[] getColumns()
    {
        return new String[] {"cause_id", "description"};
    }

    @Override
    protected String[] getValues()
    {
        return new String[] {cause_id, description};
    }

    @Override
    protected void setValues(String[] values)
    {
        // Reads values by position in the order of getColumns: index 0 is the id, index 1 the
        // description.
        cause_id = values[0];
        description = values[1];
    }

    public void setCauseId(String cause_id)
    {
        this.cause_id = cause_id;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getItemViewTitle(Context context)
    {
        // Falls back to the id when the description is empty.
        return StringUtilities.isEmpty(description) ? cause_id : description;
    }
}
