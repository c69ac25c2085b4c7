/*
 * Holds one travel request: its head row, the list of route legs that the route point manager
 * reads and reorders, the advances and the accounting references, together with the managers that
 * edit them. Factories build it from a stored head, loading more rows as the depth asks, or as a
 * new local draft whose route is saved at once. Saving first copies the route's days and
 * destination into the head, then writes the head, advances and references in one database
 * transaction. The server's answers are read back row by row.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelSummaryUI;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRTravel;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel request with its rows: the head, the requested services and the cash advances. It is
 * changed only while it is a draft or was rejected, and saved in one transaction.
 */
public class HTRTravelBO implements IHTRTravelBO, IHTRTravel, IHTRAdvanceContainerProvider, IHTRAccountingReferenceContainerProvider, IHTRRoutePointContainerProvider {
    final HRModuleConfigHTRTravel config;
    final HTRTravelHead head;
    private final HTRTravelServiceMgr service_mgr = new HTRTravelServiceMgr();
    private final HTRTravelAdvanceMgr advance_mgr = new HTRTravelAdvanceMgr(this);
    private final List<HTRTravelAdvance> advances = new ArrayList<>();
    private final HTRTravelAccountingReferenceMgr accounting_reference_mgr = new HTRTravelAccountingReferenceMgr(this);
    private final List<HTRTravelAccountingReference> accounting_references = new ArrayList<>();
    /**
     * The same list object that route_point_mgr sorts, adds to and removes from through
     * getRoutesList.
     */
    private final List<HTRRoutePointDaoContainer> routes = new ArrayList<>();
    /**
     * Created in the constructor body, after config and head are assigned.
     */
    private final HTRRoutePointMgrTravel route_point_mgr;
    private IHRContractualTreatmentHTR contractual_treatment;
    private IHRPersonInfo person_info;
    /**
     * A non-null workflow blocks every change in allow_change_request.
     */
    private HTRTravelWorkflow workflow;

    public HTRTravelBO(HRModuleConfigHTRTravel config, HTRTravelHead head) {
        this.config = config;
        this.head = head;
        this.route_point_mgr = new HTRRoutePointMgrTravel(this);
    }

    /** The travel of a stored head with its services; all its rows from the full depth on. */
    public static HTRTravelBO factoryFromDao(HTRTravelHead head, boolean approver, int depth,
                                             IHRPersonInfo person_info, HTRTravelWorkflow workflow, errorInfo err) {
        // Depth works in levels compared with >=: the head depth loads the services, and the full
        // depth also loads advances, references and route, but only if the services loaded without
        // error. Any error gives null.
        HTRTravelBO travel = new HTRTravelBO((HRModuleConfigHTRTravel) AppConfiguration.getModel().getModule("TRAVEL").getModuleConfig(), head);
        travel.person_info = person_info;
        travel.workflow = workflow;
        if (depth >= HTRLister.LOAD_DATA_DEPTH_HEAD)
            travel.service_mgr.doLoadData(head, err);
        if (err.isAllOk() && depth >= HTRLister.LOAD_DATA_DEPTH_FULL)
            travel.doCompleteLoadData(err);
        return err.isAllOk() ? travel : null;
    }

    /** A new request of the user's employee on the module's new travel day, stored as a local draft with its route out and back that day. */
    public static HTRTravelBO factoryNew(errorInfo err) {
        HRModuleConfigHTRTravel config = (HRModuleConfigHTRTravel) AppConfiguration.getModel().getModule("TRAVEL").getModuleConfig();
        IHRDate day = config.getNewTravelDate();
        // With no employee it returns null and leaves err untouched.
        HREmployee employee = config.getNewObjectEmployee(day);
        if (employee == null)
            return null;
        HTRTravelHead head = new HTRTravelHead();
        head.emptyValues();
        head.setCompanyId(employee.getCompanyId());
        head.setEmployeeId(employee.getEmpId());
        head.setYear(day.getYear());
        head.CreateLocalDraft(err);
        head.setMonth(day.getMonth());
        head.setStartDate(day);
        head.setEndDate(day);
        head.setCurrencyId(HRCurrency.DEFAULT_CURRENCY_ID);
        HTRTravelBO travel = new HTRTravelBO(config, head);
        // The out and back legs are created only if the draft was stored, and saved only if they
        // were created. Saving the route also writes every leg.
        if (err.isAllOk())
            travel.route_point_mgr.initNew(err);
        if (err.isAllOk())
            travel.route_point_mgr.doSave(err);
        return err.isAllOk() ? travel : null;
    }

    public HTRTravelHead getHead() {
        return head;
    }

    /** The approver's workflow row of the request; null in the employee's own list. */
    public HTRTravelWorkflow getWorkflow() {
        return workflow;
    }

