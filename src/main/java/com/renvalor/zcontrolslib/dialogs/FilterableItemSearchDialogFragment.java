/*
 * Builds its view in code: a search field above a single-choice ListView. showItems rebuilds
 * shownItems and the ArrayAdapter rows together, at creation and after each edit, so a tapped
 * position indexes both. The setters only store values, which showItems reads, so they take effect
 * at dialog creation or at the next edit. A tap reports the item or the no-selection row, then
 * dismisses. Dismissal reports onDialogDismissed to the item listener.
 */
package com.renvalor.zcontrolslib.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog listing filterable items under a search field. Typing keeps the items whose filter target
 * contains the text, ignoring case. Tapping an item selects it and closes the dialog; with no
 * selection allowed, a first row clears the selection.
 */
public class FilterableItemSearchDialogFragment extends ZRetainedDialogFragment {

    private static final String TITLE_ARG = "title";

    public interface OnItemSelectedListener {
        void onItemSelected(IFilterableItem item);

        void onDialogDismissed();
    }

    public interface OnNoSelectionItemListener {
        void onNoSelection();
    }

    /**
     * A null list passed to setFilterableItems becomes an empty one, so showItems can always
     * iterate it.
     */
    private List<? extends IFilterableItem> filterableItems = new ArrayList<>();
    /**
     * Parallel to the adapter's rows; may hold one null entry at position 0 standing for the
     * no-selection row.
     */
    private final List<IFilterableItem> shownItems = new ArrayList<>();
    private boolean allowNoSelection;
    private String noSelectionString;
    private OnNoSelectionItemListener noSelectionItemListener;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Matched against the shown items with indexOf, so equals decides which row appears checked.
     */
    private IFilterableItem currentlySelected;
    private ArrayAdapter<String> rowsAdapter;
    private ListView listView;

    public static FilterableItemSearchDialogFragment newInstance(String title) {
        FilterableItemSearchDialogFragment fragment = new FilterableItemSearchDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterableItems(List<? extends IFilterableItem> filterableItems) {
        this.filterableItems = filterableItems == null ? new ArrayList<IFilterableItem>() : filterableItems;
    }

    public void setAllowNoSelection(boolean allowNoSelection, String noSelectionString, OnNoSelectionItemListener listener) {
        this.allowNoSelection = allowNoSelection;
        this.noSelectionString = noSelectionString;
        this.noSelectionItemListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setCurrentlySelected(IFilterableItem currentlySelected) {
        this.currentlySelected = currentlySelected;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText searchText = new EditText(requireContext());
        searchText.setHint(R.string.zcontrols_search_hint);
        searchText.setSingleLine(true);
        content.addView(searchText);
        listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rowsAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(rowsAdapter);
        content.addView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry is the no-selection row; it goes to the no-selection listener,
                // never to onItemSelected.
                IFilterableItem item = shownItems.get(position);
                if (item == null) {
                    if (noSelectionItemListener != null)
                        noSelectionItemListener.onNoSelection();
                } else if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(item);
                }
                // Runs after the listener call, so a selection is reported before
                // onDialogDismissed.
                dismiss();
            }
        });
        searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showItems(s.toString());
            }
        });
        // Fills the list before the dialog is shown; it needs listView and rowsAdapter, created
        // above.
        showItems("");

        String title = getArguments() == null ? null : getArguments().getString(TITLE_ARG);
        return new AlertDialog.Builder(requireContext()).setTitle(title).setView(content).create();
    }

    private void showItems(String filter) {
        // Example: typing " Ab " gives "ab", which keeps an item whose target is "CAB" and drops
        // one whose target is null.
        String needle = filter.trim().toLowerCase(Locale.getDefault());
        shownItems.clear();
        rowsAdapter.clear();
        // The no-selection row appears only while the search text is blank, so typing any text
        // hides it.
        if (allowNoSelection && needle.isEmpty()) {
            // The null row stands for "no selection".
            shownItems.add(null);
            rowsAdapter.add(noSelectionString != null ? noSelectionString : getString(R.string.no_selection));
        }
        for (IFilterableItem item : filterableItems) {
            String target = item.getFilterTarget();
            if (needle.isEmpty() || (target != null && target.toLowerCase(Locale.getDefault()).contains(needle))) {
                shownItems.add(item);
                rowsAdapter.add(item.getItemViewTitle(requireContext()));
            }
        }
        // Choices are cleared because positions shift with the filter. With no current selection,
        // or one filtered out, no row is checked, not even the no-selection row.
        listView.clearChoices();
        int selected = currentlySelected == null ? -1 : shownItems.indexOf(currentlySelected);
        if (selected >= 0)
            listView.setItemChecked(selected, true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (itemSelectedListener != null)
            itemSelectedListener.onDialogDismissed();
    }
}
