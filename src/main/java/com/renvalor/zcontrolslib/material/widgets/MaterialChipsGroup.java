/*
 * Shows a list of identity items as removable chips and keeps one chip per item key in
 * chipsBinding, keyed by the hash code of the item's identity. setItemProvider replaces the list,
 * drops every chip and rebuilds them through refreshChips. refreshChips inflates chips for keys it
 * has not seen and refreshes each chip's text and close-icon visibility. Clicking a chip's close
 * icon removes that chip, its binding and the item, then notifies the listeners. Close icons are
 * shown only while the group is enabled.
 */
package com.renvalor.zcontrolslib.material.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.adapters.IIdentityItemsProvider;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialChipsGroup extends ChipGroup
{
    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_MaterialChipsGroup;
    private OnItemsChangedListener onItemsChangedListener;
    private OnItemRemovedListener onItemRemovedListener;
    private List<? extends IIdentityItem> items = new ArrayList<>();
    /**
     * Items whose identities share a hash code map to one key and so share a single chip.
     */
    private SparseArray<Chip> chipsBinding = new SparseArray<>();

    public MaterialChipsGroup(Context context)
    {
        this(context, null);
    }

    public MaterialChipsGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(ThemeEnforcementUtils.createThemedContext(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
    }

    public MaterialChipsGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.materialChipsGroupStyle);
    }

    public void setOnItemsChangedListener(OnItemsChangedListener listener){onItemsChangedListener = listener;}

    public void setOnItemRemovedListener(OnItemRemovedListener listener){onItemRemovedListener = listener;}

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        Chip chip;
        int key;
        for (int i = 0; i < chipsBinding.size(); i++)
        {
            key = chipsBinding.keyAt(i);
            chip = chipsBinding.get(key);
            // Hiding the close icons while disabled prevents removal, since items are removed only
            // through a close-icon click.
            chip.setCloseIconVisible(enabled);
        }
    }

    public void setItemProvider(IIdentityItemsProvider provider)
    {
        if (provider == null)
            items = new ArrayList<>();
        else
            items = provider.getIdentityItems();
        clearAll();
        refreshChips();
    }

    private void clearAll()
    {
        chipsBinding.clear();
        removeAllViews();
    }

    private void refreshChips()
    {
        IIdentityItem item;
        int key;
        Chip chip;
        for (int i = 0; i < items.size(); i++)
        {
            item = items.get(i);
            key = getItemKey(item);
            // With duplicate keys, the later item only overwrites the earlier chip's text.
            if (chipsBinding.indexOfKey(key) < 0)
                inflateNewChip(getContext(), item);
            chip = chipsBinding.get(key);
            // Chips added later take the current enabled state here, matching what setEnabled
            // applies to existing ones.
            chip.setCloseIconVisible(isEnabled());
            chip.setText(item.getItemDescription(getContext()));
        }
    }

    private int getItemKey(IIdentityItem item)
    {
        return item.getItemIdentity().hashCode();
    }

    private void inflateNewChip(Context context, IIdentityItem item)
    {
        inflate(context, R.layout.layout_multi_selection_chip, this);
        // The inflated chip gets a unique id so the next lookup of R.id.chip finds the new one
        Chip chip = findViewById(R.id.chip);
        chip.setId(View.generateViewId());
        // The listener holds the item itself, so a click removes that item from items by equals.
        chip.setOnCloseIconClickListener(new OnCloseIconClickListener(item));
        chipsBinding.put(getItemKey(item), chip);
    }

    public interface OnItemsChangedListener
    {
        public void onItemsChanged(List<IIdentityItem> items);
    }

    public interface OnItemRemovedListener
    {
        public void onItemRemoved(IIdentityItem item);
    }

    private class OnCloseIconClickListener implements View.OnClickListener
    {
        private IIdentityItem identityItem;

        OnCloseIconClickListener(IIdentityItem item)
        {
            identityItem = item;
        }

        @Override
        public void onClick(View v)
        {
            int key = getItemKey(identityItem);
            Chip chip = chipsBinding.get(key);
            removeView(chip);
            chipsBinding.remove(key);
            // This changes the list obtained from the provider, while onItemsChanged receives a
            // fresh copy.
            items.remove(identityItem);
            if (onItemsChangedListener != null)
                onItemsChangedListener.onItemsChanged(new ArrayList<>(items));
            if (onItemRemovedListener != null)
                onItemRemovedListener.onItemRemoved(identityItem);
        }
    }
}
