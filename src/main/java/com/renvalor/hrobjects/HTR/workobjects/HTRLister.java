/*
 * Builds lists of HTR expense and travel business objects by composing SQL over report, travel,
 * employee, subject and company tables, reading each row by position and passing each head to a
 * factory at a requested load depth. Higher-level helpers reuse the report listers to gather
 * travel document managers, to match credit card transactions to drafts or report travels, and to
 * assemble template lists. Every method is static and reports problems through a caller-supplied
 * errorInfo; several return null when it signals failure, and loops continue only while isAllOk()
 * holds. Approver listings depend on the logged user from HRAppBasket and on
 * getApproverManagedPersonInfoQueryString, which limits rows to employees the user has workflow
 * rows for.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTRWrapper;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPersonInfoList;
import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRPersonInfoList;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.HTR.HTRReportWorkflow;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no state; each call builds its own query, cursor and result list, so calls are independent
 * of one another.
 */
public class HTRLister
{
    /**
     * Depths rise from NONE (0) to FULL (5) and are passed unchanged to the BO factories. The
     * helpers below pass DOCUMENTS when they need only document managers, and FULL when they must
     * inspect the financial transactions or attachability of travels.
     */
    public static final int LOAD_DATA_DEPTH_NONE = 0;
    public static final int LOAD_DATA_DEPTH_HEAD = 1;
    public static final int LOAD_DATA_DEPTH_SUMMARY = 2;
    public static final int LOAD_DATA_DEPTH_ENTITIES = 3;
    public static final int LOAD_DATA_DEPTH_DOCUMENTS = 4;
    public static final int LOAD_DATA_DEPTH_FULL = 5;

