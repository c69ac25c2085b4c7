/*
 * Adapter for a selectable list of expense documents that keeps the full list apart from the
 * filtered one it shows. setItems and each filter setter rebuild the shown list through
 * applyFilters, which passes the documents that match to the base adapter. A document stays only
 * if it matches both the expense type filter and the payment type filter. Each row shows the
 * summary title plus the DraftStatusResolver status text in its colour.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hruilib.HTR.helpers.DraftStatusResolver;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Selectable list of expense documents: the document's summary title and its draft status in the
 * status colour. The expense and payment type filters keep the documents whose searchable text
 * holds the filter's text.
 */
public class ExpensesListAdapter extends SelectableRecyclerAdapter<IHTRDocumentManagerBO, ExpensesListAdapter.ExpenseViewHolder> {

    static class ExpenseViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView statusText;

        ExpenseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(android.R.id.text1);
            statusText = itemView.findViewById(android.R.id.text2);
        }
    }

    /**
     * The unfiltered copy. Filters are always applied to this list, never to the shown one, so
     * clearing a filter brings documents back.
     */
    private List<IHTRDocumentManagerBO> allItems = new ArrayList<>();
    private String expenseTypeFilter;
    private String paymentTypeFilter;

    @Override
    public void setItems(List<? extends IHTRDocumentManagerBO> items) {
        // A null list is treated as empty.
        allItems = items != null ? new ArrayList<IHTRDocumentManagerBO>(items) : new ArrayList<IHTRDocumentManagerBO>();
        applyFilters();
    }

    public void filterByExpenseType(String expenseType) {
        expenseTypeFilter = expenseType;
        applyFilters();
    }

    public void filterByPaymentType(String paymentType) {
        paymentTypeFilter = paymentType;
        applyFilters();
    }

    private static boolean matches(IHTRDocumentManagerBO item, String filter) {
        // A filter that StringUtilities.isEmpty reports as empty matches every document.
        if (StringUtilities.isEmpty(filter))
            return true;
        String target = item.getFilterTarget();
        // Case-insensitive substring test in the default locale: filter "Taxi" keeps a document
        // whose target reads "taxi fare". A null target never matches a non-empty filter.
        return target != null && target.toLowerCase(Locale.getDefault()).contains(filter.toLowerCase(Locale.getDefault()));
    }

    private void applyFilters() {
        List<IHTRDocumentManagerBO> shown = new ArrayList<>();
        for (IHTRDocumentManagerBO item : allItems)
            if (matches(item, expenseTypeFilter) && matches(item, paymentTypeFilter))
                shown.add(item);
        // Only the filtered list reaches the base adapter.
        super.setItems(shown);
    }

    @Override
    protected SelectionPredicate<IHTRDocumentManagerBO> createSelectionPredicate() {
        return new SelectionPredicate<IHTRDocumentManagerBO>() {
            @Override
            public boolean canSelectItem(IHTRDocumentManagerBO item, List<IHTRDocumentManagerBO> selection) {
                // Any document can be selected, whatever is already selected.
                return true;
            }
        };
    }

    @Override
    protected ExpenseViewHolder onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // simple_list_item_2 provides text1 and text2, which the holder uses for the title and the
        // status.
        return new ExpenseViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    protected void onBindBaseViewHolder(ExpenseViewHolder holder, IHTRDocumentManagerBO item, int position, int viewType) {
        DraftStatusResolver.StatusAttributes status = DraftStatusResolver.resolveAttributes(holder.itemView.getContext(), item);
        holder.titleText.setText(item.getSummaryTitle(holder.itemView.getContext()));
        holder.statusText.setText(status.getDescription());
        holder.statusText.setTextColor(status.getColor());
    }
}
