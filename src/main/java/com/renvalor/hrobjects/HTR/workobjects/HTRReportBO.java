/*
 * Wraps a stored report head and the travels under it, loading them by depth and saving changes in
 * one database transaction. factoryFromDao builds the object and calls doLoadData, which reads the
 * travel heads on the first load and then asks each travel to load further; load_depth records
 * what is already in memory. The inner TravelsMgr and FinancialTransactionMgr share the travels
 * list. Adding or deleting a travel calls MarkDataChanged before SavePendingObjects, because the
 * head is written only when need_save is set.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportSummaryUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelHead;
import com.renvalor.hrobjects.HTR.HTRReportWorkflow;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;

/**
 * An expense report with its travels: the head, loaded to a depth (see HTRLister's load depths),
 * changed only while it is a draft or was rejected, and saved with its travels' heads in one
 * transaction.
 */
public class HTRReportBO implements IHTRReportBO {
    /** the depth a report is loaded to for its summary screen: travels with all their rows */
    static final int LOAD_DATA_DEPTH_FULL = 5;
    /** the depth down to the travels' expense documents */
    static final int LOAD_DATA_DEPTH_DOCUMENTS = 4;
    /**
     * Taken from the EXPENSE module's configuration; it may be null, and then company_config is
     * null too.
     */
    final HRModuleConfigHTR config;
    final HTRReportHead head;
    final HRCompanyConfigHTR company_config;
    final TravelsMgr travels_mgr = new TravelsMgr();
    private final FinancialTransactionMgr financial_transaction_mgr = new FinancialTransactionMgr();
    private final List<HTRReportTravel> travels = new ArrayList<>();
    private final boolean approver;
    private final IHRPersonInfo person_info;
    private final HTRReportWorkflow workflow;
    /**
     * Depth already loaded; 0 means nothing is loaded yet and the travels list is still empty.
     */
    private int load_depth;
    /**
     * Set by MarkDataChanged and cleared only after a successful commit, so a failed save is
     * retried on the next call.
     */
    private boolean need_save;

    HTRReportBO(HTRReportHead head, boolean approver, IHRPersonInfo person_info, HTRReportWorkflow workflow) {
        this.head = head;
        this.approver = approver;
        this.person_info = person_info;
        this.workflow = workflow;
        this.config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        this.company_config = config != null ? config.getCompanyConfig(head.getCompanyId()) : null;
    }

    /** The report of a stored head, loaded to the given depth. */
    public static HTRReportBO factoryFromDao(HTRReportHead head, boolean approver, int depth,
                                             IHRPersonInfo person_info, HTRReportWorkflow workflow, errorInfo err) {
        // The report is built even if loading fails, but then null is returned and err holds the
        // reason.
        HTRReportBO report = new HTRReportBO(head, approver, person_info, workflow);
        report.doLoadData(depth, err);
        return err.isAllOk() ? report : null;
    }

    public HTRReportHead getHead() {
        return head;
    }

    /** The approver's workflow row of the report; null in the employee's own list. */
    public HTRReportWorkflow getWorkflow() {
        return workflow;
    }

    public IHRPersonInfo getPersonInfo() {
        return person_info;
    }

    public IHREmpIdent getEmpIdent() {
        return head.getEmpIdent();
    }

    IHRDate getHistoryDate() {
        return head.getStartDate();
    }

    /** The days a new travel of the report may fall in: the report's period, else its month. */
    IHRDateRange getNewTravelBoundary() {
        // The period is used only when both ends are set and non-zero; with either missing, the
        // whole month of the head's year-month is used, e.g. a report of month 3 with no start
        // date gives days 1 to 31 of that month.
        if (head.getStartDate() != null && !head.getStartDate().isZero() && head.getEndDate() != null && !head.getEndDate().isZero())
            return new HRDateRange(head.getStartDate(), head.getEndDate());
        IHRDate first = head.getYearMonth().getFirstDayOfMonth();
        return new HRDateRange(first, head.getYearMonth().getLastDayOfMonth());
    }

    /** The days an edge point of one of the report's travels may take: those of a new travel. */
    IHRDateRange getNewTravelBoundary(IHTRRoutePointUI point) {
        // The point is not looked at: every route point gets the same range as a new travel.
        return getNewTravelBoundary();
    }

    public IHRCurrency getRefCurrency() {
        // The report currency is always built with 2 decimals, whatever its id.
        return new HRCurrency(head.getCurrencyId(), 2);
    }

    String getCurrencyId() {
        return head.getCurrencyId();
    }

