package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The head of an expense document as a stored row: document type, supplier and invoice number,
 * amount block, payment type and the card transaction it was paid with. The row classes of drafts
 * and of report travels keep the columns; this class adds what the document managers rely on.
 */
public abstract class HTRDocumentDao extends HRBidirectionalQueuableDaoUID implements IHTRDocumentUI, IHTRExpenseAmountBlockContainer {
    protected HTRDocumentManager owner;
    final HTRExpenseAmountBlock amount_block;
    HRCompanyDocumentTypeHTR document_type;
    IHRSuppliersHTR supplier;

    protected HTRDocumentDao(HTRDocumentManager owner) {
        this.owner = owner;
        this.amount_block = new HTRExpenseAmountBlock(this);
    }

    /** Sets the key of the owner (draft user, report travel) on the row. */
    protected abstract void setReferences();

    public abstract String getSupplierDescription();
    public abstract void setSupplierDescription(String value);
    public abstract String getSupplierLocation();
    public abstract void setSupplierLocation(String value);
    public abstract String getSupplierVatNumber();
    public abstract void setSupplierVatNumber(String value);
    public abstract String getSupplierCountryId();
    public abstract void setSupplierCountryId(String value);
    public abstract String getInvoiceNumber();
    public abstract void setInvoiceNumber(String value);
    public abstract HrHtrData.HTRDocumentTypeIdent getDocumentTypeIdent();
    public abstract void setDocumentTypeIdent(HrHtrData.HTRDocumentTypeIdent value);
    public abstract HrHtrData.HTRPaymentTypeIdent getPaymentTypeIdent();
    public abstract void setPaymentTypeIdent(HrHtrData.HTRPaymentTypeIdent value);
    public abstract HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent();
    public abstract void setCreditCardTransIdent(HrHtrData.HTRCreditCardTransIdent value);
    public abstract HrHtrData.HTRCreditCardIdent getCreditCardIdent();
    public abstract void setCreditCardIdent(HrHtrData.HTRCreditCardIdent value);
    public abstract void setDate(IHRDate date);

    /** Takes the document's values (not its key) from another document row. */
    void copyDocumentFrom(HTRDocumentDao other) {
        setDate(other.getDate());
        setDocumentTypeIdent(other.getDocumentTypeIdent());
        setSupplierDescription(other.getSupplierDescription());
        setSupplierLocation(other.getSupplierLocation());
        setSupplierVatNumber(other.getSupplierVatNumber());
        setSupplierCountryId(other.getSupplierCountryId());
        setInvoiceNumber(other.getInvoiceNumber());
        setAmount(other.getAmount());
        setCurrencyId(other.getCurrencyId());
        setDomesticAmount(other.getDomesticAmount());
        setExchangeRateAuto(other.getExchangeRateAuto());
        setExchangeRateUser(other.getExchangeRateUser());
        setPaymentTypeIdent(other.getPaymentTypeIdent());
        setCreditCardTransIdent(other.getCreditCardTransIdent());
    }

    @Override
    public HTRDocumentManager getManager() {
        return owner;
    }

    @Override
    public boolean hasExchangeRateUser() {
        return true;
    }

    /** The document's amount has nothing that depends on it. */
    @Override
    public void onAmountChanged() {
    }

    /** The supplier chosen for the document (its data is kept in the row's columns). */
    public void setSupplier(IHRSuppliersHTR supplier) {
        this.supplier = supplier;
        setSupplierDescription(supplier.getData().getDescription());
        setSupplierVatNumber(supplier.getData().getVatNumber());
        setSupplierLocation(supplier.getData().getLocation());
        setSupplierCountryId(supplier.getData().getCountryId());
    }

    @Override
    public IHTRExpenseAmountBlockUI AmountBlock() {
        return amount_block;
    }

    /** The payment type of the document, null when none is set or it is unknown. */
    @Override
    public HRPaymentTypeHTR getPaymentType() {
        HrHtrData.HTRPaymentTypeIdent ident = getPaymentTypeIdent();
        if (ident.getTypeId().isEmpty())
            return null;
        HRPaymentTypeHTR type = new HRPaymentTypeHTR();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(type.getSelectString() + " where company_id = ? and payment_type_id = ?");
        DbQuery query = iterator.getStmtIterate();
        errorInfo err = new errorInfo();
        query.setParameter(ident.getCompanyId(), 0).setParameter(ident.getTypeId(), 1);
        query.open(err);
        HRPaymentTypeHTR found = err.isAllOk() ? (HRPaymentTypeHTR) type.iterateOnNew(iterator, err) : null;
        query.close(err);
        return found;
    }

    /** The document was paid with a card transaction. */
    @Override
    public boolean hasLinkedCreditCardTransaction() {
        return getCreditCardTransIdent().getTransNr() != 0;
    }

    @Override
    public IHTRCreditCardTrans getCreditCardTrans() {
        return owner != null ? owner.credit_card_trans : null;
    }
}
