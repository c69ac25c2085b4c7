package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Voce del menu di navigazione.<br><br>
 *
 * I dati di ogni voce di menu possono essere impostati tramite il Builder NavigationMenuItem.Builder.<br><br>
 *
 * I tipi di menu supportati sono:
 * <ul>
 *     <li><code>TYPE_DEFAULT</code> menu di tipo normale.</li>
 *     <li><code>TYPE_CHOICE</code> menu di scelta.</li>
 *     <li><code>TYPE_AREA</code> menu di area.</li>
 *     <li><code>TYPE_SETTINGS</code> menu delle impostazioni.</li>
 * </ul>
 *
 * @see NavigationMenu
 * @see NavigationMenuItem.Builder
 */
public class NavigationMenuItem implements ISelectableItem {
    /**
     * Tipo di voce di menu "generica"
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Tipo di voce di menu di area
     */
    public static final int TYPE_AREA = 2;
    /**
     * Tipo di voce di menu di scelta
     */
    public static final int TYPE_CHOICE = 1;
    /**
     * Tipo di voce di menu delle impostazioni
     */
    public static final int TYPE_SETTINGS = 3;

    /**
     * Type constant from TYPE_*; build() derives isHiddenFromMainMenu from it, and both
     * comparators use it as the most significant sort key.
     */
    private int type;

    private boolean isHiddenFromMainMenu;
    private Class<?> activityClass;
    private Bundle onClickIntentExtras;
    private int id;
    private int iconRes;
    private boolean needEmptySpaceIfIconMissing;
    private int bottomIconRes;
    private int titleRes;
    private int typeAreaRes;
    private int overflowMenuTitleRes;
    private int order;
    private int areaOrder;
    private String itemTag;

    private boolean checked;
    private boolean bottomNavigationChecked;

    private boolean canSaveInFavorites;
    private boolean availableForNavigation;
    private boolean forceOnNavigationMenu;

    private boolean hasCustomIntent;
    /**
     * Only executeCustomIntent() reads this; when it is null, that call does nothing.
     */
    private IntentExecutor customIntentExecutor; // usato se hasCustomIntent == true
    /**
     * For items made by Builder.build() this is the builder's own list, never null, and possibly
     * empty.
     */
    private List<VisibilityRequirement> visibilityRequirements;

    /**
     * Both drawables are static and shared by every item, so they are loaded and sized once, on
     * the first bindView that needs them.
     */
    private static Drawable emptyDrawable;
    private static Drawable checkedDrawable;

    /**
     * Interfaccia per implementare eventuali requisiti per la visibilità.
     */
    public interface VisibilityRequirement {
        /**
         * Verifica il requisito di visibilità
         * @param context   l'oggetto context
         * @return          true se il requisito è soddisfatto
         */
        boolean checkVisibilityRequirement(Context context);
    }

    /**
     * Interfaccia di utility per l'implementazione del click custom della voce di menu
     */
    public interface IntentExecutor {
        /**
         * Esegue il click custom
         * @param context   l'oggetto context
         */
        void executeCustomIntent(Context context);
    }

    private NavigationMenuItem(){

    }

    /**
     * Imposta la classe dell'Activity da eseguire al click della voce
     * @param activityClass  classe dell'Activity
     */
    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * Imposta gli extras aggiuntivi dall'Intent da eseguire al click della voce
     * @param onClickIntentExtras   gli extras aggiuntivi per l'intent
     */
    public void setOnClickIntentExtras(Bundle onClickIntentExtras) {
        this.onClickIntentExtras = onClickIntentExtras;
    }

    /**
     * id della voce di menu
     * @return  id del menu
     */
    public int getId() {
        return id;
    }

    /**
     * L'icona da mostrare nella voce di menu. Null se non impostata.
     * @param context       l'oggetto context
     * @return              Drawable
     */
    public Drawable getIcon(Context context){
        // A resource id of 0 means no icon was set, so no lookup is attempted.
        return iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : null;
    }

