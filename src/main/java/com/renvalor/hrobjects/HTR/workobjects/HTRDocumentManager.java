package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRVatRateHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRVatRateHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.IViewerCustomAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An expense document (receipt or invoice) with its attachments and the card transaction it was
 * paid with; a free draft of the user, or a document of a report travel. It is saved in one
 * transaction and sent with what holds it.
 */
public abstract class HTRDocumentManager implements IHTRDocumentManagerBO {
    final HRModuleConfigHTR config;
    HRCompanyConfigHTR company_config;
    HTRDocumentDao document;
    HTRCreditCardTrans credit_card_trans;
    HRDmsEntryContainer<?> attachments;
    final List<IHTRExpenseUI> expenses = new ArrayList<>();
    /** The employee the document's expenses are booked to. */
    IHREmployee employee;
    /** The guests offered on each expense of the document, by the expense's row uid. */
    final Map<String, List<HTRExpenseOfferDao>> expenses_offers = new HashMap<>();
    /** The accounting references of each expense of the document, by the expense's row uid. */
    final Map<String, List<IHTRAccountingReferenceBO>> accounting_references = new HashMap<>();

    protected HTRDocumentManager(HRModuleConfigHTR config) {
        this.config = config;
    }

    /** The document and its attachments may change. */
    abstract boolean allow_change_manager();

    /** What holds the document is to be sent again. */
    abstract void MarkDataChanged();

    @Override
    public HTRDocumentDao getDocument() {
        return document;
    }

    @Override
    public HRDmsEntryContainer<?> getAttachments() {
        return attachments;
    }

    /** The expense rows of the document. */
    @Override
    public List<IHTRExpenseUI> getExpenses() {
        return expenses;
    }

    /** The days an expense of the document may fall on, null when any day will do. */
    IHRDateRange getExpenseAllowedDates() {
        return null;
    }

    /** The distance unit of the document's distances (the number of an HTRDistanceUnit). */
    int getRefDistanceUnit() {
        return 0;
    }

    /** A new expense takes the document's day, else today (within the allowed days). */
    IHRDate getNewExpenseDate() {
        if (document.getDate() != null && !document.getDate().isZero())
            return document.getDate();
        IHRDateRange allowed = getExpenseAllowedDates();
        return allowed == null ? HRDate.today() : HRDate.getMin(HRDate.getMax(HRDate.today(), allowed.getStartDate()), allowed.getEndDate());
    }

    /** The document is dated on the day of its expense. */
    void onDateChanged(IHTRExpenseUI expense, IHRDate date, errorInfo error) {
        if (document.getDate() == null || !document.getDate().isSameDate(date)) {
            document.setDate(date);
            MarkDataChanged();
        }
    }

    /** The expense type of its ident, null when the ident is empty or the company has no such type. */
    IHRExpenseTypeHTR getExpenseType(HrHtrData.HTRExpenseTypeIdent ident) {
        if (ident == null || StringUtilities.isEmpty(ident.getTypeId()))
            return null;
        List<IHRExpenseTypeHTR> types = HRExpenseTypeHTR.list(ident.getCompanyId(), ident.getTypeId(), false, new errorInfo());
        return types.isEmpty() ? null : types.get(0);
    }

    /** The expense types of the employee's company. */
    List<IHRExpenseTypeHTR> listExpenseTypes() {
        return config.listExpenseTypes(employee.getEmpIdent(), null, true);
    }

    /** The VAT rate of its ident, null when the ident is empty or the company has no such rate. */
    IHRVatRateHTR getVatRate(HrHtrData.HTRVatRateIdent ident) {
        return ident == null || StringUtilities.isEmpty(ident.getVatRateId()) ? null : HRVatRateHTR.get(ident);
    }

    /** The VAT rates of the employee's company. */
    List<IHRVatRateHTR> listVatRates() {
        return HRVatRateHTR.list(employee.getEmpIdent().getCompanyId(), new errorInfo());
    }

    /** The document is of an invoice type. */
    boolean hasInvoice() {
        return document.document_type != null && document.document_type.getIsInvoice();
    }

