/*
 * Builds and runs an expense draft that no report travel holds yet. factoryFromDao wraps a stored
 * draft row: it points the row back at the new manager, resolves the document type and employee,
 * then reads attachments and expense rows keyed by the row's uid. factoryNew instead creates a
 * local draft row and gives it one new expense. Each change only marks the draft's own row for
 * update, and getContainer's null makes the base class report type 2. The inner Attachments class
 * reads and creates the link rows that tie files to the draft.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

/**
 * An expense document the user keeps as a draft (or template) before it joins a report travel,
 * with its attachments.
 */
public class HTRDraftDocumentManager extends HTRDocumentManager {

    HTRDraftDocumentManager(HRModuleConfigHTR config) {
        super(config);
        this.attachments = new Attachments();
    }

    /** The draft of a stored row, with its attachments. */
    public static HTRDraftDocumentManager factoryFromDao(HTRDraftDocument document, errorInfo err) {
        // The config comes from the app model's EXPENSE module, the same way factoryNew gets it.
        HTRDraftDocumentManager manager = new HTRDraftDocumentManager((HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig());
        ((HTRDocumentDao) document).owner = manager;
        manager.document = document;
        // The type is looked up once here, so hasInvoice can read it from the row without a query.
        manager.document.document_type = HRCompanyDocumentTypeHTR.get(document.getDocumentTypeIdent());
        // The employee, and with it the company settings, follow the draft's own day rather than
        // today.
        manager.setEmployee(document.getDate());
        ((HTRDocumentDao) document).amount_block.initialize_fields_data();
        // Attachments load only after document is set, because their query binds
        // document.getRowUID().
        manager.attachments.reloadDocuments(err);
        HTRDraftExpense reader = new HTRDraftExpense(manager);
        DbIteratorContainer rows = HTRReportTravelDocumentManager.rowsOf(reader, "draft_doc_row_uid", document.getRowUID(), err);
        // The loop ends at the last row or at the first error; on an error the method returns null
        // even though some expenses were already added.
        for (HTRDraftExpense expense; err.isAllOk() && (expense = (HTRDraftExpense) reader.iterateOnNew(rows, err)) != null; ) {
            ((HTRExpenseDao) expense).doLoadData(err);
            manager.expenses.add(expense);
        }
        return err.isAllOk() ? manager : null;
    }

    /** A new free draft of the user with one new expense; stored when saved. */
    public static HTRDraftDocumentManager factoryNew(errorInfo err) {
        HTRDraftDocumentManager manager = new HTRDraftDocumentManager((HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig());
        // This must run first, because the expense's initNew is handed manager.document.
        manager.initNewDocument(err);
        HTRDraftExpense expense = new HTRDraftExpense(manager);
        ((HTRExpenseDao) expense).initNew(manager.document, err);
        manager.expenses.add(expense);
        return err.isAllOk() ? manager : null;
    }

    /** Its new document: the user's, dated on the day new documents take. */
    void initNewDocument(errorInfo err) {
        HTRDraftDocument document = new HTRDraftDocument(this);
        document.emptyValues();
        ((HTRDocumentDao) document).setReferences();
        document.CreateLocalDraft(err);
        // The cast assumes config is an HRModuleConfigHTRExpense, which supplies the day new
        // documents take.
        document.setDate(((HRModuleConfigHTRExpense) config).getNewDocumentManagerDate());
        ((HTRDocumentDao) document).amount_block.initialize_fields();
        this.document = document;
        // This runs after document is assigned and uses the day just set on it.
        setEmployee(document.getDate());
    }

    /** The draft's expenses go to the user's employment on the day, with its company's settings. */
    void setEmployee(IHRDate date) {
        // The employee may be null, as the check below allows; company_config is then null too,
        // which turns off hasReceiptsTextRecognition in the base class.
        HREmployee employee = config.getNewObjectEmployee(date);
        this.employee = employee;
        this.company_config = employee != null ? config.getCompanyConfig(employee.getCompanyId()) : null;
    }

    /** A free draft is in no container. */
    @Override
    public IHTRDocumentManagerContainer getContainer() {
        return null;
    }

    @Override
    boolean allow_change_manager() {
        // This gates saving, deleting and card links in the base class: a draft may change only
        // while its row may be updated.
        return document.canUpdate();
    }

    @Override
    void MarkDataChanged() {
        // Marking the draft's own row is enough, since no container holds a draft.
        document.setLocalStatusUpdate();
    }

    @Override
    public boolean canUserDeleteDraft() {
        // The base class answers false, but a draft may be deleted when its row can go either
        // locally or on the server.
        return document.canLocalDelete() || document.canDelete();
    }

    /** The attachments of the draft, linked through htr_draft_document_attach. */
    class Attachments extends HRDmsEntryContainer<HTRDraftDocumentAttach> {
        @Override
        protected void doLoadDocuments(errorInfo ei) {
            HTRDraftDocumentAttach reader = new HTRDraftDocumentAttach();
            DbIteratorContainer iterator = new DbIteratorContainer();
            // The query uses the outer manager's document, so loading needs document set first.
            iterator.setQryString(reader.getSelectString() + " where draft_doc_row_uid = ? and local_modified <> 3");
            DbQuery query = iterator.getStmtIterate();
            query.setParameter(document.getRowUID(), 0);
            query.open(ei);
            HTRDraftDocumentAttach link;
            while (ei.isAllOk() && (link = (HTRDraftDocumentAttach) reader.iterateOnNew(iterator, ei)) != null) {
                ZDms dms = new ZDms();
                // A link whose DMS entry is not found for the logged-in user adds no entry.
                if (dms.get(link.getDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), true, ei))
                    entries.add(factoryEntry(dms, link));
            }
        }

        @Override
        protected HTRDraftDocumentAttach factoryLinkDao() {
            HTRDraftDocumentAttach link = new HTRDraftDocumentAttach();
            link.emptyValues();
            link.CreateLocalDraft(new errorInfo());
            // The new link takes the draft document's key, the same uid doLoadDocuments filters
            // on.
            link.SetKeyForParent(document);
            return link;
        }

        @Override
        public boolean allowMultipleAttachments() {
            // One app-wide setting decides this for every draft.
            return HRfunctions.allowMultipleAttachmentsHTR();
        }

        @Override
        protected Entry<HTRDraftDocumentAttach> factoryEntry(IZDms dms, HTRDraftDocumentAttach link) {
            return new Entry<>(dms, link);
        }
    }
}
