/*
 * Finds the reason codes an employee may use on a timesheet row. list keeps the manager's entity
 * levels that the row fills in and builds one query on employee_entity_reasons, with one OR-ed
 * type/value pair per kept level. It binds the company, the employee and then each pair in the
 * same order. It returns the distinct reason ids in code order, an empty list when the row fills
 * no level, and null on error.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHREntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason an employee may book hours with on an entity (table employee_entity_reasons: company_id,
 * emp_id, entity_type_id, entity_value, hr_reason_id).
 */
public class HREmployeeEntityReason {

    private final String hr_reason_id;

    public HREmployeeEntityReason(String hr_reason_id) {
        this.hr_reason_id = hr_reason_id;
    }

    public static String getTableNameSTATIC() {
        return "employee_entity_reasons";
    }

    public String getHrReasonId() {
        return hr_reason_id;
    }

    /**
     * The reasons of the row's employee on the row's entities of the manager's levels; null on
     * error.
     */
    public static List<HREmployeeEntityReason> list(HREntitiesMgr em, HRTimesheetItemData item, errorInfo err) {
        List<HREmployeeEntityReason> result = new ArrayList<>();
        List<IHREntity.EntityType> types = new ArrayList<>();
        // Levels the row leaves empty are skipped, so they add neither a condition nor parameters.
        for (HREntitiesMgr.EntityItem level : em.getEntities())
            if (!item.getEntityByType(level.getType()).isEmpty())
                types.add(level.getType());
        // Without a filled level the OR group would be an empty "()", so the query is not run.
        if (types.isEmpty())
            return result;
        StringBuilder sb = new StringBuilder("select distinct hr_reason_id from ").append(getTableNameSTATIC())
                .append(" where company_id = ? and emp_id = ? and (");
        for (int i = 0; i < types.size(); i++)
            sb.append(i > 0 ? " or " : "").append("(entity_type_id = ? and entity_value = ?)");
        sb.append(") order by hr_reason_id");
        DbIteratorContainer cont = new DbIteratorContainer();
        cont.setQryString(sb.toString());
        DbQuery qry = cont.getStmtIterate();
        // The positions start at 0 and must follow the placeholder order: company 0, employee 1,
        // then the type code and value of each level, e.g. 2/3 and 4/5.
        int idx = 0;
        qry.setParameter(item.getEmployeeIdent().getCompanyId(), idx++);
        qry.setParameter(item.getEmployeeIdent().getEmpId(), idx++);
        for (IHREntity.EntityType type : types) {
            qry.setParameter(type.getHRcode(), idx++);
            qry.setParameter(item.getEntityByType(type), idx++);
        }
        if (!qry.open(err))
            return null;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
            result.add(new HREmployeeEntityReason(qry.getValue(0, "")));
        // The query is closed even after a read error, but then the rows read are dropped and null
        // is returned.
        qry.close(err);
        return err.isAllOk() ? result : null;
    }
}