    /** The expense may go: the document may change (or goes with it), and the row may be deleted. */
    boolean canDeleteExpense(HRBidirectionalQueuableDaoUID expense, boolean with_document) {
        return (with_document || allow_change_manager()) && (expense.canLocalDelete() || expense.canDelete());
    }

    /** 1: in a container, it may be detached; 2: a free draft, it may be attached. */
    @Override
    public int getType() {
        return getContainer() != null ? 1 : 2;
    }

    /** The document has its amount and currency. */
    @Override
    public boolean validate(Context ctx, errorInfo error) {
        return document.amount_block.validate(ctx, error);
    }

    @Override
    public IHTRDocumentManagerIdent getKey() {
        return new Ident(document.getRowUID());
    }

    @Override
    public void doCompleteLoadData(errorInfo outError) {
        attachments.reloadDocuments(outError);
    }

    @Override
    public boolean hasLocalChanges() {
        return document.isPendingCondition() || attachments.hasPendingChanges();
    }

    @Override
    public boolean hasReceiptsTextRecognition() {
        return company_config != null && company_config.getHasOcr();
    }

    @Override
    public IViewerCustomAction getReceiptsTextRecognitionCustomAction() {
        return null;
    }

    @Override
    public String getSummaryTitle(Context ctx) {
        if (!StringUtilities.isEmpty(document.getSupplierDescription()))
            return document.getSupplierDescription();
        return document.getDate() == null ? "" : document.getDate().toString();
    }

    @Override
    public void doSetFromReceiptRecognized(IReceiptRecognized selectedReceipt, errorInfo outError) {
    }

    @Override
    public IHRCountry getReceiptExpectedCountry() {
        return null;
    }

    @Override
    public IHRDateRange getReceiptExpectedDateRange() {
        IHTRDocumentManagerContainer container = getContainer();
        return container instanceof HTRDocumentManagerContainer ? ((HTRDocumentManagerContainer) container).getDocumentsBoundary() : null;
    }

    @Override
    public boolean mayUserSaveDraft() {
        return allow_change_manager();
    }

    @Override
    public boolean isServerPersistent() {
        return true;
    }

    @Override
    public void doUserSaveDraft(errorInfo outError) {
        doSaveManager(outError);
    }

    @Override
    public IHTRDocumentManagerBO getSourceTemplate() {
        return null;
    }

    @Override
    public boolean canUserSaveDraft(Context ctx, errorInfo outError) {
        return mayUserSaveDraft();
    }

    @Override
    public boolean canUserDeleteDraft() {
        return false;
    }

    @Override
    public void doUserDeleteDraft(errorInfo outError) {
        doDeleteManager(outError);
    }

    @Override
    public boolean canDeleteManager() {
        return allow_change_manager() && (document.canLocalDelete() || document.canDelete());
    }

    /** The document goes (a row the server has is marked deleted, to be sent), with its links. */
    @Override
    public void doDeleteManager(errorInfo error) {
        DbSelector.get().beginTransaction(error);
        if (error.isAllOk() && attachments.removeAllDocuments())
            attachments.doSaveLinks(error);
        if (error.isAllOk())
            HTRRowDeleter.doDelete(document, error);
        if (error.isAllOk()) {
            DbSelector.get().commit(error);
            MarkDataChanged();
        } else
            DbSelector.get().rollBack(new errorInfo());
    }

    @Override
    public void doSaveManager(errorInfo outError) {
        MarkDataChanged();
        SavePendingObjects(outError);
    }

    /** Saves the document and its attachment links in one transaction. */
    boolean SavePendingObjects(errorInfo error) {
        DbSelector.get().beginTransaction(error);
        if (error.isAllOk()) {
            document.setLocalStatusUpdate();
            document.doReplace(error);
        }
        if (error.isAllOk())
            attachments.doSaveLinks(error);
        if (error.isAllOk())
            DbSelector.get().commit(error);
        else
            DbSelector.get().rollBack(new errorInfo());
        return error.isAllOk();
    }

    @Override
    public boolean canCopyAsTemplate() {
        return false;
    }

    @Override
    public IHTRDocumentManagerBO doCopyAsTemplate(String description, errorInfo outError) {
        return null;
    }

