package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import android.content.Context;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Access Object of the 'expense_types_htr' table: the expense types of a company (meal, hotel, mileage...), with the icon that shows them.
 */
public class HRExpenseTypeHTR extends DbSyncableDao implements IHRExpenseTypeHTR {

    protected String company_id;
    protected String type_id;
    protected String description;
    protected boolean has_detection;
    protected String icon_id;

    @Override
    protected DbDao factoryNew() {
        return new HRExpenseTypeHTR();
    }

    @Override
    public IHTRExpenseTypeIdentWrapper getIdent() {
        final HrHtrData.HTRExpenseTypeIdent ident = HrHtrData.HTRExpenseTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(type_id).build();
        return () -> ident;
    }

    @Override
    public String getItemViewTitle(Context context) {
        return this.description;
    }

    @Override
    public boolean isItemTheSame(IHRExpenseTypeHTR other) {
        return other != null && getIdent().getProto().equals(other.getIdent().getProto());
    }

    /**
     * The expense types of a company, by description or by id; only the given type when one is
     * named.
     */
    public static List<IHRExpenseTypeHTR> list(String company_id, String type_id, boolean by_description, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ?" + (type_id != null ? " and type_id = ?" : "")
                + (by_description ? " order by description" : " order by type_id"));
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0);
        if (type_id != null)
            query.setParameter(type_id, 1);
        List<IHRExpenseTypeHTR> types = new ArrayList<>();
        HRExpenseTypeHTR type;
        while ((type = (HRExpenseTypeHTR) new HRExpenseTypeHTR().iterateOnNew(container, err)) != null && err.isAllOk())
            types.add(type);
        return types;
    }

    public int getFieldCount() {
        return HRExpenseTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRExpenseTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRExpenseTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sdescription, %1$shas_detection, %1$sicon_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRExpenseTypeHTR.getColumnsStringSTATIC(null) + " from " + HRExpenseTypeHTR.getTableNameSTATIC() + " ";
    }

    public String getTypeId() {
        return this.type_id;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.description, 3, err).bind(this.has_detection, 4, err).bind(this.icon_id, 5, err).bind(this.sync_stamp, 6, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.has_detection, 2, err).bind(this.icon_id, 3, err).bind(this.sync_stamp, 4, err).bind(this.company_id, 5, err).bind(this.type_id, 6, err);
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
        this.has_detection = query.getValue(start + 3, this.has_detection);
        this.icon_id = query.getValue(start + 4, "").trim();
        this.sync_stamp = query.getValue(start + 5, this.sync_stamp);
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
        this.has_detection = json.optBoolean("has_detection", false);
        this.icon_id = json.optString("icon_id", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = "";
        this.description = "";
        this.has_detection = false;
        this.icon_id = "";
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
        if (!(obj instanceof HRExpenseTypeHTR))
            return false;
        HRExpenseTypeHTR other = (HRExpenseTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.type_id, this.type_id);
    }

    public static int getFieldCountSTATIC() {
        return 6;
    }

    public static String getTableNameSTATIC() {
        return "expense_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from expense_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from expense_types_htr where company_id = ? and type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, description, has_detection, icon_id, sync_stamp from expense_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into expense_types_htr(company_id, type_id, description, has_detection, icon_id, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into expense_types_htr(company_id, type_id, description, has_detection, icon_id, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, description, has_detection, icon_id, sync_stamp from expense_types_htr where company_id = ? and type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update expense_types_htr set description = ?, has_detection = ?, icon_id = ?, sync_stamp = ? where company_id = ? and type_id = ?";
    }
}
