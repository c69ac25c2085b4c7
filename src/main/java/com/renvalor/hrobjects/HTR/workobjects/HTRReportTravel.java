/*
 * Models one travel inside an expense report, holding the travel's head record and its children:
 * route points, document managers, financial transactions, route refunds, accounting references
 * and advances. Permission questions are answered from the owning report's company and employee
 * configuration. doLoadData fills the child lists level by level from the database, and the
 * managers built in the constructor read and extend those same lists through the provider methods.
 * Totals are cached in a Summary that MarkDataChanged and doLoadData throw away, so the next
 * getSummary rebuilds it. Deleting, generating route refunds and attaching a card transaction run
 * their steps in order through one errorInfo and stop at the first failure; the last two run
 * inside a database transaction.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelSummaryUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRReportTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRReportTravelRoute;
import com.renvalor.hrobjects.HTR.HTRReportTravelRouteRefund;
import com.renvalor.hrobjects.HTR.HTRTravelHelper;
import com.renvalor.hrobjects.R;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the travel interface, it implements five container-provider interfaces so that the
 * managers created in the constructor can read and append to the lists kept on this object.
 */
public class HTRReportTravel implements
        IHTRReportTravel,
        IHTRRoutePointContainerProvider,
        IHTRAccountingReferenceContainerProvider,
        IHTRReportFinancialTransactionContainerProvider,
        IHTRAdvanceContainerProvider,
        IHTRReportTravelRouteRefundContainerProvider

