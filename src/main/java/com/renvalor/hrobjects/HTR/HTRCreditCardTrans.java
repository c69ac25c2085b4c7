package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTRWrapper;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import org.json.JSONException;

import java.util.Arrays;

/**
 * Data Access Object of the 'htr_credit_card_trans' table: a transaction of a company credit card (day, amount, hotel dates, notes).
 */
public class HTRCreditCardTrans extends DbSyncableDao implements IHTRCreditCardTrans {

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
        return HrHtrData.HTRCreditCardTransIdent.newBuilder()
                .setCreditCardId(HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId(card_type_id).setCardId(card_id))
                .setTransNr(trans_nr)
                .build();
    }

    @Override
    public IHRCreditCardHTR getCreditCard() {
        return new CreditCard(card_type_id, card_id);
    }

    /** The report travel or document the transaction was attached to. */
    public void setLinked(IHTRLinkedTransactionObject linked) {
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
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof CreditCard && StringUtilities.Equal(((CreditCard) obj).card_type_id, card_type_id)
                    && StringUtilities.Equal(((CreditCard) obj).card_id, card_id);
        }

        @Override
        public int hashCode() {
            return (card_type_id + "/" + card_id).hashCode();
        }
    }

    @Override
    protected DbDao factoryNew() {
        return new HTRCreditCardTrans();
    }

    public int getFieldCount() {
        return HTRCreditCardTrans.getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return HTRCreditCardTrans.getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return HTRCreditCardTrans.getSelectStringSTATIC();
    }

    public static String getColumnsStringSTATIC(String alias) {
        return String.format("%1$scard_type_id, %1$scard_id, %1$strans_nr, %1$sref_date, %1$samount, %1$scurrency_id, %1$sdescription, %1$scheckin_date, %1$scheckout_date, %1$snotes, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
    }

    public static String getSelectStringSTATIC() {
        return "select " + HTRCreditCardTrans.getColumnsStringSTATIC(null) + " from " + HTRCreditCardTrans.getTableNameSTATIC() + " ";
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

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
        stmt.bind(this.card_type_id, 1, err).bind(this.card_id, 2, err).bind(this.trans_nr, 3, err).bind(this.ref_date, 4, err).bind(this.amount, 5, err).bind(this.currency_id, 6, err).bind(this.description, 7, err).bind(this.checkin_date, 8, err).bind(this.checkout_date, 9, err).bind(this.notes, 10, err).bind(this.sync_stamp, 11, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
        stmt.bind(this.card_type_id, 1, err).bind(this.card_id, 2, err).bind(this.trans_nr, 3, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
        stmt.bind(this.ref_date, 1, err).bind(this.amount, 2, err).bind(this.currency_id, 3, err).bind(this.description, 4, err).bind(this.checkin_date, 5, err).bind(this.checkout_date, 6, err).bind(this.notes, 7, err).bind(this.sync_stamp, 8, err).bind(this.card_type_id, 9, err).bind(this.card_id, 10, err).bind(this.trans_nr, 11, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
        query.setParameter(this.card_type_id, 0).setParameter(this.card_id, 1).setParameter(this.trans_nr, 2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
        return true;
    }

    public void getDbValues(DbBaseQuery query, int start) {
        this.card_type_id = query.getValue(start, "").trim();
        this.card_id = query.getValue(start + 1, "").trim();
        this.trans_nr = query.getValue(start + 2, this.trans_nr);
        this.ref_date = query.getValue(start + 3, this.ref_date);
        this.amount = query.getValue(start + 4, this.amount);
        this.currency_id = query.getValue(start + 5, "").trim();
        this.description = query.getValue(start + 6, "").trim();
        this.checkin_date = query.getValue(start + 7, this.checkin_date);
        this.checkout_date = query.getValue(start + 8, this.checkout_date);
        this.notes = query.getValue(start + 9, "").trim();
        this.sync_stamp = query.getValue(start + 10, this.sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) {
        this.getDbValues(query, 0);
    }

    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        this.card_type_id = json.optString("card_type_id", "").trim();
        this.card_id = json.optString("card_id", "").trim();
        this.trans_nr = json.optInt("trans_nr", 0);
        this.ref_date = json.has("ref_date") ? json.getHRDate("ref_date") : HRDate.zero();
        this.amount = json.optDouble("amount", 0);
        this.currency_id = json.optString("currency_id", "").trim();
        this.description = json.optString("description", "").trim();
        this.checkin_date = json.has("checkin_date") ? json.getHRDate("checkin_date") : HRDate.zero();
        this.checkout_date = json.has("checkout_date") ? json.getHRDate("checkout_date") : HRDate.zero();
        this.notes = json.optString("notes", "").trim();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        this.card_type_id = "";
        this.card_id = "";
        this.trans_nr = 0;
        this.ref_date = HRDate.zero();
        this.amount = 0;
        this.currency_id = "";
        this.description = "";
        this.checkin_date = HRDate.zero();
        this.checkout_date = HRDate.zero();
        this.notes = "";
    }

    @Override
    public String toString() {
        return StringUtilities.join("/", Arrays.asList(card_type_id, card_id, String.valueOf(trans_nr)));
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HTRCreditCardTrans))
            return false;
        HTRCreditCardTrans other = (HTRCreditCardTrans) obj;
        return StringUtilities.Equal(other.card_type_id, this.card_type_id)
                && StringUtilities.Equal(other.card_id, this.card_id)
                && other.trans_nr == this.trans_nr;
    }

    public static int getFieldCountSTATIC() {
        return 11;
    }

    public static String getTableNameSTATIC() {
        return "htr_credit_card_trans";
    }

    @Override
    protected String getDeleteString() {
        return "delete from htr_credit_card_trans where card_type_id = ? and card_id = ? and trans_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_credit_card_trans where card_type_id = ? and card_id = ? and trans_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes, sync_stamp from htr_credit_card_trans";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_credit_card_trans(card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into htr_credit_card_trans(card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select card_type_id, card_id, trans_nr, ref_date, amount, currency_id, description, checkin_date, checkout_date, notes, sync_stamp from htr_credit_card_trans where card_type_id = ? and card_id = ? and trans_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_credit_card_trans set ref_date = ?, amount = ?, currency_id = ?, description = ?, checkin_date = ?, checkout_date = ?, notes = ?, sync_stamp = ? where card_type_id = ? and card_id = ? and trans_nr = ?";
    }
}
