/*
 * Loads and manages one expense document of an expense-report travel, with its attachments and
 * expense rows. factoryFromDao binds a stored document row to a new manager and resolves its
 * document type. It then loads the attachment links and, only if those load, the expense rows with
 * their accounting references and guest offers into the maps and list inherited from the base
 * class. Dates, distance unit, change permission and change notices come from the owning travel.
 * The inner Attachments class reads link rows, fetches each DMS entry for the logged user, and
 * builds new links that carry the document's full key.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseOffer;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.List;

/**
 * An expense document of a travel of an expense report, with its attachments.
 */
public class HTRReportTravelDocumentManager extends HTRDocumentManager {
    private final HTRReportTravel owner;

    HTRReportTravelDocumentManager(HTRReportTravel owner) {
        super(owner.getConfig());
        this.owner = owner;
        // The company configuration is taken from the travel's owner rather than looked up again.
        this.company_config = owner.owner.company_config;
        // The employee object holds only the travel's company and employee ids; nothing further is
        // read for it here.
        HREmployee employee = new HREmployee();
        employee.setCompanyId(owner.getEmpIdent().getCompanyId());
        employee.setEmpId(owner.getEmpIdent().getEmpId());
        this.employee = employee;
        this.attachments = new Attachments();
    }

    /** The document of a stored row, with its attachments. */
    public static HTRReportTravelDocumentManager factoryFromDao(HTRReportTravelDocument document, HTRReportTravel travel, errorInfo err) {
        HTRReportTravelDocumentManager manager = new HTRReportTravelDocumentManager(travel);
        // The row is re-pointed at the new manager, so that what the row calls on its owner
        // reaches this manager.
        document.owner = manager;
        manager.document = document;
        manager.document.document_type = HRCompanyDocumentTypeHTR.get(document.getDocumentTypeIdent());
        ((HTRDocumentDao) document).amount_block.initialize_fields_data();
        // On any error the manager is discarded and null is returned.
        manager.attachments.reloadDocuments(err);
        if (err.isAllOk())
            manager.doLoadExpenses(err);
        return err.isAllOk() ? manager : null;
    }

    /** The expense rows of the document not deleted, each with its accounting references and guests offered. */
    private void doLoadExpenses(errorInfo err) {
        HTRReportTravelExpense reader = new HTRReportTravelExpense(this);
        // Expense rows are found through the document's row UID.
        DbIteratorContainer rows = rowsOf(reader, "doc_row_uid", document.getRowUID(), err);
        HTRReportTravelExpense expense;
        // iterateOnNew yields a fresh row per step and null at the end; the loop also stops at the
        // first error.
        while (err.isAllOk() && (expense = (HTRReportTravelExpense) reader.iterateOnNew(rows, err)) != null) {
            List<IHTRAccountingReferenceBO> references = new ArrayList<>();
            // The reader is built on the expense's own accounting reference manager, so the rows
            // it yields belong to that expense.
            HTRReportTravelExpenseAccountingReference reference = new HTRReportTravelExpenseAccountingReference(expense.accounting_reference_mgr);
            DbIteratorContainer children = rowsOf(reference, "expense_row_uid", expense.getRowUID(), err);
            for (DbDao row; err.isAllOk() && (row = reference.iterateOnNew(children, err)) != null; )
                references.add((IHTRAccountingReferenceBO) row);
            // The references are keyed by the expense's row UID, the same key that expenses_offers
            // uses below.
            accounting_references.put(expense.getRowUID(), references);
            List<HTRExpenseOfferDao> offers = new ArrayList<>();
            HTRReportTravelExpenseOffer offer = new HTRReportTravelExpenseOffer(((HTRExpenseDao) expense).guests_manager);
            children = rowsOf(offer, "expense_row_uid", expense.getRowUID(), err);
            for (DbDao row; err.isAllOk() && (row = offer.iterateOnNew(children, err)) != null; )
                offers.add((HTRExpenseOfferDao) row);
            expenses_offers.put(expense.getRowUID(), offers);
            ((HTRExpenseDao) expense).doLoadData(err);
            expenses.add(expense);
        }
    }