    public IHRPersonInfo getPersonInfo() {
        return person_info;
    }

    @Override
    public int getTravelNumber() {
        return head.getTravelNr();
    }

    @Override
    public boolean canDeleteThis() {
        return allow_change_request();
    }

    /** Deletes the route, then the head. */
    @Override
    public void doDeleteThis(errorInfo outError) {
        // The head is deleted only when every leg has been deleted.
        route_point_mgr.doDelete(outError);
        if (outError.isAllOk())
            HTRRowDeleter.doDelete(head, outError);
    }

    @Override
    public boolean validate(Context context, errorInfo outError) {
        // Only the route is checked.
        return route_point_mgr.validate(context, outError);
    }

    @Override
    public void doSave(errorInfo outError) {
        // Marks the head as updated first, so SavePendingObjects writes it as a changed row.
        MarkDataChanged();
        SavePendingObjects(outError);
    }

    @Override
    public IHTRRoutePointMgr getRoutePointMgr() {
        return route_point_mgr;
    }

    @Override
    public IHTRRoutePointUI getDestinationPoint() {
        return route_point_mgr.getDestinationPoint();
    }

    @Override
    public boolean getIsPersonalCar() {
        return head.getIsPersonalCar();
    }

    @Override
    public boolean hasIsPersonalCar() {
        return true;
    }

    @Override
    public boolean canChangeIsPersonalCar() {
        return allow_change_request();
    }

    @Override
    public void setIsPersonalCar(boolean isPersonalCar) {
        head.setIsPersonalCar(isPersonalCar);
    }

    @Override
    public boolean hasContractualTreatment() {
        return false;
    }

    @Override
    public boolean canChangeContractualTreatment() {
        return false;
    }

    @Override
    public IHRContractualTreatmentHTR getContractualTreatment() {
        return contractual_treatment;
    }

    @Override
    public void setContractualTreatment(IHRContractualTreatmentHTR contractualTreatment) {
        contractual_treatment = contractualTreatment;
        // Keeps the object and writes its ident into the head.
        head.setContractualTreatmentIdent(contractualTreatment.getIdent());
    }

    @Override
    public List<IHRContractualTreatmentHTR> listContractualTreatments() {
        return config.listContractualTreatments(head.getCompanyId());
    }

    @Override
    public boolean hasAccountingReference() {
        // Needs the travel's reason to exist and to allow accounting references.
        return hasAccountingReference(true);
    }

    /** A travel request's head keeps no notes. */
    @Override
    public boolean hasNotes() {
        return false;
    }

    @Override
    public String getNotes() {
        return null;
    }

    @Override
    public void setNotes(String notes) {
    }

    @Override
    public IHRCurrency getCurrency() {
        return new HRCurrency(head.getCurrencyId(), 2);
    }

    @Override
    public int getDistanceUnit() {
        return head.getMileageMeasurementUnit().getNumber();
    }

    /** The start of the route; null while the travel has none. */
    @Override
    public IHRDateTime getReferenceDateTime() {
        // Reference time: the departure point's date and time.
        IHRDateTimeRange range = route_point_mgr.CalculateRange();
        return range == null ? null : range.getStartInstant();
    }

    @Override
    public IHRRequest.RequestStatus getRequestStatus() {
        return head.getStatus();
    }

