/*
 * Maps one row of the systems table to a syncable DAO and back, and also fills the object from a
 * web-service JSON object. Each SQL string lists the same six columns in one order, and the bind
 * and read methods follow that order by position, so a column change has to be made in all of them
 * together. token_usage is held as an IHRIdTag.TokenType enum and stored in the database as its
 * app code, while JSON carries a separate ERM code. The static getSystemList runs a filtered
 * select and returns only the system ids.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRIdTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HRSystem
        extends DbSyncableDao {

    public static final String JSON_ARRAY = "systems";

    /**
     * Keys read by fromWebServiceValues; sync_stamp has no JSON key, so a JSON load leaves it
     * unchanged.
     */
    private static final String JSON_system_id = "idsystem";
    private static final String JSON_system_description = "dssystem";
    private static final String JSON_token_type_id = "idtpticket";
    private static final String JSON_token_type_description = "dstpticket";
    private static final String JSON_token_usage = "tpnature";

    /**
     * Primary key: it is the only value bound for select by key, delete and existence, and it is
     * the last value bound for update.
     */
    protected String system_id; //chiave
    protected String system_description;
    protected String token_type_id;
    protected String token_type_description;
    protected IHRIdTag.TokenType token_usage; //enum appcode to db

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    public String getSystemId() {
        return system_id;
    }

    public void setSystemId(String system_id) {
        this.system_id = system_id;
    }

    public String getSystemDescription() {
        return system_description;
    }

    public void setSystemDescription(String system_description) {
        this.system_description = system_description;
    }

    public String getTokenTypeId() {
        return token_type_id;
    }

    public void setTokenTypeId(String token_type_id) {
        this.token_type_id = token_type_id;
    }

    public String getTokenTypeDescription() {
        return token_type_description;
    }

    public void setTokenTypeDescription(String token_type_description) {
        this.token_type_description = token_type_description;
    }

    public IHRIdTag.TokenType getTokenUsage() {
        return token_usage;
    }

    public void setTokenUsage(IHRIdTag.TokenType token_usage) {
        this.token_usage = token_usage;
    }

    @Override
    protected boolean bindAllColumns(DbStatement pstmt, errorInfo pinfo) {
        // Positions 1 to 6 follow the column list of the insert and replace strings; sync_stamp is
        // the field inherited from the syncable base.
        pstmt.bind(this.system_id, 1, pinfo);
        pstmt.bind(this.system_description, 2, pinfo);
        pstmt.bind(this.token_type_id, 3, pinfo);
        pstmt.bind(this.token_type_description, 4, pinfo);
        pstmt.bind(this.token_usage.getAppCode(), 5, pinfo);
        pstmt.bind(this.sync_stamp, 6, pinfo);

        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement pstmt, errorInfo pinfo) {
        // The one placeholder of the select-by-key, delete and existence strings.
        pstmt.bind(this.system_id, 1, pinfo);

        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement pstmt, errorInfo pinfo) {
        // The update sets five columns, then binds the key at position 6 to match its where
        // clause.
        pstmt.bind(this.system_description, 1, pinfo);
        pstmt.bind(this.token_type_id, 2, pinfo);
        pstmt.bind(this.token_type_description, 3, pinfo);
        pstmt.bind(this.token_usage.getAppCode(), 4, pinfo);
        pstmt.bind(this.sync_stamp, 5, pinfo);
        pstmt.bind(this.system_id, 6, pinfo);

        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery pqry, errorInfo pinfo) {
        // Query parameters here count from 0, while statement binds count from 1.
        pqry.setParameter(this.system_id, 0);

        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery pqry) {

        // i steps through the select column order, from system_id at 0 to sync_stamp at 5, and
        // trim strips padding from the text columns.
        int i = 0;

        this.system_id = pqry.getValue(i++, this.system_id).trim();
        this.system_description = pqry.getValue(i++, this.system_description).trim();
        this.token_type_id = pqry.getValue(i++, this.token_type_id).trim();
        this.token_type_description = pqry.getValue(i++, this.token_type_description).trim();
        // The raw value is read with the type given by getAppCodeTYPE and then turned back into
        // the enum.
        this.token_usage = IHRIdTag.TokenType.fromAppCode(pqry.getValue(i++, IHRIdTag.TokenType.getAppCodeTYPE()));
        this.sync_stamp = pqry.getValue(i++, this.sync_stamp);
    }

    @Override
    public DbDao factoryNew() {
        return new HRSystem();
    }

    @Override
    public void emptyValues() {
        this.system_description = "";
        this.token_type_id = "";
        this.token_type_description = "";
        this.token_usage = IHRIdTag.TokenType.Unspecified;
    }

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.system_id = json.getString(JSON_system_id);
        this.system_description = json.getString(JSON_system_description);
        this.token_type_id = json.getString(JSON_token_type_id);
        this.token_type_description = json.getString(JSON_token_type_description);
        // JSON uses the ERM code, not the database app code, so the two conversions differ.
        this.token_usage = IHRIdTag.TokenType.fromHRcodeERM(json.getString(JSON_token_usage));
    }

    //----------------------------------------------------------------------------------------------
    public static List<String> getSystemList(errorInfo error) {
        List<String> systems = new ArrayList<>();
        DbIteratorContainer dbIterator = new DbIteratorContainer();
        // The select string ends with a space, so appending the where clause yields valid SQL.
        dbIterator.setQryString(getSelectStringSTATIC() + " where token_usage = ?");
        DbQuery query = dbIterator.getStmtIterate();
        // Keeps only systems whose token usage is NFC.
        query.setParameter(IHRIdTag.TokenType.NFC.getAppCode(), 0);
        query.open(error);

        HRSystem system = new HRSystem();
        // Stops once iterateOnNew returns null or the error info is no longer all ok; the ids
        // gathered so far are returned either way, so callers need to check the error info.
        while (error.isAllOk()) {
            system = (HRSystem) system.iterateOnNew(dbIterator, error);
            if (system != null) {
                systems.add(system.getSystemId());
            } else {
                break;
            }
        }

        return systems;
    }

    //----------------------------------------------------------------------------------------------
    //area dbstatement e dbquery
    //----------------------------------------------------------------------------------------------
    public static final String getSelectStringSTATIC() {
        return "select system_id, system_description, token_type_id, token_type_description, token_usage, sync_stamp from systems ";
    }

    public static final String getTableNameSTATIC() {
        return "systems";
    }

    //dbquery
    @Override
    protected boolean bindFullIterator(DbBaseQuery pstmt, errorInfo pinfo) {
        // The full iterator query has no placeholders, so there is nothing to bind.
        return true;
    }

    //----------------------------------------------------------------------------------------------
    //area dao standard
    //----------------------------------------------------------------------------------------------
    //dbstatement
    @Override
    protected String getDeleteString() {
        return "delete from systems where system_id = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        // Returns a single boolean row, and limit 1 stops the search at the first match.
        return "select exists(select 1 from systems where system_id = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select system_id, system_description, token_type_id, token_type_description, token_usage, sync_stamp from systems";
    }

    @Override
    protected String getInsertString() {
        return "insert into " +
                "systems(system_id, system_description, token_type_id, token_type_description, token_usage, sync_stamp) " +
                "values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        // replace into inserts the row, or replaces any existing row with the same key, using the
        // same six-position binding as insert.
        return "replace into " +
                "systems(system_id, system_description, token_type_id, token_type_description, token_usage, sync_stamp) values(?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select system_id, system_description, token_type_id, token_type_description, token_usage, sync_stamp from systems where system_id = ? ";
    }

    @Override
    protected String getUpdateString() {
        return "update systems set system_description = ?,  token_type_id = ?,  token_type_description = ?,  token_usage = ?,  sync_stamp = ? where system_id = ? ";
    }
}
