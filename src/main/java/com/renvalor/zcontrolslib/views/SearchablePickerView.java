/*
 * Lets the user pick one IFilterableItem and shows its title in searchText. setSearchableData
 * supplies the item list and the intent of a search activity. showDialogDataList gives the list,
 * the no-selection settings and the current selection to a FilterableItemSearchDialogFragment.
 * showActivityDataList instead puts this view into a MemoryBundle so the started activity can
 * reach it as an IFilterableItemsProvider, and onActivityResult takes the picked object out of a
 * second bundle. Both paths end in setItemSelected, which stores the item, updates the text and
 * notifies the listener.
 */
package com.renvalor.zcontrolslib.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.zcontrolslib.dialogs.FilterableItemSearchDialogFragment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchablePickerView extends AbsPickerView implements View.OnClickListener, IFilterableItemsProvider {

    /**
     * The first two keys are read from the result intent in onActivityResult; ITEM_PROVIDER,
     * SHOW_SUBTITLES and ITEM_PROVIDER_KEY are written in showActivityDataList.
     */
    public static final String SELECTED_ITEMS_BUNDLE_KEY = "selectedItemsDataKey";
    public static final String SELECTED_ITEMS_OBJECT_KEY = "selectedItemsObjectKey";
    public static final String ITEM_PROVIDER = "itemProvider";
    public static final String SHOW_SUBTITLES = "showSubtitles";
    public static final String ITEM_PROVIDER_KEY = "itemProviderKey";
    /**
     * Registered with the delegate and compared again in onActivityResult, so results for other
     * requests are ignored.
     */
    private static final int SEARCH_ACTIVITY_REQUEST_CODE = 1047;

    public interface OnItemSelectedListener extends OnNoSelectionListener{
        void onItemSelected(IFilterableItem selectedItem, TextView inputEditText);
    }

    private List<? extends IFilterableItem> searchList;
    private Intent searchItemIntent;
    private IFilterableItem selectedItem;

    public IFilterableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(IFilterableItem selectedItem) {
        this.selectedItem = selectedItem;
        // The short title is used only when the item implements IIdentitySelectableItem and
        // useShortTitles is set; a null item empties the text.
        if(selectedItem != null) {
            if(selectedItem instanceof IIdentitySelectableItem && useShortTitles)
                searchText.setText(((IIdentitySelectableItem)selectedItem).getItemViewShortTitle(getContext()));
            else
                searchText.setText(selectedItem.getItemViewTitle(getContext()));
        } else searchText.setText(null);
    }

    public SearchablePickerView(Context context) {
        super(context);
    }

    public SearchablePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchablePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showDialogDataList(FragmentActivity fragmentActivity){
        // The hint becomes the dialog title; a null hint is passed as null.
        listFragment = FilterableItemSearchDialogFragment.newInstance(getHint() == null ? null : getHint().toString());

        ((FilterableItemSearchDialogFragment)listFragment).setFilterableItems(searchList);

        ((FilterableItemSearchDialogFragment)listFragment).setAllowNoSelection(
                allowNoSelection, noSelectionString, noSelectionItemListener);
        ((FilterableItemSearchDialogFragment)listFragment).setItemSelectedListener(listener);
        ((FilterableItemSearchDialogFragment)listFragment).setCurrentlySelected(selectedItem);
        listFragment.show(fragmentActivity.getSupportFragmentManager(), "filterFragmentTag");
    }

    @Override
    protected void showActivityDataList(IStartActivityDelegate startActivityDelegate) {
        MemoryBundle memoryBundle = new MemoryBundle();

        memoryBundle.put( ITEM_PROVIDER, this );
        // Only the int key returned by addBundle goes into the intent, while this view itself
        // stays in the shared MemoryBundleMap. setSearchableData must have run first so that
        // searchItemIntent is set.
        int bundleKey = MemoryBundleMap.getInstance().addBundle( memoryBundle );

        searchItemIntent.putExtra(ITEM_PROVIDER_KEY, bundleKey);
        searchItemIntent.putExtra(SHOW_SUBTITLES, showSubtitle);
        startActivityDelegate.registerResultListener(SEARCH_ACTIVITY_REQUEST_CODE, this);
        // The extras above are written onto the stored intent, and a copy of it is started.
        startActivityDelegate.proxyStartActivityForResult(SEARCH_ACTIVITY_REQUEST_CODE,
                new Intent(searchItemIntent));
    }

    public void setSearchableData(List<? extends IFilterableItem> searchableList, Intent searchItemIntent){
        this.searchList = searchableList;
        this.searchItemIntent = searchItemIntent;
    }

    protected void setItemSelected(IFilterableItem itemSelected){
        setSelectedItem(itemSelected);
        // Only an OnItemSelectedListener hears about the pick; any other OnNoSelectionListener
        // gets only onNoSelection.
        if(itemSelectedListener instanceof OnItemSelectedListener)
            ((OnItemSelectedListener)itemSelectedListener)
                    .onItemSelected(itemSelected, searchText);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l){
        itemSelectedListener = l;
    }

    @Override
    public String getProviderTitle(Context context) {
        return getHint() == null ? null : getHint().toString();
    }

    @Override
    public List<? extends IFilterableItem> getFilterableItems() {
        return searchList;
    }

    @Override
    public List<? extends IFilterableItem> getSelectedItems() {
        // Always a new empty list, so the search activity never sees a preselected item.
        return new ArrayList<>();
    }

    protected FilterableItemSearchDialogFragment.OnNoSelectionItemListener noSelectionItemListener =
            new FilterableItemSearchDialogFragment.OnNoSelectionItemListener() {
                @Override
                public void onNoSelection() {
                    // The text shows noSelectionString only when a listener is set; otherwise it
                    // stays empty after setSelectedItem(null).
                    setSelectedItem(null);
                    if(itemSelectedListener != null) {
                        searchText.setText(noSelectionString);
                        itemSelectedListener.onNoSelection(searchText);
                    }
                }
            };

    private FilterableItemSearchDialogFragment.OnItemSelectedListener listener =
            new FilterableItemSearchDialogFragment.OnItemSelectedListener() {
        @Override
        public void onItemSelected(IFilterableItem itemSelected) {
            setItemSelected(itemSelected);
        }

        @Override
        public void onDialogDismissed() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when nothing was returned, leaves the selection unchanged.
        if( requestCode == SEARCH_ACTIVITY_REQUEST_CODE && data != null ) {
            MemoryBundleMap map = MemoryBundleMap.getInstance();
            int dataInstanceKey = data.getIntExtra(SELECTED_ITEMS_BUNDLE_KEY, 0);
            // removeBundle takes the bundle out of the map, so each result is read once; a missing
            // key defaults to 0, and if no bundle exists the selection is kept.
            MemoryBundle dataBundle = map.removeBundle(dataInstanceKey);

            if(dataBundle != null){
                String objectKey = data.getStringExtra(SELECTED_ITEMS_OBJECT_KEY);
                // The object stored under the returned key is cast to IFilterableItem and handled
                // as if the user had picked it in the dialog.
                setItemSelected((IFilterableItem) dataBundle.get(objectKey));
            }
        }
    }
}