    /** The first of the travels that would take the document. */
    @Override
    public IHTRDocumentManagerContainer findCandidatesContainers(List<IHTRReportTravel> travels) {
        for (IHTRReportTravel travel : travels) {
            IHTRDocumentManagerContainer container = travel.getDocumentManagerContainer();
            if (container.canAttachDocumentManager(this))
                return container;
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof HTRDocumentManager && getKey().equals(((HTRDocumentManager) object).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public boolean isItemTheSame(IHTRDocumentManagerBO item) {
        return equals(item);
    }

    @Override
    public boolean isContentTheSame(IHTRDocumentManagerBO item) {
        return equals(item) && item.getDocument().getDate().isSameDate(document.getDate())
                && item.getDocument().AmountBlock().getAmountDomesticValue() == document.AmountBlock().getAmountDomesticValue();
    }

    @Override
    public String getFilterTarget() {
        return document.getSupplierDescription() + " " + document.getInvoiceNumber();
    }

    @Override
    public boolean hasOwnErrors() {
        IHRDbBidirectionalSE error = getOwnError();
        return error != null && error.hasErrors();
    }

    /** The server's answer kept on the document, or null. */
    @Override
    public IHRDbBidirectionalSE getOwnError() {
        return document.getErrorDao(new errorInfo());
    }

    @Override
    public boolean hasUnderlyingErrors() {
        return !getAllErrors().isEmpty();
    }

    @Override
    public List<IHRDbBidirectionalSE> getAllErrors() {
        List<IHRDbBidirectionalSE> errors = new ArrayList<>();
        HRDbBidirectionalSE own = document.getErrorDao(new errorInfo());
        if (own != null)
            errors.add(own);
        return errors;
    }

    /** A card transaction of the document's day, while the document has none. */
    @Override
    public boolean canAttachCreditCardTransaction(IHTRCreditCardTrans transaction) {
        return allow_change_manager() && !document.hasLinkedCreditCardTransaction()
                && transaction.getRefDate().isSameDate(document.getDate());
    }

    /** The document takes the transaction's amount and currency and is saved. */
    @Override
    public void doAttachCreditCardTransaction(IHTRCreditCardTrans transaction, errorInfo errInfo) {
        HTRCreditCardTrans trans = (HTRCreditCardTrans) transaction;
        document.setCreditCardTransIdent(trans.getIdent());
        document.AmountBlock().doSetAmountCurrencyId(trans.getCurrencyId(), errInfo);
        document.AmountBlock().setAmountValue(trans.getAmount());
        credit_card_trans = trans;
        doSaveManager(errInfo);
        if (errInfo.isAllOk())
            trans.setLinked(this);
    }

    @Override
    public boolean canDetachCreditCardTransaction() {
        return allow_change_manager() && document.hasLinkedCreditCardTransaction();
    }

    @Override
    public void doDetachCreditCardTransaction(IHTRCreditCardTrans transaction, errorInfo errInfo) {
        document.setCreditCardTransIdent(com.renvalor.hrprotobuf.htr.HrHtrData.HTRCreditCardTransIdent.getDefaultInstance());
        credit_card_trans = null;
        doSaveManager(errInfo);
    }

    @Override
    public String getLinkedObjectDescription(Context ctx) {
        return getSummaryTitle(ctx);
    }

    @Override
    public boolean maySaveLinkedObject() {
        return mayUserSaveDraft();
    }

    @Override
    public boolean canSaveLinkedObject(Context ctx, errorInfo errInfo) {
        return canUserSaveDraft(ctx, errInfo);
    }

    @Override
    public void doSaveLinkedObject(errorInfo errInfo) {
        doUserSaveDraft(errInfo);
    }

    /** A document is known by its row's unique id. */
    static class Ident implements IHTRDocumentManagerIdent {
        final String row_uid;

        Ident(String row_uid) {
            this.row_uid = row_uid;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Ident && StringUtilities.Equal(((Ident) obj).row_uid, row_uid);
        }

        @Override
        public int hashCode() {
            return row_uid == null ? 0 : row_uid.hashCode();
        }
    }
}