    /**
     * L'icona per la bottom navigation. Null se non impostata.
     * @param context       l'oggetto context
     * @return              Drawable
     */
    public Drawable getBottomIcon(Context context){
        return bottomIconRes != 0 ? ContextCompat.getDrawable(context, bottomIconRes) : null;
    }

    /**
     * L'id dell'icona della voce di menu. 0 se non impostata.
     * @return      id a Drawable
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * L'id dell'icona per la bottom navigation. 0 se non impostata.
     * @return      id a Drawable
     */
    public int getBottomIconRes() {
        return bottomIconRes;
    }

    /**
     * voce di menu forzata anche in assenza do icona attraverso il needEmptySpaceIfIconMissing settato nel builder
     * @return boolean
     */
    public boolean isNeedEmptySpaceIfIconMissing() {
        return needEmptySpaceIfIconMissing;
    }

    /**
     * titolo della voce di menu
     * @param context   l'oggetto context
     * @return          String
     */
    public String getTitle(Context context){
        // Returns an empty string, not null, when no title is set, so callers can use it directly
        // with setText.
        return titleRes != 0? context.getString(titleRes) : "";
    }

    /**
     * id risorsa del titolo della voce di menu
     * @return  id della risorsa
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * titolo secondario della voce di menu
     * @param context   l'oggetto context
     * @return          String
     */
    public String getSubtitle(Context context){
        return typeAreaRes != 0 ? context.getString(typeAreaRes) : "";
    }

    /**
     * id risorsa del titolo secondario della voce di menu
     * @return  id della risorsa
     */
    public int getTypeAreaRes() {
        return typeAreaRes;
    }

    /**
     * ordinamento della voce di menu
     * @return  inetro
     */
    public int getOrder() {
        return order;
    }

    /**
     * imposta l'ordinamento della voce di menu
     * @param order   id dell'ordine di visualizzazione
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * ordinamento per area della voce di menu
     * @return  Integer id ordinamento
     */
    public int getAreaOrder() {
        return areaOrder;
    }

    /**
     * Tag associato alla voce di menu
     * @return      String
     */
    public String getItemTag() {
        return itemTag;
    }

    /**
     * voce attualmente attiva
     * @return boolean
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * imposta la voce di menu come selezionata
     * @param checked   true seleziona, false deseleziona
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * voce selezionata nella bottom navigation
     * @return boolean
     */
    public boolean isBottomNavigationChecked() {
        return bottomNavigationChecked;
    }

    /**
     * imposta la voce di bottom navigation come selezionata
     * @param bottomNavigationChecked   true seleziona, false deseleziona
     */
    public void setBottomNavigationChecked(boolean bottomNavigationChecked) {
        this.bottomNavigationChecked = bottomNavigationChecked;
    }

    /**
     * voce di menu non visibile nella lista generale del menu
     * @return boolean
     */
    public boolean isHiddenFromMainMenu() {
        return isHiddenFromMainMenu;
    }

    /**
     * imposta la voce di menu come invisibile nel main menu
     * @param hideItemFromMainMenu  true invisibile, false ceh dipende dagli altri paramett
     */
    public void setHiddenFromMainMenu(boolean hideItemFromMainMenu) {
        this.isHiddenFromMainMenu = hideItemFromMainMenu;
    }

    /**
     * voce di menu salvabile tra i preferiti.
     * @return boolean
     */
    public boolean canSaveInFavorites() {
        return canSaveInFavorites;
    }

    /**
     * la voce di menu è disponibile sulla navigazione
     * @return boolean
     */
    public boolean isAvailableForNavigation() {
        return availableForNavigation;
    }

    /**
     * la voce di menu è forzata nel menu di navigazione
     * @return boolean
     */
    public boolean isForceOnNavigationMenu() {
        return forceOnNavigationMenu;
    }

