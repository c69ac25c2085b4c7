package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hruilib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter (Adapter) per la gestione della lista di voci di menu di navigazione.
 *
 * Si basa su <code>androidx.recyclerview.widget.RecyclerView.Adapter</code> per la gestione delle voci presenti nel menu di navigazione.
 *
 * Le voci sono fornite da NavigationMenu e raggruppate per tipo, con un'intestazione di gruppo per ogni tipo.
 *
 * Eventuali listener e binder da utilizzare per la gestione della selezione di una voce di menu e del suo aspetto, vanno impostati prima di utilizzare lo Adapter.
 *
 * @see NavigationMenu
 * @see NavigationMenuItem
 */
public class NavigationMenuItemsPresenter extends RecyclerView.Adapter<NavigationMenuItemsPresenter.NavigationViewItemHolder> {
    /**
     * Item rows use their TYPE_* value (0 to 3) as the view type, so these values must not overlap
     * that range.
     */
    private static final int UNKNOWN_VIEW_TYPE = -1;
    private static final int HEADER_VIEW_TYPE = 100;
    private static final int FOOTER_VIEW_TYPE = 101;
    private static final int EMPTY_VIEW_TYPE = 102;
    private static final int GROUP_HEADER_VIEW_TYPE = 103;

    private Context context;
    private LayoutInflater layoutInflater;
    private int headerLayoutId;
    private int footerLayoutId;
    private final int groupHeaderLayoutId = R.layout.layout_navigation_view_group_title;
    private int emptyViewLayoutId;
    private NavigationViewItemBinder itemBinder;
    private OnNavigationItemSelectedListener onNavigationItemSelectedListener;
    private NavigationMenu navigationMenu;
    private NavigationMenuItemsAttributes navigationMenuItemsAttributes;
    /**
     * Headers and items share one position space: each key is an adapter position, and every
     * position is in exactly one of the two maps.
     */
    private final Map<Integer, Integer> mapHeaders = new HashMap<>();
    private final Map<Integer, NavigationMenuItem> mapItems = new HashMap<>();

    /**
     * Imposta layout da utilizzare negli elementi di tipo header
     * @param headerLayoutId    id Layout
     */
    public void setHeaderLayoutId(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    /**
     * Imposta layout da utilizzare negli elementi di tipo footer
     * @param footerLayoutId    id Layout
     */
    public void setFooterLayoutId(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
    }

    /**
     *  Imposta il binder da utilizzare per il binding delle singole voci del menu con la interfaccia utente
     * @param itemBinder    classe utilizzata per il binder delle singole voci
     */
    public void setItemBinder(NavigationViewItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    /**
     * Imposta il listener da utilizzare alla selezione di una voce di menu. In base al risultato della clik può consentire
     * una selezione della voce oppure no
     * @param onNavigationItemSelectedListener  listener per onclick
     */
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener onNavigationItemSelectedListener) {
        this.onNavigationItemSelectedListener = onNavigationItemSelectedListener;
    }

    /**
     * Imposta il context e il menu da gestire
     * @param context   Context
     * @param navigationMenu    NavigationMenu con voci di navigazione
     * @param navigationMenuItemsAttributes     attributi delle voci di menu
     */
    public void initForMenu(Context context, NavigationMenu navigationMenu, NavigationMenuItemsAttributes navigationMenuItemsAttributes) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.navigationMenu = navigationMenu;
        this.navigationMenuItemsAttributes = navigationMenuItemsAttributes;

        setMapsItems();
    }

    private void setMapsItems() {
        // Everything is rebuilt from scratch, so calling this again after the menu changes leaves
        // no stale positions.
        emptyViewLayoutId = 0;
        mapItems.clear();
        mapHeaders.clear();
        // The comparator sorts items by type, so items of the same type are adjacent and the loop
        // below adds one group header per type.
        if (navigationMenu != null && navigationMenu.getVisibleItems(context, new NavigationMenuItem.ComparatorTypeOrder()) != null) {
            List<NavigationMenuItem> items = navigationMenu.getVisibleItems(context, new NavigationMenuItem.ComparatorTypeOrder());

            // Nessuna voce di scelta: intestazione di scelta seguita dalla vista vuota
            if (navigationMenu.getChoiceItemsCount() == 0) {
                // The choice header takes position 0, and a placeholder item takes position 1.
                // getItemViewType turns position 1 into the empty view while emptyViewLayoutId is
                // non-zero.
                mapHeaders.put(mapHeaders.size(), NavigationMenuItem.TYPE_CHOICE);
                mapItems.put(mapHeaders.size(), new NavigationMenuItem.Builder().build());
                emptyViewLayoutId = R.layout.layout_navigation_view_empty_item;
            }

            int viewPrev = UNKNOWN_VIEW_TYPE;
            for (int i = 0; i < items.size(); i++) {
                if (viewPrev != items.get(i).getViewType()) {
                    // The next free position is always the current number of headers plus items.
                    // For example, with the empty choice group, two TYPE_DEFAULT items and one
                    // TYPE_SETTINGS item: header 2, items 3 and 4, header 5, item 6, giving 7
                    // rows.
                    mapHeaders.put(mapItems.size() + mapHeaders.size(), items.get(i).getViewType());
                    viewPrev = items.get(i).getViewType();
                }
                mapItems.put(mapItems.size() + mapHeaders.size(), items.get(i));
            }
        }
    }

