/*
 * Loads attendance workflow totalizer rows for a date range by building one SQL statement, binding
 * its parameters and iterating the results. getQueryText and fillQueryParameter must stay in step:
 * both read the same filter flags and list sizes, which decide which placeholders exist and in
 * what order values are bound. In attendance view, rows are limited to employees in workflow
 * groups that the logged user manages and that are active today, optionally narrowed by selected
 * groups and employees. Otherwise rows are limited to the logged employee. Each row yields a
 * workflow totalizer whose employee totalizer and person, subject and company details are read
 * from the trailing columns.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HRTotalizerLister {
    /**
     * Returns the rows in query order, an empty list when nothing matches, or null when err holds
     * an error after opening or iterating.
     */
    public static List<HRWorkFlowAttendanceTotalizer> list(HRTotalizerFilter filter, IHRDateRange dateRange, boolean forAttendanceView, errorInfo err) {
        List<HRWorkFlowAttendanceTotalizer> result = new ArrayList<>();
        DbIteratorContainer iteratorContainer = new DbIteratorContainer();

        {
            // The text is set and every parameter bound before open, in the placeholder order of
            // the text.
            if (!iteratorContainer.isInitialized()) {
                String queryText = getQueryText(filter, forAttendanceView);
                iteratorContainer.setQryString(queryText);
                DbQuery dbQry = iteratorContainer.getStmtIterate();
                fillQueryParameter(filter, dbQry, dateRange, forAttendanceView);
                dbQry.open(err);
            }

            HRWorkFlowAttendanceTotalizer workflowTotalizerInstance = new HRWorkFlowAttendanceTotalizer();
            // iterateOnNew returns the next row's instance, or null after the last row, which ends
            // the loop; an error also stops it.
            while (err.isAllOk()) {
                workflowTotalizerInstance = (HRWorkFlowAttendanceTotalizer) workflowTotalizerInstance.iterateOnNew(iteratorContainer, err);

                if (workflowTotalizerInstance == null) {
                    break;
                }

                // Fills the parts that the totalizer's own column mapping does not cover, taken
                // from the row just read.
                fillCalculatedFields(workflowTotalizerInstance, iteratorContainer.getStmtIterate());
                result.add(workflowTotalizerInstance);
            }
        }

        return !err.isAllOk() ? null : result;
    }

    /**
     * Reads the joined columns by position, starting right after the workflow totalizer's own
     * columns: first the employee totalizer block, then nine single columns in select order
     * (company and employee id, hire and resign date, subject company and id, name, surname,
     * company description). Any change to the select list must keep this order and count.
     */
    private static void fillCalculatedFields(HRWorkFlowAttendanceTotalizer workflowTotalizer, DbQuery stmt) {
        int counter = HRWorkFlowAttendanceTotalizer.getFieldCountSTATIC();

        HREmployeeTotalizer empHrTotalizer = new HREmployeeTotalizer();
        empHrTotalizer.getDbValues(stmt, counter);
        counter += HREmployeeTotalizer.getFieldCountSTATIC();

        workflowTotalizer.employeeTotalizer_dao = empHrTotalizer;
        // The zero date is passed as the default value for the two date columns.
        HRDate hrZeroTime = HRDate.zero();
        IHREmpIdent empIdent = new HREmpIdent(stmt.getValue(counter++, ""), stmt.getValue(counter++, ""));
        HREmpInfo empInfo = new HREmpInfo(empIdent, stmt.getValue(counter++, hrZeroTime), stmt.getValue(counter++, hrZeroTime));

        HRSbjIdent subjIdent = new HRSbjIdent(stmt.getValue(counter++, ""), stmt.getValue(counter++, ""));
        HRSbjInfo sbjInfo = new HRSbjInfo(subjIdent, stmt.getValue(counter++, ""), stmt.getValue(counter++, ""));

        // The company id comes from the employee ident rather than from a column of its own; the
        // description column is coalesced to an empty string in the query.
        HRCompanyInfo companyInfo = new HRCompanyInfo(empIdent.getCompanyId(), stmt.getValue(counter++, ""));
        workflowTotalizer.personInfo = new HRPersonInfo(empInfo, companyInfo, sbjInfo, null);
    }

    /**
     * Binds values in exactly the placeholder order of getQueryText. Example: attendance view with
     * 2 selected groups, 3 employees and 1 totalizer binds 2 dates, the user id, 4 copies of today
     * and the module code (8 values), then 6 group values, 6 employee values and 3 totalizer
     * values, 23 in all, with indices counted from 0.
     */
    private static void fillQueryParameter(HRTotalizerFilter filter, DbQuery qry, IHRDateRange dateRange, boolean forAttendanceView) {
        int counter = 0;
        qry.setParameter(dateRange.getStartDate(), counter++);
        qry.setParameter(dateRange.getEndDate(), counter++);

        if (forAttendanceView) {
            // These six values fill the exists subquery: the managing user, two today checks on
            // the managed groups, two on the employee's group membership, and the attendance
            // module code.
            qry
                    .setParameter(HRAppBasket.get().getLoggedUser().getUserId(), counter++)
                    .setParameter(HRDate.today(), counter++)
                    .setParameter(HRDate.today(), counter++)
                    .setParameter(HRDate.today(), counter++)
                    .setParameter(HRDate.today(), counter++)
                    .setParameter(IHRRequest.WorkflowModule.WF_Attendance.getHRcode(), counter++);

            if (filter.hasSelectedWfGroups()) {
                for (IHRWorkflowGroupIdent wfGroupIdent : filter.getSelectedWfGroups().getIdents()) {
                    qry
                            .setParameter(wfGroupIdent.getWorkflowModuleId().getHRcode(), counter++)
                            .setParameter(wfGroupIdent.getProcessId(), counter++)
                            .setParameter(wfGroupIdent.getGroupId(), counter++);
                }
            }

            if (filter.hasValidPersonInfoList()) {
                for (IHREmpIdent empIdent : filter.getPersonInfoList().getEmpIdents()) {
                    qry
                            .setParameter(empIdent.getCompanyId(), counter++)
                            .setParameter(empIdent.getEmpId(), counter++);
                }
            }
        } else {
            // Outside the attendance view, rows are limited to the logged employee, whose ident is
            // taken from the configuration of the module with that literal id.
            IHREmpIdent loggedEmp = AppConfiguration.getModel().getModule("AP100").getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent();
            qry
                    .setParameter(loggedEmp.getCompanyId(), counter++)
                    .setParameter(loggedEmp.getEmpId(), counter++);
        }

        // Totalizer triples are bound last because their clause is appended last in the text.
        if (filter.hasWorkFlowTotalizers()) {
            for (HRWorkFlowTotalizer totalizer : filter.getWorkFlowTotalizers()) {
                qry
                        .setParameter(totalizer.getHrTotalizerId(), counter++)
                        .setParameter(totalizer.getDescription(), counter++)
                        .setParameter(totalizer.getFormat().getCode(), counter++);
            }
        }
    }

    /**
     * Every clause driven by a list is an OR of identical groups repeated once per entry through
     * nCopies, so its placeholder count equals the list size times the values per group.
     */
    private static String getQueryText(HRTotalizerFilter filter, boolean forAttendanceView) {
        StringBuilder qry = new StringBuilder();
        qry
                .append("select ")
                .append("wf_tot.*").append(", emp_tot.*")
                .append(", emp.company_id, emp.emp_id, emp.hire_date, emp.resign_date ")
                .append(", sbj.company_id, sbj.subject_id, sbj.name, sbj.surname")
                .append(", coalesce(g.description,'') as company_description").append("\n")
                .append(" from ").append(HRWorkFlowAttendanceTotalizer.getTableNameSTATIC()).append(" wf_tot").append("\n")
                .append(" join ").append(HREmployeeTotalizer.getTableNameSTATIC())
                .append(" emp_tot on wf_tot.company_id = emp_tot.company_id and wf_tot.emp_id = emp_tot.emp_id and wf_tot.hr_totalizer_id = emp_tot.hr_totalizer_id ").append("\n")
                .append(" join ").append(HREmployee.getTableNameSTATIC()).append(" emp on emp.company_id = wf_tot.company_id and emp.emp_id = wf_tot.emp_id").append("\n")
                .append(" join ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id").append("\n")
                .append(" left join ").append(HRCompany.getTableNameSTATIC()).append(" g on g.company_id = emp.company_id ").append("\n")
                .append(" where wf_tot.item_date between ? and ? ");

        // The exists subquery keeps a row only when one of the employee's workflow groups is
        // managed by the user, both date ranges include today, and the group belongs to the bound
        // module.
        if (forAttendanceView) {
            qry.append("\n  and exists ("
                    + "\n  select 1 from ")
                    .append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" managed")
                    .append("\n  join ")
                    .append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" wf_groups")
                    .append("\n  on wf_groups.wf_module_id = managed.wf_module_id and wf_groups.process_id = managed.process_id and wf_groups.group_id = managed.group_id ")
                    .append("\n  and managed.user_id = ?")
                    .append("\n  where wf_groups.company_id = wf_tot.company_id and wf_groups.emp_id = wf_tot.emp_id and managed.end_date >= ? and managed.start_date <= ? and wf_groups.end_date >= ? and wf_groups.start_date <= ?")
                    .append("\n  and managed.wf_module_id = ?");

            // Selected groups narrow the matching membership inside the subquery, which is why
            // this clause comes before the closing parenthesis.
            if (filter.hasSelectedWfGroups()) {
                qry.append(" and (").append(StringUtilities.join(" or ", Collections.nCopies(filter.getSelectedWfGroups().size(), "(wf_groups.wf_module_id = ? and wf_groups.process_id =? and wf_groups.group_id = ?)"))).append(")");
            }

            qry.append("\n ) ");

            // The employee filter sits outside the subquery and applies to the totalizer rows
            // directly.
            if (filter.hasValidPersonInfoList()) {
                qry.append("\n and (").append(StringUtilities.join(" or ", Collections.nCopies(filter.getPersonInfoList().getEmpIdents().size(), "(wf_tot.company_id = ? and wf_tot.emp_id = ?)"))).append(")");
            }
        } else {
            qry.append("\n and wf_tot.company_id = ? and wf_tot.emp_id = ?");
        }

        if (filter.hasWorkFlowTotalizers()) {
            qry
                    .append("\n and (")
                    .append(StringUtilities.join(" or ", Collections.nCopies(filter.getWorkFlowTotalizers().size(), "(emp_tot.hr_totalizer_id = ? and emp_tot.description = ? and emp_tot.format = ? )")))
                    .append(")");
        }

        // Sorting by company and employee first keeps each employee's rows together, ordered by
        // the employee totalizer's order number, then by date and totalizer id.
        qry.append("\n order by wf_tot.company_id, wf_tot.emp_id, emp_tot.order_nr, wf_tot.item_date, wf_tot.hr_totalizer_id");
        return qry.toString();
    }
}