    /** Loads the travel's advances, accounting references and route. */
    @Override
    public void doCompleteLoadData(errorInfo errInfo) {
        advances.clear();
        // One reader keyed to the head walks the stored advances.
        HTRTravelAdvance reader = new HTRTravelAdvance(advance_mgr);
        reader.SetKeyForParent(head);
        DbIteratorContainer iterator = new DbIteratorContainer();
        HTRTravelAdvance advance;
        while ((advance = reader.iterateOnTravelHead(iterator, errInfo)) != null && errInfo.isAllOk()) {
            advances.add(advance);
            // last_row_nr ends as the smallest of its starting value and every loaded advance's
            // row number.
            advance_mgr.last_row_nr = Math.min(advance_mgr.last_row_nr, advance.getRowNr());
        }
        accounting_references.clear();
        iterator = new DbIteratorContainer();
        // The where clause uses the head's four key fields, bound to parameters 0 to 3 in
        // placeholder order.
        iterator.setQryString(HTRTravelAccountingReference.getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");
        iterator.getStmtIterate().setParameter(head.getCompanyId(), 0).setParameter(head.getEmployeeId(), 1)
                .setParameter(head.getYear(), 2).setParameter(head.getTravelNr(), 3);
        HTRTravelAccountingReference reference;
        // Each row becomes a new reference owned by accounting_reference_mgr.
        while ((reference = (HTRTravelAccountingReference) new HTRTravelAccountingReference(accounting_reference_mgr).iterateOnNew(iterator, errInfo)) != null && errInfo.isAllOk())
            accounting_references.add(reference);
        routes.clear();
        HTRTravelRoute route = new HTRTravelRoute();
        route.emptyValues();
        route.SetKeyForParent(head);
        // The error state is checked before each read. Legs flagged as deleted are left out, so
        // the route never shows a leg awaiting deletion.
        while (errInfo.isAllOk() && (route = (HTRTravelRoute) route.iterateOnNew(errInfo)) != null)
            if (!route.isDeleted())
                routes.add(route);
        // The points are rebuilt only if every read worked.
        if (errInfo.isAllOk())
            route_point_mgr.doLoadData(errInfo);
    }

    /** The travel's days, as its route goes (its head's while it has none), and its destination. */
    @Override
    public IHTRTravelSummaryUI getSummary() {
        return new IHTRTravelSummaryUI() {
            @Override
            public String getFormattedDateRangeInProgress(Context context) {
                IHRDateTimeRange range = route_point_mgr.CalculateRange();
                // With no legs, the head's start and end days are shown.
                return HRModuleConfigHTR.getFormattedDateRangeShort(context, range == null ? getTravelBoundary() :
                        new HRDateRange(range.getStartInstant().getDate(), range.getEndInstant().getDate()));
            }

            @Override
            public IHTRRoutePointUI getDestinationPoint() {
                return route_point_mgr.getDestinationPoint();
            }
        };
    }

    @Override
    public boolean hasServices() {
        return getRequestedServicesCount() > 0;
    }

    /** How many kinds of service (flight, train, ferry, hotel, car rental) the request asks for. */
    public int getRequestedServicesCount() {
        int count = 0;
        // A request for a flight and a hotel counts 2.
        for (boolean requested : new boolean[] {head.getHasFlight(), head.getHasTrain(), head.getHasFerry(), head.getHasHotel(), head.getHasCarRental()})
            count += requested ? 1 : 0;
        return count;
    }

    @Override
    public IHTRTravelServiceMgr getServiceMgr() {
        return service_mgr;
    }

    @Override
    public boolean hasAdvances() {
        // True when the head flag is set, any advance is loaded, or the manager allows adding one.
        return head.getHasAdvances() || !advances.isEmpty() || advance_mgr.canAddAdvance();
    }

    @Override
    public IHTRAdvanceMgr getAdvanceMgr() {
        return advance_mgr;
    }

    @Override
    public IHREmpIdent getEmpIdent() {
        return head.getEmpIdent();
    }

    @Override
    public List<? extends IHTRAdvanceBO> getAdvancesList() {
        return advances;
    }

    @Override
    public void addAdvanceItem(IHTRAdvanceBO item) {
        advances.add((HTRTravelAdvance) item);
    }

    public IHTRAccountingReferenceMgr getAccountingReference() {
        return accounting_reference_mgr;
    }

    @Override
    public String getEntitiesManagerSection() {
        return "HTR_TRAVEL";
    }

    @Override
    public boolean hasAccountingReferencePercentage() {
        // Reads the setting from the configuration of the head's company.
        return config.getCompanyConfig(head.getCompanyId()).getHasPercentageAccRefTravel();
    }

    @Override
    public boolean hasAccountingReference(boolean all) {
        // With all false the answer is always true. With all true it needs a stored reason whose
        // flag allows references; for example, a travel with no reason gives false. Each call
        // reads the reason from the database.
        return !all || getDefaultReason() != null && getDefaultReason().getHasAccountingReferences();
    }

    @Override
    public List<? extends IHTRAccountingReferenceBO> getAccountingReferencesList() {
        return accounting_references;
    }

    @Override
    public void addAccountingReferenceItem(IHTRAccountingReferenceBO item) {
        accounting_references.add((HTRTravelAccountingReference) item);
    }

    /** The travel's reason, as the company's reasons list has it; null when it has none. */
    public HRReasonHTR getDefaultReason() {
        // The key is built from the head's fields. A failed read leaves its error in a throwaway
        // errorInfo and gives null.
        HRReasonHTR reason = new HRReasonHTR();
        reason.emptyValues();
        reason.setCompanyId(head.getReasonCompanyId());
        reason.setSelectionTag(head.getSelectionTag());
        reason.setModuleId(head.getModuleId());
        reason.setProcessId(head.getProcessId());
        reason.setReasonId(head.getReasonId());
        return reason.getByPrimaryKey(new errorInfo()) ? reason : null;
    }

    /** The customer's office the travel goes to; null when it goes to none. */
    public HRCustomerOffice getDefaultCustomerOffice() {
        HRCustomerOffice office = new HRCustomerOffice();
        office.emptyValues();
        office.setCompanyId(head.getCustomerCompanyId());
        office.setCustomerId(head.getCustomerId());
        office.setOfficeId(head.getOfficeId());
        return office.getByPrimaryKey(new errorInfo()) ? office : null;
    }

    /** The days of the travel. */
    public IHRDateRange getTravelBoundary() {
        return new HRDateRange(head.getStartDate(), head.getEndDate());
    }

    public HRModuleConfigHTRTravel getConfig() {
        return config;
    }

    /** The days a route of the travel may take: those the app keeps requests for (its days follow its route). */
    IHRDateRange getNewTravelBoundary() {
        return config.getDownloadRange();
    }

    @Override
    public List<HTRRoutePointDaoContainer> getRoutesList() {
        return routes;
    }

    /** The travel keeps its own reason and customer office on its head. */
    @Override
    public void updateRoutePointContainerProvider(IHTRRoutePointUI item) {
    }

    /** The day the employee's settings are read for: the travel's start. */
    public IHRDate getHistoryDate() {
        return head.getStartDate();
    }

    /** The date new rows of the travel get: its start. */
    IHRDate getNewItemDate() {
        return head.getStartDate();
    }

    /** Whether the employee may still change the request: a draft, or a request the approver rejected (the approver's row never). */
    boolean allow_change_request() {
        IHRRequest.RequestStatus status = head.getStatus();
        // A server draft with no workflow returns true. A sent request the approver rejected also
        // returns true. With a workflow row present, every status returns false.
        return workflow == null && (status == IHRRequest.RequestStatus.LocalDraft || status == IHRRequest.RequestStatus.ServerDraft || head.getWasRejected());
    }

    /** The head is to be sent again. */
    void MarkDataChanged() {
        head.setLocalStatusUpdate();
    }

    /** Saves the head, its days and destination as its route has them, its advances and accounting references in one transaction. */
    boolean SavePendingObjects(errorInfo errInfo) {
        // The head follows the route. Start and end dates come from the first and last points, the
        // month from the start date, and the country and city from the destination point. A route
        // from the last day of one month to the second of the next keeps the first month.
        IHRDateTimeRange range = route_point_mgr.CalculateRange();
        if (range != null) {
            head.setStartDate(range.getStartInstant().getDate());
            head.setEndDate(range.getEndInstant().getDate());
            head.setMonth(head.getStartDate().getMonth());
            head.setCountryId(route_point_mgr.getDestinationPoint().getCountryId());
            head.setCityId(route_point_mgr.getDestinationPoint().getCityId());
        }
        // The legs are not written here, because HTRRoutePointMgr.doSave writes them itself. Each
        // later write runs only while errInfo is still OK.
        DbSelector.get().beginTransaction(errInfo);
        if (errInfo.isAllOk())
            head.doReplace(errInfo);
        for (HTRTravelAdvance advance : advances)
            if (errInfo.isAllOk())
                advance.doReplace(errInfo);
        for (HTRTravelAccountingReference reference : accounting_references)
            if (errInfo.isAllOk())
                reference.doReplace(errInfo);
        if (errInfo.isAllOk())
            DbSelector.get().commit(errInfo);
        else
            DbSelector.get().rollBack(new errorInfo());
        return errInfo.isAllOk();
    }

    @Override
    public boolean hasOwnErrors() {
        IHRDbBidirectionalSE error = getOwnError();
        // Needs both a stored answer row and errors in it.
        return error != null && error.hasErrors();
    }

    /** The server's answer kept on the head, or null. */
    @Override
    public IHRDbBidirectionalSE getOwnError() {
        HTRTravelHeadSE error = new HTRTravelHeadSE();
        error.emptyValues();
        error.setPrimaryKeyFromSourceDao(head);
        // A head with no stored answer gives null.
        return error.getByPrimaryKey(new errorInfo()) ? error : null;
    }

    @Override
    public boolean hasUnderlyingErrors() {
        return !getAllErrors().isEmpty();
    }

    /** The server's answers kept on the head and on the advances. */
    @Override
    public List<IHRDbBidirectionalSE> getAllErrors() {
        // Covers the head and the advances; the legs' answers come from the route manager's
        // getAllErrors. One errorInfo is shared across the advance reads.
        List<IHRDbBidirectionalSE> errors = new ArrayList<>();
        errorInfo err = new errorInfo();
        IHRDbBidirectionalSE own = getOwnError();
        if (own != null)
            errors.add(own);
        for (HTRTravelAdvance advance : advances) {
            HRDbBidirectionalSE error = advance.getErrorDao(err);
            if (error != null)
                errors.add(error);
        }
        return errors;
    }
}
