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
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'car_types_htr' table: the kinds of car a company refunds mileage for.
 */
public class HRCarTypeHTR extends DbSyncableDao implements IHRCarTypeHTR {

    protected String company_id;
    protected String type_id;
    protected String description;

    @Override
    protected DbDao factoryNew() {
        return new HRCarTypeHTR();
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

    /** The company's car types, by type_id. */
    public static List<IHRCarTypeHTR> list(String company_id, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? order by type_id");
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0);
        List<IHRCarTypeHTR> items = new ArrayList<>();
        HRCarTypeHTR item;
        while ((item = (HRCarTypeHTR) new HRCarTypeHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            items.add(item);
        return items;
    }

    public int getFieldCount() {
        return HRCarTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRCarTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRCarTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sdescription, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRCarTypeHTR.getColumnsStringSTATIC(null) + " from " + HRCarTypeHTR.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getTypeId() {
        return this.type_id;
    }

    public void setTypeId(String type_id) {
        this.type_id = type_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.description, 3, err).bind(this.sync_stamp, 4, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.sync_stamp, 2, err).bind(this.company_id, 3, err).bind(this.type_id, 4, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.type_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.type_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.sync_stamp = query.getValue(start + 3, this.sync_stamp);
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
        this.type_id = json.optString("type_id", "").trim();
        this.description = json.optString("description", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = "";
        this.description = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, type_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRCarTypeHTR))
            return false;
        HRCarTypeHTR other = (HRCarTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.type_id, this.type_id);
    }

    public static int getFieldCountSTATIC() {
        return 4;
    }

    public static String getTableNameSTATIC() {
        return "car_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from car_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from car_types_htr where company_id = ? and type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, description, sync_stamp from car_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into car_types_htr(company_id, type_id, description, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into car_types_htr(company_id, type_id, description, sync_stamp) values(?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, description, sync_stamp from car_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update car_types_htr set description = ?, sync_stamp = ? where company_id = ? and type_id = ?";
    }
}
