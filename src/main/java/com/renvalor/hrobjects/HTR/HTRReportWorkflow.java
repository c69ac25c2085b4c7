/*
 * Stores per-user workflow rows for expense reports in the htr_report_workflow table, keyed by
 * company id, year, report number and user id, together with the approve, reject and cancel
 * permissions and sync bookkeeping columns. The SQL strings and the bind and read methods share
 * one fixed column order, so they must change together. During a sync, processProtoArray reuses
 * this instance for every incoming record. It writes the workflow row and then the matching report
 * head built from the same message, and registers a document entry for it. customSyncTable then
 * deletes the user's rows whose sync_stamp is below the context's sync level.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRWorkflowAction;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.Collections;
import java.util.List;

public class HTRReportWorkflow extends HRBidirectionalQueuableDaoUID implements IHTRWorkflowAction
{
    /**
     * These four fields form the primary key used in every WHERE clause; getReportIdent and
     * setReportIdent cover only the first three, because user_id is not part of the report
     * identifier.
     */
    protected String report_company_id;
    protected int report_year;
    protected int report_nr;
    protected int user_id;
    /**
     * The three permission flags are filled from the message's canApprove, canReject and canCancel
     * fields in fromProto, and emptyValues resets them to false.
     */
    protected boolean allow_approve;
    protected boolean allow_reject;
    protected boolean allow_cancel;
    /**
     * Notes come trimmed from the message data in fromProto; emptyValues resets them to an empty
     * string.
     */
    protected String local_notes;
    /**
     * emptyValues sets this to -1 and fromProto never assigns it, so a row written by
     * processProtoArray keeps -1.
     */
    protected int local_action;
    protected IHRDateTime last_modify;
 
    public int getFieldCount()
    {
        return getFieldCountSTATIC();
    }
    
    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }
    
    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }
    
    public String getReportCompanyId()
    {
        return report_company_id;
    }
    
    public void setReportCompanyId(String report_company_id)
    {
        this.report_company_id = report_company_id;
    }
    
    public int getReportYear()
    {
        return report_year;
    }
    
    public void setReportYear(int report_year)
    {
        this.report_year = report_year;
    }
    
    public int getReportNr()
    {
        return report_nr;
    }
    
    public void setReportNr(int report_nr)
    {
        this.report_nr = report_nr;
    }
    
    public int getUserId()
    {
        return user_id;
    }
    
    public void setUserId(int user_id)
    {
        this.user_id = user_id;
    }
    
    public boolean getAllowApprove()
    {
        return allow_approve;
    }
    
    public void setAllowApprove(boolean allow_approve)
    {
        this.allow_approve = allow_approve;
    }
    
    public boolean getAllowReject()
    {
        return allow_reject;
    }
    
    public void setAllowReject(boolean allow_reject)
    {
        this.allow_reject = allow_reject;
    }
    
    public boolean getAllowCancel()
    {
        return allow_cancel;
    }
    
    public void setAllowCancel(boolean allow_cancel)
    {
        this.allow_cancel = allow_cancel;
    }
    
    public String getLocalNotes()
    {
        return local_notes;
    }
    
    public void setLocalNotes(String local_notes)
    {
        this.local_notes = local_notes;
    }
    
    public int getLocalAction()
    {
        return local_action;
    }
    
    public void setLocalAction(int local_action)
    {
        this.local_action = local_action;
    }
    
    public IHRDateTime getLastModify()
    {
        return last_modify;
    }
    
    public void setLastModify(IHRDateTime last_modify)
    {
        this.last_modify = last_modify;
    }
    
    @Override
    protected boolean bindAllColumns(DbStatement dbq, errorInfo error)
    {
        {
            // Positions 1 to 14 follow the column list of getReplaceString and getInsertString,
            // with row_uid at 5 between the key and the data columns; reordering either side
            // without the other writes values into the wrong columns.
            dbq.bind(report_company_id, 1, error)
            .bind(report_year, 2, error)
            .bind(report_nr, 3, error)
            .bind(user_id, 4, error)
            .bind(row_uid, 5, error)
            .bind(allow_approve, 6, error)
            .bind(allow_reject, 7, error)
            .bind(allow_cancel, 8, error)
            .bind(local_notes, 9, error)
            .bind(local_action, 10, error)
            .bind(last_modify, 11, error)
            .bind(local_modified, 12, error)
            .bind(server_crc, 13, error)
            .bind(sync_stamp, 14, error);
        };
        return true;
    }
    
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbq, errorInfo error)
    {
        {
            // Binds only the four key columns, in the same order as the WHERE clauses of the
            // key-based statements.
            dbq.bind(report_company_id, 1, error)
            .bind(report_year, 2, error)
            .bind(report_nr, 3, error)
            .bind(user_id, 4, error);
        };
        return true;
    }
    
    @Override
    protected boolean bindForFullUpdate(DbStatement dbq, errorInfo error)
    {
        // The update statement lists its ten SET columns before its WHERE clause, so the data is
        // bound at 1 to 10 and the key at 11 to 14, the reverse of bindAllColumns.
        dbq.bind(row_uid, 1, error)
        .bind(allow_approve, 2, error)
        .bind(allow_reject, 3, error)
        .bind(allow_cancel, 4, error)
        .bind(local_notes, 5, error)
        .bind(local_action, 6, error)
        .bind(last_modify, 7, error)
        .bind(local_modified, 8, error)
        .bind(server_crc, 9, error)
        .bind(sync_stamp, 10, error)
        .bind(report_company_id, 11, error)
        .bind(report_year, 12, error)
        .bind(report_nr, 13, error)
        .bind(user_id, 14, error);
        return true;
    }
    
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery dbq, errorInfo error)
    {
        {
            // Query parameters are zero-based here, while DbStatement.bind positions start at 1.
            dbq.setParameter(report_company_id, 0);
            dbq.setParameter(report_year, 1);
            dbq.setParameter(report_nr, 2);
            dbq.setParameter(user_id, 3);
        };
        return true;
    }
    
    @Override
    protected boolean bindFullIterator(DbBaseQuery dbq, errorInfo error)
    {
        {
            // Binds only three key parts, with no user_id, matching getFullIteratorString, so the
            // iteration returns the rows of one report for every user.
            dbq.setParameter(report_company_id, 0);
            dbq.setParameter(report_year, 1);
            dbq.setParameter(report_nr, 2);
        };
        return true;
    }
    
    /**
     * p is the index of the first column of this row, so a caller can read these 14 columns out of
     * a wider result set that starts at column p.
     */
    public void getDbValues(DbBaseQuery dbq, int p)
    {
        // The offsets 0 to 13 must follow the select column order; string columns are trimmed, as
        // setReportIdent and customSyncTable also do for company ids.
        report_company_id = dbq.getValue(p + 0, report_company_id).trim();
        report_year = dbq.getValue(p + 1, report_year);
        report_nr = dbq.getValue(p + 2, report_nr);
        user_id = dbq.getValue(p + 3, user_id);
        row_uid = dbq.getValue(p + 4, row_uid).trim();
        allow_approve = dbq.getValue(p + 5, allow_approve);
        allow_reject = dbq.getValue(p + 6, allow_reject);
        allow_cancel = dbq.getValue(p + 7, allow_cancel);
        local_notes = dbq.getValue(p + 8, local_notes).trim();
        local_action = dbq.getValue(p + 9, local_action);
        last_modify = dbq.getValue(p + 10, last_modify);
        local_modified = dbq.getValue(p + 11, local_modified);
        server_crc = dbq.getValue(p + 12, server_crc);
        sync_stamp = dbq.getValue(p + 13, sync_stamp);
    }
    
    @Override
    protected void getDbValues(DbBaseQuery dbq)
    {
        // A query over this table alone starts its columns at index 0.
        getDbValues(dbq, 0);
    }
    
    @Override
    public DbDao factoryNew()
    {
        return new HTRReportWorkflow();
    }
    
    @Override
    public void emptyValues()
    {
        // processProtoArray calls this before each fromProto, so flags and notes from the previous
        // record cannot carry over into the next one.
        super.emptyValues();
        local_action = -1;
        local_notes = "";
        last_modify = HRDateTime.zero();
        allow_approve = false;
        allow_reject = false;
        allow_cancel = false;
    }
    

    @Override
    public void cloneValues(DbBidirectionalDao source)
    {
        IllegalConditionException.throwNew("NOT IMPLEMENTED !");
    }
    
    public HrHtrData.HTRReportIdent getReportIdent()
    {
        // Builds an identifier from company, year and report number only; user_id is left out.
        return HrHtrData.HTRReportIdent.newBuilder()
            .setCompanyId(report_company_id)
            .setYear(report_year)
            .setReportNr(report_nr)
            .build();
    }
    
    public void setReportIdent(HrHtrData.HTRReportIdent source)
    {
        // Trims the company id so it compares equal with the trimmed values read back by
        // getDbValues.
        report_company_id = source.getCompanyId().trim();
        report_year = source.getYear();
        report_nr = source.getReportNr();
    }
    
    @Override
    public void fromProto(GeneratedMessageV3 gen)
    {
        // row_uid is taken from getRowUID only after the superclass has read the same message.
        super.fromProto(gen);
        
        // Callers must pass an HTRWorkflowReportRecord; any other message type makes this cast
        // throw ClassCastException.
        HrHtrDataExpense.HTRWorkflowReportRecord message = (HrHtrDataExpense.HTRWorkflowReportRecord)gen;
        
        row_uid = getRowUID();
        server_crc = ProtobufConverters.parseCrcHex(message.getCrc().trim());
        // The message carries no user, so user_id keeps whatever value it had; processProtoArray
        // sets it right after this call.
        setReportIdent(message.getKey());
        allow_cancel = message.getData().getCanCancel();
        allow_approve = message.getData().getCanApprove();
        allow_reject = message.getData().getCanReject();
        last_modify = ProtobufConverters.parse(message.getLastModify());
        local_notes = message.getData().getNotes().trim();
    }
    
    @Override
    public GeneratedMessageV3 toProto()
    {
        IllegalConditionException.throwNew("NOT IMPLEMENTED !");
        return null;
    }
    
    /**
     * Deletes the given user's rows whose sync_stamp is below the context's sync level, limited
     * either to the listed reports or to a date range, and returns the result of
     * executeUpdateDelete.
     */
    public static int customSyncTable(int user_id, IHRDateRange range, HTRReportIdentList identList, DbSyncContext context, errorInfo error)
    {
        DbStatement dbq = DbSelector.get().createStatement();
        
        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(getTableNameSTATIC()).append("\n");
        sb.append("where sync_stamp < ?").append("\n");
        sb.append("and user_id = ?");
        
        // Adds one parenthesised triple per identifier, joined with or; for example, two
        // identifiers give six placeholders, for eight parameters in total with the sync level and
        // the user.
        if (identList != null && !identList.isEmpty())
        {
            sb.append("\n").append("and (");
            sb.append(StringUtilities.join(" or ", Collections.nCopies(identList.getProtoArray().size(), "(report_company_id = ? and report_year = ? and report_nr = ?)")));
            sb.append("\n").append(") ");
        }
        else
        {
            // With no identifiers, a row is deleted if its report head overlaps the range or if no
            // report head exists for it. For example, with a range from day 10 to day 20, a head
            // from day 5 to day 12 overlaps because 12 >= 10 and 5 <= 20, while a head from day 21
            // to day 25 does not.
            sb.append("\n").append("and (");
            sb.append("\n").append("exists (" );
            sb.append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" x " );
            sb.append("\n").append("  where x.company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
            sb.append("\n").append("  and x.year = ").append(getTableNameSTATIC()).append(".report_year");
            sb.append("\n").append("  and x.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
            sb.append("\n").append("  and x.end_date >= ? and x.start_date <= ?" );
            sb.append("\n").append(" )");
            sb.append("\n").append("or not exists (");
            sb.append("\n").append("  select 1 from ").append(HTRReportHead.getTableNameSTATIC()).append(" y ");
            sb.append("\n").append("  where y.company_id = ").append(getTableNameSTATIC()).append(".report_company_id");
            sb.append("\n").append("  and y.year = ").append(getTableNameSTATIC()).append(".report_year");
            sb.append("\n").append("  and y.report_nr = ").append(getTableNameSTATIC()).append(".report_nr");
            sb.append("\n").append(" )");
            sb.append("\n").append(")");
        }
        
        dbq.setSqlString(sb.toString());
        
        // The bind order must follow the placeholder order: sync level, user, then either the
        // identifier triples or the two range dates.
        int index = 1;
        dbq.bind(context.getSyncLevel(error), index++, error); // parametro di sincronizzazione   
        dbq.bind(user_id, index++, error);
        
        // Repeats the same test used to build the SQL, so the number of bound values matches the
        // number of placeholders.
        if (identList != null && !identList.isEmpty())
        {
            for (HrHtrData.HTRReportIdent item : identList.getProtoArray())
            {
                dbq.bind(item.getCompanyId().trim(), index++, error);
                dbq.bind(item.getYear(), index++, error);
                dbq.bind(item.getReportNr(), index++, error);
            }
        }  
        else
        {
            // The range start binds to end_date >= ? and the range end binds to start_date <= ?;
            // range must be non-null when the identifier list is null or empty.
            dbq.bind(range.getStartDate(), index++, error);
            dbq.bind(range.getEndDate(), index++, error);
        }
        
        return dbq.executeUpdateDelete(error);
    }
    
    /**
     * Handles each record in order: it updates the user tables from the employee data, replaces
     * the workflow row, replaces the report head read from the same message, and creates the
     * document entry for the head. It returns at the first error and leaves earlier records
     * written. The same head object and this instance are reused across iterations.
     */
    public void processProtoArray(List<HrHtrDataExpense.HTRWorkflowReportRecord> list, int user_id, String dms_folder, DbSyncContext context, Context resources, errorInfo error)
    {
        HRWebAppUserInfoParser webAppUserInfoParser = new HRWebAppUserInfoParser();
        HTRReportHead head = new HTRReportHead();
        
        for (HrHtrDataExpense.HTRWorkflowReportRecord item : list)
        {
            
            webAppUserInfoParser.updateTablesFromProto(item.getData().getEmployee(), error);
            if (!error.isAllOk())
            {
                return;
            }
            
            // The order matters: reset, load from the message, set the user (the key needs it),
            // stamp through the context, then write; stamping before the write stores the current
            // sync stamp, which customSyncTable compares against the sync level.
            this.emptyValues();
            this.fromProto(item);
            this.setUserId(user_id);
            context.setSyncStamp(this);
            this.doReplace(error);
            if (!error.isAllOk())
            {
                return;
            }
            
            // The head is reset and filled from the same message as the workflow row, so both rows
            // come from one record.
            head.emptyValues();
            head.fromProto(item);
            context.setSyncStamp(head);
            head.doReplace(error);
            if (!error.isAllOk())
            {
                return;
            }
            
            // Without an Android Context, the document title is passed as null.
            String doc_title = resources != null ? resources.getString(R.string.htr_report_summary_dms_doc_title) : null;
            ZDms.factoryKnownDmsEntry(head.getDmsId(), doc_title, dms_folder, error);
            if (!error.isAllOk())
            {
                return;
            }
        }
    }
    
    
    // -----------------------------------------------------------
    // --- STATIC ACCESSOR:                                      ---
    // -----------------------------------------------------------
    
    public static final int getFieldCountSTATIC()
    {
        // Must equal the number of columns in every column list below.
        return 14;
    }
    
    public static final String getSelectStringSTATIC()
    {   
      // Lists the same 14 columns, in the same order, as getDbValues reads.
      return "select "
                + "report_company_id, report_year, report_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp "
                + "from htr_report_workflow ";
    }
    public static final String getTableNameSTATIC()
    {
        return "htr_report_workflow";
    }
 

    // -----------------------------;
    // --- METODI CONCRETI:      ---;
    // -----------------------------;

    @Override
    protected String getReplaceString()
    {
        // replace into overwrites any existing row with the same key, which processProtoArray
        // relies on to refresh rows on every sync.
        return "replace into htr_report_workflow(report_company_id, report_year, report_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getInsertString()
    {
        return "insert into htr_report_workflow(report_company_id, report_year, report_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    @Override
    protected String getUpdateString()
    {
        // The SET columns come first and the four key columns last, matching the positions in
        // bindForFullUpdate.
        return "update htr_report_workflow set row_uid = ?,  allow_approve = ?,  allow_reject = ?,  allow_cancel = ?,  local_notes = ?,  local_action = ?,  last_modify = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select report_company_id, report_year, report_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_report_workflow where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getDeleteString()
    {
        // Uses the same four key columns, in the same order, as the key binders.
        return "delete from htr_report_workflow where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ? ";
    }
    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from htr_report_workflow where report_company_id = ? AND  report_year = ? AND  report_nr = ? AND  user_id = ?  limit 1)";
    }
    @Override
    protected String getFullIteratorString()
    {
        // Filters on three key parts without user_id, matching the three parameters set by
        // bindFullIterator.
        return "select report_company_id, report_year, report_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_report_workflow WHERE report_company_id = ? AND  report_year = ? AND  report_nr = ? ";
    }

}