    /**
     * Source-retained marker for depth parameters. It declares no list of allowed values, so any
     * int still compiles where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadDataDepth
    {

    }

    // **********************************************************************
    // ******************** REPORTS
    // **********************************************************************

    public static List<IHTRReportBO> doListReportBO(HTRFilter filter, @LoadDataDepth int loadDataDepth, errorInfo olderror)
    {
        // Rows are read only when the filter module is EXPENSE or PAYIMP. Any other module returns
        // an empty, sorted list rather than null.
        List<IHTRReportBO> listObjects = new ArrayList<IHTRReportBO>();
        if ( (StringUtilities.Equal(filter.getModule(), "EXPENSE" ) || StringUtilities.Equal(filter.getModule(), "PAYIMP") ))
        {
            // The module config supplies the valid employee identities for regular listing and,
            // for approvers, the type check inside getApproverManagedPersonInfoQueryString.
            HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule(filter.getModule()).getModuleConfig();

            DbIteratorContainer iterContainer = new DbIteratorContainer();
            StringBuilder querySb = new StringBuilder();
            // This column order fixes the positional reads in the loop below: head columns first,
            // then workflow columns when approving, then hire and resign dates, four subject
            // columns and the company description.
            querySb.append("select a.*" + (filter.isApprover() ? "\n,c.*" : ""))
                    .append("\n,emp.hire_date, emp.resign_date")
                    .append("\n,sbj.company_id, sbj.subject_id, sbj.name, sbj.surname")
                    .append("\n,coalesce(cmp.description,'') as company_description")
                    .append("\nfrom ").append(HTRReportHead.getTableNameSTATIC()).append(" a ")
                    .append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" emp on emp.company_id = a.emp_company_id and emp.emp_id = a.employee_id")
                    .append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
                    .append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" cmp on cmp.company_id = emp.company_id ");
            if (filter.isApprover())
            {
                // Approvers see only reports with a workflow row for the logged user. The user id
                // is written into the SQL text, so it takes no parameter slot. The exists clause
                // keeps only employees returned by the managed-employee subquery, built with
                // skipSubjectCompany true so that it yields identity and date columns only.
                querySb.append("\njoin ").append(HTRReportWorkflow.getTableNameSTATIC()).append(" c on c.report_company_id = a.company_id and c.report_year = a.year and c.report_nr = a.report_nr and c.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId()).append(" and not c.local_modified in (").append(3).append(",").append(-8).append(")")
                        .append("\nwhere exists (").append("\n  select 1 from (").append(getApproverManagedPersonInfoQueryString(config, true)).append(") managed").append("\n  where managed.company_id = a.emp_company_id and managed.emp_id = a.employee_id").append("\n)");
            }
            else
            {
                // For a regular user each configured identity adds one pair of placeholders. For
                // example, two identities give four parameters, and these are bound first.
                if (config.getValidEmpIdents() != null && config.getValidEmpIdents().size() > 0)
                {
                    querySb.append("\nwhere (").append(StringUtilities.join(" or ", Collections.nCopies(config.getValidEmpIdents().size(), "(a.emp_company_id = ? and a.employee_id = ?)"))).append(")");
                }
            }
            // Keeps reports whose own span overlaps the filter range: the report ends on or after
            // the range start and starts on or before the range end.
            if (filter.hasDates())
            {
                // With routes, a report also qualifies when any of its travel routes overlaps the
                // range. The route subquery needs the start and end bound a second time, in the
                // same start-then-end order.
                if (filter.isWithRoutes())
                {
                    querySb.append("\nand ((a.end_date >= ? and a.start_date <= ? )")
                            .append("\nor exists (")
                            .append("\n  select 1 from ").append(HTRReportTravelRoute.getTableNameSTATIC()).append(" route")
                            .append("\n  where a.company_id = route.report_company_id and a.year = route.report_year and a.report_nr = route.report_nr")
                            .append("\n  and arrival_date >= ? and depart_date <= ?")
                            .append("\n  group by report_company_id,report_year,report_nr,report_travel_nr")
                            .append("\n))");
                }
                else
                    querySb.append("\nand a.end_date >= ? and a.start_date <= ? ");
            }
            // Person infos lacking an emp info or an identity are skipped here and again in the
            // binding loop below, so the number of placeholders and the number of bound values
            // stay equal.
            if (filter.hasFilteredPersonInfos())
            {
                List<IHRPersonInfo> listPersonInfo = filter.getFilteredPersonInfos().getList();
                List<IHREmpIdent> listEmpIdent = new ArrayList<IHREmpIdent>();
                for(IHRPersonInfo pi : listPersonInfo)
                {
                    if (pi != null &&
                            pi.getEmpInfo() != null &&
                            pi.getEmpInfo().getEmpIdent() != null)
                        listEmpIdent.add(pi.getEmpInfo().getEmpIdent());
                }
                if (listEmpIdent.size() > 0)
                    querySb.append("\nand (").append(StringUtilities.join(" or ", Collections.nCopies(listEmpIdent.size(), "(a.emp_company_id = ? and a.employee_id = ?)"))).append(")");
            }
            // Rows whose local_modified is 3 or -8 are excluded in both approver and regular mode.
            querySb.append("\nand not a.local_modified in (").append(3).append(",").append(-8).append(")");

            DbQuery qSelect = iterContainer.getStmtIterate();
            qSelect.setSqlString(querySb.toString());
            // Parameters are bound by zero-based position, in the same order the clauses were
            // appended. Example: two valid identities, dates with routes and one filtered person
            // use slots 0–3, 4–5, 6–7 and 8–9.
            int count = 0;

            //IS_APPROVER
            if (!filter.isApprover())
            {
                if (config.getValidEmpIdents() != null && config.getValidEmpIdents().size() > 0)
                {
                    for(IHREmpIdent empIdent : config.getValidEmpIdents())
                        qSelect.setParameter(empIdent.getCompanyId(), count++).setParameter(empIdent.getEmpId(), count++);
                }
            }
            //END_IS_APPROVER
            if (filter.hasDates())
                qSelect.setParameter(filter.getDates().getStartDate(), count++).setParameter(filter.getDates().getEndDate(), count++);
            if (filter.hasDates() && filter.isWithRoutes())
                qSelect.setParameter(filter.getDates().getStartDate(), count++).setParameter(filter.getDates().getEndDate(), count++);
            if (filter.hasFilteredPersonInfos())
            {
                List<IHRPersonInfo> listPersonInfo = filter.getFilteredPersonInfos().getList();
                for(IHRPersonInfo pi : listPersonInfo)
                {
                    if (pi != null &&
                            pi.getEmpInfo() != null &&
                            pi.getEmpInfo().getEmpIdent() != null)
                        qSelect.setParameter(pi.getEmpInfo().getEmpIdent().getCompanyId(), count++).setParameter(pi.getEmpInfo().getEmpIdent().getEmpId(), count++);
                }

            }
            // Opening runs the query. A failure recorded in olderror skips all reading and leads
            // to the null result below.
            qSelect.open(olderror);
            if (olderror.isAllOk())
            {
                // Zero date used as the default when a hire or resign date column reads as null.
                HRDate minHrDate = HRDate.zero();
                // The head acts as a cursor: iterateOnNew returns a fresh head for each row, and
                // null when rows run out or an error occurs.
                HTRReportHead head = new HTRReportHead();
                while(olderror.isAllOk())
                {
                    head = (HTRReportHead) head.iterateOnNew(iterContainer, olderror);
                    if (head == null)
                        break;

                    // Extra columns start right after the head's own fields, so this offset must
                    // equal the width of the a.* expansion.
                    count = HTRReportHead.getFieldCountSTATIC();
                    HTRReportWorkflow workflow = null;
                    if (filter.isApprover())
                    {
                        // The workflow is filled from the same row starting at the current offset,
                        // and the offset then moves past its fields so the employee columns line
                        // up.
                        workflow = new HTRReportWorkflow();
                        workflow.emptyValues();
                        workflow.getDbValues(qSelect, count);
                        count += HTRReportWorkflow.getFieldCountSTATIC();
                    }
                    IHREmpIdent empIdent = head.getEmpIdent();
                    // Columns are consumed in select order with count incremented each time;
                    // adding or reordering select columns requires the same change here.
                    IHRDate hireDate = (IHRDate) qSelect.getValue(count++, minHrDate);
                    IHRDate resignDate = (IHRDate) qSelect.getValue(count++, minHrDate);

                    HREmpInfo empInfo = new HREmpInfo(empIdent, hireDate, resignDate);

                    String sbjCompanyId = qSelect.getValue(count++, "");
                    String sbjSubjectId = qSelect.getValue(count++, "");
                    HRSbjIdent sbjIdent = new HRSbjIdent(sbjCompanyId,sbjSubjectId);
                    String name = qSelect.getValue(count++, "");
                    String surname = qSelect.getValue(count++, "");
                    HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, name, surname);

                    // Company info takes its id from the head's employee identity, not from the
                    // subject row.
                    String companyId = empIdent.getCompanyId();
                    String description = qSelect.getValue(count++, "");
                    HRCompanyInfo companyInfo = new HRCompanyInfo(companyId, description);

                    HRPersonInfo personInfo = new HRPersonInfo(empInfo, companyInfo, sbjInfo, null);

                    // An error from the factory ends the loop; a null BO without an error is
                    // skipped.
                    IHTRReportBO bo = HTRReportBO.factoryFromDao(head, filter.isApprover(),loadDataDepth,personInfo, workflow, olderror);
                    if (!olderror.isAllOk())
                        break;
                    if (bo != null)
                    {
                        // Request-status filtering happens in memory after the BO is built, so
                        // rows with unwanted statuses still cost a factory call.
                        if (filter.isValidRequestStatus(bo.getRequestStatus()))
                            listObjects.add(bo);
                    }
                }
            }
        }
        // Any error discards partial results and returns null; otherwise the results are ordered
        // with HTRReportBOComparator.
        if (!olderror.isAllOk())
            listObjects = null;
        else
            Collections.sort(listObjects,new HTRReportBOComparator());
        return listObjects;
    }

    public static List<IHRTotalizer> CalculateReportTotalizers(List<IHTRReportBO> listReports)
    {
        // Groups refund amounts by category, employee and reference currency. Every element must
        // be an HTRReportBO, since each one is cast directly.
        List<HTRTotalizer> listTotalizers = new ArrayList<HTRTotalizer>();
        List<IHRTotalizer> safeTotalizers = new ArrayList<IHRTotalizer>();
        for(IHTRReportBO bo : listReports)
        {
            HTRReportBO reportbo = (HTRReportBO) bo;
            int totalizerType = -1;
            // Category 1 is pending, 2 is approved without a settlement date (null or zero), and 3
            // is approved and settled. Any other status contributes nothing.
            switch (reportbo.getHead().getStatus())
            {
                case Pending:
                    totalizerType = 1;
                    break;
                case Approved:
                    if (( reportbo.getHead().getSettlementDate() == null ) || ( reportbo.getHead().getSettlementDate().isZero() ))
                        totalizerType = 2;
                    else
                        totalizerType = 3;
                    break;
                default:
                    break;
            }
            if (totalizerType > 0)
            {
                HTRTotalizer totalizer = new HTRTotalizer(totalizerType, reportbo.getEmpIdent(), reportbo.getRefCurrency());
                // The lookup relies on HTRTotalizer's equals; a match reuses the stored totalizer
                // so amounts accumulate. Example: two pending reports of the same employee in the
                // same currency refunding 40 and 60 yield one category-1 totalizer holding 100.
                if (!listTotalizers.contains(totalizer))
                {
                    listTotalizers.add(totalizer);
                }
                else
                    totalizer = listTotalizers.get(listTotalizers.indexOf(totalizer));
                totalizer.sumValue(reportbo.getSummary().getRefundAmount());
            }
        }
        // Arguments are compared reversed, so the order is descending by company id, then employee
        // id, then currency id, then category.
        Collections.sort(listTotalizers, new Comparator<HTRTotalizer>()
        {
            @Override
            public int compare(HTRTotalizer arg0, HTRTotalizer arg1)
            {
                int ret = arg1.employee.getCompanyId().compareTo(arg0.employee.getCompanyId());
                if (ret == 0)
                    ret = arg1.employee.getEmpId().compareTo(arg0.employee.getEmpId());
                if (ret == 0)    
                    ret = arg1.currency.getCurrencyId().compareTo(arg0.currency.getCurrencyId());
                return ret == 0 ? arg1.type - arg0.type : ret ;
            }
        });
        // Copied into the interface-typed list that is returned.
        safeTotalizers.addAll(listTotalizers);
        return safeTotalizers;
    }

    public static List<IHTRTravelBO> doListTravelBO(HTRFilter filter, @LoadDataDepth int loadDataDepth, errorInfo olderror)
    {
        // Follows the flow of doListReportBO for the TRAVEL module only. Travel heads join
        // employees on a.company_id rather than on an employee-company column, and there is no
        // route clause.
        List<IHTRTravelBO> listObjects = new ArrayList<IHTRTravelBO>();
        if ( (StringUtilities.Equal(filter.getModule(), "TRAVEL")  ))
        {
            HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule(filter.getModule()).getModuleConfig();

            DbIteratorContainer iterContainer = new DbIteratorContainer();
            StringBuilder querySb = new StringBuilder();
            querySb.append("select a.*" + (filter.isApprover() ? "\n,z.*" : ""))
                    .append("\n,emp.hire_date, emp.resign_date")
                    .append("\n,sbj.company_id, sbj.subject_id, sbj.name, sbj.surname")
                    .append("\n,coalesce(cmp.description,'') as company_description")
                    .append("\nfrom ").append(HTRTravelHead.getTableNameSTATIC()).append(" a ")
                    .append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" emp on emp.company_id = a.company_id and emp.emp_id = a.employee_id")
                    .append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id")
                    .append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" cmp on cmp.company_id = emp.company_id ");
            if (filter.isApprover())
            {
                // The travel workflow join also matches the employee id, because travel keys
                // include it. The user id is literal SQL, not a parameter.
                querySb.append("\njoin ").append(HTRTravelWorkflow.getTableNameSTATIC()).append(" z on z.travel_company_id = a.company_id and z.travel_employee_id = a.employee_id and z.travel_year = a.year and z.travel_nr = a.travel_nr and z.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId()).append(" and not z.local_modified in (").append(3).append(",").append(-8).append(")")
                        .append("\nwhere exists (").append("\n  select 1 from (").append(getApproverManagedPersonInfoQueryString(config, true)).append(") managed").append("\n  where managed.company_id = a.company_id and managed.emp_id = a.employee_id").append("\n)");
            }
            else
            {
                if (config.getValidEmpIdents() != null && config.getValidEmpIdents().size() > 0)
                {
                    querySb.append("\nwhere (").append(StringUtilities.join(" or ", Collections.nCopies(config.getValidEmpIdents().size(), "(a.company_id = ? and a.employee_id = ?)"))).append(")");
                }
            }
            // Only the head's own dates are checked here; isWithRoutes has no effect on travel
            // listing.
            if (filter.hasDates())
            {
                querySb.append("\nand a.end_date >= ? and a.start_date <= ? ");
            }
            if (filter.hasFilteredPersonInfos())
            {
                List<IHRPersonInfo> listPersonInfo = filter.getFilteredPersonInfos().getList();
                List<IHREmpIdent> listEmpIdent = new ArrayList<IHREmpIdent>();
                for(IHRPersonInfo pi : listPersonInfo)
                {
                    if (pi != null &&
                            pi.getEmpInfo() != null &&
                            pi.getEmpInfo().getEmpIdent() != null)
                        listEmpIdent.add(pi.getEmpInfo().getEmpIdent());
                }
                if (listEmpIdent.size() > 0)
                    querySb.append("\nand (").append(StringUtilities.join(" or ", Collections.nCopies(listEmpIdent.size(), "(a.company_id = ? and a.employee_id = ?)"))).append(")");
            }
            querySb.append("\nand not a.local_modified in (").append(3).append(",").append(-8).append(")");

            DbQuery qSelect = iterContainer.getStmtIterate();
            qSelect.setSqlString(querySb.toString());
            // Binding order is the valid identities, then one start/end date pair, then the
            // filtered persons.
            int count = 0;

            //IS_APPROVER
            if (!filter.isApprover())
            {
                if (config.getValidEmpIdents() != null && config.getValidEmpIdents().size() > 0)
                {
                    for(IHREmpIdent empIdent : config.getValidEmpIdents())
                        qSelect.setParameter(empIdent.getCompanyId(), count++).setParameter(empIdent.getEmpId(), count++);
                }
            }
            //END_IS_APPROVER
            if (filter.hasDates())
                qSelect.setParameter(filter.getDates().getStartDate(), count++).setParameter(filter.getDates().getEndDate(), count++);
            if (filter.hasFilteredPersonInfos())
            {
                List<IHRPersonInfo> listPersonInfo = filter.getFilteredPersonInfos().getList();
                for(IHRPersonInfo pi : listPersonInfo)
                {
                    if (pi != null &&
                            pi.getEmpInfo() != null &&
                            pi.getEmpInfo().getEmpIdent() != null)
                        qSelect.setParameter(pi.getEmpInfo().getEmpIdent().getCompanyId(), count++).setParameter(pi.getEmpInfo().getEmpIdent().getEmpId(), count++);
                }

            }
            qSelect.open(olderror);
            if (olderror.isAllOk())
            {
                HRDate minHrDate = HRDate.zero();
                HTRTravelHead head = new HTRTravelHead();
                while(olderror.isAllOk())
                {
                    head = (HTRTravelHead) head.iterateOnNew(iterContainer, olderror);
                    if (head == null)
                        break;

                    // Offset of the extra columns after the head fields, moved past the workflow
                    // fields when approving.
                    count = HTRTravelHead.getFieldCountSTATIC();
                    HTRTravelWorkflow workflow = null;
                    if (filter.isApprover())
                    {
                        workflow = new HTRTravelWorkflow();
                        workflow.emptyValues();
                        workflow.getDbValues(qSelect, count);
                        count += HTRTravelWorkflow.getFieldCountSTATIC();
                    }
                    IHREmpIdent empIdent = head.getEmpIdent();
                    IHRDate hireDate = (IHRDate) qSelect.getValue(count++, minHrDate);
                    IHRDate resignDate = (IHRDate) qSelect.getValue(count++, minHrDate);

                    HREmpInfo empInfo = new HREmpInfo(empIdent, hireDate, resignDate);

                    String sbjCompanyId = qSelect.getValue(count++, "");
                    String sbjSubjectId = qSelect.getValue(count++, "");
                    HRSbjIdent sbjIdent = new HRSbjIdent(sbjCompanyId,sbjSubjectId);
                    String name = qSelect.getValue(count++, "");
                    String surname = qSelect.getValue(count++, "");
                    HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, name, surname);

                    String companyId = empIdent.getCompanyId();
                    String description = qSelect.getValue(count++, "");
                    HRCompanyInfo companyInfo = new HRCompanyInfo(companyId, description);

                    HRPersonInfo personInfo = new HRPersonInfo(empInfo, companyInfo, sbjInfo, null);

                    IHTRTravelBO bo = HTRTravelBO.factoryFromDao(head, filter.isApprover(),loadDataDepth,personInfo, workflow, olderror);
                    if (!olderror.isAllOk())
                        break;
                    if (bo != null)
                    {
                        // A travel is kept when its status is accepted and, where the filter asks
                        // for services or cash advance refunds, it actually holds at least one
                        // service or advance respectively.
                        if (filter.isValidRequestStatus(bo.getRequestStatus()) &&
                                (!filter.isWithTravelServices() || ((bo.hasServices() && bo.getServiceMgr().getServices().size() > 0 ) )) &&
                                (!filter.isWithCashAdvancesRefund() || ((bo.hasAdvances() && bo.getAdvanceMgr().getAdvances().size() > 0 ) )))
                            listObjects.add(bo);
                    }
                }
            }
        }
        // Same contract as for reports: null on error, otherwise sorted with
        // HTRTravelBOComparator.
        if (!olderror.isAllOk())
            listObjects = null;
        else
            Collections.sort(listObjects,new HTRTravelBOComparator());
        return listObjects;
    }


    // **********************************************************************
    // ******************** DOCUMENTS
    // **********************************************************************
    private static List<IHTRDocumentManagerBO> doListDraftInternal(IHRDateRange range, boolean template, boolean unsentOnly, errorInfo olderror)
    {
        // Reads the logged user's draft documents. The template flag selects templates or ordinary
        // drafts, and a non-null range limits ref_date inclusively at both ends.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        DbIteratorContainer iterContainer = new DbIteratorContainer();
        StringBuilder querySb = new StringBuilder();
        querySb.append("select a.*")
                .append("\nfrom ").append(HTRDraftDocument.getTableNameSTATIC()).append(" a ")
                .append("\nwhere a.user_id = ?");
        if (range != null)
        {
            querySb.append("\nand a.ref_date between ? and ? ");
        }
        querySb.append("\nand a.is_template = ?");

        // Unsent-only keeps rows whose local_modified is exactly 0; otherwise every row except
        // those marked 3 or -8 is read.
        if (unsentOnly)
            querySb.append("\nand a.local_modified = ").append(0);
        else
            querySb.append("\nand not a.local_modified in (").append(3).append(",").append(-8).append(")");

        DbQuery qSelect = iterContainer.getStmtIterate();
        qSelect.setSqlString(querySb.toString());
        // Slot 0 is the user id; slots 1–2 hold the range bounds when a range is given, and the
        // template flag then sits at slot 3, otherwise at slot 1.
        int count = 0;
        qSelect.setParameter(HRAppBasket.get().getLoggedUser().getUserId(), count++);
        if (range != null)
            qSelect.setParameter(range.getStartDate(), count++).setParameter(range.getEndDate(), count++);
        qSelect.setParameter(template, count++);
        qSelect.open(olderror);
        if (olderror.isAllOk())
        {
            // Used only as the iteration cursor; each iterateOnNew call returns a new document, or
            // null when rows end.
            HTRDraftDocument document = new HTRDraftDocument(null);
            while(olderror.isAllOk())
            {
                document = (HTRDraftDocument) document.iterateOnNew(iterContainer, olderror);
                if (document == null)
                    break;
                IHTRDocumentManagerBO bo = HTRDraftDocumentManager.factoryFromDao(document, olderror);
                // Null factory results are skipped; after an error, the while condition ends the
                // loop.
                if (bo != null && olderror.isAllOk())
                    listObjects.add(bo);
            }
        }

        // Null on error; otherwise drafts are returned in query order, unsorted.
        if (!olderror.isAllOk())
            listObjects = null;
        return listObjects;
    }

    private static List<IHTRDocumentManagerBO> doListDocumentManagerBO_TRAVEL(IHRDateRange range, errorInfo olderror)
    {
        // Travel document managers are collected from expense reports overlapping range, listed in
        // regular (non-approver) mode.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        HTRFilter filter = new HTRFilter("EXPENSE",false);
        filter.setDates(range);
        // DOCUMENTS depth is requested so each report travel carries its document manager
        // container.
        List<IHTRReportBO> listReports = HTRLister.doListReportBO(filter,LOAD_DATA_DEPTH_DOCUMENTS,olderror);
        if (olderror.isAllOk() && listReports != null)
        {
            for(IHTRReportBO report:listReports)
            {
                if (report.getTravelMgr() != null && report.getTravelMgr().getTravels() != null)
                {
                    for(IHTRReportTravel travel : report.getTravelMgr().getTravels())
                    {
                        if (travel.getDocumentManagerContainer() != null && travel.getDocumentManagerContainer().getDocumentManagers() != null)
                        {
                            // Each manager is cast to HTRReportTravelDocumentManager, so any other
                            // implementation in a container throws ClassCastException here.
                            for(IHTRDocumentManagerBO bo : travel.getDocumentManagerContainer().getDocumentManagers())
                                listObjects.add((HTRReportTravelDocumentManager)bo);
                        }
                    }
                }
            }
        }

        if (!olderror.isAllOk())
            listObjects = null;
        return listObjects;
    }

    public static List<IHTRDocumentManagerBO> doListDocumentManagerBO_DRAFT(IHRDateRange range, boolean unsentOnly, errorInfo olderror)
    {
        // Ordinary drafts only, never templates.
        return doListDraftInternal(range, false, unsentOnly, olderror);
    }
    public static List<IHTRDocumentManagerBO> doListDocumentManagerBO_TEMPLATE(errorInfo olderror)
    {
        // Templates ignore dates and sent state: no range is applied, and every row except those
        // marked 3 or -8 is read.
        return doListDraftInternal(null, true, false, olderror);
    }

    private static List<IHTRDocumentManagerBO> doListDocumentManagerBO_EXPENSE(errorInfo olderror)
    {
        // Builds new document managers, one for each expense type that has a fixed amount, for the
        // employee the EXPENSE config picks at its new-document date.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        // A null config, employee or expense type list leaves the list empty rather than null.
        if (config != null)
        {
            HREmployee emp = config.getNewObjectEmployee(config.getNewDocumentManagerDate());
            if (emp != null)
            {
                List<IHRExpenseTypeHTR> listExpenseType = config.listExpenseTypes(emp.getHREmpIdent(),null,true);
                if (listExpenseType != null)
                {
                    for(IHRExpenseTypeHTR expenseType : listExpenseType)
                    {
                        // Checked before each type, so an earlier factory error stops the scan.
                        if (!olderror.isAllOk())
                            break;
                        
                        if (((HRExpenseTypeHTR) expenseType).getHasFixedAmount())
                        {
                            IHTRDocumentManagerBO bo = HTRExpenseDocumentManager.factoryNew(expenseType, olderror);
                            if (!olderror.isAllOk())
                                break;
                            if (bo != null)
                                listObjects.add(bo);
                        }
                    }
                }
            }
        }

        // Any error returns null and drops managers already built.
        if (!olderror.isAllOk())
            listObjects = null;
        return listObjects;
    }

    public static List<IHTRDocumentManagerBO> doListAttachableDocumentManagerBO(Context context, IHTRDocumentManagerContainer docMgrContainer, errorInfo olderror)
    {
        // Candidates are unsent ordinary drafts inside the container's documents boundary.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();
        List<IHTRDocumentManagerBO> listTemp = doListDocumentManagerBO_DRAFT(((HTRDocumentManagerContainer)docMgrContainer).getDocumentsBoundary(),true,olderror);
        if (olderror.isAllOk() && listTemp != null)
        {
            // Validation uses its own errorInfo, reset for each document, so a failing draft is
            // just left out and never sets the caller's olderror.
            errorInfo error2 = new errorInfo();
            for(IHTRDocumentManagerBO bo : listTemp)
            {
                if (docMgrContainer.canAttachDocumentManager(bo))
                {
                    error2.reset();
                    if (bo.validate(context,error2))
                        listObjects.add(bo);
                }
            }
        }
        // A list is returned even when olderror reports failure; in that case it is empty.
        return listObjects;
    }

    public static List<IHTRDocumentManagerBO> doListAttachableDocumentManagerBO (IHTRCreditCardTrans bo, errorInfo errWrapper)
    {
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        // The transaction's reference date becomes a one-day range, so only drafts and travel
        // documents of that day are considered.
        IHRDateRange oneDayRange = bo.getRefDate().toOneDayRange();
        // Both sent and unsent drafts are included, together with report travel documents.
        List<IHTRDocumentManagerBO> listDocuments = HTRLister.doListConcreteDocumentManagerBO(oneDayRange,true,true,errWrapper);
        if (errWrapper.isAllOk() && listDocuments != null)
        {
            for(IHTRDocumentManagerBO docMgrBo : listDocuments)
            {
                // A manager is kept when it accepts this transaction. The result is sorted, and on
                // error the empty list is returned rather than null.
                if (docMgrBo.canAttachCreditCardTransaction(bo))
                {
                    listObjects.add(docMgrBo);
                }
            }
            Collections.sort(listObjects, new HTRDocumentManagerComparator());
        }

        return listObjects;
    }
    // **********************************************************************
    // ******************** CREDIT CARDS
    // **********************************************************************
    public static List<IHRCreditCardHTR> doListCreditCards(IHRDateRange range, errorInfo olderror)
    {
        // Cards come from the PAYIMP config, and a null range falls back to its download range.
        // olderror is not consulted, and a missing config gives an empty list.
        List<IHRCreditCardHTR> listObjects = new ArrayList<IHRCreditCardHTR>();

        HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule("PAYIMP").getModuleConfig();
        if (config != null)
        {
            listObjects.addAll(config.listCreditCards(range == null ? config.getDownloadRange() : range));
        }

        return listObjects;
    }
    public static List<IHTRCreditCardTrans> doListCreditCardTransactions(HTRFilter filter, boolean withDetails, errorInfo olderror)
    {
        List<IHTRCreditCardTrans> listObjects = new ArrayList<IHTRCreditCardTrans>();
        List<IHTRCreditCardTrans> listTransac = new ArrayList<IHTRCreditCardTrans>();

        if (StringUtilities.Equal(filter.getModule(), "PAYIMP"))
        {
            HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule(filter.getModule()).getModuleConfig();
            if (config != null)
            {
                // When the filter has no dates, the config's download range is used.
                IHRDateRange filterRange = !filter.hasDates() ? config.getDownloadRange() : filter.getDates();
                if (filter.isApprover())
                {
                    // Approvers get transactions for every employee they manage. An error or a
                    // null identity list returns the empty list early.
                    IHRPersonInfoList list = HTRLister.doListApproverManagedPersonInfo(config, olderror);
                    if (!olderror.isAllOk())
                        return listObjects;
                    if (list.getEmpIdents() == null)
                        return listObjects;

                    // The identities are copied into a new list before being passed to the config.
                    listTransac = config.doListCreditCardTransactions(new ArrayList(list.getEmpIdents()), filterRange, withDetails, olderror);

                }
                else
                    listTransac = config.doListCreditCardTransactions(filterRange, withDetails, olderror);

                // On error after fetching, the empty list is returned unsorted.
                if (olderror.isAllOk())
                {
                    // Each transaction is compared with every card wrapper in the filter; a
                    // transaction whose card key equals several wrappers is added once per match.
                    if (filter.hasCreditCards())
                    {
                        for(IHTRCreditCardTrans trans : listTransac)
                        {

                            for (IHRCreditCardHTRWrapper card : filter.getCreditCards())
                            {
                                if (trans.getCreditCard().getKey().equals(card))
                                {
                                    listObjects.add(trans);
                                }
                            }
                        }
                    }
                    else
                    {
                        listObjects.addAll(listTransac);
                    }
                    // Ordered with HTRCreditCardTransComparator, with or without card filtering.
                    Collections.sort(listObjects, new HTRCreditCardTransComparator());
                }
            }
        }

        return listObjects;
    }

    public static List<IHTRReportTravel> doListAttachableReportTravel(IHTRCreditCardTrans trans, errorInfo error)
    {
        // Report travels of PAYIMP reports overlapping the transaction's day are loaded at FULL
        // depth, so each travel can decide whether the transaction fits.
        List<IHTRReportTravel> listObjects = new ArrayList<IHTRReportTravel>();
        HTRFilter filter = new HTRFilter("PAYIMP",false);
        filter.setDates(trans.getRefDate().toOneDayRange());
        List<IHTRReportBO> listReports = HTRLister.doListReportBO(filter,LOAD_DATA_DEPTH_FULL,error);
        // Null when the listing failed, otherwise a possibly empty list.
        if (!error.isAllOk())
            listObjects = null;
        else
        {
            if (listReports != null)
            {
                for(IHTRReportBO report:listReports)
                {
                    if (report.getTravelMgr() != null && report.getTravelMgr().getTravels() != null)
                    {
                        for(IHTRReportTravel travel : report.getTravelMgr().getTravels())
                        {
                            if (travel.canAttachCreditCardTransaction(trans))
                                listObjects.add(travel);
                        }
                    }
                }
            }
        }

        return listObjects;
    }
    public static IHTRReportTravel getReportTravel(IHTRCreditCardTrans trans, errorInfo error)
    {
        // Looks for the report travel that already holds a financial transaction linked to this
        // credit card transaction, within reports overlapping its day.
        HTRFilter filter = new HTRFilter("PAYIMP",false);
        filter.setDates(trans.getRefDate().toOneDayRange());
        List<IHTRReportBO> listReports = HTRLister.doListReportBO(filter,LOAD_DATA_DEPTH_FULL,error);

        if (error.isAllOk() && listReports != null)
        {
            for (IHTRReportBO report : listReports)
            {
                if (report.getTravelMgr() != null && report.getTravelMgr().getTravels() != null)
                {
                    for (IHTRReportTravel travel : report.getTravelMgr().getTravels())
                    {
                        // Travels without financial transactions are skipped; both the linked flag
                        // and a non-null transaction are required before identities are compared.
                        if (!travel.hasFinancialTransactions())
                            continue;
                        for (IHTRReportFinancialTransactionBO ft : travel.getFinancialTransactionMgr().getFinancialTransactions())
                        {
                            if (!ft.getReportFinancialTransaction().hasLinkedCreditCardTransaction())
                                continue;
                            if (ft.getReportFinancialTransaction().getCreditCardTrans() == null)
                                continue;
                            // The first travel whose linked transaction has an equal ident is
                            // returned at once; no match, or an error, yields null.
                            if (ft.getReportFinancialTransaction().getCreditCardTrans().getIdent().equals(trans.getIdent()))
                                return travel;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static List<IHTRDocumentManagerBO> doListConcreteDocumentManagerBO(IHRDateRange range, boolean includeDraft, boolean includeTravel, errorInfo olderror)
    {
        // Merges drafts and travel document managers for range, each part included only when its
        // flag is set.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();
        List<IHTRDocumentManagerBO> listTemp;

        if (includeDraft)
        {
            // The draft part covers sent and unsent drafts, excluding only rows marked 3 or -8.
            listTemp = doListDocumentManagerBO_DRAFT(range,false,olderror);
            if (olderror.isAllOk() && listTemp != null && listTemp.size() > 0)
                listObjects.addAll(listTemp);
        }

        if (includeTravel)
        {
            listTemp = doListDocumentManagerBO_TRAVEL(range,olderror);
            if (olderror.isAllOk() && listTemp != null && listTemp.size() > 0)
                listObjects.addAll(listTemp);
        }
        // Null on error, otherwise sorted with HTRDocumentManagerComparator.
        if (!olderror.isAllOk())
            listObjects = null;
        else
            Collections.sort(listObjects,new HTRDocumentManagerComparator());
        return listObjects;
    }

    public static IHTRDocumentManagerBO getDocumentManagerBO_DRAFT(HTRCreditCardTrans trans, errorInfo olderror)
    {
        // Searches ordinary drafts of the transaction's day for the one whose linked credit card
        // transaction has the same ident. The first match is returned, otherwise null.
        List<IHTRDocumentManagerBO> listTemp = doListDocumentManagerBO_DRAFT(trans.getRefDate().toOneDayRange(),false,olderror);
        if (olderror.isAllOk() && listTemp != null)
        {
            for(IHTRDocumentManagerBO bo : listTemp)
            {
                if (!bo.getDocument().hasLinkedCreditCardTransaction())
                    continue;
                if (bo.getDocument().getCreditCardTrans() == null)
                    continue;

                if (bo.getDocument().getCreditCardTrans().getIdent().equals(trans.getIdent()))
                {
                    return bo;
                }
            }
        }
        return null;
    }


    public static IHTRDocumentManagerBO getDocumentManagerBO_TRAVEL(HTRCreditCardTrans trans, errorInfo olderror)
    {
        // Same search over the travel document managers of expense reports covering the
        // transaction's day.
        List<IHTRDocumentManagerBO> listTemp = doListDocumentManagerBO_TRAVEL(trans.getRefDate().toOneDayRange(),olderror);
        if (olderror.isAllOk() && listTemp != null)
        {
            for(IHTRDocumentManagerBO bo : listTemp)
            {
                if (!bo.getDocument().hasLinkedCreditCardTransaction())
                    continue;

                if (bo.getDocument().getCreditCardTrans() == null)
                    continue;

                if (bo.getDocument().getCreditCardTrans().getIdent().equals(trans.getIdent()))
                {
                    return bo;
                }
            }
        }
        return null;
    }

    public static List<IHTRDocumentManagerBO> doListTemplateDocumentManagerBO (errorInfo errWrapper)
    {
        // Combines saved templates with fixed-amount expense managers; the result is null on
        // error, otherwise sorted.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        List<IHTRDocumentManagerBO> listTemp;

        listTemp = doListDocumentManagerBO_TEMPLATE(errWrapper);
        if (errWrapper.isAllOk() && listTemp != null && listTemp.size() > 0)
        {
            listObjects.addAll(listTemp);
        }

        listTemp = doListDocumentManagerBO_EXPENSE(errWrapper);
        if (errWrapper.isAllOk() && listTemp != null && listTemp.size() > 0)
        {
            listObjects.addAll(listTemp);
        }

        if (!errWrapper.isAllOk())
            listObjects = null;
        else
            Collections.sort(listObjects,new HTRDocumentManagerComparator());

        return listObjects;
    }

    public static IHRPersonInfoList doListApproverManagedPersonInfo(HRModuleConfigHTR config, errorInfo olderror)
    {
        // Returns person infos for employees with workflow rows for the logged user. Configs that
        // are neither expense nor travel yield an empty list without querying.
        IHRPersonInfoList listPersonInfo = new HRPersonInfoList();

        boolean isExpense = config instanceof HRModuleConfigHTRExpense;
        boolean isTravel = config instanceof HRModuleConfigHTRTravel;
        if (!isExpense && !isTravel)
            return listPersonInfo;

        DbQuery qEmployee = DbSelector.get().createQuery();
        // The full column set (skipSubjectCompany false) is needed, because columns 4 to 8 are
        // read below.
        qEmployee.setSqlString(getApproverManagedPersonInfoQueryString(config, false));
        qEmployee.open(olderror);
        if (olderror.isAllOk())
        {
            HRDate minHRdate = HRDate.zero();
            // Rows are read until ReadNext stops returning Ready or an error is set. After an
            // error the partly filled list is still returned, never null.
            while( qEmployee.ReadNext(olderror) == DbQuery.QueryStatus.Ready && olderror.isAllOk())
            {
                //employee
                IHREmpIdent empIdent = new HREmpIdent(qEmployee.getValue(0,""),qEmployee.getValue(1,""));
                // Columns 0–3 are company id, employee id, hire date and resign date, with
                // zero-date defaults; columns 4–7 are the subject keys and names, and column 8 is
                // the company description.
                HREmpInfo empInfo = new HREmpInfo(empIdent, qEmployee.getValue(2,minHRdate), qEmployee.getValue(3,minHRdate));
                //subject
                HRSbjIdent sbjIdent = new HRSbjIdent(qEmployee.getValue(4,""),qEmployee.getValue(5,""));
                HRSbjInfo sbjInfo = new HRSbjInfo(sbjIdent, qEmployee.getValue(6,""), qEmployee.getValue(7,""));
                //company
                HRCompanyInfo companyInfo = new HRCompanyInfo(empIdent.getCompanyId(), qEmployee.getValue(8,""));

                listPersonInfo.add(new HRPersonInfo(empInfo, companyInfo, sbjInfo, null));
            }
        }

        return listPersonInfo;
    }
    private static String getApproverManagedPersonInfoQueryString(HRModuleConfigHTR config, boolean skipSubjectCompany)
    {
        // Builds the managed-employee SQL: distinct employee keys from report or travel heads that
        // have a workflow row for the logged user, joined to the employee table. Returns an empty
        // string for other configs.
        StringBuilder sb = new StringBuilder();

        boolean isExpense = config instanceof HRModuleConfigHTRExpense;
        boolean isTravel = config instanceof HRModuleConfigHTRTravel;
        if (isExpense || isTravel)
        {
            sb.append("\nselect employee.company_id, employee.emp_id, employee.hire_date, employee.resign_date");
            // When embedded in a lister's exists clause only identities are needed, so subject and
            // company columns and joins are left out when the flag is true.
            if (!skipSubjectCompany)
            {
                sb.append("\n,subject.company_id, subject.subject_id, subject.name, subject.surname")
                        .append("\n,coalesce(company.description,'') as company_description");
            }
            sb.append("\nfrom (")
                    .append("\n select distinct * from (");
            // Expense configs take employees from report heads through emp_company_id; travel
            // configs take them from travel heads.
            if (isExpense)
            {
                sb.append("\nselect rp.emp_company_id as company_id, rp.employee_id as emp_id")
                        .append("\nfrom ").append(HTRReportHead.getTableNameSTATIC()).append(" rp ")
                        .append("\njoin ").append(HTRReportWorkflow.getTableNameSTATIC()).append(" wf on wf.report_company_id = rp.company_id and wf.report_year = rp.year and wf.report_nr = rp.report_nr and wf.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId());
            }
            else
            {
                sb.append("\nselect tr.company_id as company_id, tr.employee_id as emp_id")
                        .append("\nfrom ").append(HTRTravelHead.getTableNameSTATIC()).append(" tr ")
                        .append("\njoin ").append(HTRTravelWorkflow.getTableNameSTATIC()).append(" wf on wf.travel_company_id = tr.company_id and wf.travel_employee_id = tr.employee_id and wf.travel_year = tr.year and wf.travel_nr = tr.travel_nr and wf.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId());
            }

            // The local_modified filter applies to workflow rows. The nested selects x and y with
            // distinct collapse an employee who appears in several reports into a single row.
            sb.append("\nwhere not wf.local_modified in (").append(3).append(",").append(-8).append(")")
                    .append("\n ) x ")
                    .append("\n) y ")
                    .append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" employee on employee.company_id = y.company_id and employee.emp_id = y.emp_id");
            // The subject join is inner, so employees without a matching subject drop out; the
            // company join is left, and a missing description becomes empty.
            if (!skipSubjectCompany)
            {
                sb.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" subject on subject.company_id = employee.company_sbj_id and subject.subject_id = employee.subject_id")
                        .append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" company on company.company_id = employee.company_id ");
            }
        }

        return sb.toString();
    }

    /**
     * Ritorna la lista di viaggi con il quale è possibile aggregare i documenti.
     * @param docBo document manager
     * @param olderror
     * @return list
     */
    public static List<IHTRReportTravel> doListDocumentManagerContainerCandidates (IHTRDocumentManagerBO docBo, errorInfo olderror)
    {
        // Candidate travels come from EXPENSE reports whose span or any route overlaps the
        // calendar month of the document date.
        List<IHTRReportTravel> listObjects = new ArrayList<IHTRReportTravel>();

        HTRFilter filter = new HTRFilter("EXPENSE",false);
        filter.setDates(docBo.getDocument().getDate().toMonthRange());
        filter.setWithRoutes(true);
        List<IHTRReportBO> listReports = HTRLister.doListReportBO(filter, LOAD_DATA_DEPTH_DOCUMENTS,olderror);
        if (olderror.isAllOk() && listReports != null)
        {
            for(IHTRReportBO bo : listReports)
            {
                // A report's travels are offered, all of them, only when its travel manager allows
                // adding travels.
                if (bo.getTravelMgr() != null && bo.getTravelMgr().getTravels() != null && bo.getTravelMgr().canAddTravel())
                {
                    listObjects.addAll(bo.getTravelMgr().getTravels());
                }
            }
        }

        return listObjects;
    }


