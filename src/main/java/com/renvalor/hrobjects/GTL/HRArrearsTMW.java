/*
 * Persists one arrears row per company, employee, cprownum and item number in arrears_gtl_tmw
 * through the DbDao hooks, and converts it to and from the web service JSON and from the protobuf
 * download. The select, insert and replace strings share one column order: nine own columns, then
 * twenty entity columns from HREntityColumns at positions 10 to 29, then local_modified and
 * sync_stamp. The update string instead puts the key last. doLoadData copies the server messages
 * of the HRArrearsTMWSE row with the same key into infos and the two flags, and customSync deletes
 * the rows that a sync pass left unstamped.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.gtl.HrArrearsGtlTmw;
import com.renvalor.hrprotobuf.gtl.HrEntitiesGtl;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A day an employee is behind with the teamwork diary, with the entities and minutes still to
 * book (table arrears_gtl_tmw); the manager's changes are sent back, their errors are in
 * HRArrearsTMWSE.
 */
public class HRArrearsTMW extends HRBidirectionalQueuableDao
{
    /**
     * These four fields, company_id, emp_id, cprownum and item_nr, form the primary key bound by
     * every by-key statement and query below.
     */
    protected String company_id;
    protected String emp_id;
    protected int cprownum;
    protected int item_nr;
    protected IHRDate item_date;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected int worked_duration;
    protected String notes;
    /**
     * The field is final, so emptyValues and fromProto change the entity values in place rather
     * than replacing the holder.
     */
    protected final HREntityColumns ents = new HREntityColumns();
    HREntitiesTupleTMW tuple = null;
    /**
     * infos and the two flags are not columns; only doLoadData sets them, and emptyValues leaves
     * them untouched.
     */
    private String infos = "";
    private boolean has_errors = false;
    private boolean has_warnings = false;

