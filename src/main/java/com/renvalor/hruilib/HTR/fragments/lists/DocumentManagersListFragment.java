/*
 * Lists travel expense documents, loaded in the background according to a DraftsFilterInfo.
 * Clicks, long clicks, selection changes and empty-list taps are forwarded to the host context
 * through four optional listener interfaces. The filter comes from saved state or from the
 * arguments in onCreate and is written back in onSaveInstanceState. setFilterInfo replaces it and
 * reloads. onStart and setFilterInfo both call refreshData, which passes the filter to
 * expensesLoader. In the background the loader queries HTRLister with a date range and two flags
 * derived from the status filter, then keeps only documents whose resolved status is active. On
 * completion it fills the adapter and applies the expense-type and payment-type filters there.
 */
package com.renvalor.hruilib.HTR.fragments.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.adapters.ExpensesListAdapter;
import com.renvalor.hruilib.HTR.helpers.DraftStatusResolver;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DocumentManagersListFragment extends HRFragment
{
    private ExpensesListAdapter adapter;
    private HRSupportedEmptyRecyclerView expensesList;

    /**
     * Each listener is set in onAttach only if the context implements its interface; otherwise it
     * stays null and that event is dropped.
     */
    private OnNewExpensesRequestedListener onNewExpensesRequestedListener;
    private OnDocumentClickedListener onDocumentClickedListener;
    private OnSelectionModeChangedListener onSelectionModeChangedListener;
    private OnSelectionChangedListener onSelectionChangedListener;

    /**
     * The current filter. It can be null when neither arguments nor saved state carried one.
     */
    private DraftsFilterInfo filterInfo;

    private AsyncJob<List<IHTRDocumentManagerBO>> expensesLoader = new SimpleAsyncJob<List<IHTRDocumentManagerBO>>() {
        @Override
        public List<IHTRDocumentManagerBO> onExecuteInBackground(Bundle extras, errorInfo errInfo) {
            IHRDateRange defaultDateRange = extras.getParcelable(LOAD_DEFAULT_DATE_RANGE_ARG);
            // The job works on the filter snapshot that refreshData put into the extras; this
            // local shadows the field.
            DraftsFilterInfo filterInfo = extras.getParcelable(LOAD_FILTER_INFO_ARG);
            // Without a filter nothing is queried and the job result is null.
            if(filterInfo != null) {
                // The date range comes from the filter when it has one. The second flag is true
                // when no status filter is set or any of statuses 0 to 3 is active; the third flag
                // is true when no status filter is set or status 4 is active. For example, with
                // only status 4 active, the flags are false and true.
                List<IHTRDocumentManagerBO> loadedItems =  HTRLister.doListConcreteDocumentManagerBO(
                        filterInfo.isDateRangeFilterSet() ? filterInfo.getDateRange() : defaultDateRange,
                        !filterInfo.isStatusFilterSet() || filterInfo.isStatusActive(0) || filterInfo.isStatusActive(2) || filterInfo.isStatusActive(1) || filterInfo.isStatusActive(3),
                        !filterInfo.isStatusFilterSet() || filterInfo.isStatusActive(4),
						errInfo);
                // The query flags are coarse, because statuses 0 to 3 share one flag, so results
                // are narrowed per item. For example, with only status 1 active, the query fetches
                // everything under the first flag and this loop keeps only items whose resolved
                // status is 1.
                if(loadedItems != null && filterInfo.isStatusFilterSet()) {
                    List<IHTRDocumentManagerBO> subList = new ArrayList<IHTRDocumentManagerBO>();
                    for (IHTRDocumentManagerBO item : loadedItems) {
                        if (filterInfo.isStatusActive(DraftStatusResolver.resolveAttributes(DocumentManagersListFragment.this.getContext(), item).getStatus())) {
                            subList.add(item);
                        }
                    }
                    return subList;
                }else{
                    return loadedItems;
                }
            } else {
                return null;
            }
        }

        @Override
        public void onJobExecuted(List<IHTRDocumentManagerBO> items) {
            // The list is set first, then narrowed by expense type and payment type. Both filters
            // are read from the field rather than from the job's snapshot.
            adapter.setItems(items);
            adapter.filterByExpenseType(filterInfo.getExpenseTypeFilter());
            adapter.filterByPaymentType(filterInfo.getPaymentTypeFilter());
        }

        @Override
        public void onNullResult() {
            super.onNullResult();
            // Empties the list so results from a previous load do not remain on screen after a
            // load with no result.
            adapter.clearItems();
        }
    };

    /**
     * LOAD_FILTER_INFO_ARG is the key shared by the arguments, the saved state and the job extras.
     */
    private static final String LOAD_DEFAULT_DATE_RANGE_ARG = "defaultDateRangeTag";
    private static final String LOAD_FILTER_INFO_ARG = "loadingDates";

    public static DocumentManagersListFragment newInstance(DraftsFilterInfo filterInfo) {
        Bundle args = new Bundle();
        args.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
        DocumentManagersListFragment fragment = new DocumentManagersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNewExpensesRequestedListener) {
            onNewExpensesRequestedListener = (OnNewExpensesRequestedListener) context;
        }
        if (context instanceof OnDocumentClickedListener) {
            onDocumentClickedListener = (OnDocumentClickedListener) context;
        }
        if (context instanceof OnSelectionModeChangedListener) {
            onSelectionModeChangedListener = (OnSelectionModeChangedListener) context;
        }
        if (context instanceof OnSelectionChangedListener) {
            onSelectionChangedListener = (OnSelectionChangedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a filter set after creation survives
        // recreation.
        if(savedInstanceState != null) {
            filterInfo = savedInstanceState.getParcelable(LOAD_FILTER_INFO_ARG);
        } else if(getArguments() != null) {
            filterInfo = getArguments().getParcelable(LOAD_FILTER_INFO_ARG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_expense_drafts_list, container, false);
        expensesList = view.findViewById(R.id.expenses_drafts_list);

        adapter = new ExpensesListAdapter();
        // Relays the adapter's selection events to the host, passing on the ordered index and
        // dropping the add and remove positions.
        adapter.setSelectionTrackerListener(new SelectableRecyclerAdapter.SelectionTrackerListener<IHTRDocumentManagerBO>() {
            @Override
            public void onItemSelected(IHTRDocumentManagerBO item, int addedAtIndex, int orderedIndex) {
                if (onSelectionChangedListener != null) {
                    onSelectionChangedListener.onItemSelected(item, orderedIndex);
                }
            }

            @Override
            public void onItemDeselected(IHTRDocumentManagerBO item, int removedAtIndex, int orderedIndex) {
                if (onSelectionChangedListener != null) {
                    onSelectionChangedListener.onItemDeselected(item, orderedIndex);
                }
            }

            @Override
            public void onSelectionChanged(List<IHTRDocumentManagerBO> items) {
                if (onSelectionChangedListener != null) {
                    onSelectionChangedListener.onSelectionChanged(items);
                }
            }
        });
        adapter.setOnSelectionModeListener(new SelectableRecyclerAdapter.OnSelectionModeListener() {
            @Override
            public void onSelectionModeChanged(boolean selectionModeEnabled) {
                // The options menu is rebuilt so that it matches whether selection mode is on.
                invalidateOptionsMenu();
                if (onSelectionModeChangedListener != null) {
                    onSelectionModeChangedListener.onSelectionModeChanged(selectionModeEnabled);
                }
            }
        });

        expensesList.setLayoutManager(new LinearLayoutManager(getContext()));
        expensesList.addItemDecoration(new InsetDividerItemDecoration(getContext(), RecyclerView.VERTICAL));
        expensesList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the empty-list placeholder asks the host to create a new expense.
        expensesList.setOnEmptyViewClickedListener(new HRSupportedEmptyRecyclerView.OnEmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked() {
                if(onNewExpensesRequestedListener != null){
                    onNewExpensesRequestedListener.onNewExpenseRequested();
                }
            }
        });
        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRDocumentManagerBO>() {
            @Override
            public void onItemClick(IHTRDocumentManagerBO item) {
                if (onDocumentClickedListener != null) {
                    onDocumentClickedListener.onDocumentClicked(item);
                }
            }

            @Override
            public void onItemLongClick(IHTRDocumentManagerBO item) {
                if (onDocumentClickedListener != null) {
                    onDocumentClickedListener.onDocumentLongClicked(item);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list reloads on every start, so returning to the screen shows current data.
        refreshData();
    }

    public void refreshData() {
        Bundle vars = new Bundle();
        vars.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
        errorInfo errorInfo = new errorInfo();
        // A fresh errorInfo is used for each load, so errors from earlier runs are not carried
        // over.
        createAsyncJobManager(vars, expensesLoader, errorInfo).execute();
    }

    public List<IHTRDocumentManagerBO> getSelectedItems() {
        // Delegates to the adapter, which exists only after onCreateView has run.
        return adapter.getSelectedItems();
    }

    public void setSelectionMode(boolean startSelectionMode) {
        if (startSelectionMode) {
            adapter.startSelectionMode();
        } else {
            adapter.endSelectionMode();
        }
    }

    /**
     * Also writes the new filter into the arguments, then reloads immediately.
     */
    public void setFilterInfo(DraftsFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
        if(getArguments() != null) {
            getArguments().putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
        }
        refreshData();
    }

    public interface OnNewExpensesRequestedListener {
        void onNewExpenseRequested();
    }

    public interface OnDocumentClickedListener {
        void onDocumentClicked(IHTRDocumentManagerBO documentManagerBO);
        void onDocumentLongClicked(IHTRDocumentManagerBO documentManagerBO);
    }

    public interface OnSelectionModeChangedListener {
        void onSelectionModeChanged(boolean selectionModeEnabled);
    }

    public interface OnSelectionChangedListener {
        void onItemSelected(IHTRDocumentManagerBO item, int orderedIndex);
        void onItemDeselected(IHTRDocumentManagerBO item, int orderedIndex);
        void onSelectionChanged(List<IHTRDocumentManagerBO> items);
    }
}
