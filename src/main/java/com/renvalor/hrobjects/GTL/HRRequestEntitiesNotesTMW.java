/*
 * Maps one note of teamwork_entity_notes onto an HRTableRow. The row is keyed by company, entity
 * type, entity value and day, and notes is its only value column. Notes arrive from the teamwork
 * download through fromProto. list reads them back for a diary request over the request's period,
 * and serializeToWebService sends them as JSON.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrobjects.HRTableRow;
import com.renvalor.hrobjects.ws.HRProtobufConverters;
import com.renvalor.hrprotobuf.gtl.HrEntityNotesGtlTmw;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A note written on a day of a teamwork diary for its main entity (table
 * teamwork_entity_notes: company_id, entity_type_id, entity_value, item_date, notes, sync_stamp).
 */
public class HRRequestEntitiesNotesTMW extends HRTableRow {

    /**
     * Each field is given a default here and again by emptyValues, so no string or date field
     * starts as null.
     */
    private String company_id = "";
    private int entity_type_id = 0;
    private String entity_value = "";
    private IHRDate item_date = HRDate.zero();
    private String notes = "";

    public static String getTableNameSTATIC() {
        return "teamwork_entity_notes";
    }

    public HRRequestEntitiesNotesTMW() {
        // The key and value column lists are in the same order that key() and values() return
        // their fields.
        super(getTableNameSTATIC(), "company_id, entity_type_id, entity_value, item_date", "notes");
        emptyValues();
    }

    @Override
    protected DbDao factoryNew() {
        return new HRRequestEntitiesNotesTMW();
    }

    @Override
    protected Object[] key() {
        return new Object[] {company_id, entity_type_id, entity_value, item_date};
    }

    @Override
    protected Object[] values() {
        return new Object[] {notes};
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        company_id = "";
        entity_type_id = 0;
        entity_value = "";
        item_date = HRDate.zero();
        notes = "";
    }

    @Override
    protected void getDbValues(DbBaseQuery query) {
        company_id = query.getValue(0, company_id);
        entity_type_id = query.getValue(1, entity_type_id);
        entity_value = query.getValue(2, entity_value);
        // A missing date defaults to a zero date, not to the current item_date.
        item_date = query.getValue(3, HRDate.zero());
        notes = query.getValue(4, notes);
        // sync_stamp is expected at column 5, after the four key columns and the notes.
        sync_stamp = query.getValue(5, sync_stamp);
    }

    /**
     * Reads a note of the teamwork download.
     */
    public void fromProto(HrEntityNotesGtlTmw.TeamworkEntityNote proto) {
        // The ids are trimmed, while the notes are stored exactly as sent.
        company_id = proto.getCompanyId().trim();
        // The entity type in the proto is converted to its HR code before it is stored as an int.
        entity_type_id = HRProtobufConverters.parse(proto.getEntity().getTypeId()).getHRcode();
        entity_value = proto.getEntity().getValue().trim();
        item_date = ProtobufConverters.parse(proto.getItemDate());
        notes = proto.getNotes();
    }

    public String getNotes() {
        return notes;
    }

    /**
     * The notes on the request's main entity in its period, by day; null on error.
     */
    public static List<HRRequestEntitiesNotesTMW> list(HRRequestTMW_Diary request, errorInfo err) {
        List<HRRequestEntitiesNotesTMW> result = new ArrayList<>();
        DbIteratorContainer cont = new DbIteratorContainer();
        // between includes both ends, so notes on the request's start and end dates are listed.
        // Ordering by item_date returns the days in sequence.
        cont.setQryString("select company_id, entity_type_id, entity_value, item_date, notes from " + getTableNameSTATIC()
                + " where company_id = ? and entity_type_id = ? and entity_value = ? and item_date between ? and ? order by item_date");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(request.getCompanyId(), 0);
        // The entity type is compared by its HR code, the same form fromProto stores.
        qry.setParameter(request.getEntityTypeId().getHRcode(), 1);
        qry.setParameter(request.getEntityValue(), 2);
        qry.setParameter(request.getStartDate(), 3);
        qry.setParameter(request.getEndDate(), 4);
        // A failed open returns null, whereas a period with no notes returns an empty list.
        if (!qry.open(err))
            return null;
        // err is checked before each read, so a failure stops the loop.
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready) {
            HRRequestEntitiesNotesTMW note = new HRRequestEntitiesNotesTMW();
            // Fields are filled by column index here because this select has five columns and no
            // sync_stamp, unlike the six that getDbValues reads.
            note.company_id = qry.getValue(0, "");
            note.entity_type_id = qry.getValue(1, 0);
            note.entity_value = qry.getValue(2, "");
            note.item_date = qry.getValue(3, HRDate.zero());
            note.notes = qry.getValue(4, "");
            result.add(note);
        }
        qry.close(err);
        // If reading or closing fails, the rows already read are dropped and null is returned.
        return err.isAllOk() ? result : null;
    }

    public JSONObjectExt serializeToWebService() throws JSONException {
        JSONObjectExt json = new JSONObjectExt();
        json.put(HRTimesheetItemData.JSON_TMW_company_id, company_id);
        json.put("entity_type_id", entity_type_id);
        json.put("entity_value", entity_value);
        // The day is sent as an ISO 8601 string.
        json.put(HRTimesheetItemData.JSON_item_date, item_date.toISO8601());
        json.put(HRTimesheetItemData.JSON_notes, notes);
        return json;
    }
}
