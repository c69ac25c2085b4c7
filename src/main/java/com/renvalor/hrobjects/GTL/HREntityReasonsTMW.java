/*
 * Reads the teamwork absence tuples of a company from entity_reasons_tmw. The select comes from
 * HREntitiesTupleTMW.getQueryString with alias "a" and the worked_type_id column. A company filter
 * is added, and optionally a filter on one kind of hours. Each row becomes a tuple with the
 * config's company and the kind read from worked_type_id.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity tuples that a company's teamwork books absences on (table entity_reasons_tmw:
 * company_id, worked_type_id, hr_reason_id, ent_1 .. ent_20).
 */
public final class HREntityReasonsTMW {

    /**
     * Only static members; no instances are made.
     */
    private HREntityReasonsTMW() {
    }

    public static String getTableNameSTATIC() {
        return "entity_reasons_tmw";
    }

    /**
     * The absence tuples of the company, each with its kind of hours; null on error.
     */
    public static List<HREntitiesTupleTMW> getAllEntitiesTupleReasons(HRCompanyConfigTMW config, boolean only_unproductive, boolean only_events, errorInfo err) {
        List<HREntitiesTupleTMW> result = new ArrayList<>();
        DbIteratorContainer cont = new DbIteratorContainer();
        StringBuilder sb = HREntitiesTupleTMW.getQueryString(config.getCompanyId(), getTableNameSTATIC(), "a",
                new HREntitiesTupleTMW().getModule(), true);
        sb.append("\nwhere a.company_id = ?");
        // Only one kind placeholder is added; when both flags are set the unproductive kind is
        // bound.
        if (only_unproductive || only_events)
            sb.append(" and a.worked_type_id = ?");
        cont.setQryString(sb.toString());
        DbQuery qry = cont.getStmtIterate();
        // Query parameter positions start at 0: the company is 0 and the kind is 1.
        qry.setParameter(config.getCompanyId(), 0);
        if (only_unproductive)
            qry.setParameter(IHRTimesheetItemData.ItemKind.Unproductive.getHRcode(), 1);
        else if (only_events)
            qry.setParameter(IHRTimesheetItemData.ItemKind.Event.getHRcode(), 1);
        if (!qry.open(err))
            return null;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready) {
            HREntitiesTupleTMW tuple = HREntitiesTupleTMW.getTupleFromQuery("a", qry);
            // getTupleFromQuery reads only the entity columns, so the company is set from the
            // config.
            tuple.setCompanyId(config.getCompanyId());
            // The kind comes from the text of the worked_type_id column.
            tuple.setItemKind(IHRTimesheetItemData.ItemKind.fromHRCode(qry.getValue("worked_type_id", "")));
            result.add(tuple);
        }
        qry.close(err);
        // Tuples read before an error are dropped and null is returned.
        return err.isAllOk() ? result : null;
    }
}
