/*
 * Loads, for one user, the workflow groups he manages and the employees belonging to those groups,
 * then answers questions about them from memory. initialize must run first: it clears both lists
 * and fills them with two queries, keeping only rows of the wanted modules. The query methods then
 * filter by module, where null matches any, and by date range, where null matches any time,
 * testing the validity periods of the managed group and of the membership. Repeats from different
 * periods are dropped in the order met.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.IHRRequest.WorkflowModule;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * The workflow groups a user manages (user_managed_workflow_groups) and the employees in them
 * (employee_workflow_groups), read once by initialize for the given workflow modules. A user
 * approves at level 1 the employees of the groups he manages; a null module means any module.
 */
public class HRWorkflowGroupsMgr
{
    /**
     * One row of the user's managed groups: the group, its description and the period he manages
     * it, with a null date leaving that end of the period open.
     */
    private static class ManagedGroup
    {
        HRWorkflowGroupIdent ident;
        String description;
        IHRDate start_date;
        IHRDate end_date;
    }

    /**
     * One membership of an employee in a group with its own period; the query keeps it only for
     * groups the user manages, and the managed periods are checked later by isManaged.
     */
    private static class GroupMember
    {
        HRWorkflowGroupIdent group;
        HREmpIdent emp_ident;
        IHRDate start_date;
        IHRDate end_date;
    }

    private final List<ManagedGroup> groups = new ArrayList<>();
    private final List<GroupMember> members = new ArrayList<>();

    public void initialize(int user_id, List<WorkflowModule> modules, errorInfo err)
    {
        groups.clear();
        members.clear();
        DbIteratorContainer cont = new DbIteratorContainer();
        // The left join keeps a managed group even without a row in the groups table, its
        // description then being empty through coalesce.
        cont.setQryString("select a.wf_module_id, a.process_id, a.group_id, coalesce(g.description, ''), a.start_date, a.end_date"
                + " from " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + " a"
                + " left join " + HRWorkflowGroups.getTableNameSTATIC() + " g on g.wf_module_id = a.wf_module_id and g.process_id = a.process_id and g.group_id = a.group_id"
                + " where a.user_id = ? order by a.wf_module_id, a.process_id, a.group_id");
        DbQuery qry = cont.getStmtIterate();
        qry.setParameter(user_id, 0);
        // On a failed open the method returns with both lists already cleared, so the manager then
        // reports no groups.
        if (!qry.open(err))
            return;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
        {
            WorkflowModule module = WorkflowModule.fromHRcode(qry.getValue(0, ""));
            // Rows of modules outside the list are skipped; a null list keeps every module.
            if (modules != null && !modules.contains(module))
                continue;
            ManagedGroup group = new ManagedGroup();
            // Ids are trimmed so they compare equal with the trimmed ids read for the members.
            group.ident = new HRWorkflowGroupIdent(module, qry.getValue(1, "").trim(), qry.getValue(2, "").trim());
            group.description = qry.getValue(3, "");
            group.start_date = qry.getValue(4, (IHRDate) null);
            group.end_date = qry.getValue(5, (IHRDate) null);
            groups.add(group);
        }
        qry.close(err);

        cont = new DbIteratorContainer();
        // The join keeps only members of groups the user manages; distinct drops the repeats
        // produced when he manages the same group in several periods, since no column of e is
        // selected.
        cont.setQryString("select distinct f.company_id, f.emp_id, f.wf_module_id, f.process_id, f.group_id, f.start_date, f.end_date"
                + " from " + HREmployeeWorkflowGroups.getTableNameSTATIC() + " f"
                + " join " + HRUserManagedWorkflowGroups.getTableNameSTATIC() + " e on e.wf_module_id = f.wf_module_id and e.process_id = f.process_id and e.group_id = f.group_id"
                + " where e.user_id = ?");
        qry = cont.getStmtIterate();
        qry.setParameter(user_id, 0);
        // An error left by the first phase skips this one, leaving members empty.
        if (!err.isAllOk() || !qry.open(err))
            return;
        while (err.isAllOk() && qry.ReadNext(err) == DbQuery.QueryStatus.Ready)
        {
            WorkflowModule module = WorkflowModule.fromHRcode(qry.getValue(2, ""));
            if (modules != null && !modules.contains(module))
                continue;
            GroupMember member = new GroupMember();
            member.emp_ident = new HREmpIdent(qry.getValue(0, "").trim(), qry.getValue(1, "").trim());
            member.group = new HRWorkflowGroupIdent(module, qry.getValue(3, "").trim(), qry.getValue(4, "").trim());
            member.start_date = qry.getValue(5, (IHRDate) null);
            member.end_date = qry.getValue(6, (IHRDate) null);
            members.add(member);
        }
        qry.close(err);
    }

