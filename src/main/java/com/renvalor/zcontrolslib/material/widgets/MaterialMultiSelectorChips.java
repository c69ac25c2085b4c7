package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;
import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * ChipGroup that shows one chip per selected item and serves as the items provider for the
 * selection activity. Chips are keyed by the hash code of the item's view title, so items whose
 * titles hash alike share one chip.
 */
public class MaterialMultiSelectorChips extends ChipGroup implements IActivityResultListener, IFilterableItemsProvider {

    private class OnCloseIconClickListener implements View.OnClickListener {

        private IFilterableItem filterableItem;
        OnCloseIconClickListener(IFilterableItem filterableItem) {
            this.filterableItem = filterableItem;
        }

        @Override
        public void onClick(View v) {
            // Removing chip from binding
            int key = getItemKey(v.getContext(), filterableItem);
            // The key is recomputed from the captured item's title. If that title now differs from
            // when the chip was made, the lookup misses.
            Chip chip = chipsBinding.get(key);
            removeView(chip);
            chipsBinding.remove(key);

            // Removing item from selected
            selectedItems.remove(filterableItem);
            if (onSelectionChangedListener != null) {
                // Listeners get a copy, so changes they make to it do not reach the list held
                // here.
                onSelectionChangedListener.onSelectionChanged(new ArrayList<>(selectedItems));
            }
        }
    }

    private static final String ITEM_PROVIDER = "itemProvider";
    /**
     * The same code is used to register the result listener and to filter onActivityResult.
     */
    private static final int START_SELECTION_REQUEST_CODE = 9962;
    private static final String ITEM_PROVIDER_KEY = "itemProviderKey";

