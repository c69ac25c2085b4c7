/*
 * Maps a dish type row of hm3_type (type_id, description, sync_stamp) to fields, filled from the
 * database or from a web service JSON record. A type's identity is its type_id alone: equals,
 * hashCode, toString and the comparator look only at it, while clone copies all three fields.
 * getColumnsStringSTATIC builds the column list with an optional table alias for joins, and
 * getDbValues with a start position reads those same three columns back out of such a join.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HM3.IHM3Type;

import java.util.Comparator;
import java.util.Objects;

import org.json.JSONException;

/**
 * A type of dish (table hm3_type keyed by type_id); types are equal by their id.
 */
public class HM3Type extends DbSyncableDao implements IHM3Type
{
    /**
     * Keys of the web service JSON record that fromWebServiceValues reads.
     */
    public static final String JSON_type_id = "typeCode";
    public static final String JSON_description = "typeDesc";

    protected String type_id;
    protected String description;

    public HM3Type()
    {
        super();
    }

    public static String getTableNameSTATIC()
    {
        return "hm3_type";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // The %1$s prefix is repeated before each column, so alias "t" gives "t.type_id,
        // t.description, t.sync_stamp " and null gives the bare names; the trailing space lets
        // getSelectString append " from ".
        return String.format("%1$stype_id, %1$sdescription, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static int getFieldCountSTATIC()
    {
        return 3;
    }

    public String getTypeId()
    {
        return type_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void fromWebServiceValues(JSONObjectExt item) throws JSONException
    {
        // Both keys are read as strings; sync_stamp is not in the record and keeps its current
        // value.
        this.type_id = item.getString(JSON_type_id);
        this.description = item.getString(JSON_description);
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return description;
    }

    @Override
    public HM3Type clone()
    {
        HM3Type ret = new HM3Type();
        ret.type_id = type_id;
        ret.description = description;
        ret.sync_stamp = sync_stamp;
        return ret;
    }

    public static Comparator<HM3Type> getComparator()
    {
        return new Comparator<HM3Type>()
        {
            @Override
            public int compare(HM3Type lhs, HM3Type rhs)
            {
                // Orders by the natural string order of type_id; both type_id values must be
                // non-null, since compareTo is called on lhs's and takes rhs's as argument.
                return lhs.type_id.compareTo(rhs.type_id);
            }
        };
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two types are equal when their type_id values are equal or both null; description and
        // sync_stamp are ignored, in line with hashCode.
        return obj instanceof HM3Type && Objects.equals(((HM3Type) obj).type_id, type_id);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(type_id);
    }

    @Override
    public String toString()
    {
        return type_id;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HM3Type();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        // Empty strings rather than null, so toString, the comparator and the binds have a value
        // on a reset row.
        this.type_id = "";
        this.description = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement dbstat, errorInfo err)
    {
        // bind returns the statement, which allows the chain; positions follow the column order of
        // the insert and replace strings.
        dbstat.bind(this.type_id, 1, err).bind(this.description, 2, err).bind(this.sync_stamp, 3, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbstat, errorInfo err)
    {
        dbstat.bind(this.type_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement dbstat, errorInfo err)
    {
        // Positions follow getUpdateString: description and sync_stamp are set, then type_id fills
        // the where clause.
        dbstat.bind(this.description, 1, err).bind(this.sync_stamp, 2, err).bind(this.type_id, 3, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery dbselq, errorInfo err)
    {
        dbselq.setParameter(this.type_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery iterator, errorInfo err)
    {
        // The full iterator's select has no placeholders, so nothing is bound and every type is
        // listed.
        return true;
    }

    public void getDbValues(DbBaseQuery dbselq, int startPos)
    {
        // startPos is the column where the three type columns begin, e.g. after a join that
        // selects two other columns first, startPos 2 reads type_id from column 2 and sync_stamp
        // from column 4.
        this.type_id = dbselq.getValue(startPos, this.type_id);
        this.description = dbselq.getValue(startPos + 1, this.description);
        this.sync_stamp = dbselq.getValue(startPos + 2, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery dbselq)
    {
        getDbValues(dbselq, 0);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into hm3_type(type_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update hm3_type set description = ?, sync_stamp = ? where type_id = ?";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into hm3_type(type_id, description, sync_stamp) values(?,?,?)";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hm3_type where type_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from hm3_type where type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        return "select type_id, description, sync_stamp from hm3_type";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select type_id, description, sync_stamp from hm3_type where type_id = ?";
    }
}