    int getRefDistanceUnit() {
        return head.getMileageMeasurementUnit().getNumber();
    }

    /** The owner may change the report while it is a draft or was rejected. */
    boolean allow_change_request() {
        IHRRequest.RequestStatus status = head.getStatus();
        // An approver never may; the owner may while the status is LocalDraft or ServerDraft, or
        // at any status once the head was rejected.
        return !approver && (status == IHRRequest.RequestStatus.LocalDraft || status == IHRRequest.RequestStatus.ServerDraft || head.getWasRejected());
    }

    /** The report is to be saved and sent again. */
    void MarkDataChanged() {
        need_save = true;
    }

    /** Saves the head, the changed travel heads and the travels' advances waiting to go in one transaction. */
    boolean SavePendingObjects(errorInfo err) {
        // Each write below first checks err, so the first failure stops all later writes and leads
        // to the rollback.
        DbSelector.get().beginTransaction(err);
        if (err.isAllOk() && need_save) {
            // Marks the head as changed locally before it is replaced.
            head.setLocalStatusUpdate();
            head.doReplace(err);
        }
        // A travel head is written only when its travel flagged it and the head itself is in a
        // pending condition.
        for (HTRReportTravel travel : travels)
            if (err.isAllOk() && travel.need_save && travel.head.isPendingCondition())
                travel.head.doReplace(err);
        // Pending advances are written for every travel, whether or not that travel's need_save is
        // set.
        for (HTRReportTravel travel : travels)
            for (IHTRAdvanceBO advance : travel.getAdvancesList())
                if (err.isAllOk() && ((HTRAdvanceDao) advance).isPendingCondition())
                    ((HTRAdvanceDao) advance).doReplace(err);
        // Flags are cleared only after the commit, so they stay set after a rollback.
        if (err.isAllOk()) {
            DbSelector.get().commit(err);
            need_save = false;
            for (HTRReportTravel travel : travels)
                travel.need_save = false;
        } else
            DbSelector.get().rollBack(new errorInfo());
        return err.isAllOk();
    }

    /** Loads the travels of the report up to the depth, on top of what is loaded. */
    void doLoadData(int depth, errorInfo err) {
        // Asking for a depth at or below the loaded one does nothing; depths only grow.
        if (depth <= load_depth)
            return;
        // Travel heads are queried once, on the first load; later calls only deepen the travels
        // already in the list.
        if (load_depth == 0) {
            HTRReportTravelHead reader = new HTRReportTravelHead();
            DbIteratorContainer iterator = new DbIteratorContainer();
            // Skips rows whose local_modified is 3 and orders travels by their number; the three
            // placeholders are bound below at indexes 0 to 2.
            iterator.setQryString(reader.getSelectString() + " where report_company_id = ? and report_year = ? and report_nr = ? and local_modified <> 3 order by report_travel_nr");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(head.getCompanyId(), 0).setParameter(head.getYear(), 1).setParameter(head.getReportNr(), 2);
            query.open(err);
            HTRReportTravelHead travel_head;
            while (err.isAllOk() && (travel_head = (HTRReportTravelHead) reader.iterateOnNew(iterator, err)) != null)
                travels.add(new HTRReportTravel(travel_head, this));
        }
        // Each travel gets both the wanted depth and the depth already loaded.
        for (HTRReportTravel travel : travels)
            if (err.isAllOk())
                travel.doLoadData(depth, load_depth, err);
        // Updated only on success, so a failed load is tried again from the same starting depth.
        if (err.isAllOk())
            load_depth = depth;
    }

    @Override
    public IHRRequest.RequestStatus getRequestStatus() {
        return head.getStatus();
    }

    @Override
    public IHTRReportSummaryUI getSummary() {
        return new IHTRReportSummaryUI() {
            @Override
            public int getReportNumber() {
                return head.getReportNr();
            }

            @Override
            public IHRYearMonth getReferenceMonth() {
                return head.getYearMonth();
            }

            @Override
            public double getRefundAmount() {
                return head.getRefundAmount();
            }

            @Override
            public IZDms getDmsDocument() {
                // A dms id of 0 means no document; a failed fetch for the logged user also gives
                // null.
                if (head.getDmsId() == 0)
                    return null;
                ZDms dms = new ZDms();
                return dms.get(head.getDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false, new errorInfo()) ? dms : null;
            }
        };
    }

    @Override
    public IHTRReportTravelMgr getTravelMgr() {
        return travels_mgr;
    }

    @Override
    public IHTRReportFinancialTransactionMgr getFinancialTransactionMgr() {
        return financial_transaction_mgr;
    }