    /** The rows of the dao's table whose column holds the value, those deleted left out. */
    static DbIteratorContainer rowsOf(DbDao dao, String column, String value, errorInfo err) {
        DbIteratorContainer iterator = new DbIteratorContainer();
        // Only the column name is concatenated into the SQL; the value is bound as parameter 0. A
        // local_modified value of 3 excludes the row.
        iterator.setQryString(dao.getSelectString() + " where " + column + " = ? and local_modified <> 3");
        DbQuery query = iterator.getStmtIterate();
        query.setParameter(value, 0);
        // The query is opened here and iterated by the caller; open failures land in err.
        query.open(err);
        return iterator;
    }

    public HTRReportTravel getOwner() {
        return owner;
    }

    @Override
    public IHTRDocumentManagerContainer getContainer() {
        return owner.getDocumentManagerContainer();
    }

    /** The days of the travel. */
    @Override
    IHRDateRange getExpenseAllowedDates() {
        return owner.getTravelBoundary();
    }

    @Override
    int getRefDistanceUnit() {
        return owner.getDistanceUnit();
    }

    @Override
    boolean allow_change_manager() {
        // Changes need both a changeable travel and a document row that can be updated.
        return owner.canChange() && document.canUpdate();
    }

    @Override
    void MarkDataChanged() {
        owner.MarkDataChanged();
    }

    /** The attachments of the document, linked through htr_report_travel_document_attach. */
    class Attachments extends HRDmsEntryContainer<HTRReportTravelDocumentAttach> {
        @Override
        protected void doLoadDocuments(errorInfo ei) {
            HTRReportTravelDocumentAttach reader = new HTRReportTravelDocumentAttach();
            DbIteratorContainer iterator = new DbIteratorContainer();
            // Uses the same filter as rowsOf, on the document's row UID.
            iterator.setQryString(reader.getSelectString() + " where doc_row_uid = ? and local_modified <> 3");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(document.getRowUID(), 0);
            query.open(ei);
            HTRReportTravelDocumentAttach link;
            while (ei.isAllOk() && (link = (HTRReportTravelDocumentAttach) reader.iterateOnNew(iterator, ei)) != null) {
                ZDms dms = new ZDms();
                // A link becomes an entry only when its DMS entry is fetched for the logged-in
                // user.
                if (dms.get(link.getFkDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), true, ei))
                    entries.add(factoryEntry(dms, link));
            }
        }

        @Override
        protected HTRReportTravelDocumentAttach factoryLinkDao() {
            HTRReportTravelDocumentAttach link = new HTRReportTravelDocumentAttach();
            link.emptyValues();
            link.CreateLocalDraft(new errorInfo());
            // The parent key is set after the draft is created. The report, travel and document
            // key fields are then copied one by one from the document row, which must be an
            // HTRReportTravelDocument for the cast below.
            link.SetKeyForParent(document);
            HTRReportTravelDocument row = (HTRReportTravelDocument) document;
            link.setFkReportCompanyId(row.getFkReportCompanyId());
            link.setFkReportYear(row.getFkReportYear());
            link.setFkReportNr(row.getFkReportNr());
            link.setFkReportTravelNr(row.getFkTravelNr());
            link.setFkReportDocRefDate(row.getFkDocRefDate());
            link.setFkReportDocNr(row.getFkDocNr());
            return link;
        }

        @Override
        public boolean allowMultipleAttachments() {
            // Whether several attachments are allowed is a global HTR setting, not a per-document
            // one.
            return HRfunctions.allowMultipleAttachmentsHTR();
        }

        @Override
        protected Entry<HTRReportTravelDocumentAttach> factoryEntry(IZDms dms, HTRReportTravelDocumentAttach link) {
            return new Entry<>(dms, link);
        }
    }
}
