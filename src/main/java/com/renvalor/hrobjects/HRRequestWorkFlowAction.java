/*
 * Persists rows of workflow_actions, one per request, user and row id, holding the cancel,
 * approve, reject and attachment-change permissions together with local notes and a pending local
 * action. Every bind method, SQL string and getDbValues uses the same fixed column order, 15
 * columns in all. iterateWebService chooses the rows to send to the web service: locally modified
 * actions with a pending action, for the sources a subclass supplies and for the web-service user.
 * getServiceQueueId falls back to a key built from the request and user, and cloneValues copies
 * the locally editable fields from another instance.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class HRRequestWorkFlowAction extends HRBidirectionalQueuableDaoUID {

    /**
     * Still used to build the fallback key in getServiceQueueId.
     */
    @Deprecated
    public final static String QUEUE_OBJECT_TAG = "HRW-ACTION";

    /**
     * Equals the number of columns in the select string and the number of values getDbValues
     * reads.
     */
    public int getFieldCount() {
        return getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    protected IHRRequest.RequestSource req_source;
    public IHRRequest.RequestSource getReqSource() {
        return req_source;
    }
    public void setReqSource(IHRRequest.RequestSource val) {
        this.req_source = val;
    }

    protected int req_number;
    public int getReqNumber() {
        return req_number;
    }
    public void setReqNumber(int val) {
        this.req_number = val;
    }

    protected int user_id;
    public int getUserId() {
        return user_id;
    }
    public void setUserId(int val) {
        this.user_id = val;
    }

    protected int row_id;
    public int getRowId() {
        return row_id;
    }
    public void setRowId(int val) {
        this.row_id = val;
    }

    protected boolean allow_cancel;
    public boolean getAllowCancel() {
        return allow_cancel;
    }
    public void setAllowCancel(boolean val) {
        this.allow_cancel = val;
    }

    protected boolean allow_approve;
    public boolean getAllowApprove() {
        return allow_approve;
    }
    public void setAllowApprove(boolean val) {
        this.allow_approve = val;
    }

    protected boolean allow_reject;
    public boolean getAllowReject() {
        return allow_reject;
    }
    public void setAllowReject(boolean val) {
        this.allow_reject = val;
    }

    protected boolean allow_change_attachments;
    public boolean getAllowChangeAttachments() {
        return allow_change_attachments;
    }
    public void setAllowChangeAttachments(boolean val) {
        this.allow_change_attachments = val;
    }

    protected String local_notes;
    public String getLocalNotes() {
        return local_notes;
    }
    public void setLocalNotes(String val) {
        this.local_notes = val;
    }

    /**
     * -1 after emptyValues or cloneValues; iterateWebService picks only rows with a value of 0 or
     * more, so -1 marks a row with nothing to send.
     */
    protected short local_action;
    public short getLocalAction() {
        return local_action;
    }
    public void setLocalAction(short val) {
        this.local_action = val;
    }

    protected IHRDateTime last_modify;
    public IHRDateTime getLastModify() {
        return last_modify;
    }
    public void setLastModify(IHRDateTime val) {
        this.last_modify = val;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        // Fifteen positions in the column order of the insert and replace strings.
        stmt
                .bind(this.req_source.getAppCode(), 1, err)
                .bind(this.req_number, 2, err)
                .bind(this.user_id, 3, err)
                .bind(this.row_id, 4, err)
                .bind(this.row_uid, 5, err)
                .bind(this.allow_cancel, 6, err)
                .bind(this.allow_approve, 7, err)
                .bind(this.allow_reject, 8, err)
                .bind(this.allow_change_attachments, 9, err)
                .bind(this.local_notes, 10, err)
                .bind(this.local_action, 11, err)
                .bind(this.last_modify, 12, err)
                .bind(this.sync_stamp, 13, err)
                .bind(this.local_modified, 14, err)
                .bind(this.server_crc, 15, err);

        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        // The primary key has four columns: source code, request number, user and row id.
        stmt
                .bind(this.req_source.getAppCode(), 1, err)
                .bind(this.req_number, 2, err)
                .bind(this.user_id, 3, err)
                .bind(this.row_id, 4, err);

        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        // Eleven data columns for the SET clause come first, then the four key columns at 12 to 15
        // for the WHERE clause of the update string.
        stmt
                .bind(this.row_uid, 1, err)
                .bind(this.allow_cancel, 2, err)
                .bind(this.allow_approve, 3, err)
                .bind(this.allow_reject, 4, err)
                .bind(this.allow_change_attachments, 5, err)
                .bind(this.local_notes, 6, err)
                .bind(this.local_action, 7, err)
                .bind(this.last_modify, 8, err)
                .bind(this.sync_stamp, 9, err)
                .bind(this.local_modified, 10, err)
                .bind(this.server_crc, 11, err)
                .bind(this.req_source.getAppCode(), 12, err)
                .bind(this.req_number, 13, err)
                .bind(this.user_id, 14, err)
                .bind(this.row_id, 15, err);

        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
        qry.setParameter(this.req_source.getAppCode(), 0);
        qry.setParameter(this.req_number, 1);
        qry.setParameter(this.user_id, 2);
        qry.setParameter(this.row_id, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
        // Leaves row_id out, so the full iterator returns every row of one request and user.
        qry.setParameter(this.req_source.getAppCode(), 0);
        qry.setParameter(this.req_number, 1);
        qry.setParameter(this.user_id, 2);
        return true;
    }

    /**
     * Reads 15 consecutive columns starting at pos, so a query with other columns in front can
     * still load this object; with pos 2, for example, columns 2 to 16 are read.
     */
    protected void getDbValues(DbBaseQuery qry, int pos) {
        this.req_source = IHRRequest.RequestSource.fromAppCode(
                qry.getValue(pos + 0, IHRRequest.RequestSource.getAppCodeTYPE())
        );
        this.req_number = qry.getValue(pos + 1, this.req_number);
        this.user_id = qry.getValue(pos + 2, this.user_id);
        this.row_id = qry.getValue(pos + 3, this.row_id);
        // row_uid is trimmed as it is read.
        this.row_uid = qry.getValue(pos + 4, this.row_uid).trim();
        this.allow_cancel = qry.getValue(pos + 5, this.allow_cancel);
        this.allow_approve = qry.getValue(pos + 6, this.allow_approve);
        this.allow_reject = qry.getValue(pos + 7, this.allow_reject);
        this.allow_change_attachments = qry.getValue(pos + 8, this.allow_change_attachments);
        this.local_notes = qry.getValue(pos + 9, this.local_notes);
        this.local_action = qry.getValue(pos + 10, this.local_action);
        this.last_modify = qry.getValue(pos + 11, this.last_modify);
        this.sync_stamp = qry.getValue(pos + 12, this.sync_stamp);
        this.local_modified = qry.getValue(pos + 13, this.local_modified);
        this.server_crc = qry.getValue(pos + 14, this.server_crc);
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        getDbValues(qry, 0);
    }

    @Override
    public void emptyValues() {
        // Inherited fields are reset first; key fields are left as they are.
        super.emptyValues();

        this.allow_cancel = false;
        this.allow_approve = false;
        this.allow_reject = false;
        this.local_notes = "";
        // -1 means there is no pending action to send; see the filter in iterateWebService.
        this.local_action = -1;
        this.last_modify = HRDateTime.zero();
    }

    public IHRRequestIdent getReqIdent() {
        return new HRRequestIdent(this.req_source, this.req_number);
    }

    /**
     * Request sources whose actions are sent by the web-service iteration.
     */
    public abstract List<IHRRequest.RequestSource> getTargetSources();

    @Override
    public boolean iterateWebService(DbIteratorContainer itContainer, errorInfo err) {
        if (!itContainer.isInitialized()) {

            // Converte le sorgenti nella lista dei rispettivi codici numerici
            List<Integer> sourceList = new ArrayList<>();
            // Builds the comma-separated list of app codes that goes into the IN clause.
            for (IHRRequest.RequestSource src : this.getTargetSources()) {
                sourceList.add(Integer.valueOf(src.getAppCode()));
            }

            StringBuilder sb = new StringBuilder();

            // Torna se stesso come elemento principale di lettura
            // rifacendosi a getSelectString()
            sb.append(
                    getSelectString()
                        .replace("from " + getTableName(), "")
                    )
                    .append(", exists( select 1 from ")
                        .append(HRRequestAttachment.getTableNameSTATIC()).append(" b ")
                        .append(" where b.req_source = a.req_source and b.req_number = a.req_number")
                        .append(" and b.local_modified > 0")
                        .append(") as has_attachments")
                    .append(" from ").append(getTableName()).append(" a")
                    .append(" where a.local_modified > 0")
                        // Le sole azioni propagabili
                    .append(" and a.local_action >= 0")
                    .append(" and a.req_source in (").append(StringUtilities.join(",", sourceList)).append(")")
                    .append(" and a.user_id = ?")
                    .append(" order by has_attachments desc, a.req_source,a.req_number");

            itContainer.setQryString(sb.toString());

            DbQuery qry = itContainer.getStmtIterate();

            // The only placeholder is the web-service user id at position 0; the source codes are
            // written into the SQL text.
            qry.setParameter(ws_user_id, 0);

            qry.open(err);
        }

        // Each call loads the next row into this same object.
        return this.iterateOnSelf(itContainer, err);
    }

    @Override
    public String getServiceQueueId() {
        // A value from the inherited method takes priority; the key below is built only when that
        // value is empty.
        String ret = super.getServiceQueueId();
        if (StringUtilities.isEmpty(ret)) {
            // With source code 3, request 12 and user 7 the key becomes HRW-ACTION/3/12/7/0; the
            // row id is not part of it.
            return StringUtilities.join(
                    "/",
                    Arrays.asList(
                            HRRequestWorkFlowAction.QUEUE_OBJECT_TAG,
                            Integer.toString(this.req_source.getAppCode()),
                            Integer.toString(this.req_number),
                            Integer.toString(this.user_id),
                            Integer.toString(0)
                    )
            );
        }

        return ret;
    }

    @Override
    public void cloneValues(DbBidirectionalDao src) {
        // The source must be an HRRequestWorkFlowAction, otherwise the cast throws.
        HRRequestWorkFlowAction source = (HRRequestWorkFlowAction)src;

        // Include tutte le info modificabili dal LOCAL
        this.allow_cancel = source.allow_cancel;
        this.allow_approve = source.allow_approve;
        this.allow_reject = source.allow_reject;
        this.local_notes = source.local_notes;
        // Cleared rather than copied, so the copy carries no pending action.
        this.local_action = -1;
    }

    public boolean getRawServiceQueued() {
        // Reads the inherited service_queued field directly.
        return this.service_queued;
    }

    public static final int getFieldCountSTATIC() {
        // Must change together with every column list and bind method in this class.
        return 15;
    }

    public static final String getSelectStringSTATIC() {
        return "select req_source, req_number, user_id, row_id, row_uid, allow_cancel, allow_approve, allow_reject, allow_change_attachments, local_notes, local_action, last_modify, sync_stamp, local_modified, server_crc from workflow_actions ";
    }

    public static final String getTableNameSTATIC() {
        return "workflow_actions";
    }

    @Override
    protected String getDeleteString() {
        return "delete from workflow_actions where req_source = ? AND  req_number = ? AND  user_id = ? AND  row_id = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from workflow_actions where req_source = ? AND  req_number = ? AND  user_id = ? AND  row_id = ?  limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // Its three placeholders match the three parameters set in bindFullIterator.
        return "select req_source, req_number, user_id, row_id, row_uid, allow_cancel, allow_approve, allow_reject, allow_change_attachments, local_notes, local_action, last_modify, sync_stamp, local_modified, server_crc from workflow_actions WHERE req_source = ? AND  req_number = ? AND  user_id = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into workflow_actions(req_source, req_number, user_id, row_id, row_uid, allow_cancel, allow_approve, allow_reject, allow_change_attachments, local_notes, local_action, last_modify, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into workflow_actions(req_source, req_number, user_id, row_id, row_uid, allow_cancel, allow_approve, allow_reject, allow_change_attachments, local_notes, local_action, last_modify, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select req_source, req_number, user_id, row_id, row_uid, allow_cancel, allow_approve, allow_reject, allow_change_attachments, local_notes, local_action, last_modify, sync_stamp, local_modified, server_crc from workflow_actions where req_source = ? AND  req_number = ? AND  user_id = ? AND  row_id = ? ";
    }

    @Override
    protected String getUpdateString() {
        return "update workflow_actions set row_uid = ?,  allow_cancel = ?,  allow_approve = ?,  allow_reject = ?,  allow_change_attachments = ?,  local_notes = ?,  local_action = ?,  last_modify = ?,  sync_stamp = ?,  local_modified = ?,  server_crc = ? where req_source = ? AND  req_number = ? AND  user_id = ? AND  row_id = ? ";
    }
}