    public static List<IHTRDocumentManagerBO> doListReportTravelDocument(IHTRDocumentManagerContainer mgrContainer, errorInfo olderror)
    {
        // Picks templates and fixed-amount expense managers compatible with the owner of the given
        // travel container.
        List<IHTRDocumentManagerBO> listObjects = new ArrayList<IHTRDocumentManagerBO>();

        // The container is rebuilt from the owner of the given one, which must be an
        // HTRReportTravelDocumentManagerContainer; only that owner is used afterwards.
        HTRReportTravelDocumentManagerContainer docContainer = new HTRReportTravelDocumentManagerContainer(((HTRReportTravelDocumentManagerContainer)mgrContainer).owner);
        List<IHTRDocumentManagerBO> listDocuments = doListDocumentManagerBO_TEMPLATE(olderror);
        // Expense managers are appended only when the templates loaded without error; any error
        // returns null.
        if (olderror.isAllOk())
            listDocuments.addAll(doListDocumentManagerBO_EXPENSE(olderror));
        if (!olderror.isAllOk())
            return null;
        for(IHTRDocumentManagerBO bo : listDocuments)
        {
            for(IHTRExpenseUI expense : bo.getExpenses())
            {
                List<IHRReasonHTR> listReason = docContainer.owner.getConfig().getExpenseTypeReasons(expense.getExpenseType());
                List<IHRContractualTreatmentHTR> listTreatment = docContainer.owner.getConfig().getExpenseTypeContractualTreatments(expense.getExpenseType());
                // An expense fits when its type's reason list is null, empty or contains the
                // owner's default reason, and its contractual treatment list likewise is null,
                // empty or contains the owner's treatment. Example: reasons {A, B} with default
                // reason C means the expense is skipped.
                if ((listReason != null && listReason.size() > 0 && !listReason.contains(docContainer.owner.getDefaultReason())) || (listTreatment != null && listTreatment.size() > 0 && !listTreatment.contains(docContainer.owner.getContractualTreatment())))
                    continue;
                listObjects.add(bo);
                // One fitting expense is enough; the break ends the inner loop so that a document
                // is added at most once.
                break;
            }
        }

        // Error state is checked again; otherwise the result is sorted with
        // HTRDocumentManagerComparator.
        if (!olderror.isAllOk())
            listObjects = null;
        else
            Collections.sort(listObjects,new HTRDocumentManagerComparator());

        return listObjects;
    }

}
