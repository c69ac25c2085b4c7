package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import org.json.JSONException;

import java.util.Arrays;

/**
 * The values of the entity levels 1-20 of a row (columns ent_1 to ent_20, the level's HR code is
 * its column's number), read, bound and written in column order.
 */
public class HREntityColumns
{
    /** The column list "ent_1, ent_2, ..., ent_20". */
    public static final String NAMES = join(", ", "");
    /** The update list "ent_1 = ?, ent_2 = ?, ..., ent_20 = ?". */
    public static final String SETS = join(" = ?, ", " = ?");

    private final String[] values = new String[20];

    private static String join(String separator, String end)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 20; i++)
            sb.append("ent_").append(i).append(i < 20 ? separator : end);
        return sb.toString();
    }

    /** The value of the level with the HR code, "" for a code outside 1-20. */
    public String get(int code)
    {
        return code >= 1 && code <= values.length ? values[code - 1] : "";
    }

    /** The given values followed by those of the twenty levels. */
    public Object[] after(Object... first)
    {
        Object[] all = Arrays.copyOf(first, first.length + values.length, Object[].class);
        System.arraycopy(values, 0, all, first.length, values.length);
        return all;
    }

    /** Codes outside 1-20 are ignored. */
    public void set(int code, String value)
    {
        if (code >= 1 && code <= values.length)
            values[code - 1] = value;
    }

    public void empty()
    {
        Arrays.fill(values, "");
    }

    public void fromWebServiceValues(JSONObjectExt json)
    {
        for (int i = 0; i < values.length; i++)
            values[i] = json.optString("ent_" + (i + 1), "");
    }

    public void toWebServiceValues(JSONObjectExt json) throws JSONException
    {
        for (int i = 0; i < values.length; i++)
            json.put("ent_" + (i + 1), values[i]);
    }

    /** Binds the twenty values from position pos on. */
    public DbStatement bind(DbStatement stm, int pos, errorInfo err)
    {
        return bind(stm, pos, err, values);
    }

    /** Binds the values of the levels from position pos on. */
    public static DbStatement bind(DbStatement stm, int pos, errorInfo err, String... values)
    {
        for (int i = 0; i < values.length; i++)
            stm.bind(values[i], pos + i, err);
        return stm;
    }

    /** Reads the twenty columns from position pos on; a null column keeps the value. */
    public void read(DbBaseQuery query, int pos)
    {
        for (int i = 0; i < values.length; i++)
            values[i] = query.getValue(pos + i, values[i]);
    }
}
