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
 * Data Access Object of the 'user_config_htr' table: what the user may do in travels and expense reports (approver of either, company QR code).
 */
public class HRUserConfigHTR extends DbSyncableDao {

    protected int user_id;
    protected boolean is_approver_expense;
    protected boolean is_approver_travel;
    protected boolean check_qr_image;

    @Override
    protected DbDao factoryNew() {
        return new HRUserConfigHTR();
    }

    /** Whether the user may show the company's travel QR code. */
    public boolean checkQrImage() {
        return this.check_qr_image;
    }

    public int getFieldCount() {
        return HRUserConfigHTR.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HRUserConfigHTR.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HRUserConfigHTR.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$suser_id, %1$sis_approver_expense, %1$sis_approver_travel, %1$scheck_qr_image, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HRUserConfigHTR.getColumnsStringSTATIC(null) + " from " + HRUserConfigHTR.getTableNameSTATIC() + " ";
    }

    public int getUserId() {
        return this.user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public boolean getIsApproverExpense() {
        return this.is_approver_expense;
    }

    public boolean getIsApproverTravel() {
        return this.is_approver_travel;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.user_id, 1, err).bind(this.is_approver_expense, 2, err).bind(this.is_approver_travel, 3, err).bind(this.check_qr_image, 4, err).bind(this.sync_stamp, 5, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.user_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.is_approver_expense, 1, err).bind(this.is_approver_travel, 2, err).bind(this.check_qr_image, 3, err).bind(this.sync_stamp, 4, err).bind(this.user_id, 5, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.user_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.user_id = query.getValue(start, this.user_id);
        this.is_approver_expense = query.getValue(start + 1, this.is_approver_expense);
        this.is_approver_travel = query.getValue(start + 2, this.is_approver_travel);
        this.check_qr_image = query.getValue(start + 3, this.check_qr_image);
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
        this.user_id = json.optInt("user_id", 0);
        this.is_approver_expense = json.optBoolean("is_approver_expense", false);
        this.is_approver_travel = json.optBoolean("is_approver_travel", false);
        this.check_qr_image = json.optBoolean("check_qr_image", false);
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.user_id = 0;
        this.is_approver_expense = false;
        this.is_approver_travel = false;
        this.check_qr_image = false;
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(String.valueOf(user_id)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HRUserConfigHTR))
            return false;
        HRUserConfigHTR other = (HRUserConfigHTR) obj;
        return other.user_id == this.user_id;
    }

    public static int getFieldCountSTATIC() {
        return 5;
    }

    public static String getTableNameSTATIC() {
        return "user_config_htr";
    }

    @Override
    protected String getDeleteString() {
        return "delete from user_config_htr where user_id = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from user_config_htr where user_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select user_id, is_approver_expense, is_approver_travel, check_qr_image, sync_stamp from user_config_htr";
    }

    @Override
    protected String getInsertString() {
        return "insert into user_config_htr(user_id, is_approver_expense, is_approver_travel, check_qr_image, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into user_config_htr(user_id, is_approver_expense, is_approver_travel, check_qr_image, sync_stamp) values(?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select user_id, is_approver_expense, is_approver_travel, check_qr_image, sync_stamp from user_config_htr where user_id = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update user_config_htr set is_approver_expense = ?, is_approver_travel = ?, check_qr_image = ?, sync_stamp = ? where user_id = ?";
    }
}
