package com.renvalor.hrobjects.HTR;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Per-type visibility filter for expense history. Each expense type id maps to an
 * ExpenseFilterItem in a Bundle, and generic expenses, which have no type, use a separate flag.
 */
public class HRTravelExpenseHistoryFilter implements Parcelable{

    //tag used to identify the generic expense type
    private static final String GENERIC_EXPENSE_TAG = "Generic Expenses";

    public static final Creator<HRTravelExpenseHistoryFilter> CREATOR =
            new Creator<HRTravelExpenseHistoryFilter>() {

                @Override
                public HRTravelExpenseHistoryFilter createFromParcel(Parcel source) {
                    return new HRTravelExpenseHistoryFilter(source);
                }

                @Override
                public HRTravelExpenseHistoryFilter[] newArray(int size) {
                    return new HRTravelExpenseHistoryFilter[size];
                }
            };
    private final Bundle expenseItems;
    private boolean showGenericExpense;

    /**
     * get a new Instance from the passed Instance
     * @param filter instance to copy from
     * @return the newly created instance
     */
    public static HRTravelExpenseHistoryFilter newInstance(final HRTravelExpenseHistoryFilter filter) {
        // Deep copy through a Parcel. Rewinding to 0 is needed to read back what was just written.
        // The copy gets new ExpenseFilterItem objects, so changing visibility on it leaves the
        // source unchanged.
        Parcel p= Parcel.obtain();
        filter.writeToParcel(p, 0);
        p.setDataPosition(0);
        HRTravelExpenseHistoryFilter copy = HRTravelExpenseHistoryFilter.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private HRTravelExpenseHistoryFilter(final List<IHRExpenseTypeHTR> expense_items) {

        //note: by default we show everything
        expenseItems = new Bundle();
        for(IHRExpenseTypeHTR expense : expense_items) {
            // Keyed by type id. A repeated id overwrites the earlier entry. Every type starts
            // visible.
            expenseItems.putParcelable(expense.getIdent().getProto().getTypeId(),
                    new ExpenseFilterItem(expense.getItemViewTitle(null), true));
        }
        setShowGenericExpense(true);
    }

    protected HRTravelExpenseHistoryFilter(Parcel in) {
        // Read order must match writeToParcel: the bundle, then the flag byte. The class loader
        // lets the Bundle rebuild ExpenseFilterItem values.
        this.expenseItems = in.readBundle(getClass().getClassLoader());
        this.showGenericExpense = in.readByte() != 0;
    }

    public static HRTravelExpenseHistoryFilter newInstance(final List<IHRExpenseTypeHTR> expense_items) {
        return new HRTravelExpenseHistoryFilter(expense_items);
    }

    public static HRTravelExpenseHistoryFilter getDefault() {
        final HRModuleConfigHTR config = (HRModuleConfigHTR)AppConfiguration.
                getModel().
                getModule("EXPENSE").
                getModuleConfig();

        final List<IHRExpenseTypeHTR> expense_items = config.listExpenseTypes(config.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), null, true);
        return new HRTravelExpenseHistoryFilter(expense_items);
    }

    public Bundle getExpenseItems() {
        return expenseItems;
    }

    /**
     * Get whether the expense without type (generic expenses) should be shown
     * @return true iff should show them
     */
    public boolean shouldShowGenericExpense() {
        return showGenericExpense;
    }

    /**
     * Sets whether the expense without type (generic expenses) should be shown
     * @param should_show pass true iff it should be shown
     */
    public void setShowGenericExpense(boolean should_show) {
        showGenericExpense = should_show;
    }

    /**
     * Gets the visibility by giving the type
     * @param type the generic expense tag or an expense type id
     * @return true if the type expense is visible
     */
    public boolean getVisibilityByType(final String type) {

        // The generic tag is checked before the Bundle lookup in every type-based method, so it
        // never needs an entry of its own.
        if(type.equals(GENERIC_EXPENSE_TAG)){
            return shouldShowGenericExpense();
        }

        // A type id not in the filter reports invisible instead of throwing.
        return expenseItems.containsKey(type) && ((ExpenseFilterItem)expenseItems.getParcelable(type)).isVisible();
    }