    public static final String SELECTED_ITEMS_BUNDLE_KEY = "selectedItemsDataKey";
    public static final String SELECTED_ITEMS_OBJECT_KEY = "selectedItemsObjectKey";

    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_MaterialMultiSelectorChips;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<IFilterableItem> newSelection);
    }

    public OnSelectionChangedListener onSelectionChangedListener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    private String selectionTitle;

    private IStartActivityDelegate activityDelegate;
    private List<? extends IFilterableItem> selectedItems = new ArrayList<>();
    private List<? extends IFilterableItem> selectableItemsForIntent = new ArrayList<>();
    private SparseArray<Chip> chipsBinding = new SparseArray<>();

    public MaterialMultiSelectorChips(Context context) {
        this(context, null);
    }

    public MaterialMultiSelectorChips(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.materialMultiSelectorChipStyle);
    }

    public MaterialMultiSelectorChips(Context context, AttributeSet attrs, int defStyle) {
        super(ThemeEnforcementUtils.createThemedContext(context, attrs, defStyle, DEF_STYLE_RES), attrs, defStyle);

        activityDelegate = HostActivityResolver.getActivityDelegateOrThrow(context, getClass());

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaterialMultiSelectorChips);

        selectionTitle = styleAttrs.getString(R.styleable.MaterialMultiSelectorChips_selectionTitle);

        styleAttrs.recycle();
    }

    /**
     * Start the activity described by the intent, passing this instance to it as the items provider and
     * registering this class as the listener for its result.
     * @param selectableItemsList the full list of items available for selection
     * @param selectionIntent a properly configured instance of an {@link Intent} which result must be
     *                        processed in order to extract the selected list of items
     */
    public void startSelection(List<? extends IFilterableItem> selectableItemsList, Intent selectionIntent){

        selectableItemsForIntent = selectableItemsList;

        MemoryBundle intentInfo = new MemoryBundle();
        // A view cannot go into an Intent extra, so this instance is parked in the in-process
        // MemoryBundleMap. Only the key returned by addBundle travels in the intent.
        intentInfo.put(ITEM_PROVIDER, this);

        selectionIntent.putExtra(ITEM_PROVIDER_KEY, MemoryBundleMap.getInstance().addBundle(intentInfo));

        // Registering before starting ensures the result is routed back to this instance.
        activityDelegate.registerResultListener(START_SELECTION_REQUEST_CODE, this);
        activityDelegate.proxyStartActivityForResult(START_SELECTION_REQUEST_CODE, selectionIntent);
    }

    /**
     * Set the visibility of remove selected item icon
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for(int i = 0; i < chipsBinding.size(); i++) {
            int key = chipsBinding.keyAt(i);
            Chip chip = chipsBinding.get(key);
            chip.setCloseIconVisible(enabled);
        }

    }

    public void setSelectedItems(List<? extends IFilterableItem> items) {
        selectedItems  = (items == null ? new ArrayList<>() : new ArrayList<IFilterableItem>(items));
        // All chips are dropped and rebuilt from the new list. The key check in refreshChips then
        // only skips items whose title key is already taken.
        clearAll();
        refreshChips();
    };

    private void clearAll(){
        chipsBinding.clear();
        removeAllViews();
    }

    private void refreshChips(){
        for (int index = 0; index < selectedItems.size(); index++) {
            IFilterableItem item = selectedItems.get(index);
            int itemKey = getItemKey(getContext(), item);
            if (chipsBinding.indexOfKey(itemKey) < 0) {
                // Creating new chip
                inflateNewChip(getContext(), item);
            }
            Chip chip = chipsBinding.get(itemKey);
            chip.setCloseIconVisible(isEnabled());
            chip.setText(item.getItemViewTitle(getContext()));
        }
    }

    /**
     * Create a new chip corresponding to the selected {@link IFilterableItem} and put it into the
     * binding {@link SparseArray}
     * @param context the calling context
     * @param selectedItem the item for which create the new chip
     */
    private void inflateNewChip(Context context, IFilterableItem selectedItem) {
        // Inflating with this as root attaches the new chip to the group. findViewById then finds
        // it only because every earlier chip had its id replaced below.
        inflate(context, R.layout.layout_multi_selection_chip, this);

        Chip chip = findViewById(R.id.chip);
        // This must happen before the next inflate, or the next findViewById would return this
        // chip again.
        chip.setId(View.generateViewId());
        chip.setOnCloseIconClickListener(new OnCloseIconClickListener(selectedItem));

        chipsBinding.put(getItemKey(context, selectedItem), chip);
    }

    /**
     * Retrieve the item key computed as the hashcode of the item view title
     * @param context the calling context
     * @param item the item from which retrieve the key value
     */
    private int getItemKey(Context context, IFilterableItem item) {
        return item.getItemViewTitle(context).hashCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == START_SELECTION_REQUEST_CODE) {

            // Unregister listener
            activityDelegate.unregisterResultListener(requestCode);

            if(data != null) {
                // removeBundle also frees the map entry. If the extra is missing, key 0 is used,
                // and a null bundle leaves the selection unchanged.
                MemoryBundle params = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra(SELECTED_ITEMS_BUNDLE_KEY, 0));
                if(params != null) {
                    // The object key name comes from the result intent. The stored value is cast
                    // unchecked to a list of items. A null value becomes an empty selection.
                    setSelectedItems((List<? extends IFilterableItem>) params.get(data.getStringExtra(SELECTED_ITEMS_OBJECT_KEY)));
                    if(onSelectionChangedListener != null) {
                        // Only a selection made through the activity notifies here. A direct
                        // setSelectedItems call does not.
                        onSelectionChangedListener.onSelectionChanged(new ArrayList<>(selectedItems));
                    }
                }
            }
        }
    }

    /**
     * Returns the current provider title.
     *
     * @param context the calling context
     */
    @Override
    public String getProviderTitle(Context context) {
        return selectionTitle;
    }

    /**
     * Returns all the items which may be filtered.
     *
     * @return a list of all the {@link IFilterableItem} which may be filtered.
     */
    @Override
    public List<? extends IFilterableItem> getFilterableItems() {
        // This is the list passed to startSelection, returned without copying.
        return selectableItemsForIntent;
    }

    /**
     * Returns the currently selected items.
     *
     * @return the items which are currently selected.
     */
    @Override
    public List<? extends IFilterableItem> getSelectedItems() {
        return selectedItems;
    }
}
