package com.renvalor.hrobjects.HTR;

import org.json.JSONException;
import org.json.JSONArray;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Data Access Object of the 'ztravel_exp_preferences' table: an expense template the user keeps (its id and the keys of the expenses it proposes).
 */
public class HRZTravelExpPreference extends DbSyncableDao {

    protected int user_id;
    protected String template_id;
    protected String keys;

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpPreference();
    }

    /** The template as the expense templates call sends it: its id and its keys. */
    public void toWebServiceValues_KEYS(JSONObjectExt values) throws JSONException {
        JSONArray list = new JSONArray();
        for (String key : this.keys.split(","))
            if (!key.trim().isEmpty())
                list.put(key.trim());
        values.put("template_id", this.template_id);
        values.put("keys", list);
    }

    public int getFieldCount() {
        return HRZTravelExpPreference.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRZTravelExpPreference.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRZTravelExpPreference.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$suser_id, %1$stemplate_id, %1$skeys, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRZTravelExpPreference.getColumnsStringSTATIC(null) + " from " + HRZTravelExpPreference.getTableNameSTATIC() + " ";
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public void setTemplateId(String template_id) {
        this.template_id = template_id;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.user_id, 1, err).bind(this.template_id, 2, err).bind(this.keys, 3, err).bind(this.sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.user_id, 1, err).bind(this.template_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.keys, 1, err).bind(this.sync_stamp, 2, err).bind(this.user_id, 3, err).bind(this.template_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.user_id, 0).setParameter(this.template_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.user_id = query.getValue(start, this.user_id);
        this.template_id = query.getValue(start + 1, "").trim();
        this.keys = query.getValue(start + 2, "").trim();
        this.sync_stamp = query.getValue(start + 3, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.user_id = 0;
        this.template_id = "";
        this.keys = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(String.valueOf(user_id), template_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRZTravelExpPreference))
            return false;
        HRZTravelExpPreference other = (HRZTravelExpPreference) obj;
        return other.user_id == this.user_id
                && StringUtilities.Equal(other.template_id, this.template_id);
    }

    public static int getFieldCountSTATIC() {
        return 4;
    }

    public static String getTableNameSTATIC() {
        return "ztravel_exp_preferences";
    }

    @Override
    protected String getDeleteString() {
        return "delete from ztravel_exp_preferences where user_id = ? and template_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from ztravel_exp_preferences where user_id = ? and template_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select user_id, template_id, keys, sync_stamp from ztravel_exp_preferences";
    }

    @Override
    protected String getInsertString() {
        return "insert into ztravel_exp_preferences(user_id, template_id, keys, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into ztravel_exp_preferences(user_id, template_id, keys, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select user_id, template_id, keys, sync_stamp from ztravel_exp_preferences where user_id = ? and template_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update ztravel_exp_preferences set keys = ?, sync_stamp = ? where user_id = ? and template_id = ?";
    }
}