    /**
     * Notifica cambiamento nelle liste delle voci. Necessario per menu dinamici.
     */
    public void notifyChanged() {
        // The maps are rebuilt before notifyDataSetChanged, so getItemCount and the view types
        // already match the new menu when the RecyclerView asks for them.
        navigationMenu.invalidateVisibility();
        setMapsItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NavigationViewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                view = layoutInflater.inflate(headerLayoutId, parent, false);
                break;
            case FOOTER_VIEW_TYPE:
                view = layoutInflater.inflate(footerLayoutId, parent, false);
                break;
            case EMPTY_VIEW_TYPE:
                view = layoutInflater.inflate(emptyViewLayoutId, parent, false);
                break;
            case GROUP_HEADER_VIEW_TYPE:
                view = layoutInflater.inflate(groupHeaderLayoutId, parent, false);
                break;
            default:
                // All non-library view types are the item TYPE_* values, so the menu inflates the
                // layout for that item type.
                view = navigationMenu.inflateItemView(layoutInflater, parent, viewType, navigationMenuItemsAttributes);
                break;
        }
        return new NavigationViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationViewItemHolder holder, final int position) {
        // Without a binder, rows keep their freshly inflated content and have no click listener.
        if (itemBinder != null) {
            switch (holder.getItemViewType()) {
                case HEADER_VIEW_TYPE:
                    itemBinder.onBindHeaderView(holder.itemView);
                    break;
                case FOOTER_VIEW_TYPE:
                    itemBinder.onBindFooterView(holder.itemView);
                    break;
                case GROUP_HEADER_VIEW_TYPE:
                    itemBinder.onBindGroupTitleView(holder.itemView, mapHeaders.get(position) != null ? mapHeaders.get(position) : 0);
                    break;
                case EMPTY_VIEW_TYPE:
                    itemBinder.onBindEmptyView(holder.itemView);
                    break;
                default:
                    final NavigationMenuItem item = mapItems.get(position);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The selection changes only when the listener exists and returns
                            // true. Otherwise the click has no effect on the checked state.
                            if (onNavigationItemSelectedListener != null && onNavigationItemSelectedListener.onNavigationItemSelected(item)) {
                                navigationMenuItemsAttributes.setCheckedItem(item);
                                // Every row is redrawn, so the row checked before is unchecked too.
                                notifyDataSetChanged();
                            }
                        }
                    });

                    itemBinder.onBindMenuItem(holder.itemView, item, navigationMenuItemsAttributes);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Includes group headers and, when there are no choice items, the placeholder row.
        return  0 + mapItems.size() + mapHeaders.size();
    }

    static class NavigationViewItemHolder extends RecyclerView.ViewHolder {
        NavigationViewItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the maps, because position 1 holds a placeholder default item that would
        // otherwise report TYPE_DEFAULT.
        if (position == 1 &&  emptyViewLayoutId != 0)
            return EMPTY_VIEW_TYPE;
        navigationMenuItemsAttributes.isDrawGroupsSeparators();
        // Positions found in neither map return 0, the TYPE_DEFAULT view type.
        return mapHeaders.containsKey(position) ? GROUP_HEADER_VIEW_TYPE : (mapItems.get(position) != null ? mapItems.get(position).getViewType() : 0);
    }

    /**
     * Indica se disegnare il separatore dopo la posizione indicata
     * @param position      int
     * @return              true se la posizione successiva è l'intestazione del gruppo impostazioni
     */
    public boolean shouldDrawSeparator(int position) {
        // The null check comes before comparing with the int, so a missing value is never unboxed.
        // Only the start of the settings group gets a separator.
        return mapHeaders.containsKey(position + 1) && mapHeaders.get(position + 1) != null && mapHeaders.get(position + 1) == NavigationMenuItem.TYPE_SETTINGS;
    }
}
