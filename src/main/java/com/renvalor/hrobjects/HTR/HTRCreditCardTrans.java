/*
 * Holds one company credit card transaction for HRConfigRowHTR, which receives the table name, a
 * per-column letter string and the column list through the constructor. It exchanges field values
 * as a positional array through values and setValues. getIdent and getCreditCard build the
 * transaction's identity from card_type_id, card_id and trans_nr. The CreditCard nested class
 * compares by value, so separate calls yield equal keys. The linked object is set by callers and
 * is never part of values, so it is not stored.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTRWrapper;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Data Access Object of the 'htr_credit_card_trans' table: a transaction of a company credit card (day, amount, hotel dates, notes).
 */
public class HTRCreditCardTrans extends HRConfigRowHTR implements IHTRCreditCardTrans {

    protected String card_type_id;
    protected String card_id;
    protected int trans_nr;
    protected IHRDate ref_date;
    protected double amount;
    protected String currency_id;
    protected String description;
    protected IHRDate checkin_date;
    protected IHRDate checkout_date;
    protected String notes;
    private IHTRLinkedTransactionObject linked;

    @Override
    public HrHtrData.HTRCreditCardTransIdent getIdent() {
        // Nests the card identity, made of type and id, inside the transaction identity together
        // with trans_nr.
        return HrHtrData.HTRCreditCardTransIdent.newBuilder()
                .setCreditCardId(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId(card_type_id).setCardId(card_id))
                .setTransNr(trans_nr)
                .build();
    }

    @Override
    public IHRCreditCardHTR getCreditCard() {
        // Builds a new card each call. CreditCard's value-based equals and hashCode make two
        // results for the same card equal.
        return new CreditCard(card_type_id, card_id);
    }

    /** The report travel or document the transaction was attached to. */
    public void setLinked(IHTRLinkedTransactionObject linked) {
        // Not among the values, so it is never written to the table.
        this.linked = linked;
    }

    /** The card of a transaction, which is also its own key. */
    static class CreditCard implements IHRCreditCardHTR, IHRCreditCardHTRWrapper {
        private final String card_type_id;
        private final String card_id;

        CreditCard(String card_type_id, String card_id) {
            this.card_type_id = card_type_id;
            this.card_id = card_id;
        }

        @Override
        public IHRCreditCardHTRWrapper getKey() {
            // The card pair is its own key, so the card returns itself.
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof CreditCard && StringUtilities.Equal(((CreditCard) obj).card_type_id, card_type_id)
                    && StringUtilities.Equal(((CreditCard) obj).card_id, card_id);
        }

        @Override
        public int hashCode() {
            // Hashes the same text shape as equals compares, for example type "A" and id "7" hash
            // "A/7".
            return (card_type_id + "/" + card_id).hashCode();
        }
    }

    public HTRCreditCardTrans() {
        // The letter string has ten letters, one for each of the ten columns and each slot of
        // values, in the same order.
        super(getTableNameSTATIC(), 3, "ssidnssdds", "card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes");
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRCreditCardTrans();
    }

    @Override
    protected Object[] values() {
        // The order must match the column list passed to the constructor, because setValues reads
        // the slots back by position.
        return new Object[] { card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes };
    }

    @Override
    protected void setValues(Object[] values) {
        this.card_type_id = (String) values[0];
        this.card_id = (String) values[1];
        // Unboxes by position. A null or wrongly typed slot throws NullPointerException or
        // ClassCastException.
        this.trans_nr = (int) values[2];
        this.ref_date = (IHRDate) values[3];
        this.amount = (double) values[4];
        this.currency_id = (String) values[5];
        this.description = (String) values[6];
        this.checkin_date = (IHRDate) values[7];
        this.checkout_date = (IHRDate) values[8];
        this.notes = (String) values[9];
    }

    public IHRDate getRefDate() {
        return this.ref_date;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public IHRDate getCheckinDate() {
        return this.checkin_date;
    }

    public IHRDate getCheckoutDate() {
        return this.checkout_date;
    }

    public String getNotes() {
        return this.notes;
    }

    public static String getSelectStringSTATIC() {
        // Builds a throwaway instance only to read its select string.
        return new HTRCreditCardTrans().getSelectString();
    }

    public static String getTableNameSTATIC() {
        return "htr_credit_card_trans";
    }
}
