package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'car_models_htr' table: the car models of a company, by kind of car.
 */
public class HRCarModelHTR extends DbSyncableDao implements IHRCarModelHTR {

    protected String company_id;
    protected String model_id;
    protected String type_id;
    protected String description;

    @Override
    protected DbDao factoryNew() {
        return new HRCarModelHTR();
    }

    @Override
    public String getItemViewTitle(Context context) {
        return this.description;
    }

    @Override
    public String getFilterTarget() {
        return this.description;
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        return null;
    }

    /** The company's car models of a kind of car (all when null), by model_id. */
    public static List<IHRCarModelHTR> list(String company_id, String type_id, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ?" + (type_id != null ? " and type_id = ?" : "") + " order by model_id");
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0);
        if (type_id != null)
            query.setParameter(type_id, 1);
        List<IHRCarModelHTR> items = new ArrayList<>();
        HRCarModelHTR item;
        while ((item = (HRCarModelHTR) new HRCarModelHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            items.add(item);
        return items;
    }

    public int getFieldCount() {
        return HRCarModelHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRCarModelHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRCarModelHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$smodel_id, %1$stype_id, %1$sdescription, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRCarModelHTR.getColumnsStringSTATIC(null) + " from " + HRCarModelHTR.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getModelId() {
        return this.model_id;
    }

    public void setModelId(String model_id) {
        this.model_id = model_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.model_id, 2, err).bind(this.type_id, 3, err).bind(this.description, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.model_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.type_id, 1, err).bind(this.description, 2, err).bind(this.sync_stamp, 3, err).bind(this.company_id, 4, err).bind(this.model_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.model_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.model_id = query.getValue(start + 1, "").trim();
        this.type_id = query.getValue(start + 2, "").trim();
        this.description = query.getValue(start + 3, "").trim();
        this.sync_stamp = query.getValue(start + 4, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    /**
     * Reads the row from a record of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.company_id = json.optString("company_id", "").trim();
        this.model_id = json.optString("model_id", "").trim();
        this.type_id = json.optString("type_id", "").trim();
        this.description = json.optString("description", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.model_id = "";
        this.type_id = "";
        this.description = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, model_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRCarModelHTR))
            return false;
        HRCarModelHTR other = (HRCarModelHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.model_id, this.model_id);
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "car_models_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from car_models_htr where company_id = ? and model_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from car_models_htr where company_id = ? and model_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, model_id, type_id, description, sync_stamp from car_models_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into car_models_htr(company_id, model_id, type_id, description, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into car_models_htr(company_id, model_id, type_id, description, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, model_id, type_id, description, sync_stamp from car_models_htr where company_id = ? and model_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update car_models_htr set type_id = ?, description = ?, sync_stamp = ? where company_id = ? and model_id = ?";
    }
}
