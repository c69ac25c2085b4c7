package com.renvalor.hrobjects.HTR;

import org.json.JSONException;
import org.json.JSONArray;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'ztravel_exp_preferences' table: an expense template the user keeps (its id and the keys of the expenses it proposes).
 */
public class HRZTravelExpPreference extends HRConfigRowHTR {

    protected int user_id;
    protected String template_id;
    protected String keys;

    public HRZTravelExpPreference() {
        super(getTableNameSTATIC(), 2, "iss", "user_id, template_id, keys");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRZTravelExpPreference();
    }

    @Override
    protected Object[] values() {
        return new Object[] { user_id, template_id, keys };
    }

    @Override
    protected void setValues(Object[] values) {
        this.user_id = (int) values[0];
        this.template_id = (String) values[1];
        this.keys = (String) values[2];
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

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public void setTemplateId(String template_id) {
        this.template_id = template_id;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public static String getSelectStringSTATIC() {
        return new HRZTravelExpPreference().getSelectString();
    }

    public static String getTableNameSTATIC() {
        return "ztravel_exp_preferences";
    }
}
