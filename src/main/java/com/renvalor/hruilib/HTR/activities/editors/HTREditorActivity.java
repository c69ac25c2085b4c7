package com.renvalor.hruilib.HTR.activities.editors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hruilib.HTR.fragments.editors.HTREditorFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Base of the HTR screens that show one item in an editor fragment. The item comes through the
 * MemoryBundleMap: the intent carries its key as "itemKey" (bundle key "item") and "isNewItem";
 * results hand the item back the same way. The main action saves the item and ends with RESULT_OK;
 * leaving a new item without saving ends with result 3, so the caller deletes it.
 */
public abstract class HTREditorActivity<F extends HTREditorFragment<T>, T> extends HRSingleFrameActivity
        implements HTREditorFragment.OnItemSavedListener<T> {

    protected static final String ITEM_KEY_EXTRA = "itemKey";
    protected static final String ITEM_TAG = "item";
    protected static final String IS_NEW_ITEM_EXTRA = "isNewItem";
    private static final String EDITOR_FRAGMENT_TAG = "htrEditorFragment";

    protected T item;
    private boolean newItem;
    private F fragment;

    /**
     * Intent of an editor activity for the item.
     */
    protected static Intent buildIntent(Context context, Class<?> activityClass, Object item, boolean isNewItem) {
        Intent intent = new Intent(context, activityClass);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ITEM_TAG, item);
        intent.putExtra(ITEM_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(bundle));
        intent.putExtra(IS_NEW_ITEM_EXTRA, isNewItem);
        return intent;
    }

    protected abstract F createNewFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (item == null) {
            newItem = getIntent().getBooleanExtra(IS_NEW_ITEM_EXTRA, false);
            item = getItemFromIntent(getIntent());
        }
        setDisplayHomeAsUpEnabled(true);
        if (fragment == null) {
            fragment = createNewFragment();
            fragment.setItem(item);
            openFragment(fragment, EDITOR_FRAGMENT_TAG);
        } else {
            fragment.setItem(item);
        }
        onInvalidateTitle();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        if (EDITOR_FRAGMENT_TAG.equals(tag))
            this.fragment = (F) fragment;
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        bundle.put(ITEM_TAG, item);
        bundle.put(IS_NEW_ITEM_EXTRA, newItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        item = (T) bundle.get(ITEM_TAG);
        newItem = Boolean.TRUE.equals(bundle.get(IS_NEW_ITEM_EXTRA));
    }

    /**
     * The item an intent carries under "itemKey", taken out of the MemoryBundleMap; null if none.
     */
    @SuppressWarnings("unchecked")
    protected T getItemFromIntent(Intent intent) {
        if (intent == null)
            return null;
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(intent.getIntExtra(ITEM_KEY_EXTRA, 0));
        return bundle != null ? (T) bundle.get(ITEM_TAG) : null;
    }

    protected F getFragment() {
        return fragment;
    }

    protected boolean isNewItem() {
        return newItem;
    }

    /**
     * Sets the title of the screen; called once the item is known.
     */
    protected void onInvalidateTitle() {
    }

    /**
     * Enables or hides the bottom menu's items for the current item.
     */
    protected void onPrepareBottomMenu(Menu bottomMenu) {
    }

    @Override
    protected void invalidateBottomAppBar() {
        super.invalidateBottomAppBar();
        onPrepareBottomMenu(getBottomMenu());
    }

    protected void refreshFragment() {
        if (fragment != null)
            fragment.setItem(item);
        onInvalidateTitle();
        invalidateBottomAppBar();
    }

    /**
     * Result data carrying the item back to the caller.
     */
    protected Intent getActivityReturnData(T item) {
        Intent data = new Intent();
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(ITEM_TAG, item);
        data.putExtra(ITEM_KEY_EXTRA, MemoryBundleMap.getInstance().addBundle(bundle));
        return data;
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return item != null && fragment != null && fragment.canChange();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_save);
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        if (fragment != null)
            fragment.confirm();
    }

    @Override
    public void onBackPressed() {
        if (isNewItem())
            setResult(3, getActivityReturnData(item));
        else
            setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onItemSaved(T item, boolean close) {
        newItem = false;
        if (close) {
            setResult(RESULT_OK, getActivityReturnData(item));
            finish();
        } else {
            refreshFragment();
        }
    }
}