    /**
     * Creo l'intent corretto per la voce di menu
     * @param context   l'oggetto context
     * @return  Intent, null se non è impostata la classe dell'Activity
     */
    public Intent getIntent(Context context){
        // Returns null when no Activity class is set; callers must check for null before starting
        // it.
        Intent intent = null;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            // Extras are added only when both the class and the extras are set; extras alone yield
            // no Intent.
            if (onClickIntentExtras != null)
                intent.putExtras(onClickIntentExtras);
        }
        return intent;
    }

    /**
     * esecuzione custom a OnClick sulla voce di menu
     * @return  boolean
     */
    public boolean hasCustomIntent() {
        return hasCustomIntent;
    }

    /**
     * @return          boolean true se non esistono visibiliyy requirements o se sono esguiti e validi
     */
    public boolean isVisibleOrHidden(Context context) {
        // Every requirement must pass. An empty list counts as visible, and checking stops at the
        // first failing requirement, so later ones are not called.
        boolean visible = true;
        for (VisibilityRequirement requirement : visibilityRequirements) {
            if (!requirement.checkVisibilityRequirement(context)) {
                visible = false;
                break;
            }
        }
        return visible;
    }

    /**
     * is Visible on common menu
     * @param context   l'oggetto context
     * @return          boolean
     */
    public boolean isVisible(Context context){
        // The main menu shows an item only when its requirements pass, it is not hidden, and it is
        // available for navigation. TYPE_CHOICE items are hidden by build(), so they fail here.
        return isVisibleOrHidden(context) && !isHiddenFromMainMenu && availableForNavigation;
    }

    /**
     * Hidden from the main menu and visibility requirements satisfied?
     * @param context   l'oggetto context
     * @return          boolean
     */
    public boolean isHiddenAndEnabled(Context context){
        // Unlike isVisible, this ignores availableForNavigation.
        return isVisibleOrHidden(context) && isHiddenFromMainMenu;
    }

    /**
     * Executes the custom code in case of click for this menu's item, if an executor is set.
     * @param context   l'oggetto context
     */
    public void executeCustomIntent(Context context) {
        // With no executor this does nothing, even when hasCustomIntent is true.
        if (customIntentExecutor != null) {
            customIntentExecutor.executeCustomIntent(context);
        }
    }

    /**
     * il tipo di voce di menu può essere:
     * <ul>
     *     <li><code>TYPE_DEFAULT</code> menu di tipo normale.</li>
     *     <li><code>TYPE_CHOICE</code> menu di scelta.</li>
     *     <li><code>TYPE_AREA</code> menu di area.</li>
     *     <li><code>TYPE_SETTINGS</code> menu delle impostazioni.</li>
     * </ul>
     * @return  int tipo di voce di menu
     */
    public int getViewType() {
        return type;
    }

    /**
     * bind per visualizzazione voce di menu standard
     * @param view                      Item view
     * @param itemsAttributes           attributi comuni della voce di menu
     */
    public void bindView(View view, NavigationMenuItemsAttributes itemsAttributes) {
        // Icon priority: the checked marker first, then the item's icon, then a blank placeholder
        // of icon size, otherwise no icon.
        Drawable drawableIcon = null;
        if (checked) {
            // The drawable is cached statically, so the id and size from the first attributes used
            // are kept. Later attributes with other values do not change it.
            if (checkedDrawable == null) {
                int checkedDrawableId = itemsAttributes.getCheckedItemDrawableId();
                if (checkedDrawableId == 0) {
                    // A checked drawable id of 0 in the attributes falls back to the library
                    // default.
                    checkedDrawableId = R.drawable.navicon_checked;
                }
                checkedDrawable = view.getContext().getDrawable(checkedDrawableId);
                if (checkedDrawable != null) {
                    checkedDrawable.setBounds(0, 0, itemsAttributes.getCheckedItemIconSize(), itemsAttributes.getCheckedItemIconSize());
                }
            }
            drawableIcon = checkedDrawable;
        } else if (iconRes != 0) {
            drawableIcon = getIcon(view.getContext());
            if (drawableIcon != null) {
                // A new drawable from the constant state, then mutate(), keeps this tint from
                // changing other drawables loaded from the same resource.
                Drawable.ConstantState state = drawableIcon.getConstantState();
                if (state != null) {
                    // noinspection ConstantConditions
                    drawableIcon = state.newDrawable();
                }
                drawableIcon = DrawableCompat.wrap(drawableIcon).mutate();
                drawableIcon.setTintList(itemsAttributes.getItemIconTintList());
                drawableIcon.setBounds(0, 0, itemsAttributes.getItemIconSize(), itemsAttributes.getItemIconSize());
            }
        } else if (needEmptySpaceIfIconMissing){
            if (emptyDrawable == null) {
                // The blank placeholder keeps the title aligned with items that have icons. Its
                // size comes from the first attributes seen.
                emptyDrawable = view.getContext().getDrawable(R.drawable.navicon_empty);
                if (emptyDrawable != null) {
                    emptyDrawable.setBounds(0, 0, itemsAttributes.getItemIconSize(), itemsAttributes.getItemIconSize());
                }
            }
            drawableIcon = emptyDrawable;
        }

        CheckedTextView textView = view.findViewById(R.id.text_view);
        textView.setChecked(checked);
        textView.setText(getTitle(view.getContext()));

        // Only TYPE_CHOICE layouts are expected to contain the area text view; other types never
        // look it up.
        if (getViewType() == TYPE_CHOICE) {
            TextView textViewAlternative = view.findViewById(R.id.text_view_type_area);
            if (getTypeAreaRes() != 0) {
                textViewAlternative.setText(getSubtitle(view.getContext()));
                textViewAlternative.setVisibility(View.VISIBLE);
            } else
                textViewAlternative.setVisibility(View.GONE);
        }

        // The text appearance is applied before the color below, so the configured text color
        // overrides any color set by the appearance.
        if (itemsAttributes.getItemTextAppearance() != 0) {
            TextViewCompat.setTextAppearance(textView, itemsAttributes.getItemTextAppearance());
        }

        textView.setTextColor(itemsAttributes.getItemTextColor());
        textView.setCompoundDrawablePadding(itemsAttributes.getItemIconPadding());
        // Relative placement puts the icon at the start side, which follows layout direction (left
        // in LTR, right in RTL). A null icon clears any drawable left from a recycled view.
        textView.setCompoundDrawablesRelative(drawableIcon, null, null, null);

    }

    @Override
    public String getItemViewTitle(Context context) {
        return getTitle(context);
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return getSubtitle(context);
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewDescription(Context context) {
        return null;
    }

    /**
     * id risorsa del titolo nell'overflow menu; se non impostato, quello del titolo
     * @return  id della risorsa
     */
    public int getOverflowMenuTitleRes() {
        // Falls back to the main title when no overflow title is set. If neither is set, the
        // result is 0.
        return overflowMenuTitleRes != 0 ? overflowMenuTitleRes : titleRes;
    }

    /**
     * Builder per la voce di menu di navigazione.<br><br>
     * Necessario all'aggiunta della voce di menu al menu di navigazione <code>NavigationMenu</code>
     * @see NavigationMenu
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private int menuItemId;
        private int iconRes;
        private int bottomIconRes = 0;
        private int titleRes;
        private int type;
        private int overflowMenuTitleRes;
        private int typeAreaRes;
        private int areaOrder;
        private int defaultOrder;
        private boolean forceOnNavigationMenu;
        private boolean needEmptySpaceIfIconMissing;
        private boolean canSaveInFavorites;
        private boolean isAvailableForNavigation = true;
        private String itemTag;
        private boolean hasCustomIntent;
        private IntentExecutor customIntentExecutor;
        private Class<?> activityClass;
        private Bundle intentExtras;
        private List<VisibilityRequirement> visibilityRequirements = new ArrayList<>();

        /**
         * Inizializza il builder per il menu di default.
         */
        public Builder(){
            // The type can still be changed with setItemType before build(), which reads it only
            // at build time.
            this(NavigationMenuItem.TYPE_DEFAULT);
        }

        /**
         * Inizializza il builder con il tipo di voce di menu, come gestito nella navigazione.
         * @param type  int gestione della voce di menu
         */
        public Builder(int type){
            // The type should be one of the TYPE_* constants; the presenter uses it directly as
            // the RecyclerView view type for items.
            this.type = type;
        }

        /**
         * Imposta il tipo di voce di menu, come gestito nella navigazione.
         * @param type  int gestione della voce di menu
         * @return      Builder
         */
        public Builder setItemType(int type){
            this.type = type;
            return this;
        }

        /**
         * La voce di menu è salvabile tra i preferiti
         * @param canSaveInFavorites    true salvabile
         * @return                      Builder
         */
        public Builder setCanSaveInFavorites(boolean canSaveInFavorites) {
            this.canSaveInFavorites = canSaveInFavorites;
            return this;
        }

        /**
         * la voce di menu è disponibile in navigazione
         * @param availableForNavigation    boolean
         * @return                          Builder
         */
        public Builder setAvailableForNavigation(boolean availableForNavigation) {
            this.isAvailableForNavigation = availableForNavigation;
            return this;
        }

        /**
         * imposta il tag identificatore della voce di menu
         * @param itemTag string
         * @return Builder
         */
        public Builder setItemTag(String itemTag) {
            this.itemTag = itemTag;
            return this;
        }

        /**
         * imposta l'id della voce di menu
         * @param menuItemId  int
         * @return Builder
         */
        public Builder setMenuItemId(int menuItemId) {
            this.menuItemId = menuItemId;
            return this;
        }

        /**
         * Imposta il titolo  della voce di menu tramite string resource.
         * @param titleRes  id stringa risorsa titolo
         * @return          Builder
         */
        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Imposta il titolo secondario della voce di menu tramite string resource.
         * @param typeAreaRes  id stringa risorsa titolo
         * @return          Builder
         */
        public Builder setTypeAreaRes(int typeAreaRes) {
            this.typeAreaRes = typeAreaRes;
            return this;
        }

        /**
         * Imposta il titolo della voce di menu usato nell'overflow menu tramite stringa risorsa
         * @param overflowMenuTitleRes  id stringa risorsa titolo
         * @return                      Builder
         */
        public Builder setOverflowMenuTitleRes(int overflowMenuTitleRes) {
            this.overflowMenuTitleRes = overflowMenuTitleRes;
            return this;
        }

        /**
         * Imposta l'icona della voce di menu tramite icon resource.
         * @param iconRes   id Drawable
         * @return          Builder
         */
        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Imposta l'icona associata alla voce di bottom navigation.
         * @param bottomIconRes  id Drawable
         * @return  Builder
         */
        public Builder setBottomIconRes(int bottomIconRes) {
            this.bottomIconRes = bottomIconRes;
            return this;
        }

        /**
         * Forza la voce di menu nel menu di navigazione
         * @param forceOnNavigationMenu boolean
         * @return Builder
         */
        public Builder setForceOnNavigationMenu(boolean forceOnNavigationMenu) {
            this.forceOnNavigationMenu = forceOnNavigationMenu;
            return this;
        }

        /**
         * Riserva lo spazio dell'icona anche con icona mancante
         * @param needEmptySpaceIfIconMissing   boolean
         * @return                              Builder
         */
        public Builder setNeedEmptySpaceIfIconMissing(boolean needEmptySpaceIfIconMissing) {
            this.needEmptySpaceIfIconMissing = needEmptySpaceIfIconMissing;
            return this;
        }

        /**
         * ordinamento per area della voce di menu
         * @param areaOrder  int ordinamento per area
         * @return  Builder
         */
        public Builder setAreaOrder(int areaOrder) {
            this.areaOrder = areaOrder;
            return this;
        }

        /**
         * Imposta l'ordinamento di default della voce di menu
         * @param order id ordinamento
         * @return      Builder
         */
          public Builder setDefaultOrder(int order) {
            this.defaultOrder = order;
            return this;
        }

        /**
         * Imposta la voce di menu come gestita tramite intent custom
         * @param hasCustomIntent   boolean
         * @return                  Builder
         */
        public Builder setHasCustomIntent(boolean hasCustomIntent) {
            this.hasCustomIntent = hasCustomIntent;
            return this;
        }

        /**
         * Imposta l'esecutore del click custom della voce di menu
         * @param customIntentExecutor  interfaccia per il client
         * @return                      Builder
         */
        public Builder setCustomIntentExecutor(IntentExecutor customIntentExecutor) {
            this.customIntentExecutor = customIntentExecutor;
            return this;
        }

        /**
         * Imposta la classe dell'Activity da eseguire al click della voce
         * @param activityClass classe dell'Activity
         * @return              Builder
         */
        public Builder setActivityClass(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        /**
         * Imposta gli extra aggiuntivi dell'Intent da eseguire al click della voce
         * @param intentExtras  gli extras aggiuntivi per l'intent
         * @return              Builder
         */
        public Builder setIntentExtras(Bundle intentExtras) {
            this.intentExtras = intentExtras;
            return this;
        }

        /**
         * Aggiunge un requisito di visibilità alla voce di menu.
         * @param visibilityRequirement     l'interfaccia di controllo della visibilità della voce di menu
         * @return                          Builder
         */
        public Builder addVisibilityRequirement(VisibilityRequirement visibilityRequirement) {
            // Requirements are kept in the order added, and isVisibleOrHidden checks them in that
            // order.
            this.visibilityRequirements.add(visibilityRequirement);
            return this;
        }

        /**
         * Creo la voce di menu in base ai parametri impostati.
         * @return  NavigationMenuItem voce di menu
         */
        public NavigationMenuItem build(){
            // Each call creates a new item. The requirement list, extras bundle and executor are
            // passed by reference, not copied.
            NavigationMenuItem item = new NavigationMenuItem();
            item.type = this.type;
            // An item that is not available for navigation can never be saved in favorites,
            // whatever setCanSaveInFavorites received.
            item.canSaveInFavorites = this.canSaveInFavorites && this.isAvailableForNavigation;
            item.availableForNavigation = this.isAvailableForNavigation;
            item.itemTag = this.itemTag;
            item.hasCustomIntent = this.hasCustomIntent;
            item.customIntentExecutor = this.customIntentExecutor;
            item.activityClass = this.activityClass;
            item.onClickIntentExtras = this.intentExtras;
            item.id = this.menuItemId;
            item.iconRes = this.iconRes;
            item.bottomIconRes = this.bottomIconRes;
            item.forceOnNavigationMenu = this.forceOnNavigationMenu;
            item.needEmptySpaceIfIconMissing = this.needEmptySpaceIfIconMissing;
            item.titleRes = this.titleRes;
            item.typeAreaRes = this.typeAreaRes;
            item.overflowMenuTitleRes = this.overflowMenuTitleRes;
            item.order = this.defaultOrder;
            item.areaOrder = this.areaOrder;
            // The builder's list is passed directly, so requirements added to this builder after
            // build() also apply to the built item.
            item.visibilityRequirements = this.visibilityRequirements;
            // TYPE_CHOICE items always start hidden from the main menu; they can be changed later
            // only through setHiddenFromMainMenu.
            item.isHiddenFromMainMenu = (this.type == TYPE_CHOICE);
            return item;
        }
    }

    /**
     * Comparator per l'ordinamento per tipo e ordine.
     */
    public static class ComparatorTypeOrder implements Comparator<NavigationMenuItem> {
        @Override
        public int compare(NavigationMenuItem left, NavigationMenuItem right) {
            // The sort key is type * 1000000 + order, so type is the primary key. For example,
            // TYPE_AREA with order 5 gives 2000005, which comes after TYPE_CHOICE with order 999
            // (1000999).
            return ((left.getViewType() * 1000000) + left.getOrder()) - ((right.getViewType() * 1000000) + right.getOrder());
        }
    }

    /**
     * Comparator per l'ordinamento per tipo, area e ordine.
     */
    public static class ComparatorTypeAreaOrder implements Comparator<NavigationMenuItem> {
        @Override
        public int compare(NavigationMenuItem left, NavigationMenuItem right) {
            // The sort key is type * 1000000 + areaOrder * 1000 + order. For example, type 2, area
            // 3, order 7 gives 2003007. Grouping by area holds while order stays below 1000.
            return ((left.getViewType() * 1000000) + (left.getAreaOrder() * 1000) + left.getOrder()) - ((right.getViewType() * 1000000) + right.getAreaOrder() * 1000 + right.getOrder());
        }
    }
}