    /**
     * True when the period touches the range, both ends included, with null bounds open; e.g. a
     * period ending on the range's first day overlaps, one ending the day before does not.
     */
    private static boolean overlaps(IHRDate start, IHRDate end, IHRDateRange range)
    {
        return range == null
                || ((end == null || !end.before(range.getStartDate())) && (start == null || !range.getEndDate().before(start)));
    }

    private static boolean matches(WorkflowModule wanted, WorkflowModule module)
    {
        return wanted == null || wanted == module;
    }

    /**
     * The group must be managed in a period that itself overlaps the range, not merely at some
     * other time.
     */
    private boolean isManaged(HRWorkflowGroupIdent group, IHRDateRange range)
    {
        for (ManagedGroup managed : groups)
            if (managed.ident.equals(group) && overlaps(managed.start_date, managed.end_date, range))
                return true;
        return false;
    }

    public boolean hasManagedGroups(WorkflowModule module)
    {
        for (ManagedGroup group : groups)
            if (matches(module, group.ident.getWorkflowModuleId()))
                return true;
        return false;
    }

    /**
     * The companies of the employees in the managed groups, each once, in the order met.
     */
    public List<String> getCompanyIds(WorkflowModule module)
    {
        List<String> company_ids = new ArrayList<>();
        for (GroupMember member : members)
            if (matches(module, member.group.getWorkflowModuleId()) && !company_ids.contains(member.emp_ident.getCompanyId()))
                company_ids.add(member.emp_ident.getCompanyId());
        return company_ids;
    }

    /**
     * The groups of the module managed at some time in the range (any time with a null range).
     */
    public IHRWorkflowGroupInfoList getManagedGroups(WorkflowModule module, IHRDateRange range)
    {
        HRWorkflowGroupInfoList list = new HRWorkflowGroupInfoList();
        // A group managed in several periods appears once, with the description of its first row.
        List<HRWorkflowGroupIdent> added = new ArrayList<>();
        for (ManagedGroup group : groups)
            if (matches(module, group.ident.getWorkflowModuleId()) && overlaps(group.start_date, group.end_date, range) && !added.contains(group.ident))
            {
                added.add(group.ident);
                list.add(new HRWorkflowGroupInfo(group.ident, 1, group.description));
            }
        return list;
    }

    /**
     * The employees who are, at some time in the range, in a group managed then.
     */
    public IHREmpIdentList getManagedEmployees(WorkflowModule module, IHRDateRange range)
    {
        HREmpIdentList list = new HREmpIdentList();
        List<IHREmpIdent> added = new ArrayList<>();
        // Both the membership period and the management period are tested against the range; with
        // a one-day range, as in getApprovLevel, both must hold on that day.
        for (GroupMember member : members)
            if (matches(module, member.group.getWorkflowModuleId()) && overlaps(member.start_date, member.end_date, range)
                    && isManaged(member.group, range) && !added.contains(member.emp_ident))
            {
                added.add(member.emp_ident);
                list.addEmpIdent(member.emp_ident);
            }
        return list;
    }

    /**
     * 1 when on the date the user manages a group of the module and process that holds the
     * employee, else 0.
     */
    public int getApprovLevel(IHREmpIdent emp_ident, WorkflowModule module, String process_id, IHRDate ref_date)
    {
        // A one-day range turns each overlap test into a check that the date lies within the
        // period.
        HRDateRange day = new HRDateRange(ref_date, ref_date);
        // process_id is compared with equals against the trimmed stored id, so it must match
        // exactly, and a null process_id never matches.
        for (GroupMember member : members)
            if (member.emp_ident.equals(emp_ident) && matches(module, member.group.getWorkflowModuleId())
                    && member.group.getProcessId().equals(process_id) && overlaps(member.start_date, member.end_date, day)
                    && isManaged(member.group, day))
                return 1;
        return 0;
    }
}