    public int getTypesCount() {
        // The extra 1 counts the generic tag, matching the list from getExpenseTypes.
        return expenseItems != null ? 1 + expenseItems.size() : 0;
    }

    public String getTypeDescription(final Context context, final String type) {

        if(type.equals(GENERIC_EXPENSE_TAG)){
            return context.getString(R.string.generic_expense);
        }

        // type must be a key of the Bundle; otherwise exp is null and the next line throws.
        ExpenseFilterItem exp = expenseItems.getParcelable(type);
        return exp.getExpenseName();
    }

    /**
     * Gets a list containing all the expense types, sorted in natural order, followed by the generic expense tag
     */
    public List<String> getExpenseTypes() {
        final List<String> types = new ArrayList<>(expenseItems.keySet());
        // This is String order, so "10" sorts before "9".
        Collections.sort(types);
        types.add(GENERIC_EXPENSE_TAG);
        return types;
    }

    /**
     * @return true iff all the expense items are set to visible
     */
    public boolean allExpensesVisible() {
        // With no types this returns false, whatever the generic flag is.
        if(expenseItems.keySet().isEmpty()) {
            return false;
        }

        for(String key : expenseItems.keySet()) {
            if(!getVisibilityByType(key)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the visibility for the given expense type
     * @param type the generic expense tag or an expense type id
     * @param isVisible the visibility to set
     */
    public void setTypeVisibility(final String type, final boolean isVisible) {
        if(type.equals(GENERIC_EXPENSE_TAG)){
            setShowGenericExpense(isVisible);
        }else{
            ((ExpenseFilterItem)(expenseItems.getParcelable(type))).setVisible(isVisible);
        }
    }

    /**
     * gets the list of visible items, based on their type
     * @return a list containing the type ids of visible items
     */
    public List<String> getVisibleItems() {
        final List<String> items = new ArrayList<>();
        // Keys come in Bundle order, not sorted. The generic tag is never included.
        for(final String description : expenseItems.keySet()) {
            if(((ExpenseFilterItem)(expenseItems.getParcelable(description))).isVisible()) {
                items.add(description);
            }
        }
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here fixes the order the Parcel constructor reads.
        dest.writeBundle(this.expenseItems);
        dest.writeByte(this.showGenericExpense ? (byte) 1 : (byte) 0);
    }

    public String toString(final Context context) {
        final StringBuilder rv = new StringBuilder();
        for(final String type : getExpenseTypes()) {
            final boolean is_visible = getVisibilityByType(type);
            final String description = this.getTypeDescription(context, type);
            rv.append(
                    String.format("type %1$s : %2$b (%3$s)", type, is_visible, description)
            ).append("\n");
        }
        return rv.toString();
    }

    /**
     * Stored inside a Bundle, so it has to be Parcelable and expose CREATOR.
     */
    private static class ExpenseFilterItem implements Parcelable {

        public static final Creator<ExpenseFilterItem> CREATOR =
                new Creator<ExpenseFilterItem>() {
                    @Override
                    public ExpenseFilterItem createFromParcel(Parcel source) {
                        return new ExpenseFilterItem(source);
                    }

                    @Override
                    public ExpenseFilterItem[] newArray(int size) {
                        return new ExpenseFilterItem[size];
                    }
                };

        private String expenseName;
        private boolean isVisible;

        public ExpenseFilterItem(String name, boolean visible) {
            expenseName = name;
            isVisible = visible;
        }

        /**
         * Read order must match writeToParcel: name, then the visibility byte.
         */
        protected ExpenseFilterItem(Parcel in) {
            this.expenseName = in.readString();
            this.isVisible = in.readByte() != 0;
        }

        public String getExpenseName() {
            return expenseName;
        }

        public void setExpenseName(String expenseName) {
            this.expenseName = expenseName;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.expenseName);
            dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
        }
    }
}
