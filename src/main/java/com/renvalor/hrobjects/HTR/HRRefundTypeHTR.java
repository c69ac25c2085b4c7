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
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'refund_types_htr' table: the kinds of mileage refund of a company, with the amount refunded per distance unit.
 */
public class HRRefundTypeHTR extends DbSyncableDao implements IHRRefundTypeHTR {

    protected String company_id;
    protected int type_id;
    protected String description;
    protected double unit_amount;

    @Override
    protected DbDao factoryNew() {
        return new HRRefundTypeHTR();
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

    /** The company's refund types, by type_id. */
    public static List<IHRRefundTypeHTR> list(String company_id, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? order by type_id");
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0);
        List<IHRRefundTypeHTR> items = new ArrayList<>();
        HRRefundTypeHTR item;
        while ((item = (HRRefundTypeHTR) new HRRefundTypeHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            items.add(item);
        return items;
    }

    public int getFieldCount() {
        return HRRefundTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRRefundTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRRefundTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sdescription, %1$sunit_amount, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRRefundTypeHTR.getColumnsStringSTATIC(null) + " from " + HRRefundTypeHTR.getTableNameSTATIC() + " ";
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public int getTypeId() {
        return this.type_id;
    }

    public void setTypeId(int type_id) {
        this.type_id = type_id;
    }

    public double getUnitAmount() {
        return this.unit_amount;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.description, 3, err).bind(this.unit_amount, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.unit_amount, 2, err).bind(this.sync_stamp, 3, err).bind(this.company_id, 4, err).bind(this.type_id, 5, err);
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
        this.type_id = query.getValue(start + 1, this.type_id);
        this.description = query.getValue(start + 2, "").trim();
        this.unit_amount = query.getValue(start + 3, this.unit_amount);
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
        this.type_id = json.optInt("type_id", 0);
        this.description = json.optString("description", "").trim();
        this.unit_amount = json.optDouble("unit_amount", 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = 0;
        this.description = "";
        this.unit_amount = 0;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, String.valueOf(type_id)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRRefundTypeHTR))
            return false;
        HRRefundTypeHTR other = (HRRefundTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && other.type_id == this.type_id;
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "refund_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from refund_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from refund_types_htr where company_id = ? and type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, description, unit_amount, sync_stamp from refund_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into refund_types_htr(company_id, type_id, description, unit_amount, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into refund_types_htr(company_id, type_id, description, unit_amount, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, description, unit_amount, sync_stamp from refund_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update refund_types_htr set description = ?, unit_amount = ?, sync_stamp = ? where company_id = ? and type_id = ?";
    }
}
