package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'expense_type_fixed_amounts_htr' table: the fixed amount of an expense type of a company over a period (a daily allowance...).
 */
public class HRExpenseTypeHTRFixedAmount extends DbSyncableDao {

    protected String company_id;
    protected String type_id;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected double amount;
    protected String currency_id;

    @Override
    protected DbDao factoryNew() {
        return new HRExpenseTypeHTRFixedAmount();
    }

    /** The fixed amount of an expense type valid on the date (an open end date has no end), or null. */
    public static HRExpenseTypeHTRFixedAmount getByDate(String company_id, String type_id, IHRDate date, errorInfo err) {
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(getSelectStringSTATIC() + "where company_id = ? and type_id = ? and start_date <= ? and (end_date >= ? or end_date = 0) order by start_date desc");
        DbQuery query = container.getStmtIterate();
        query.setParameter(company_id, 0).setParameter(type_id, 1).setParameter(date, 2).setParameter(date, 3);
        HRExpenseTypeHTRFixedAmount amount = (HRExpenseTypeHTRFixedAmount) new HRExpenseTypeHTRFixedAmount().iterateOnNew(container, err);
        query.close(err);
        return err.isAllOk() ? amount : null;
    }

    public int getFieldCount() {
        return HRExpenseTypeHTRFixedAmount.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRExpenseTypeHTRFixedAmount.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRExpenseTypeHTRFixedAmount.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$stype_id, %1$sstart_date, %1$send_date, %1$samount, %1$scurrency_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRExpenseTypeHTRFixedAmount.getColumnsStringSTATIC(null) + " from " + HRExpenseTypeHTRFixedAmount.getTableNameSTATIC() + " ";
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.start_date, 3, err).bind(this.end_date, 4, err).bind(this.amount, 5, err).bind(this.currency_id, 6, err).bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.type_id, 2, err).bind(this.start_date, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.end_date, 1, err).bind(this.amount, 2, err).bind(this.currency_id, 3, err).bind(this.sync_stamp, 4, err).bind(this.company_id, 5, err).bind(this.type_id, 6, err).bind(this.start_date, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.type_id, 1).setParameter(this.start_date, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.type_id = query.getValue(start + 1, "").trim();
        this.start_date = query.getValue(start + 2, this.start_date);
        this.end_date = query.getValue(start + 3, this.end_date);
        this.amount = query.getValue(start + 4, this.amount);
        this.currency_id = query.getValue(start + 5, "").trim();
        this.sync_stamp = query.getValue(start + 6, this.sync_stamp);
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
        this.start_date = json.has("start_date") ? json.getHRDate("start_date") : HRDate.zero();
        this.end_date = json.has("end_date") ? json.getHRDate("end_date") : HRDate.zero();
        this.amount = json.optDouble("amount", 0);
        this.currency_id = json.optString("currency_id", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.type_id = "";
        this.start_date = HRDate.zero();
        this.end_date = HRDate.zero();
        this.amount = 0;
        this.currency_id = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, type_id, String.valueOf(start_date)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRExpenseTypeHTRFixedAmount))
            return false;
        HRExpenseTypeHTRFixedAmount other = (HRExpenseTypeHTRFixedAmount) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.type_id, this.type_id)
                && other.start_date == this.start_date;
    }

    public static int getFieldCountSTATIC() {
        return 7;
    }

    public static String getTableNameSTATIC() {
        return "expense_type_fixed_amounts_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from expense_type_fixed_amounts_htr where company_id = ? and type_id = ? and start_date = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from expense_type_fixed_amounts_htr where company_id = ? and type_id = ? and start_date = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, type_id, start_date, end_date, amount, currency_id, sync_stamp from expense_type_fixed_amounts_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into expense_type_fixed_amounts_htr(company_id, type_id, start_date, end_date, amount, currency_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into expense_type_fixed_amounts_htr(company_id, type_id, start_date, end_date, amount, currency_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, type_id, start_date, end_date, amount, currency_id, sync_stamp from expense_type_fixed_amounts_htr where company_id = ? and type_id = ? and start_date = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update expense_type_fixed_amounts_htr set end_date = ?, amount = ?, currency_id = ?, sync_stamp = ? where company_id = ? and type_id = ? and start_date = ?";
    }
}
