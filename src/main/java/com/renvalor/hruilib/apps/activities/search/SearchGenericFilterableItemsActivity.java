/*
 * Full-screen text filter over the items of a SearchablePickerView. The item provider is looked up
 * in MemoryBundleMap by the key in the launching intent. The layout is built in code: a search
 * field above a ListView. Each text change rebuilds shownItems and the adapter rows together, so a
 * row's position is also its index in shownItems. A tap packs that item into a new MemoryBundle
 * and returns its map key, plus the name of the key inside the bundle, as the activity result.
 */
package com.renvalor.hruilib.apps.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen search over the items of a picker: a search field above the items whose filter
 * target contains the typed text. Tapping an item returns it to the picker (in a MemoryBundle,
 * the way SearchablePickerView reads its result).
 */
public class SearchGenericFilterableItemsActivity extends HRActivity {

    /**
     * Key of the chosen item inside the result bundle; its name is returned too, so the picker
     * knows where to look.
     */
    private static final String SELECTED_ITEM_OBJECT = "selectedItem";

    /**
     * Parallel to the adapter rows: entry n is the item behind row n, which is how the click
     * handler maps a position to an item.
     */
    private final List<IFilterableItem> shownItems = new ArrayList<>();
    /**
     * Starts empty, so with no provider, or a provider without items, the list is simply empty
     * rather than failing.
     */
    private List<? extends IFilterableItem> filterableItems = new ArrayList<>();
    private ArrayAdapter<String> rowsAdapter;

    public static Intent getIntent(Context context, SearchablePickerView picker) {
        Intent intent = new Intent(context, SearchGenericFilterableItemsActivity.class);
        // Rows show only the item title, through simple_list_item_1.
        intent.putExtra(SearchablePickerView.SHOW_SUBTITLES, false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider bundle is read with get, not removed, so it stays in the map after this
        // screen.
        MemoryBundle providerBundle = MemoryBundleMap.getInstance().get(getIntent().getIntExtra(SearchablePickerView.ITEM_PROVIDER_KEY, 0));
        IFilterableItemsProvider provider = providerBundle == null ? null
                : (IFilterableItemsProvider) providerBundle.get(SearchablePickerView.ITEM_PROVIDER);
        if (provider != null) {
            setTitle(provider.getProviderTitle(this));
            if (provider.getFilterableItems() != null)
                filterableItems = provider.getFilterableItems();
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText searchText = new EditText(this);
        // The views are created in code, so ids are assigned to them explicitly.
        searchText.setId(R.id.search_text);
        searchText.setHint(com.renvalor.zcontrolslib.R.string.zcontrols_search_hint);
        searchText.setSingleLine(true);
        content.addView(searchText);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        rowsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(rowsAdapter);
        content.addView(listView);
        setContentView(content);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemoryBundle result = new MemoryBundle();
                // position indexes shownItems, which matches the rows currently shown.
                result.put(SELECTED_ITEM_OBJECT, shownItems.get(position));
                Intent data = new Intent();
                // The chosen item goes into a new bundle in the shared map; only its int key
                // crosses the intent.
                data.putExtra(SearchablePickerView.SELECTED_ITEMS_BUNDLE_KEY, MemoryBundleMap.getInstance().addBundle(result));
                data.putExtra(SearchablePickerView.SELECTED_ITEMS_OBJECT_KEY, SELECTED_ITEM_OBJECT);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showItems(s.toString());
            }
        });
        // An empty filter shows every item on first display.
        showItems("");
    }

    private void showItems(String filter) {
        // The filter is trimmed and lower-cased in the default locale, as each target is. For
        // example, " Ro " becomes "ro", which matches the target "Rome" but not "Paris".
        String needle = filter.trim().toLowerCase(Locale.getDefault());
        shownItems.clear();
        rowsAdapter.clear();
        for (IFilterableItem item : filterableItems) {
            String target = item.getFilterTarget();
            // With an empty filter every item is listed, even one whose target is null; otherwise
            // a null target never matches.
            if (needle.isEmpty() || (target != null && target.toLowerCase(Locale.getDefault()).contains(needle))) {
                shownItems.add(item);
                rowsAdapter.add(item.getItemViewTitle(this));
            }
        }
    }
}
