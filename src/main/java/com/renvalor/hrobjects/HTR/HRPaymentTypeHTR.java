package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'payment_types_htr' table: the ways a company's expenses are paid (cash, company card...).
 */
public class HRPaymentTypeHTR extends DbSyncableDao {

    protected String company_id;
    protected String payment_type_id;
    protected String description;
    protected int charge_mode;

    /** Who bears an expense paid this way: the company, or the employee, who is refunded. */
    public enum ChargeMode { PaymentChargeCompany, PaymentChargeEmployee }

    @Override
    protected DbDao factoryNew() {
        return new HRPaymentTypeHTR();
    }

    public int getFieldCount() {
        return HRPaymentTypeHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRPaymentTypeHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRPaymentTypeHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scompany_id, %1$spayment_type_id, %1$sdescription, %1$scharge_mode, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRPaymentTypeHTR.getColumnsStringSTATIC(null) + " from " + HRPaymentTypeHTR.getTableNameSTATIC() + " ";
    }

    public String getPaymentTypeId() {
        return this.payment_type_id;
    }

    public String getDescription() {
        return this.description;
    }

    public ChargeMode getChargeMode() {
        return ChargeMode.values()[this.charge_mode];
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.payment_type_id, 2, err).bind(this.description, 3, err).bind(this.charge_mode, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.company_id, 1, err).bind(this.payment_type_id, 2, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.description, 1, err).bind(this.charge_mode, 2, err).bind(this.sync_stamp, 3, err).bind(this.company_id, 4, err).bind(this.payment_type_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.company_id, 0).setParameter(this.payment_type_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.company_id = query.getValue(start, "").trim();
        this.payment_type_id = query.getValue(start + 1, "").trim();
        this.description = query.getValue(start + 2, "").trim();
        this.charge_mode = query.getValue(start + 3, 0);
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
        this.payment_type_id = json.optString("payment_type_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.charge_mode = json.optInt("charge_mode", 0);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.company_id = "";
        this.payment_type_id = "";
        this.description = "";
        this.charge_mode = 0;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(company_id, payment_type_id));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRPaymentTypeHTR))
            return false;
        HRPaymentTypeHTR other = (HRPaymentTypeHTR) obj;
        return StringUtilities.Equal(other.company_id, this.company_id)
                && StringUtilities.Equal(other.payment_type_id, this.payment_type_id);
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "payment_types_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from payment_types_htr where company_id = ? and payment_type_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from payment_types_htr where company_id = ? and payment_type_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select company_id, payment_type_id, description, charge_mode, sync_stamp from payment_types_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into payment_types_htr(company_id, payment_type_id, description, charge_mode, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into payment_types_htr(company_id, payment_type_id, description, charge_mode, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select company_id, payment_type_id, description, charge_mode, sync_stamp from payment_types_htr where company_id = ? and payment_type_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update payment_types_htr set description = ?, charge_mode = ?, sync_stamp = ? where company_id = ? and payment_type_id = ?";
    }
}
