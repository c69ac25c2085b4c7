package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.dao.HTRReportTravelExpenseDAO;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The expense documents of a travel of an expense report.
 */
public class HTRReportTravelDocumentManagerContainer extends HTRDocumentManagerContainer {
    final HTRReportTravel owner;

    public HTRReportTravelDocumentManagerContainer(HTRReportTravel owner) {
        this.owner = owner;
    }

    public HTRReportTravel getOwner() {
        return owner;
    }

    @Override
    public IHRDateRange getDocumentsBoundary() {
        return owner.getTravelBoundary();
    }

    @Override
    protected boolean canChange() {
        return owner.canChange();
    }

    @Override
    protected void MarkDataChanged() {
        owner.MarkDataChanged();
    }

    @Override
    public String getItemViewTitle(Context context) {
        return owner.getSummary().getItemViewTitle(context);
    }

    /**
     * A free draft joins the travel: it becomes a new document of the travel with the draft's
     * values and attachments, the draft row goes and the travel is saved, to be sent.
     */
    @Override
    public void doAttachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err) {
        if (!(documentManager instanceof HTRDraftDocumentManager)) {
            super.doAttachDocumentManager(documentManager, err);
            return;
        }
        HTRDocumentManager draft = (HTRDocumentManager) documentManager;
        HTRReportTravelDocument row = new HTRReportTravelDocument(null);
        row.emptyValues();
        row.SetReportTravelIdentFromProto(owner.getHead().getHTRReportTravelIdent());
        // below every number in the travel, so it stays unique after a detach
        int nr = -1;
        for (IHTRDocumentManagerBO document : list)
            nr = Math.min(nr, ((HTRReportTravelDocument) ((HTRDocumentManager) document).document).getFkDocNr() - 1);
        row.setFkDocNr(nr);
        row.CreateLocalDraft(err);
        ((HTRDocumentDao) row).copyDocumentFrom(draft.document);
        // the draft's expenses go with it, in the transaction of moveDocument
        HTRDocumentManager document = err.isAllOk() ? HTRReportTravelDocumentManager.factoryFromDao(row, owner, err) : null;
        // read again, with the expenses the move gave it
        if (document != null && moveDocument(draft, document, err)
                && (document = HTRReportTravelDocumentManager.factoryFromDao(row, owner, err)) != null) {
            super.doAttachDocumentManager(document, err);
            owner.doSave(err);
        }
    }

    /** The document leaves the travel (saved, to be sent) and is kept, with its expenses, as a new free draft of the user. */
    @Override
    public void doDetachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo err) {
        HTRDocumentManager document = (HTRDocumentManager) documentManager;
        HTRDraftDocument row = new HTRDraftDocument(null);
        row.emptyValues();
        ((HTRDocumentDao) row).setReferences();
        row.CreateLocalDraft(err);
        ((HTRDocumentDao) row).copyDocumentFrom(document.document);
        HTRDocumentManager draft = HTRDraftDocumentManager.factoryFromDao(row, err);
        if (draft != null && moveDocument(document, draft, err)) {
            super.doDetachDocumentManager(documentManager, err);
            owner.doSave(err);
        }
    }

    /** Writes the new row with the old one's attachments and expenses and deletes the old row, in one transaction. */
    private static boolean moveDocument(HTRDocumentManager from, HTRDocumentManager to, errorInfo err) {
        for (IZDms dms : from.attachments.getDocuments())
            to.attachments.addDocument(dms);
        DbSelector.get().beginTransaction(err);
        if (err.isAllOk())
            to.document.doInsert(err);
        if (err.isAllOk() && from instanceof HTRDraftDocumentManager && to.document instanceof HTRReportTravelDocument) {
            HTRReportTravelDocument row = (HTRReportTravelDocument) to.document;
            HTRReportTravelExpenseDAO.copyDraftExpenses(from.document.getRowUID(), row.getFkReportCompanyId(), row.getFkReportYear(), row.getFkReportNr(), row.getFkTravelNr(), row.getRowUID(), err);
            for (IHTRExpenseUI expense : from.getExpenses())
                if (err.isAllOk())
                    HTRRowDeleter.doDelete((HTRDraftExpense) expense, err);
        }
        if (err.isAllOk() && from.document instanceof HTRReportTravelDocument && to instanceof HTRDraftDocumentManager) {
            HTRDraftExpense.copyTravelExpenses(from.document.getRowUID(), to.document.getRowUID(), err);
            for (IHTRExpenseUI expense : from.getExpenses())
                if (err.isAllOk())
                    HTRRowDeleter.doDelete((HTRReportTravelExpense) expense, err);
        }
        if (err.isAllOk())
            to.attachments.doSaveLinks(err);
        if (err.isAllOk() && from.attachments.removeAllDocuments())
            from.attachments.doSaveLinks(err);
        if (err.isAllOk())
            HTRRowDeleter.doDelete(from.document, err);
        if (err.isAllOk())
            DbSelector.get().commit(err);
        else
            DbSelector.get().rollBack(new errorInfo());
        return err.isAllOk();
    }
}