    @Override
    public void doCompleteLoadData(errorInfo errInfo) {
        // Loads to the depth used by the summary screen.
        doLoadData(LOAD_DATA_DEPTH_FULL, errInfo);
    }

    boolean mayUserSaveDraft() {
        return allow_change_request();
    }

    /** A draft is saved when every travel is valid. */
    @Override
    public boolean canUserSaveDraft(Context context, errorInfo errInfo) {
        // Stops at the first invalid travel, whose error is left in errInfo.
        if (!mayUserSaveDraft())
            return false;
        for (HTRReportTravel travel : travels)
            if (!travel.validate(context, errInfo))
                return false;
        return errInfo.isAllOk();
    }

    @Override
    public void doUserSaveDraft(errorInfo errInfo) {
        // Forces the head to be written even when nothing else changed.
        MarkDataChanged();
        SavePendingObjects(errInfo);
    }

    /** The travels of the report: new ones are local drafts numbered down from -1. */
    class TravelsMgr implements IHTRReportTravelMgr {
        @Override
        public List<HTRReportTravel> getTravels() {
            return travels;
        }

        @Override
        public boolean canAddTravel() {
            return allow_change_request();
        }

        @Override
        public IHTRReportTravel doAddTravel(errorInfo errInfo) {
            return doAddTravelFromDocument(null, errInfo);
        }

        @Override
        public IHTRReportTravel doAddTravelFromDocument(IHTRDocumentManagerBO document, errorInfo errInfo) {
            HTRReportTravelHead travel_head = new HTRReportTravelHead();
            travel_head.emptyValues();
            travel_head.SetKeyForParent(head);
            // New numbers go below -1 and below every existing number: with travels 1, 2 and -1,
            // nr becomes min(-1, 0, 1, -2) = -2; with only positive numbers it stays -1.
            int nr = -1;
            for (HTRReportTravel travel : travels)
                nr = Math.min(nr, travel.head.getReportTravelNr() - 1);
            travel_head.setReportTravelNr(nr);
            travel_head.CreateLocalDraft(errInfo);
            HTRReportTravel travel = new HTRReportTravel(travel_head, HTRReportBO.this);
            travel.setDocumentSource(document);
            travel.initNew(errInfo);
            if (!errInfo.isAllOk())
                return null;
            travels.add(travel);
            MarkDataChanged();
            // The travel is saved before the document is attached; the attach is skipped if the
            // save failed.
            SavePendingObjects(errInfo);
            if (errInfo.isAllOk() && document != null)
                travel.getDocumentManagerContainer().doAttachDocumentManager(document, errInfo);
            return errInfo.isAllOk() ? travel : null;
        }

        /**
         * Does not depend on the travel given; it is the same rule as for adding.
         */
        boolean canDeleteTravel(HTRReportTravel travel) {
            return allow_change_request();
        }

        @Override
        public boolean doDeleteTravel(IHTRReportTravel travel, errorInfo errInfo) {
            ((HTRReportTravel) travel).doDelete(errInfo);
            if (errInfo.isAllOk()) {
                travels.remove(travel);
                MarkDataChanged();
                SavePendingObjects(errInfo);
            }
            return errInfo.isAllOk();
        }
    }

    /** The financial transactions of all the report's travels; new ones go to its first travel. */
    class FinancialTransactionMgr implements IHTRReportFinancialTransactionMgr {
        @Override
        public List<IHTRReportFinancialTransactionBO> getFinancialTransactions() {
            // A new list on each call, with the transactions in travel order.
            List<IHTRReportFinancialTransactionBO> list = new ArrayList<>();
            for (HTRReportTravel travel : travels)
                list.addAll(travel.getFinancialTransactionMgr().getFinancialTransactions());
            return list;
        }

        @Override
        public IHTRReportFinancialTransactionBO doAddFinancialTransaction(errorInfo errInfo) {
            // Null when the report has no travels.
            return travels.isEmpty() ? null : travels.get(0).getFinancialTransactionMgr().doAddFinancialTransaction(errInfo);
        }

        @Override
        public boolean doDeleteFinancialTransaction(IHTRReportFinancialTransactionBO transaction, errorInfo errInfo) {
            // The delete goes to the first travel whose list holds the transaction; false when
            // none does.
            for (HTRReportTravel travel : travels)
                if (travel.getFinancialTransactionMgr().getFinancialTransactions().contains(transaction))
                    return travel.getFinancialTransactionMgr().doDeleteFinancialTransaction(transaction, errInfo);
            return false;
        }
    }
}
