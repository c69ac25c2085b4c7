/*
 * Filter panel for drafts that edits a shared DraftsFilterInfo and reports each change. The
 * constructor inflates the layout, finds the chip group, date range selector, two text fields and
 * the status list, and attaches listeners. Each listener writes into filterInfo and then calls
 * onFilterChangedListener if one is set. setFilterInfo must run before the user touches any
 * control, since the listeners dereference filterInfo. It pushes that object's state into the
 * chips, the date selector and the status rows through bindViews.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.material.widgets.MaterialChipsGroup;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateRangeSelector;

public class DraftsFilterView extends ConstraintLayout {

    private MaterialChipsGroup activeFiltersChipGroup;
    private MaterialDateRangeSelector dateRangeSelector;
    private StatusAdapter statusAdapter;
    private EditText expenseTypeFilterText, paymentTypeFilterText;

    /**
     * Shared model that every control reads and writes; it is null until setFilterInfo runs, and
     * the reference is kept as given.
     */
    private DraftsFilterInfo filterInfo;
    /**
     * Optional: every notification site checks it for null, so the view works without a listener.
     */
    private OnFilterChangedListener onFilterChangedListener;

    /**
     * Stores the model and refreshes all bound controls from it; the listener is not called here,
     * because only user actions notify.
     */
    public void setFilterInfo(DraftsFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
        bindViews();
    }

    public void setOnFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        this.onFilterChangedListener = onFilterChangedListener;
    }

    public DraftsFilterView(Context context) {
        this(context, null);
    }

    public DraftsFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors end here, so the layout and the listeners are set up once, however
     * the view is created.
     */
    public DraftsFilterView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Set the holder layout
        inflate(context, R.layout.htr_layout_drafts_filter, this);
        // Find the views
        this.activeFiltersChipGroup = (MaterialChipsGroup) findViewById(R.id.active_filters_view);
        this.dateRangeSelector = (MaterialDateRangeSelector) findViewById(R.id.filter_date_range);
        this.expenseTypeFilterText = (EditText) findViewById(R.id.expense_type_filter_text);
        this.paymentTypeFilterText = (EditText) findViewById(R.id.payment_type_filter_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.filter_status_view);
        // Init the recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Create the adapter
        this.statusAdapter = new StatusAdapter();
        recyclerView.setAdapter(statusAdapter);
        // Set the onDateRangeChanged listener
        this.dateRangeSelector.setOnDateRangeChangedListener(new MaterialDateRangeSelector.OnDateRangeChangedListener() {
            @Override
            public void onDateRangeChanged(IHRDateRange dateRange) {
                // The new range replaces any earlier one before the listener receives the updated
                // filterInfo.
                filterInfo.setDateRange(dateRange);
                if (onFilterChangedListener != null)
                    onFilterChangedListener.onFilterChanged(filterInfo);
            }
        });
        // Attach the chip group item removed listener
        this.activeFiltersChipGroup.setOnItemRemovedListener(new MaterialChipsGroup.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(IIdentityItem itemBase) {
                // A removed chip is mapped back to its filter key through filterInfo, and that
                // filter is then disabled.
                filterInfo.setFilterIdentityEnabled(filterInfo.getKeyByItem(itemBase), false);
                if (onFilterChangedListener != null)
                    onFilterChangedListener.onFilterChanged(filterInfo);
            }
        });
        // Apply the typed text as filter on the search action
        this.expenseTypeFilterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action applies the text; returning false for other actions
                // leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterInfo.setExpenseTypeFilter(expenseTypeFilterText.getText().toString());
                    // The field is cleared after its text is stored, so the typed value then lives
                    // only in filterInfo.
                    expenseTypeFilterText.setText("");
                    // Hide keyboard
                    hideInputSoftKeyboard();
                    // Notify listener
                    if (onFilterChangedListener != null)
                        onFilterChangedListener.onFilterChanged(filterInfo);
                    return true;
                }
                return false;
            }
        });
        this.paymentTypeFilterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same flow as the expense field, except the keyboard is hidden before the
                    // filter is stored.
                    hideInputSoftKeyboard();
                    filterInfo.setPaymentTypeFilter(paymentTypeFilterText.getText().toString());
                    paymentTypeFilterText.setText("");
                    // Notify listener
                    if (onFilterChangedListener != null)
                        onFilterChangedListener.onFilterChanged(filterInfo);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Pulls the current filterInfo into the chip group, the date selector and every status row;
     * filterInfo must be non-null here.
     */
    private void bindViews() {
        // Bind the chip group
        this.activeFiltersChipGroup.setItemProvider(this.filterInfo);
        // Set the current date range
        if (this.filterInfo.isDateRangeFilterSet()) {
            this.dateRangeSelector.setCurrentDateRange(filterInfo.getDateRange());
        } else {
            // Passing null shows no range, so a filter without a date range clears any range left
            // from an earlier filterInfo.
            this.dateRangeSelector.setCurrentDateRange(null);
        }
        // Refresh the active status adapter
        this.statusAdapter.notifyDataSetChanged();
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(DraftsFilterInfo filterInfo);
    }

    /**
     * Shows filterInfo's statuses by position, one row with a label and a checkbox for each status
     * index.
     */
    private class StatusAdapter extends RecyclerView.Adapter<StatusViewHolder> {

        @Override
        public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.htr_layout_status_filter_item, viewGroup, false);
            return new StatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StatusViewHolder holder, int index) {
            holder.textView.setText(filterInfo.getFilterIdentityDescriptionValue(index, getContext()));
            // Must reset the listener !!!
            holder.checkBox.setOnCheckedChangeListener(null);
            // The old listener is detached first, so setting the checked state of a recycled
            // holder is not reported as a user change for the wrong status.
            holder.checkBox.setChecked(filterInfo.isStatusActive(index));
            // Assign the listener
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The position is read when the box is clicked rather than taken from the
                        // bound index, so the status matches the row's current position.
                        filterInfo.addActiveStatus(holder.getAdapterPosition());
                    } else {
                        filterInfo.removeActiveStatus(holder.getAdapterPosition());
                    }
                    if (onFilterChangedListener != null)
                        onFilterChangedListener.onFilterChanged(filterInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is fixed at five, so filterInfo must answer for status indices 0
            // through 4.
            return 5;
        }
    }

    private static class StatusViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView textView;

        StatusViewHolder(View viewHolder) {
            super(viewHolder);
            this.textView = (TextView) viewHolder.findViewById(R.id.status_text);
            this.checkBox = (CheckBox) viewHolder.findViewById(R.id.status_selection_box);
        }
    }

    /**
     * Hides the keyboard using this view's window token; it does nothing if the service lookup
     * returns null.
     */
    private void hideInputSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }
}