{
    /**
     * Set to true by initNew and doSave, and by MarkDataChanged when the head reports a status
     * change.
     */
    boolean need_save = false;

    /**
     * The travel's persisted head row: travel number, notes, contractual-treatment ident and local
     * status flags.
     */
    HTRReportTravelHead head;
    /**
     * The enclosing report; it supplies configuration, currency, distance unit, history date, the
     * edit permission and SavePendingObjects.
     */
    HTRReportBO owner;

    /**
     * Error row matching the head, set during the level-1 load only when one is found; stays null
     * otherwise.
     */
    HTRReportTravelHeadSE error_head;

    /**
     * These lists start empty in the constructor, are filled by doLoadData with non-deleted rows
     * only, and grow through the add*Item provider methods.
     */
    List<HTRReportTravelFinancialTransaction> financialTransactions;
    List<HTRReportTravelRouteRefund> routeRefundsByHead;
    List<HTRRoutePointDaoContainer> routes;
    List<HTRReportTravelAccountingReference> accountingReferences;
    List<HTRReportTravelAdvance> advances;

    /**
     * Source of the travel's date-time range, destination point, default reason and default
     * customer office.
     */
    HTRRoutePointMgrReport route_point_mgr;
    HTRReportTravelDocumentManagerContainer container;
    /**
     * When set, getNewItemDate uses this manager's document date if the route gives no range.
     */
    IHTRDocumentManagerBO documentSource;
    HTRReportTravelRouteRefundMgr route_refund_mgr;
    HTRReportFinancialTransactionMgrByReportTravel financial_transaction_mgr;
    HTRReportTravelAccountingReferenceMgr accounting_reference_mgr;
    HTRReportTravelAdvanceMgr advance_mgr;

    /**
     * Cached totals; null means stale, and CalculateSummary rebuilds it on the next request.
     */
    Summary summary;

    /**
     * Loaded lazily from the head's ident by loadContractualTreatment, or set directly by
     * setContractualTreatment.
     */
    IHRContractualTreatmentHTR contractualTreatment;

    /**
     * Creates one manager per child kind, each given this travel as its provider, and starts every
     * list empty so the summary loops and add methods work before anything is loaded.
     */
    HTRReportTravel(HTRReportTravelHead head, HTRReportBO owner)
    {
        this.head = head;
        this.owner = owner;

        container = new HTRReportTravelDocumentManagerContainer(this);
        financial_transaction_mgr = new HTRReportFinancialTransactionMgrByReportTravel(this);
        route_point_mgr = new HTRRoutePointMgrReport(this);
        route_refund_mgr = new HTRReportTravelRouteRefundMgr(this);
        accounting_reference_mgr = new HTRReportTravelAccountingReferenceMgr(this);
        advance_mgr = new HTRReportTravelAdvanceMgr(this);

        financialTransactions = new ArrayList<>();
        routeRefundsByHead = new ArrayList<>();
        routes = new ArrayList<>();
        accountingReferences = new ArrayList<>();
        advances = new ArrayList<>();
    }

    public HTRReportTravelHead getHead() {
        return head;
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        return owner.getEmpIdent();
    }

    @Override
    public HRModuleConfigHTR getConfig() {
        return owner.config;
    }

    public IHRDate getHistoryDate() {
        return owner.getHistoryDate();
    }

    /**
     * Reduces the route's date-time range to whole dates, e.g. 3rd 08:00 to 5th 18:00 becomes the
     * 3rd to the 5th; with no route range the report's boundary for a new travel is used.
     */
    public IHRDateRange getTravelBoundary() {
        IHRDateTimeRange range = CalculateRange();
        if (range != null)
            return new HRDateRange(
                range.getStartInstant().getDate(),
                range.getEndInstant().getDate()
            );
        return owner.getNewTravelBoundary();
    }

    /**
     * Picks a default date for a new child item: the route start when a range exists, otherwise
     * the source document's date, otherwise the later of the report month's first day and the
     * boundary start.
     */
    IHRDate getNewItemDate() {
        IHRDate result;
        IHRDateTimeRange range = CalculateRange();
        if (range != null)
        {
            result = range.getStartInstant().getDate();
        }
        else if (documentSource != null)
        {
            result = documentSource.getDocument().getDate();
        }
        else
        {
            // Here the range is null, so the boundary comes from the owner; e.g. for a March
            // report with a boundary starting 20 February the result is 1 March, and with a
            // boundary starting 10 March it is 10 March.
            result = HRDate.getMax(
                owner.head.getYearMonth().getFirstDayOfMonth(),
                getTravelBoundary().getStartDate()
            );
        }
        return result;
    }

    public void setDocumentSource(IHTRDocumentManagerBO source)
    {
        documentSource = source;
    }

    @Override
    public HRReasonHTR getDefaultReason() {
        return route_point_mgr.getDefaultReason();
    }

    public HRCustomerOffice getDefaultCustomerOffice()
    {
        // Unlike getDefaultReason, this tolerates a missing route point manager and then gives
        // null.
        return route_point_mgr != null ?
                route_point_mgr.getDefaultCustomerOffice() :
                null
        ;
    }

    /**
     * Deletes children in a fixed order: route points, document managers, financial transactions,
     * route refunds, accounting references, advances, then the head itself. After each step it
     * checks info and stops at the first failure. No transaction is opened here, so steps that
     * already succeeded stay done.
     */
    void doDelete(errorInfo info)
    {
        route_point_mgr.doDelete(info);
        if (!info.isAllOk())
            return;

        // The loop walks a copy because deleting a manager may change the live list; the list is
        // cleared only when every manager was deleted without error.
        if (container != null && container.getDocumentManagers() != null && container.getDocumentManagers().size() > 0)
        {
            for (IHTRDocumentManagerBO obj : new ArrayList<>(container.getDocumentManagers()))
            {
                if (!info.isAllOk())
                    return;
                obj.doDeleteManager(info);
            }
            if (info.isAllOk())
                container.getDocumentManagers().clear();
            else
                return;
        }

        // Each of these loops iterates a snapshot of the manager's list, since the delete call can
        // remove the item from the list being read.
        for (IHTRReportFinancialTransactionBO itr : new ArrayList<>(financial_transaction_mgr.getFinancialTransactions()))
        {
            if (!info.isAllOk())
                return;
            financial_transaction_mgr.doDeleteFinancialTransaction(itr, info);
        }
        if (!info.isAllOk())
            return;

        for (IHTRReportTravelRouteRefundBO obj : new ArrayList<>(route_refund_mgr.getRouteRefunds()))
        {
            if (!info.isAllOk())
                return;
            route_refund_mgr.doDeleteRouteRefund(obj, info);
        }
        if (!info.isAllOk())
            return;

        for (IHTRAccountingReferenceBO obj : new ArrayList<>(accounting_reference_mgr.getAccountingReferences()))
        {
            if (!info.isAllOk())
                return;
            accounting_reference_mgr.doDeleteAccountingReference(obj, info);
        }
        if (!info.isAllOk())
            return;

        // break here is followed by the same info check, so a failure ends the method just as the
        // return in the earlier loops does.
        for (IHTRAdvanceBO x : new ArrayList<>(advance_mgr.getAdvances()))
        {
            if (!info.isAllOk())
                break;
            advance_mgr.doDeleteAdvance(x, info);
        }
        if (!info.isAllOk())
            return;

        // A head that can be removed locally is deleted outright. Otherwise, if it may be deleted,
        // it is marked with local delete status, rewritten, and the report saves its pending
        // objects. When neither applies, the head is left as it is.
        if (head.canLocalDelete())
        {
            head.doDelete(info);
            if (!info.isAllOk())
                return;
        }
        else if (head.canDelete())
        {
            head.setLocalStatusDelete();
            head.doReplace(info);
            if (!info.isAllOk())
                return;
            owner.MarkDataChanged();
            owner.SavePendingObjects(info);
        }
    }

    /**
     * A null result means the route has no data to span.
     */
    IHRDateTimeRange CalculateRange()
    {
        return route_point_mgr.CalculateRange();
    }

    /**
     * Does nothing while a summary is cached; otherwise it adds up domestic amounts from
     * documents, route refunds, advances and certain financial transactions into a new Summary.
     */
    protected void CalculateSummary()
    {
        if (summary == null)
        {
            IHRDateTimeRange range = CalculateRange();
            if (range == null)
            {
                // Travel not filled at all (maybe only with document managers)
                range = new HRDateTimeRange(
                        owner.head.getStartDate().toDateTime(),
                        owner.head.getEndDate().toDateTime()
                );
            }
            double expense_amount_company = 0.0;
            double expense_amount_employee = 0.0;
            double advances_amount = 0.0;
            double mileage_amount = 0.0;
            int mileage_value = 0;

            // Only documents whose payment type has the company or employee charge mode count; a
            // document with no payment type, or with another mode, adds to neither total.
            for (IHTRDocumentManagerUI mgr : container.getDocumentManagers())
            {
                double amount = mgr.getDocument().AmountBlock().getAmountDomesticValue();
                HRPaymentTypeHTR payment_type = (HRPaymentTypeHTR) mgr.getDocument().getPaymentType();
                if (payment_type != null)
                    switch (payment_type.getChargeMode())
                    {
                        case PaymentChargeCompany:
                            expense_amount_company += amount;
                            break;
                        case PaymentChargeEmployee:
                            expense_amount_employee += amount;
                            break;
                    }
            }

            // Mileage totals come from the route refunds loaded or generated for this head:
            // amounts and distance values are summed separately.
            List<HTRReportTravelRouteRefund> route_refunds = new ArrayList<HTRReportTravelRouteRefund>();
            route_refunds.addAll(routeRefundsByHead);

            for (HTRReportTravelRouteRefund refund : route_refunds)
            {
                mileage_amount += refund.getRefundAmount();
                mileage_value += refund.getMileageValue();
            }

            for (HTRReportTravelAdvance adv : advances)
            {
                advances_amount += adv.getDomesticAmount();
            }

            // Besides the advances themselves, financial transactions whose type id equals "PC"
            // are added to the advances total.
            for (HTRReportTravelFinancialTransaction financial_transaction : financialTransactions)
            {
                if (StringUtilities.Equal(
                        financial_transaction.getFinTransTypeId(),
                        "PC"
                    ))
                {
                    advances_amount += financial_transaction.getDomesticAmount();
                }
            }

            // Advances reduce the total; e.g. company 100, employee 50, mileage 30 and advances 40
            // give 100 + 50 + 30 - 40 = 140.
            double total_amount =
                expense_amount_company +
                expense_amount_employee +
                mileage_amount -
                advances_amount
            ;
            // NOTE: installments data is not taken into account.

            List<IZDms> allDocuments = new ArrayList<>();
            // Gathers the attachments of every document manager into one flat list for the
            // summary.
            for (IHTRDocumentManagerBO docMgr : container.getDocumentManagers())
            {
                allDocuments.addAll(docMgr.getAttachments().getDocuments());
            }

            // A negative travel number is clamped to 0 in the summary.
            int travel_nr = Math.max(getTravelNumber(), 0);

            summary = new Summary(
                    allDocuments,
                    travel_nr,
                    range,
                    getDestinationPoint(),
                    total_amount,
                    expense_amount_company,
                    expense_amount_employee,
                    advances_amount,
                    mileage_amount,
                    mileage_value,
                    getCurrency(),
                    getDistanceUnit()
            );
        }
    }
    /**
     * Propagates the change to the report and always drops the cached summary; need_save is raised
     * only when setLocalStatusTouched returns true.
     */
    public void MarkDataChanged()
    {
        owner.MarkDataChanged();
        if (head.setLocalStatusTouched())
            need_save = true;

        summary = null;
    }

    // IHTRReportTravel implementation
    @Override
    public IHRDateTime getReferenceDateTime()
    {
        // Builds the summary if needed, so with no route data this is the start of the report
        // head's start date.
        return getSummary().getDateTimeRange().getStartInstant();
    }

    @Override
    public boolean canDeleteThis()
    {
        // Deletion goes through the report's travel manager rather than doDelete directly, so the
        // report can decide and update its own travel list.
        return owner.travels_mgr.canDeleteTravel(this);
    }

    @Override
    public void doDeleteThis(errorInfo info)
    {
        owner.travels_mgr.doDeleteTravel(this, info);
    }

    @Override
    public HTRReportTravelDocumentManagerContainer getDocumentManagerContainer()
    {
        return container;
    }

    @Override
    public int getTravelNumber()
    {
        return head.getReportTravelNr();
    }

    @Override
    public HTRRoutePoint getDestinationPoint()
    {
        return route_point_mgr.getDestinationPoint();
    }
    @Override
    public IHRCurrency getCurrency()
    {
        return owner.getRefCurrency();
    }

    @Override
    public boolean hasContractualTreatment()
    {
        // False when the report has no company configuration.
        return owner.company_config != null && owner.company_config.getHasContractualTreatmentExpense();
    }

    @Override
    public boolean canChangeContractualTreatment()
    {
        // The employee history lookup runs only when owner and config exist; a null lookup result
        // makes the whole check false.
        HREmployeeHistoryHTR employee_history_htr = owner != null && owner.config != null ?
                owner.config.getEmployeeHistoryHTR(getEmpIdent(), owner.getHistoryDate()) :
                null
        ;
        // head.getHasTravel selects which setting decides: for a travel without that flag the
        // employee's history setting applies, and for one with it the company's setting for
        // imported travels applies; the report must also allow changes.
        return owner != null && owner.config != null &&
            owner.company_config != null &&
            employee_history_htr != null &&
            owner.allow_change_request() &&
            (
                (
                    !head.getHasTravel() &&
                    employee_history_htr.getCanChangeContractualTreatmentExpense()
                ) ||
                (
                    head.getHasTravel() &&
                    owner.company_config.getCanChangeContractualTreatmentImportedTravel()
                )
            )
        ;
    }

    @Override
    public IHRContractualTreatmentHTR getContractualTreatment()
    {
        return contractualTreatment;
    }

    @Override
    public void setContractualTreatment(IHRContractualTreatmentHTR value)
    {
        // value must be non-null, because its ident is copied into the head at once.
        contractualTreatment = value;
        head.setContractualTreatmentIdent(value.getIdent());
    }

    @Override
    public List<IHRContractualTreatmentHTR> listContractualTreatments()
    {
        // Without a module configuration the list is empty rather than null.
        return owner.config != null ?
                owner.config.listContractualTreatments(owner.getEmpIdent().getCompanyId()) :
                new ArrayList<IHRContractualTreatmentHTR>()
        ;
    }

    //is personal car
    @Override
    public boolean getIsPersonalCar()
    {
        // Personal car is not supported on report travels: hasIsPersonalCar and
        // canChangeIsPersonalCar return false, and this getter and the setter call
        // IllegalConditionException.throwNew() instead of holding a value.
        IllegalConditionException.throwNew();
        return false;
    }

    @Override
    public boolean hasIsPersonalCar()
    {
        return false;
    }

    @Override
    public boolean canChangeIsPersonalCar()
    {
        return false;
    }

    @Override
    public void setIsPersonalCar(boolean value)
    {
        IllegalConditionException.throwNew();
    }

    @Override
    public boolean canDetachCreditCardTransaction()
    {
        // Detaching is never offered here, and doDetachCreditCardTransaction calls
        // IllegalConditionException.throwNew().
        return false;
    }

    @Override
    public String getEntitiesManagerSection()
    {
        // Fixed section key under which this object's entities are grouped.
        return "HTR_EXPENSE_REPORT";
    }

    @Override
    public int getDistanceUnit()
    {
        return owner.getRefDistanceUnit();
    }

    @Override
    public IHTRRoutePointMgr getRoutePointMgr()
    {
        return route_point_mgr;
    }

    @Override
    public boolean hasAccountingReference()
    {
        // Uses the strict form, which also requires the default reason to allow accounting
        // references.
        return hasAccountingReference(true);
    }

    @Override
    public IHTRAccountingReferenceMgr getAccountingReference()
    {
        return accounting_reference_mgr;
    }

    @Override
    public void doSave(errorInfo info)
    {
        // MarkDataChanged runs first so the summary is dropped and the report is flagged, then the
        // head's status is set to update before the report saves pending objects.
        MarkDataChanged();
        head.setLocalStatusUpdate();
        need_save = true;
        owner.SavePendingObjects(info);
    }

    @Override
    public boolean canChange()
    {
        return owner.allow_change_request();
    }

    @Override
    public Summary getSummary()
    {
        // Rebuilds the summary only when it was dropped; otherwise the cached one is returned.
        CalculateSummary();
        return summary;
    }

    @Override
    public boolean hasFinancialTransactions() {
        // Also requires that the manager offers at least one transaction type, so an empty type
        // list hides the feature.
        return owner.company_config != null &&
                owner.company_config.getHasFinancialTransaction() &&
                financial_transaction_mgr.listTransactionTypes().size() > 0
        ;
    }

    @Override
    public IHTRReportFinancialTransactionMgr getFinancialTransactionMgr() {
        return financial_transaction_mgr;
    }

    @Override
    public boolean hasAdvances()
    {
        // The history lookup runs only when both configurations exist, so a non-null result also
        // means company_config below is non-null.
        HREmployeeHistoryHTR employee_history_htr =
            owner.config != null && owner.company_config != null ? owner.config.getEmployeeHistoryHTR(getEmpIdent(), owner.getHistoryDate()) : null;

        return employee_history_htr != null &&
            employee_history_htr.getHasAdvances() &&
            owner.company_config.getHasFinancialTransaction();
    }

    @Override
    public IHTRAdvanceMgr getAdvanceMgr()
    {
        return advance_mgr;
    }

    @Override
    public boolean hasExpenses()
    {
        // Both expense and route-refund availability depend on the route manager's default reason,
        // which updateRoutePointContainerProvider sets.
        return getDefaultReason() != null && getDefaultReason().getHasExpense();
    }

    @Override
    public boolean hasRouteRefunds()
    {
        return owner.company_config != null &&
            owner.company_config.getHasMileageRefund() &&
            getDefaultReason() != null &&
            getDefaultReason().getHasMileageRefundsExpense()
        ;
    }

    @Override
    public IHTRReportTravelRouteRefundMgr getRouteRefundMgr()
    {
        return route_refund_mgr;
    }

    @Override
    public IHTRReportTravelMgr getReportTravelMgr()
    {
        return owner.getTravelMgr();
    }

    @Override
    public IHTRReportBO getReport()
    {
        return owner;
    }

    @Override
    public boolean canGenerateRouteRefunds()
    {
        // Generation is refused when the employee's history enables date-range expense auto fill,
        // or when no history is found.
        HREmployeeHistoryHTR employee_history_htr = owner != null && owner.config != null ?
                owner.config.getEmployeeHistoryHTR(getEmpIdent(), owner.getHistoryDate()) :
                null
        ;
        return owner.allow_change_request() &&
            hasRouteRefunds() &&
            employee_history_htr != null && !employee_history_htr.getEnableDateRangeExpenseAutoFill()
        ;
    }

    /**
     * Inside one database transaction it deletes every existing route refund, then creates one new
     * refund per loaded route. Each new refund copies the route data, is loaded, has its distance
     * and refund type computed, and is saved. If routes were never loaded the list is empty, so
     * the old refunds are deleted and none are created.
     */
    @Override
    public void doGenerateRouteRefunds(errorInfo info)
    {
        List<HTRReportTravelRouteRefund> route_refunds = new ArrayList<>();
        DbSelector.get().beginTransaction(info);
        if (info.isAllOk())
        {
            for (IHTRReportTravelRouteRefundBO obj : new ArrayList<>(route_refund_mgr.getRouteRefunds()))
            {
                if (!info.isAllOk())
                    break;
                route_refund_mgr.doDeleteRouteRefund(obj, info);
            }

            if (info.isAllOk())
            {
                for (HTRRoutePointDaoContainer route : routes)
                {
                    HTRReportTravelRouteRefund refund = (HTRReportTravelRouteRefund) route_refund_mgr.doAddRouteRefund(info);
                    // A null refund ends the loop without setting an error, so the refunds created
                    // so far are still committed.
                    if (!info.isAllOk() || refund == null)
                        break;
                    refund.copyDataFrom(route);
                    refund.doLoadData(info);
                    if (!info.isAllOk())
                        break;

                    refund.calculate_distance(info);
                    if (!info.isAllOk())
                        break;
                    refund.calculate_refund_type(info);
                    if (!info.isAllOk())
                        break;

                    refund.doSave(info);
                    if (!info.isAllOk())
                        break;

                    route_refunds.add(refund);
                }
            }
        }
        // The in-memory list is replaced by the new refunds only on this success path; on failure
        // the transaction is rolled back and the list is left as it was.
        if (info.isAllOk())
        {
            DbSelector.get().commit(info);
            routeRefundsByHead.clear();
            routeRefundsByHead.addAll(route_refunds);
        }
        else
        {
            DbSelector.get().rollBack(info);
        }
    }

    @Override
    public boolean canAttachCreditCardTransaction(IHTRCreditCardTrans obj)
    {
        // Requires the edit permission, the financial-transaction feature and the manager's own
        // acceptance of this card transaction.
        return owner.allow_change_request() &&
            hasFinancialTransactions() &&
            financial_transaction_mgr.canAttachCreditCardTransaction(obj)
        ;
    }

    @Override
    public void doAttachCreditCardTransaction(IHTRCreditCardTrans transaction_ui, errorInfo info)
    {
        IHTRReportFinancialTransactionBO financial_transaction = null;

        // The attach, the save and the linking all happen inside one database transaction.
        DbSelector.get().beginTransaction(info);
        if (info.isAllOk())
        {
            financial_transaction = financial_transaction_mgr.doAttachFinancialTransaction(transaction_ui, info);
            if (info.isAllOk() && financial_transaction != null)
            {
                financial_transaction.doSave(info);
                if (info.isAllOk())
                {
                    ((HTRCreditCardTrans)transaction_ui).setLinked(this);
                }
            }
        }
        if (info.isAllOk())
        {
            DbSelector.get().commit(info);
        }
        else
        {
            // After rollback the created transaction is removed from this travel's list, so memory
            // matches the database; remove does nothing if the item is absent.
            DbSelector.get().rollBack(info);

            // revert changes
            if (financial_transaction != null)
                financialTransactions.remove((HTRReportTravelFinancialTransaction)financial_transaction);
        }
    }

    @Override
    public void doDetachCreditCardTransaction(IHTRCreditCardTrans obj, errorInfo info)
    {
        IllegalConditionException.throwNew();
    }

    @Override
    public String getLinkedObjectDescription(Context ctx) {
        // Computes the summary if needed to build the title.
        return getSummary().getItemViewTitle(ctx);
    }

    @Override
    public boolean maySaveLinkedObject() {
        // Saving a linked object is delegated to the report's draft-save rules.
        return owner.mayUserSaveDraft();
    }

    @Override
    public boolean canSaveLinkedObject(Context ctx, errorInfo info) {
        return owner.canUserSaveDraft(ctx, info);
    }

    @Override
    public void doSaveLinkedObject(errorInfo info) {
        owner.doUserSaveDraft(info);
    }

    @Override
    public boolean validate(Context ctx, errorInfo info)
    {
        boolean res = true;

        // Route points are always validated; the checks below use && so later items are skipped
        // once any validation has failed, e.g. a failing route means no transaction is validated.
        res &= route_point_mgr.validate(ctx, info);

        // once a validation fails, the following items are not validated anymore
        if (hasAccountingReference())
            res = res && accounting_reference_mgr.validate(ctx, info) &&
                    accounting_reference_mgr.validateIsEmpty(info)
            ;

        if (hasFinancialTransactions())
        {
            for (IHTRReportFinancialTransactionBO transaction : financial_transaction_mgr.getFinancialTransactions())
            {
                res = res && transaction.validate(ctx, info);
            }
        }

        if (hasAdvances())
        {
            for (IHTRAdvanceBO transaction : advance_mgr.getAdvances())
            {
                res = res && transaction.validate(ctx, info);
            }
        }

        // Each section is validated only when its feature is enabled for this travel, so disabled
        // sections never block validation.
        if (hasRouteRefunds())
        {
            for (IHTRReportTravelRouteRefundBO refund : route_refund_mgr.getRouteRefunds())
            {
                res = res && refund.validate(ctx, info);
            }
        }

        return res;
    }

    @Override
    public boolean hasNotes()
    {
        // False when the owner or its company configuration is missing.
        return owner != null &&
            owner.company_config != null &&
            owner.company_config.getHasNotesExpenseReport()
        ;
    }

    @Override
    public String getNotes()
    {
        return head.getNotes();
    }

    @Override
    public void setNotes(String value)
    {
        // MarkDataChanged follows so the head is flagged as touched and the summary is rebuilt.
        head.setNotes(value);
        MarkDataChanged();
    }

    private void loadContractualTreatment(errorInfo info)
    {
        // Loads only when nothing is cached and the head carries a non-empty treatment id; the
        // object is keyed by the head's ident and read by primary key.
        if (contractualTreatment == null && !StringUtilities.isEmpty(head.getHTRContractualTreatmentIdent().getContractualTreatmentId()))
        {
            HRContractualTreatmentHTR contr_tr = new HRContractualTreatmentHTR();
            contr_tr.emptyValues();
            contr_tr.setIdent(head.getHTRContractualTreatmentIdent());
            contr_tr.getByPrimaryKey(info);

            // Kept only when the read leaves info OK; on failure the field stays null so a later
            // call retries.
            if (info.isAllOk())
                contractualTreatment = contr_tr;
        }
    }

    /**
     * need_save is raised even when loading the treatment or initializing route points fails.
     */
    void initNew(errorInfo info)
    {
        loadContractualTreatment(info);
        if (info.isAllOk())
        {
            route_point_mgr.initNew(info);
        }
        need_save = true;
    }

    /**
     * Load levels are cumulative: each block runs when the old level is below its number and the
     * new level reaches it. For example, old 2 and new 4 loads only the accounting references and
     * the documents. Blocks run in ascending order, and a failure returns at once.
     */
    void doLoadData(int new_level, int old_level, errorInfo info)
    {
        if (old_level < 1 && new_level >= 1)
        {
            // Level 1 looks for an error row with the head's primary key, then loads the
            // contractual treatment.
            HTRReportTravelHeadSE error = new HTRReportTravelHeadSE();
            error.setPrimaryKeyFromSourceDao(head);

            boolean found = error.getByPrimaryKey(info);
            if (!info.isAllOk())
                return;
            if (found)
                error_head = error;

            loadContractualTreatment(info);
            if (!info.isAllOk())
                return;
        }

        if (old_level < 2 && new_level >= 2)
        {
            // Level 2 reads the head's route rows, keeping non-deleted ones, before the route
            // point manager loads, which runs only after routes is filled.
            HTRReportTravelRoute route = new HTRReportTravelRoute();
            route.emptyValues();
            route.SetKeyForParent(head);
            while ((route = (HTRReportTravelRoute) route.iterateOnNew(info)) != null && info.isAllOk())
            {
                route.doLoadData(info);
                if (!info.isAllOk())
                    break;

                if (routes == null)
                    routes = new ArrayList<HTRRoutePointDaoContainer>();
                if (!route.isDeleted())
                    routes.add(route);
            }
            if (!info.isAllOk())
                return;

            route_point_mgr.doLoadData(info);
            if (!info.isAllOk())
                return;
        }

        if (old_level < 3 && new_level >= 3)
        {
            // Level 3 reads the accounting references; the row number is updated for every row
            // read, including deleted ones that are not kept.
            HTRReportTravelAccountingReference accounting_reference = new HTRReportTravelAccountingReference(accounting_reference_mgr);
            accounting_reference.emptyValues();
            accounting_reference.SetKeyForParent(head);
            while ((accounting_reference = (HTRReportTravelAccountingReference) accounting_reference.iterateOnNew(info)) != null && info.isAllOk())
            {
                accounting_reference.doLoadData(info);
                if (!info.isAllOk())
                    break;

                if (accountingReferences == null)
                    accountingReferences = new ArrayList<HTRReportTravelAccountingReference>();
                if (!accounting_reference.isDeleted())
                    accountingReferences.add(accounting_reference);
                accounting_reference_mgr.updateAccountingReferenceRowNr(accounting_reference);
            }
            if (!info.isAllOk())
                return;
        }

        if (old_level < 4 && new_level >= 4)
        {
            // This local container shadows the document manager field, so the field is reached
            // through this.container in the loop.
            DbIteratorContainer container = new DbIteratorContainer();
            HTRReportTravelDocument document = new HTRReportTravelDocument(null);
            document.emptyValues();
            document.SetReportTravelIdentFromProto(head.getHTRReportTravelIdent());
            while ((document = document.iterateOnTravelHead(container, info)) != null && info.isAllOk())
            {
                // A manager is built for every document row, but only non-deleted ones enter the
                // list, which is then sorted.
                HTRReportTravelDocumentManager item = HTRReportTravelDocumentManager.factoryFromDao(document, this, info);
                if (!info.isAllOk())
                    break;
                if (this.container == null)
                    this.container = new HTRReportTravelDocumentManagerContainer(this);
                if (!document.isDeleted())
                    this.container.list.add(item);
            }
            if (!info.isAllOk())
                return;

            Collections.sort(this.container.list, new HTRDocumentManagerComparator());
        }

        // Level 5 reads financial transactions, route refunds and advances in turn; each list
        // keeps non-deleted rows, has row numbers updated for every row, and is sorted with its
        // own comparator.
        if (old_level < 5 && new_level >= 5)
        {
            DbIteratorContainer container = new DbIteratorContainer();
            HTRReportTravelFinancialTransaction financial_transaction = new HTRReportTravelFinancialTransaction(
                financial_transaction_mgr
            );
            financial_transaction.emptyValues();
            financial_transaction.SetKeyForParent(head);
            while ((financial_transaction = financial_transaction.iterateOnTravelHead(container, info)) != null && info.isAllOk())
            {
                financial_transaction.doLoadData(info);
                if (!info.isAllOk())
                    break;

                if (financialTransactions == null)
                    financialTransactions = new ArrayList<HTRReportTravelFinancialTransaction>();
                if (!financial_transaction.isDeleted())
                    financialTransactions.add(financial_transaction);
                financial_transaction_mgr.updateFinancialTransactionRowNr(financial_transaction);
            }
            if (!info.isAllOk())
                return;

            Collections.sort(financialTransactions, new HTRReportFinancialTransactionComparator());

            HTRReportTravelRouteRefund refund = new HTRReportTravelRouteRefund(route_refund_mgr);
            refund.emptyValues();
            refund.SetKeyForParent(head);
            while ((refund = (HTRReportTravelRouteRefund) refund.iterateOnNew(info)) != null && info.isAllOk())
            {
                refund.doLoadData(info);
                if (!info.isAllOk())
                    break;

                if (routeRefundsByHead == null)
                    routeRefundsByHead = new ArrayList<HTRReportTravelRouteRefund>();

                if (!refund.isDeleted())
                    routeRefundsByHead.add(refund);
                route_refund_mgr.updateRouteRefundsRowNr(refund);
            }
            if (!info.isAllOk())
                return;

            Collections.sort(routeRefundsByHead, new HTRReportTravelRouteRefundComparator());

            HTRReportTravelAdvance advance = new HTRReportTravelAdvance(advance_mgr);
            advance.emptyValues();
            advance.SetKeyForParent(head);
            while ((advance = (HTRReportTravelAdvance) advance.iterateOnNew(info)) != null && info.isAllOk())
            {
                advance.doLoadData(info);
                if (!info.isAllOk())
                    break;

                if (advances == null)
                    advances = new ArrayList<HTRReportTravelAdvance>();

                if (!advance.isDeleted())
                    advances.add(advance);
                advance_mgr.updateAdvancesRowNr(advance);
            }
            if (!info.isAllOk())
                return;

            Collections.sort(advances, new HTRAdvanceDaoComparator());
        }

        // The cached summary is dropped so it is rebuilt from the data loaded so far.
        summary = null;
        // The summary is rebuilt only on success; an early return above skips both the reset and
        // the rebuild, so the old summary stays cached.
        if (info.isAllOk())
            CalculateSummary();
    }

    @Override
    public boolean hasAccountingReferencePercentage() {
        // Reads the company flag directly from company_config.
        return owner.company_config.getHasPercentageAccRefExpense();
    }

    // Container Providers
    //
    // route points
    @Override
    public List<HTRRoutePointDaoContainer> getRoutesList()
    {
        return routes;
    }

    @Override
    public void updateRoutePointContainerProvider(IHTRRoutePointUI item)
    {
        // Copies the item's reason and customer office into the route manager's defaults, which
        // then drive getDefaultReason, hasExpenses, hasRouteRefunds and hasAccountingReference.
        route_point_mgr.default_reason = item.getReason();
        route_point_mgr.default_customer = item.getCustomerOffice();
    }

    // accounting references
    @Override
    public boolean hasAccountingReference(boolean all)
    {
        // With all set to false only the employee's history flag matters; with true the default
        // reason must also allow accounting references.
        HREmployeeHistoryHTR employee_history_htr = owner != null && owner.config != null ?
            owner.config.getEmployeeHistoryHTR(getEmpIdent(), owner.getHistoryDate())
            : null;

        return (employee_history_htr != null && employee_history_htr.getHasAccRefExpense()) &&
            (!all || (getDefaultReason() != null) && getDefaultReason().getHasAccountingReferences())
        ;
    }

    @Override
    public List<? extends IHTRAccountingReferenceBO> getAccountingReferencesList()
    {
        return accountingReferences;
    }

    @Override
    public void addAccountingReferenceItem(IHTRAccountingReferenceBO item)
    {
        // These add methods cast to the concrete row types, so items of another implementation
        // fail with ClassCastException.
        accountingReferences.add((HTRReportTravelAccountingReference)item);
    }

    // financial transactions
    @Override
    public List<? extends IHTRReportFinancialTransactionBO> getReportFinancialTransactionsList()
    {
        return financialTransactions;
    }

    @Override
    public void addReportFinancialTransactionItem(IHTRReportFinancialTransactionBO item)
    {
        financialTransactions.add((HTRReportTravelFinancialTransaction) item);
    }

    // advances
    @Override
    public List<? extends IHTRAdvanceBO> getAdvancesList() {
        return advances;
    }

    @Override
    public void addAdvanceItem(IHTRAdvanceBO item) {
        advances.add((HTRReportTravelAdvance) item);
    }

    @Override
    public String getCurrencyId() {
        return owner.getCurrencyId();
    }

    // Route refunds
    @Override
    public List<? extends IHTRReportTravelRouteRefundBO> getReportTravelRouteRefundsList() {
        return routeRefundsByHead;
    }

    @Override
    public void addReportTravelRouteRefundItem(IHTRReportTravelRouteRefundBO item) {
        routeRefundsByHead.add((HTRReportTravelRouteRefund) item);
    }

    // IHRDbBidirectionalSE
    @Override
    public boolean hasOwnErrors()
    {
        // Only the head's own error row counts here; children are checked by hasUnderlyingErrors.
        return error_head != null && error_head.hasErrors();
    }

    @Override
    public boolean hasUnderlyingErrors()
    {
        // Checks every child and stops at the first with errors. depart_point and arrival_point
        // are dereferenced without null checks, so route points must be loaded or initialized
        // before this is called.
        for (IHTRDocumentManagerBO doc : container.getDocumentManagers())
        {
            if (doc.hasOwnErrors() || doc.hasUnderlyingErrors())
                return true;
        }

        for (HTRReportTravelFinancialTransaction ft : financialTransactions)
        {
            if (ft.hasOwnErrors() || ft.hasUnderlyingErrors())
                return true;
        }

        if (route_point_mgr.depart_point.hasOwnErrors() || route_point_mgr.depart_point.hasUnderlyingErrors())
            return true;
        if (route_point_mgr.arrival_point.hasOwnErrors() || route_point_mgr.arrival_point.hasUnderlyingErrors())
            return true;
        if (route_point_mgr.intermediate_points != null)
        {
            for (HTRRoutePointIntermediate pi : route_point_mgr.intermediate_points)
            {
                if (pi.hasOwnErrors() || pi.hasUnderlyingErrors())
                    return true;
            }
        }

        for (HTRReportTravelRouteRefund rr : routeRefundsByHead)
        {
            if (rr.hasOwnErrors() || rr.hasUnderlyingErrors())
                return true;
        }

        for (HTRReportTravelAccountingReference ar : accountingReferences)
        {
            if (ar.hasOwnErrors() || ar.hasUnderlyingErrors())
                return true;
        }

        for (HTRReportTravelAdvance a : advances)
        {
            if (a.hasOwnErrors() || a.hasUnderlyingErrors())
                return true;
        }

        return false;
    }

    // IHRDbBidirectionalSE
    @Override
    public IHRDbBidirectionalSE getOwnError()
    {
        return error_head;
    }

    @Override
    public List<IHRDbBidirectionalSE> getAllErrors()
    {
        // Collects the head's error row, then the errors of every child; the two route endpoints
        // contribute only when they report errors, and any child returning null is skipped.
        List<IHRDbBidirectionalSE> errors = new ArrayList<>();
        if (error_head != null)
            errors.add(error_head);

        for (IHTRDocumentManagerBO doc : container.getDocumentManagers())
        {
            if (doc.getAllErrors() != null)
            {
                errors.addAll(doc.getAllErrors());
            }
        }

        for (HTRReportTravelFinancialTransaction ft : financialTransactions)
        {
            if (ft.getAllErrors() != null)
                errors.addAll(ft.getAllErrors());
        }

        if (route_point_mgr.depart_point.hasOwnErrors() || route_point_mgr.depart_point.hasUnderlyingErrors())
        {
            if (route_point_mgr.depart_point.getAllErrors() != null)
                errors.addAll(route_point_mgr.depart_point.getAllErrors());
        }
        if (route_point_mgr.arrival_point.hasOwnErrors() || route_point_mgr.arrival_point.hasUnderlyingErrors())
        {
            if (route_point_mgr.arrival_point.getAllErrors() != null)
                errors.addAll(route_point_mgr.arrival_point.getAllErrors());
        }
        if (route_point_mgr.intermediate_points != null)
        {
            for (HTRRoutePointIntermediate pi : route_point_mgr.intermediate_points)
            {
                if (pi.getAllErrors() != null)
                    errors.addAll(pi.getAllErrors());
            }
        }

        for (HTRReportTravelRouteRefund rr : routeRefundsByHead)
        {
            if (rr.getAllErrors() != null)
                errors.addAll(rr.getAllErrors());
        }

        for (HTRReportTravelAccountingReference ar : accountingReferences)
        {
            if (ar.getAllErrors() != null)
                errors.addAll(ar.getAllErrors());
        }

        for (HTRReportTravelAdvance a : advances)
        {
            if (a.getAllErrors() != null)
                errors.addAll(a.getAllErrors());
        }

        return errors;
    }

    /**
     * Snapshot of the travel's totals for display; it is never updated in place, since
     * CalculateSummary creates a new instance after the cache is dropped.
     */
    class Summary implements IHTRReportTravelSummaryUI
    {
        protected int travel_nr;
        protected IHRDateTimeRange range;
        protected IHTRRoutePointUI destination;
        protected double total_amount;
        protected double expense_amount_company;
        protected double expense_amount_employee;
        protected double advances_amount;
        protected double mileage_amount;
        protected int mileage_value;
        protected IHRCurrency currency;
        protected int mileage_distance_unit;

        List<IZDms> attachments;

        public Summary(
                List<IZDms> allAttachments,
                int travel_nr,
                IHRDateTimeRange range,
                IHTRRoutePointUI destination,
                double total_amount,
                double expense_amount_company,
                double expense_amount_employee,
                double advances_amount,
                double mileage_amount,
                int mileage_value,
                IHRCurrency currency,
                int mileage_distance_unit
        )
        {
            this.attachments = allAttachments;
            this.travel_nr = travel_nr;
            this.range = range;
            this.destination = destination;
            this.total_amount = total_amount;
            this.expense_amount_company = expense_amount_company;
            this.expense_amount_employee = expense_amount_employee;
            this.advances_amount = advances_amount;
            this.mileage_amount = mileage_amount;
            this.mileage_value = mileage_value;
            this.currency = currency;
            this.mileage_distance_unit = mileage_distance_unit;
        }

        @Override
        public List<IZDms> getAllContainedAttachments() {
            return attachments;
        }

        @Override
        public int getTravelNumber()
        {
            return travel_nr;
        }

        @Override
        public IHRDateTimeRange getDateTimeRange()
        {
            return range;
        }

        public IHRDateRange getDateRange()
        {
            // Drops the times of the stored range, as getTravelBoundary does.
            return new HRDateRange(
                range.getStartInstant().getDate(),
                range.getEndInstant().getDate()
            );
        }

        @Override
        public String getFormattedDateRange(Context context)
        {
            return HRModuleConfigHTR.getFormattedDateRangeShort(
                    context,
                    getDateRange()
            );
        }

        @Override
        public IHTRRoutePointUI getDestinationPoint()
        {
            return destination;
        }

        @Override
        public double getTotalAmount()
        {
            return total_amount;
        }

        @Override
        public double getExpenseAmount()
        {
            // Company and employee expenses only; mileage and advances are reported separately.
            return expense_amount_company + expense_amount_employee;
        }

        @Override
        public double getAdvancesAmount()
        {
            // Negated for display, e.g. advances of 40 are shown as -40, matching how they reduce
            // the total.
            return -advances_amount;
        }

        @Override
        public double getMileageAmount()
        {
            return mileage_amount;
        }

        @Override
        public int getMileageValue()
        {
            return mileage_value;
        }

        @Override
        public int getMileageDistanceUnit()
        {
            return mileage_distance_unit;
        }

        @Override
        public IHRCurrency getCurrency()
        {
            return currency;
        }

        @Override
        public String getItemViewTitle(Context ctx)
        {
            // Chooses the title resource by whether the travel number should be shown; both forms
            // receive the formatted number and the destination's title, so the destination point
            // must be non-null.
            return ctx.getString(
                    HTRTravelHelper.withTravelNumber(getTravelNumber()) ?
                            R.string.htr_travel_short_description_with_travel_number :
                            R.string.htr_travel_short_description_without_travel_number,
                    HTRTravelHelper.getFormattedTravelNumber(ctx, getTravelNumber()),
                    getDestinationPoint().getPOITitle(ctx)
            );
        }

        @Override
        public String getItemViewSubtitle(Context ctx)
        {
            // The subtitle is the short formatted date range of the travel.
            return getFormattedDateRange(ctx);
        }
    }
}
