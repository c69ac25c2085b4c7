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
import com.renvalor.hrinterfaces.GTL.IHREntity;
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
    protected String company_id;
    protected String emp_id;
    protected int cprownum;
    protected int item_nr;
    protected IHRDate item_date;
    protected IHRDate start_date;
    protected IHRDate end_date;
    protected int worked_duration;
    protected String notes;
    protected String ent_1;
    protected String ent_2;
    protected String ent_3;
    protected String ent_4;
    protected String ent_5;
    protected String ent_6;
    protected String ent_7;
    protected String ent_8;
    protected String ent_9;
    protected String ent_10;
    protected String ent_11;
    protected String ent_12;
    protected String ent_13;
    protected String ent_14;
    protected String ent_15;
    protected String ent_16;
    protected String ent_17;
    protected String ent_18;
    protected String ent_19;
    protected String ent_20;
    HREntitiesTupleTMW tuple = null;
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
        return 31;
    }

    public static String getSelectStringSTATIC()
    {
        return "select company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, local_modified, sync_stamp from arrears_gtl_tmw";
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

    public String getEnt1()
    {
        return ent_1;
    }

    public void setEnt1(String value)
    {
        this.ent_1 = value;
    }

    public String getEnt2()
    {
        return ent_2;
    }

    public void setEnt2(String value)
    {
        this.ent_2 = value;
    }

    public String getEnt3()
    {
        return ent_3;
    }

    public void setEnt3(String value)
    {
        this.ent_3 = value;
    }

    public String getEnt4()
    {
        return ent_4;
    }

    public void setEnt4(String value)
    {
        this.ent_4 = value;
    }

    public String getEnt5()
    {
        return ent_5;
    }

    public void setEnt5(String value)
    {
        this.ent_5 = value;
    }

    public String getEnt6()
    {
        return ent_6;
    }

    public void setEnt6(String value)
    {
        this.ent_6 = value;
    }

    public String getEnt7()
    {
        return ent_7;
    }

    public void setEnt7(String value)
    {
        this.ent_7 = value;
    }

    public String getEnt8()
    {
        return ent_8;
    }

    public void setEnt8(String value)
    {
        this.ent_8 = value;
    }

    public String getEnt9()
    {
        return ent_9;
    }

    public void setEnt9(String value)
    {
        this.ent_9 = value;
    }

    public String getEnt10()
    {
        return ent_10;
    }

    public void setEnt10(String value)
    {
        this.ent_10 = value;
    }

    public String getEnt11()
    {
        return ent_11;
    }

    public void setEnt11(String value)
    {
        this.ent_11 = value;
    }

    public String getEnt12()
    {
        return ent_12;
    }

    public void setEnt12(String value)
    {
        this.ent_12 = value;
    }

    public String getEnt13()
    {
        return ent_13;
    }

    public void setEnt13(String value)
    {
        this.ent_13 = value;
    }

    public String getEnt14()
    {
        return ent_14;
    }

    public void setEnt14(String value)
    {
        this.ent_14 = value;
    }

    public String getEnt15()
    {
        return ent_15;
    }

    public void setEnt15(String value)
    {
        this.ent_15 = value;
    }

    public String getEnt16()
    {
        return ent_16;
    }

    public void setEnt16(String value)
    {
        this.ent_16 = value;
    }

    public String getEnt17()
    {
        return ent_17;
    }

    public void setEnt17(String value)
    {
        this.ent_17 = value;
    }

    public String getEnt18()
    {
        return ent_18;
    }

    public void setEnt18(String value)
    {
        this.ent_18 = value;
    }

    public String getEnt19()
    {
        return ent_19;
    }

    public void setEnt19(String value)
    {
        this.ent_19 = value;
    }

    public String getEnt20()
    {
        return ent_20;
    }

    public void setEnt20(String value)
    {
        this.ent_20 = value;
    }

    /**
     * Reads the columns of a row of the web service, keyed by column name.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException
    {
        company_id = json.optString("company_id", "");
        emp_id = json.optString("emp_id", "");
        cprownum = json.optInt("cprownum", 0);
        item_nr = json.optInt("item_nr", 0);
        item_date = json.has("item_date") ? HRDate.parseISO8601(json.getString("item_date")) : HRDate.zero();
        start_date = json.has("start_date") ? HRDate.parseISO8601(json.getString("start_date")) : HRDate.zero();
        end_date = json.has("end_date") ? HRDate.parseISO8601(json.getString("end_date")) : HRDate.zero();
        worked_duration = json.optInt("worked_duration", 0);
        notes = json.optString("notes", "");
        ent_1 = json.optString("ent_1", "");
        ent_2 = json.optString("ent_2", "");
        ent_3 = json.optString("ent_3", "");
        ent_4 = json.optString("ent_4", "");
        ent_5 = json.optString("ent_5", "");
        ent_6 = json.optString("ent_6", "");
        ent_7 = json.optString("ent_7", "");
        ent_8 = json.optString("ent_8", "");
        ent_9 = json.optString("ent_9", "");
        ent_10 = json.optString("ent_10", "");
        ent_11 = json.optString("ent_11", "");
        ent_12 = json.optString("ent_12", "");
        ent_13 = json.optString("ent_13", "");
        ent_14 = json.optString("ent_14", "");
        ent_15 = json.optString("ent_15", "");
        ent_16 = json.optString("ent_16", "");
        ent_17 = json.optString("ent_17", "");
        ent_18 = json.optString("ent_18", "");
        ent_19 = json.optString("ent_19", "");
        ent_20 = json.optString("ent_20", "");
    }

    @Override
    public void emptyValues()
    {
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
        ent_1 = "";
        ent_2 = "";
        ent_3 = "";
        ent_4 = "";
        ent_5 = "";
        ent_6 = "";
        ent_7 = "";
        ent_8 = "";
        ent_9 = "";
        ent_10 = "";
        ent_11 = "";
        ent_12 = "";
        ent_13 = "";
        ent_14 = "";
        ent_15 = "";
        ent_16 = "";
        ent_17 = "";
        ent_18 = "";
        ent_19 = "";
        ent_20 = "";
    }

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo err)
    {
        stm
                .bind(company_id, 1, err)
                .bind(emp_id, 2, err)
                .bind(cprownum, 3, err)
                .bind(item_nr, 4, err)
                .bind(item_date, 5, err)
                .bind(start_date, 6, err)
                .bind(end_date, 7, err)
                .bind(worked_duration, 8, err)
                .bind(notes, 9, err)
                .bind(ent_1, 10, err)
                .bind(ent_2, 11, err)
                .bind(ent_3, 12, err)
                .bind(ent_4, 13, err)
                .bind(ent_5, 14, err)
                .bind(ent_6, 15, err)
                .bind(ent_7, 16, err)
                .bind(ent_8, 17, err)
                .bind(ent_9, 18, err)
                .bind(ent_10, 19, err)
                .bind(ent_11, 20, err)
                .bind(ent_12, 21, err)
                .bind(ent_13, 22, err)
                .bind(ent_14, 23, err)
                .bind(ent_15, 24, err)
                .bind(ent_16, 25, err)
                .bind(ent_17, 26, err)
                .bind(ent_18, 27, err)
                .bind(ent_19, 28, err)
                .bind(ent_20, 29, err)
                .bind(local_modified, 30, err)
                .bind(sync_stamp, 31, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo err)
    {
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
        stm
                .bind(item_date, 1, err)
                .bind(start_date, 2, err)
                .bind(end_date, 3, err)
                .bind(worked_duration, 4, err)
                .bind(notes, 5, err)
                .bind(ent_1, 6, err)
                .bind(ent_2, 7, err)
                .bind(ent_3, 8, err)
                .bind(ent_4, 9, err)
                .bind(ent_5, 10, err)
                .bind(ent_6, 11, err)
                .bind(ent_7, 12, err)
                .bind(ent_8, 13, err)
                .bind(ent_9, 14, err)
                .bind(ent_10, 15, err)
                .bind(ent_11, 16, err)
                .bind(ent_12, 17, err)
                .bind(ent_13, 18, err)
                .bind(ent_14, 19, err)
                .bind(ent_15, 20, err)
                .bind(ent_16, 21, err)
                .bind(ent_17, 22, err)
                .bind(ent_18, 23, err)
                .bind(ent_19, 24, err)
                .bind(ent_20, 25, err)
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
        query.setParameter(company_id, 0);
        query.setParameter(emp_id, 1);
        query.setParameter(cprownum, 2);
        query.setParameter(item_nr, 3);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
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
        ent_1 = query.getValue(startPos + 9, ent_1);
        ent_2 = query.getValue(startPos + 10, ent_2);
        ent_3 = query.getValue(startPos + 11, ent_3);
        ent_4 = query.getValue(startPos + 12, ent_4);
        ent_5 = query.getValue(startPos + 13, ent_5);
        ent_6 = query.getValue(startPos + 14, ent_6);
        ent_7 = query.getValue(startPos + 15, ent_7);
        ent_8 = query.getValue(startPos + 16, ent_8);
        ent_9 = query.getValue(startPos + 17, ent_9);
        ent_10 = query.getValue(startPos + 18, ent_10);
        ent_11 = query.getValue(startPos + 19, ent_11);
        ent_12 = query.getValue(startPos + 20, ent_12);
        ent_13 = query.getValue(startPos + 21, ent_13);
        ent_14 = query.getValue(startPos + 22, ent_14);
        ent_15 = query.getValue(startPos + 23, ent_15);
        ent_16 = query.getValue(startPos + 24, ent_16);
        ent_17 = query.getValue(startPos + 25, ent_17);
        ent_18 = query.getValue(startPos + 26, ent_18);
        ent_19 = query.getValue(startPos + 27, ent_19);
        ent_20 = query.getValue(startPos + 28, ent_20);
        local_modified = query.getValue(startPos + 29, local_modified);
        sync_stamp = query.getValue(startPos + 30, sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into arrears_gtl_tmw(company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into arrears_gtl_tmw(company_id, emp_id, cprownum, item_nr, item_date, start_date, end_date, worked_duration, notes, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10, ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20, local_modified, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update arrears_gtl_tmw set item_date = ?, start_date = ?, end_date = ?, worked_duration = ?, notes = ?, ent_1 = ?, ent_2 = ?, ent_3 = ?, ent_4 = ?, ent_5 = ?, ent_6 = ?, ent_7 = ?, ent_8 = ?, ent_9 = ?, ent_10 = ?, ent_11 = ?, ent_12 = ?, ent_13 = ?, ent_14 = ?, ent_15 = ?, ent_16 = ?, ent_17 = ?, ent_18 = ?, ent_19 = ?, ent_20 = ?, local_modified = ?, sync_stamp = ? where company_id = ? and emp_id = ? and cprownum = ? and item_nr = ?";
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
        json.put("company_id", company_id);
        json.put("emp_id", emp_id);
        json.put("cprownum", cprownum);
        json.put("item_nr", item_nr);
        json.putHRDate("item_date", item_date);
        json.put("worked_duration", worked_duration);
        json.put("notes", notes);
        for (IHREntity.EntityType type : IHREntity.EntityType.valuesGTL())
            json.put(type.getJSONtag(), getEntityByType(type));
    }

    @Override
    public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt item) throws JSONException
    {
        company_id = item.getString("company_id");
        emp_id = item.getString("emp_id");
        cprownum = item.getInt("cprownum");
        item_nr = item.getInt("item_nr");
    }

    private String getEntityByType(IHREntity.EntityType type)
    {
        String[] values = {ent_1, ent_2, ent_3, ent_4, ent_5, ent_6, ent_7, ent_8, ent_9, ent_10,
                ent_11, ent_12, ent_13, ent_14, ent_15, ent_16, ent_17, ent_18, ent_19, ent_20};
        int code = type.getHRcode();
        return code >= 1 && code <= values.length ? values[code - 1] : "";
    }

    /**
     * Reads a row of the teamwork download; the entity columns it leaves out stay empty.
     */
    public void fromProto(HrArrearsGtlTmw.ArrearData proto)
    {
        company_id = proto.getEmployee().getCompanyId().trim();
        emp_id = proto.getEmployee().getEmployeeId().trim();
        cprownum = proto.getCprownum();
        item_nr = proto.getItemNr();
        item_date = ProtobufConverters.parse(proto.getItemDate());
        start_date = ProtobufConverters.parse(proto.getStartDate());
        end_date = ProtobufConverters.parse(proto.getEndDate());
        worked_duration = proto.getWorkedDuration();
        notes = proto.getNotes();
        for (HrEntitiesGtl.EntityIdent e : proto.getEntitiesList())
            setEntityByType(HRProtobufConverters.parse(e.getTypeId()), e.getValue().trim());
    }

    private void setEntityByType(IHREntity.EntityType type, String value)
    {
        switch (type.getHRcode())
        {
            case 1: ent_1 = value; break;
            case 2: ent_2 = value; break;
            case 3: ent_3 = value; break;
            case 4: ent_4 = value; break;
            case 5: ent_5 = value; break;
            case 6: ent_6 = value; break;
            case 7: ent_7 = value; break;
            case 8: ent_8 = value; break;
            case 9: ent_9 = value; break;
            case 10: ent_10 = value; break;
            case 11: ent_11 = value; break;
            case 12: ent_12 = value; break;
            case 13: ent_13 = value; break;
            case 14: ent_14 = value; break;
            case 15: ent_15 = value; break;
            case 16: ent_16 = value; break;
            case 17: ent_17 = value; break;
            case 18: ent_18 = value; break;
            case 19: ent_19 = value; break;
            case 20: ent_20 = value; break;
        }
    }

    /**
     * Deletes the arrears of the employees (all of them when the list is empty) on the days of the
     * range that the sync pass did not write.
     */
    public static int customSync(IHREmpIdentList emp_idents, IHRDateRange range, DbSyncContext sync, errorInfo err)
    {
        List<IHREmpIdent> idents = emp_idents == null || emp_idents.getEmpIdents() == null ? new ArrayList<>() : emp_idents.getEmpIdents();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("delete from " + getTableNameSTATIC() + " where sync_stamp < ? and item_date between ? and ?"
                + (idents.isEmpty() ? "" : " and (" + StringUtilities.join(" or ", Collections.nCopies(idents.size(), "(company_id = ? and emp_id = ?)")) + ")"));
        stmt.bind(sync.getSyncLevel(err), 1, err).bind(range.getStartDate(), 2, err).bind(range.getEndDate(), 3, err);
        int pos = 4;
        for (IHREmpIdent ident : idents)
            stmt.bind(ident.getCompanyId(), pos++, err).bind(ident.getEmpId(), pos++, err);
        return stmt.executeUpdateDelete(err);
    }
}
