/*
 * Configures the expense side of the HTR module and works out which months the current employee
 * may open a new expense report for. It supplies the base class with the module code, workflow
 * process id, entity sections and selection tag. The private doListAllowedNewReportMonths does the
 * main work. It loads today's employee and HTR history, checks the new-expense permission and the
 * auto-fill prerequisites, then intersects the company's new-report window with the employee's
 * valid range. getDownloadRange and canCreateNewReports call it without the repeated-month filter,
 * while the public errorInfo overload applies that filter.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRModuleConfigHTRExpense extends HRModuleConfigHTR {

    @Override
    public boolean isApprover() {
        // Approval needs both the user's expense-approver flag and the global htrApproverExpense
        // feature to be enabled.
        return user_config.getIsApproverExpense() && AppConfiguration.getModel().getFeature("htrApproverExpense").isEnabled();
    }

    @Override
    public String getModuleCode() {
        return "EXPENSE";
    }

    @Override
    protected String getSelectionTag(HREmployeeHistoryHTR emph) {
        return emph.getSelectionTagExpense();
    }

    @Override
    protected Boolean getReasonAllowTravelOnlyExpense() {
        return false;
    }

    @Override
    protected String[] getEntitiesManagerSections() {
        return new String[] { "HTR_EXPENSE_REPORT", "HTR_EXPENSE_DOCUMENT" };
    }

    @Override
    protected String getWorkflowProcessId() {
        return "T2";
    }

    @Override
    public IHRDateRange getDownloadRange() {
        // If today falls in month M, min is the first day of M-12 and max is the last day of M+1.
        IHRDate min = HRDate.today().getFirstDayOfMonth().addMonths(-12);
        IHRDate max = HRDate.today().getFirstDayOfMonth().addMonths(+1).getLastDayOfMonth();

        List<IHRYearMonth> xymList = doListAllowedNewReportMonths(false, null);
        // HRDate.getMax keeps the later of the two ends, so max can move past M+1 to the last day
        // of the final allowed month but never falls below it.
        if (xymList.size() > 0) {
            max = HRDate.getMax(xymList.get(xymList.size() - 1).getLastDayOfMonth(), max);
        }

        return new HRDateRange(min, max);
    }

    /**
     * Returns an empty list, never null, when the employee, history or company config is missing,
     * or when creation is not permitted.
     */
    private List<IHRYearMonth> doListAllowedNewReportMonths(boolean check_repeated, errorInfo error) {
        List<IHRYearMonth> lista = new ArrayList<IHRYearMonth>();
        HRDate now = HRDate.today();
        HREmployee employee = this.getNewObjectEmployee(now);

        if (employee != null) {
            HREmployeeHistoryHTR emph = this.getEmployeeHistoryHTR(employee.getEmpIdent(), now);

            if (emph != null) {
                boolean can_new_report = emph.getCanNewExpense();
                if (can_new_report) {
                    // With date-range auto-fill on, a report can only be created if the default
                    // departure location is fully filled in and a default reason exists.
                    if (emph.getEnableDateRangeExpenseAutoFill()) {
                        // auto-fill needs a complete departure location and a default reason
                        boolean enableResetRange = true;
                        // LocationHome needs the home city and country ids, and
                        // LocationBranchOffice needs the branch office ones; any other location
                        // blocks creation.
                        switch (emph.getDefaultDepartureLocation()) {
                        case LocationHome:
                            if (StringUtilities.isEmpty(emph.getHomeAddressCityId()) || StringUtilities.isEmpty(emph.getHomeAddressCountryId())) {
                                enableResetRange = false;
                            }
                            break;
                        case LocationBranchOffice:
                            if (StringUtilities.isEmpty(emph.getBranchOfficeCityId()) || StringUtilities.isEmpty(emph.getBranchOfficeCountryId())) {
                                enableResetRange = false;
                            }
                            break;
                        default:
                            enableResetRange = false;
                            break;
                        }
                        if (!enableResetRange || StringUtilities.isEmpty(emph.getDefaultReasonId())) {
                            can_new_report = false;
                        }
                    }
                    if (can_new_report) {
                        HRCompanyConfigHTR coconf = this.getCompanyConfig(employee.getCompanyId());
                        if (coconf != null) {

                            IHRDateRange range = new HRDateRange(coconf.getNewExpenseReportStartDate(), coconf.getNewExpenseReportEndDate());
                            // The intersection is null when the company window and the employee's
                            // validity do not overlap, which leaves the list empty.
                            range = HRDateRange.intersecate(range, employee.getValidRange());

                            if (range != null) {
                                lista.addAll(range.getYearMonthList());

                                // Months that already hold valid reports are dropped only when
                                // repeats are disallowed and the lookup reports all OK, so a
                                // failed lookup leaves the full list.
                                if (check_repeated && !emph.getAllowRepeatedExpenseReportPerMonth()) {
                                    List<IHRYearMonth> lista_occupata = HTRReportHead.getValidYearMonthList(employee.getEmpIdent(), error);
                                    if (lista_occupata != null && error.isAllOk()) {
                                        for (IHRYearMonth xym : lista_occupata) {
                                            // Removal matches by IHRYearMonth equality and drops
                                            // the first equal entry.
                                            lista.remove(xym);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return lista;
    }

    public boolean canCreateNewReports() {
        // The repeated-month filter is skipped here, so this returns true even when every allowed
        // month already has a report.
        List<IHRYearMonth> lista = this.doListAllowedNewReportMonths(false, null);
        return lista.size() > 0;
    }

    /**
     * Applies the repeated-month filter, and reports lookup problems through error.
     */
    public List<IHRYearMonth> doListAllowedNewReportMonths(errorInfo error) {
        return doListAllowedNewReportMonths(true, error);
    }

    public IHRYearMonth defaultNewReportMonth() {
        IHRDate now = HRDate.today();
        HREmployee employee = this.getNewObjectEmployee(now);
        if (employee == null) {
            return null;
        }

        HRCompanyConfigHTR config = this.getCompanyConfig(employee.getCompanyId());
        if (config == null) {
            return null;
        }

        // Returns null for a missing employee, a missing company config or an unrecognised mode.
        switch (config.getNewExpenseReportDateAutoFillMode()) {
        case ExpenseReportDateAutoFillSystem:
            return now.getYearMonth();
        case ExpenseReportDateAutoFillDayLimit: {
            int day_limit = config.getNewExpenseReportDateMonthDayLimit();
            // The previous month is returned up to and including the limit day: with a limit of 5,
            // day 5 gives the previous month and day 6 the current one.
            if (now.getDayOfMonth() <= day_limit) {
                return now.addMonths(-1).getYearMonth();
            }
            return now.getYearMonth();
        }
        default:
            return null;
        }
    }

    public IHRDate getNewDocumentManagerDate() {
        return HRDate.today();
    }

    public boolean hasReceiptsTextRecognition(IHREmpInfo emp) {
        // Receipt text recognition follows the company's OCR flag, and is false when there is no
        // company config.
        HRCompanyConfigHTR companyConfig = this.getCompanyConfig(emp.getEmpIdent().getCompanyId());
        if (companyConfig != null) {
            return companyConfig.getHasOcr();
        }
        return false;
    }

    public boolean hasRepeatedExpenseReportPerMonth(IHRDate date) {
        // Uses the given date instead of today for both the employee and the history lookup.
        HREmployee employee = this.getNewObjectEmployee(date);
        if (employee == null) {
            return false;
        }
        HREmployeeHistoryHTR emph = this.getEmployeeHistoryHTR(employee.getEmpIdent(), date);
        return (emph != null) && emph.getAllowRepeatedExpenseReportPerMonth();
    }

}
