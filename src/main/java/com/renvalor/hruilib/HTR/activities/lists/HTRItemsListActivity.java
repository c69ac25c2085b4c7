/*
 * Base screen that shows one text row per item of a manager object and lets a subclass react to a
 * tap. The manager is put in a MemoryBundle whose map key rides in the intent. It is read back in
 * onCreate and kept across recreation through onSaveMemoryData and onRestoreMemoryData. Subclasses
 * supply listItems and may override onItemSelected and getItemTitle. refreshList rebuilds the rows
 * on create and again after each opened item returns.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the items of an HTR manager, one title a row; the manager travels through the
 * MemoryBundleMap ("itemKey" / "item"). A tap hands the item to the subclass; a row's title is
 * its item view title. Ends with result 2 once an opened item came back saved.
 *
 * @param <M> the manager
 * @param <T> the item
 */
public abstract class HTRItemsListActivity<M, T> extends HRBottomComponentsActivity {

    protected static final String ITEM_KEY_EXTRA = "itemKey";
    protected static final String ITEM_TAG = "item";
    protected static final int OPEN_ITEM_REQUEST_CODE = 6523;

    protected M manager;
    /**
     * Kept index for index with the adapter's rows, so a tapped position maps straight to its
     * item.
     */
    private final List<T> shownItems = new ArrayList<>();
    private ArrayAdapter<String> rowsAdapter;

    /**
     * The int key returned by addBundle is the only thing the intent carries; the manager itself
     * stays in memory.
     */
    protected static Intent buildIntent(Context context, Class<?> activityClass, Object manager) {
        Intent intent = new Intent(context, activityClass);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ITEM_TAG, manager);
        intent.putExtra(ITEM_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }

    protected abstract List<? extends T> listItems();

    /**
     * Opens the item; nothing by default.
     */
    protected void onItemSelected(T item) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is read from the intent only while it is unset. A missing extra gives key 0,
        // and a null bundle leaves the manager null, which refreshList shows as an empty list.
        if (manager == null) {
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(getIntent().getIntExtra(ITEM_KEY_EXTRA, 0));
            if (bundle != null)
                manager = (M) bundle.get(ITEM_TAG);
        }
        setDisplayHomeAsUpEnabled(true);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        rowsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(rowsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownItems, which works because refreshList fills it in the
                // same order as the adapter.
                onItemSelected(shownItems.get(position));
            }
        });
        setContentView(listView);
        refreshList();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        bundle.put(ITEM_TAG, manager);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        manager = (M) bundle.get(ITEM_TAG);
    }

    protected void refreshList() {
        // Both lists are cleared together so their indices stay aligned.
        shownItems.clear();
        rowsAdapter.clear();
        List<? extends T> items = manager != null ? listItems() : null;
        if (items != null) {
            for (T item : items) {
                shownItems.add(item);
                rowsAdapter.add(getItemTitle(item));
            }
        }
    }

    /** The row's text: the item's view title. */
    protected String getItemTitle(T item) {
        // Items that are not ISelectableItem fall back to String.valueOf, which renders a null
        // item as "null".
        return item instanceof ISelectableItem ? ((ISelectableItem) item).getItemViewTitle(this) : String.valueOf(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_ITEM_REQUEST_CODE) {
            // Result 2 tells this screen's caller that something changed. The list reloads
            // whatever result came back, even a cancel.
            if (resultCode == RESULT_OK)
                setResult(2);
            refreshList();
        }
    }
}