    public HRArrearsTMW()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HRArrearsTMW();
    }

    public static String getTableNameSTATIC()
    {
        return "arrears_gtl_tmw";
    }

    public static int getFieldCountSTATIC()
    {
        // 31 columns are the 9 own columns plus 20 entity columns plus local_modified and
        // sync_stamp, matching positions 1 to 31 in bindAllColumns.
        return 31;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, " + HREntityColumns.NAMES + ", local_modified, sync_stamp from arrears_gtl_tmw";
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

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String value)
    {
        this.emp_id = value;
    }

    public int getCprownum()
    {
        return cprownum;
    }

    public void setCprownum(int value)
    {
        this.cprownum = value;
    }

    public int getItemNr()
    {
        return item_nr;
    }

    public void setItemNr(int value)
    {
        this.item_nr = value;
    }

    public IHRDate getItemDate()
    {
        return item_date;
    }

    public void setItemDate(IHRDate value)
    {
        this.item_date = value;
    }

    public IHRDate getStartDate()
    {
        return start_date;
    }

    public void setStartDate(IHRDate value)
    {
        this.start_date = value;
    }

    public IHRDate getEndDate()
    {
        return end_date;
    }

    public void setEndDate(IHRDate value)
    {
        this.end_date = value;
    }

    public int getWorkedDuration()
    {
        return worked_duration;
    }

    public void setWorkedDuration(int value)
    {
        this.worked_duration = value;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Missing keys fall back to an empty string, 0 or the zero date. Dates that are present
        // must be ISO 8601 strings. local_modified and sync_stamp are not read from JSON.
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        cprownum = json.optInt("cprownum", 0);
        item_nr = json.optInt("item_nr", 0);
        item_date = json.has("item_date") ? HRDate.parseISO8601(json.getString("item_date")) : HRDate.zero();
        start_date = json.has("start_date") ? HRDate.parseISO8601(json.getString("start_date")) : HRDate.zero();
        end_date = json.has("end_date") ? HRDate.parseISO8601(json.getString("end_date")) : HRDate.zero();
        worked_duration = json.optInt("worked_duration", 0);
        notes = json.optString("notes", "");
        ents.fromWebServiceValues(json);
    }

    @Override
    public void emptyValues()
    {
        // Base state is reset first. The own fields then get empty strings, zeros and zero dates,
        // so no field is left null.
        super.emptyValues();
        company_id = "";
        emp_id = "";
        cprownum = 0;
        item_nr = 0;
        item_date = HRDate.zero();
        start_date = HRDate.zero();
        end_date = HRDate.zero();
        worked_duration = 0;
        notes = "";
        ents.empty();
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        // Positions 1 to 9 must follow the column order of the insert and replace strings; moving
        // a column there requires moving its bind here.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(cprownum, 3, err)
                .bind(item_nr, 4, err)
                .bind(item_date, 5, err)
                .bind(start_date, 6, err)
                .bind(end_date, 7, err)
                .bind(worked_duration, 8, err)
                .bind(notes, 9, err);
        // ents.bind fills positions 10 to 29 and returns the statement, so the chain continues at
        // 30.
        ents.bind(stm, 10, err)
                .bind(local_modified, 30, err)
                .bind(sync_stamp, 31, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
        // Binds the key in the order of the where clauses in the delete and existence strings.
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(cprownum, 3, err)
                .bind(item_nr, 4, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo err)
    {
        // The update's set list starts at position 1 with item_date. The key columns never appear
        // in it, so an update cannot change a row's key.
        stm
                .bind(item_date, 1, err)
                .bind(start_date, 2, err)
                .bind(end_date, 3, err)
                .bind(worked_duration, 4, err)
                .bind(notes, 5, err);
        // The key is bound last, at 28 to 31, because the where clause follows the 27 set columns
        // in the update string.
        ents.bind(stm, 6, err)
                .bind(local_modified, 26, err)
                .bind(sync_stamp, 27, err)
                .bind(company_id, 28, err)
                .bind(emp_id, 29, err)
                .bind(cprownum, 30, err)
                .bind(item_nr, 31, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {
        // Query parameters count from 0, unlike statement binds, which count from 1.
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(cprownum, 2);
        query.setParameter(item_nr, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        // The full iterator string has no where clause, so there is nothing to bind and it walks
        // the whole table.
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        getDbValues(query, 0);
    }

    /**
     * Reads the columns starting at startPos, so that a join can carry this row after another.
     */
    public void getDbValues(DbBaseQuery query, int startPos)
    {
        company_id = query.getValue(startPos + 0, company_id);
        emp_id = query.getValue(startPos + 1, emp_id);
        cprownum = query.getValue(startPos + 2, cprownum);
        item_nr = query.getValue(startPos + 3, item_nr);
        item_date = query.getValue(startPos + 4, HRDate.zero());
        start_date = query.getValue(startPos + 5, HRDate.zero());
        end_date = query.getValue(startPos + 6, HRDate.zero());
        worked_duration = query.getValue(startPos + 7, worked_duration);
        notes = query.getValue(startPos + 8, notes);
        ents.read(query, startPos + 9);
        local_modified = query.getValue(startPos + 29, local_modified);
        sync_stamp = query.getValue(startPos + 30, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        // The column list here is the binding contract of bindAllColumns. Replace differs only in
        // overwriting a row that has the same key.
        return "insert into arrears_gtl_tmw(company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, " + HREntityColumns.NAMES + ", local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into arrears_gtl_tmw(company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, " + HREntityColumns.NAMES + ", local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update arrears_gtl_tmw set item_date = ?, start_date = ?, end_date = ?, worked_duration = ?, notes = ?, " + HREntityColumns.SETS + ", local_modified = ?, sync_stamp = ? where company_id = ? and emp_id = ? and cprownum = ? and item_nr = ?";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from arrears_gtl_tmw where company_id = ? and emp_id = ? and cprownum = ? and item_nr = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from arrears_gtl_tmw where company_id = ? and emp_id = ? and cprownum = ? and item_nr = ? limit 1)";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return getSelectStringSTATIC() + " where company_id = ? and emp_id = ? and cprownum = ? and item_nr = ?";
    }

    @Override
    protected String getFullIteratorString()
    {
        return getSelectStringSTATIC();
    }

    public HREmpIdent getHREmpIdent()
    {
        return new HREmpIdent(company_id, emp_id);
    }

    public HREntitiesTupleTMW getTuple()
    {
        return tuple;
    }

    public String getInfos()
    {
        return infos;
    }

    public boolean hasErrors()
    {
        return has_errors;
    }

    public boolean hasWarnings()
    {
        return has_warnings;
    }

    /**
     * Reads the server's messages on the row's last send.
     */
    public void doLoadData(errorInfo err)
    {
        // The message row is looked up by this row's key. On a miss, infos and the flags keep
        // their previous values.
        HRArrearsTMWSE se = new HRArrearsTMWSE();
        se.setPrimaryKeyFromSourceDao(this);
        if (se.getByPrimaryKey(err))
        {
            infos = se.getInfos();
            has_errors = se.hasErrors();
            has_warnings = se.hasWarnings();
        }
    }

    @Override
    public void toWebServiceValues(JSONObjectExt json) throws JSONException
    {
        // Only the key, item_date, worked_duration, notes and the entity columns are written;
        // start_date, end_date, local_modified and sync_stamp are not sent.
        json.put("company_id", company_id);
        json.put("emp_id", emp_id);
        json.put("cprownum", cprownum);
        json.put("item_nr", item_nr);
        json.putHRDate("item_date", item_date);
        json.put("worked_duration", worked_duration);
        json.put("notes", notes);
        ents.toWebServiceValues(json);
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
        // getString and getInt are used here instead of the opt variants, so a missing key throws
        // JSONException rather than defaulting.
        company_id = item.getString("company_id");
        emp_id = item.getString("emp_id");
        cprownum = item.getInt("cprownum");
        item_nr = item.getInt("item_nr");
    }

    /**
     * Reads a row of the teamwork download; the entity columns it leaves out stay empty.
     */
    public void fromProto(HrArrearsGtlTmw.ArrearData proto)
    {
        // The ids are trimmed; notes are stored as received.
        company_id = proto.getEmployee().getCompanyId().trim();
        emp_id = proto.getEmployee().getEmployeeId().trim();
        cprownum = proto.getCprownum();
        item_nr = proto.getItemNr();
        item_date = ProtobufConverters.parse(proto.getItemDate());
        start_date = ProtobufConverters.parse(proto.getStartDate());
        end_date = ProtobufConverters.parse(proto.getEndDate());
        worked_duration = proto.getWorkedDuration();
        notes = proto.getNotes();
        // Each entity's protobuf type is mapped to its HR code, and the trimmed value is stored
        // there. Because this method never empties ents, columns stay empty only if the instance
        // was fresh or emptied beforehand.
        for (HrEntitiesGtl.EntityIdent e : proto.getEntitiesList())
            ents.set(HRProtobufConverters.parse(e.getTypeId()).getHRcode(), e.getValue().trim());
    }

    /**
     * Deletes the arrears of the employees (all of them when the list is empty) on the days of the
     * range that the sync pass did not write.
     */
    public static int customSync(IHREmpIdentList emp_idents, IHRDateRange range, DbSyncContext sync, errorInfo err)
    {
        // A null list, or a null inner list, is treated as empty, which drops the employee filter.
        List<IHREmpIdent> idents = emp_idents == null || emp_idents.getEmpIdents() == null ? new ArrayList<>() : emp_idents.getEmpIdents();
        DbStatement stmt = DbSelector.get().createStatement();
        // With two idents, the clause becomes " and ((company_id = ? and emp_id = ?) or
        // (company_id = ? and emp_id = ?))". Rows stamped below the current sync level were not
        // written by this pass, and between includes both ends of the range.
        stmt.setSqlString("delete from " + getTableNameSTATIC() + " where sync_stamp < ? and item_date between ? and ?"
                + (idents.isEmpty() ? "" : " and (" + StringUtilities.join(" or ", Collections.nCopies(idents.size(), "(company_id = ? and emp_id = ?)")) + ")"));
        stmt.bind(sync.getSyncLevel(err), 1, err).bind(range.getStartDate(), 2, err).bind(range.getEndDate(), 3, err);
        // Employee pairs bind after the three fixed parameters. For the two-ident example, they
        // take positions 4, 5, 6 and 7.
        int pos = 4;
        for (IHREmpIdent ident : idents)
            stmt.bind(ident.getCompanyId(), pos++, err).bind(ident.getEmpId(), pos++, err);
        // The result of executeUpdateDelete is passed back to the caller unchanged.
        return stmt.executeUpdateDelete(err);
    }
}
