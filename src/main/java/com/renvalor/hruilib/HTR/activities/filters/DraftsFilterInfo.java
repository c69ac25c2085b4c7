/*
 * Holds the drafts-list filter state and carries it between screens as a Parcelable. The five
 * statuses are registered in the base class as filter identities keyed 0 to 4, and turning one on
 * or off goes through the base class's identity flags. The date range and the two type texts are
 * plain fields. Writing and reading the parcel must keep the same order: base data, start date,
 * end date, expense text, payment text.
 */
package com.renvalor.hruilib.HTR.activities.filters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.filter.AbsFilterInfo;

/**
 * Filter of the expense drafts list: the document statuses (filter keys 0 to 4: not sent, sent,
 * refused with errors, sent with warnings, part of a report travel), a date range and the expense
 * and payment type texts.
 */
public class DraftsFilterInfo extends AbsFilterInfo {

    /**
     * Number of status keys. The constructor registers keys 0 to STATUS_COUNT - 1, so this must
     * equal the length of STATUS_DESCRIPTIONS.
     */
    public static final int STATUS_COUNT = 5;
    /**
     * Indexed by status key, so key 2 reads the errors text and key 4 the in-report text.
     */
    private static final int[] STATUS_DESCRIPTIONS = {R.string.htr_ui_draft_status_not_sent, R.string.htr_ui_draft_status_sent,
            R.string.htr_ui_draft_status_errors, R.string.htr_ui_draft_status_warnings, R.string.htr_ui_draft_status_in_report};

    private IHRDateRange dateRange;
    private String expenseTypeFilter;
    private String paymentTypeFilter;

    public DraftsFilterInfo(Context context) {
        super();
        // Registers each status key with its localized description, for example key 0 with the
        // not-sent text.
        for (int status = 0; status < STATUS_COUNT; status++)
            setFilterIdentity(status, getStatusDescription(context, status));
    }

    /**
     * A status outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static String getStatusDescription(Context context, int status) {
        return context.getString(STATUS_DESCRIPTIONS[status]);
    }

    protected DraftsFilterInfo(Parcel in) {
        super(in);
        String start = in.readString();
        String end = in.readString();
        // A range is rebuilt only when both dates came through. A range missing either end was
        // written with a null and comes back as no range at all, so isDateRangeFilterSet then
        // returns false.
        if (start != null && end != null)
            dateRange = new HRDateRange(HRDate.parseISO8601(start), HRDate.parseISO8601(end));
        expenseTypeFilter = in.readString();
        paymentTypeFilter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Dates travel as ISO 8601 strings, with null standing for no range or a missing end.
        dest.writeString(dateRange != null && dateRange.getStartDate() != null ? dateRange.getStartDate().toISO8601() : null);
        dest.writeString(dateRange != null && dateRange.getEndDate() != null ? dateRange.getEndDate().toISO8601() : null);
        dest.writeString(expenseTypeFilter);
        dest.writeString(paymentTypeFilter);
    }

    public static final Parcelable.Creator<DraftsFilterInfo> CREATOR = new Parcelable.Creator<DraftsFilterInfo>() {
        @Override
        public DraftsFilterInfo createFromParcel(Parcel in) {
            return new DraftsFilterInfo(in);
        }

        @Override
        public DraftsFilterInfo[] newArray(int size) {
            return new DraftsFilterInfo[size];
        }
    };

    public IHRDateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(IHRDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public boolean isDateRangeFilterSet() {
        return dateRange != null;
    }

    public String getExpenseTypeFilter() {
        return expenseTypeFilter;
    }

    public void setExpenseTypeFilter(String expenseTypeFilter) {
        this.expenseTypeFilter = expenseTypeFilter;
    }

    public String getPaymentTypeFilter() {
        return paymentTypeFilter;
    }

    public void setPaymentTypeFilter(String paymentTypeFilter) {
        this.paymentTypeFilter = paymentTypeFilter;
    }

    /**
     * True when at least one status is chosen; with none, every status is listed.
     */
    public boolean isStatusFilterSet() {
        return getNumberOfActiveFilters() > 0;
    }

    public boolean isStatusActive(int status) {
        return isFilterIdentityEnabled(status);
    }

    public void addActiveStatus(int status) {
        setFilterIdentityEnabled(status, true);
    }

    public void removeActiveStatus(int status) {
        setFilterIdentityEnabled(status, false);
    }
}
