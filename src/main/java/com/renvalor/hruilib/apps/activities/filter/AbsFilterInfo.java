package com.renvalor.hruilib.apps.activities.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.adapters.IIdentityItemsProvider;
import com.renvalor.commonobjects.adapers.IdentityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Modello per la logica di un filtro
 */
public abstract class AbsFilterInfo implements Parcelable,
                                               IIdentityItemsProvider{

    /**
     * Available filters by integer key. Each item's own key is the decimal string of the map key,
     * e.g. map key 3 holds an item keyed "3".
     */
    private HashMap<Integer, IIdentityItem> filtersIdentities = new HashMap<>();
    /**
     * Enabled keys. It may hold keys with no entry in filtersIdentities: these count in
     * getNumberOfActiveFilters but are skipped by getIdentityItems.
     */
    private HashSet<Integer>                enabledFilterIdentities = new HashSet<>();

    /**
     * Costruttore protetto dell'istanza
     */
    protected AbsFilterInfo() {
    }

    /**
     * Costruttore dell'istanza
     *
     * @param in {@link Parcel} da cui ripristinare l'istanza
     */
    protected AbsFilterInfo(Parcel in) {
        // Reads must follow the order of writeToParcel: the item bundle first, then the count,
        // then the int array.
        Bundle filterIdentitiesBundle = in.readBundle(getClass()
                                                              .getClassLoader());
        // With a null bundle the map keeps its empty initial value.
        if(filterIdentitiesBundle != null){
            filtersIdentities =
                    getIdentitiesMapFromBundle(filterIdentitiesBundle);
        }

        int enabledFilterIdentitiesArraySize = in.readInt();
        int[] enabledFilterIdentitiesArray =
                new int[enabledFilterIdentitiesArraySize];
        // readIntArray fails if the length stored in the parcel differs from this array's length,
        // so the count read above must match it.
        in.readIntArray(enabledFilterIdentitiesArray);

        enabledFilterIdentities = getEnabledIdentitiesSetFromArray(enabledFilterIdentitiesArray);
    }

    /**
     * Restituisce una lista contenente tutte le chiavi dei filtri disponibili
     *
     * @return Una {@link List<Integer>} di chiavi
     */
    protected List<Integer> getKeys() {
        // The order follows HashMap iteration, not insertion or key order. The returned copy can
        // be changed without touching the map.
        return new ArrayList<>(filtersIdentities.keySet());
    }

    /**
     * Restituisce il numero attuale di filtri abilitati in questa istanza
     *
     * @return Intero che indica il numero di filtri abilitati
     */
    public int getNumberOfActiveFilters() {
        return enabledFilterIdentities.size();
    }

    /**
     * Restituisce il numero di filtri disponibili per l'abilitazione in questa
     * istanza
     *
     * @return Un intero con il numero di filtri disponibili
     */
    public int getNumberOfAvailableFilters() {
        return filtersIdentities.size();
    }

    /**
     * Restituisce la chiave corrispondente ad un determinato filtro tra quelli
     * disponibili per l'abilitazione
     *
     * @param identityItem
     *         Item di cui restituire la chiave
     *
     * @return Chiave corrispondente all'item specificato, -1 se non presente
     */
    public int getKeyByItem(IIdentityItem identityItem) {
        // This is a linear scan using equals. When several items are equal, the first one in hash
        // order wins.
        for(Map.Entry<Integer, IIdentityItem> entry : filtersIdentities.entrySet()){
            if(Objects.equals(identityItem, entry.getValue())){
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Imposta lo stato di abilitazione per un determinato filtro
     *
     * @param identity
     *         Chiave del filtro da impostare come abilitato o disabilitato
     * @param isEnabled
     *         Se il filtro deve essere abilitato specificare true
     *
     * @return Numero di filtri abilitati dopo la modifica
     */
    public int setFilterIdentityEnabled(int identity, boolean isEnabled) {
        // Enabling a key that is already enabled, or disabling one that is not, leaves the set
        // unchanged. The key need not be among the available filters.
        if(isEnabled){
            enabledFilterIdentities.add(identity);
        }else{
            enabledFilterIdentities.remove(identity);
        }

        return enabledFilterIdentities.size();
    }

    public void rebindEnabledItems(List<Integer> newEnabledItems)
    {
        // A null list makes addAll throw after the clear, leaving no filter enabled.
        enabledFilterIdentities.clear();
        enabledFilterIdentities.addAll(newEnabledItems);
    }

    /**
     * Restituisce lo stato di attivazione dell'identità
     *
     * @param identity
     *         Chiave del filtro da controllare
     *
     * @return {@code true} se tale filtro è abilitato, {@code false} altrimenti
     */
    public boolean isFilterIdentityEnabled(int identity) {
        return enabledFilterIdentities.contains(identity);
    }

    /**
     * Imposta l'identità di un filtro associandola ad una chiave univoca
     *
     * @param filterIdentityKey
     *         Chiave con cui impostare l'identità del filtro
     * @param filterIdentityDescription
     *         Valore logico che verrà impostato come identità del filtro
     */
    protected void setFilterIdentity(int filterIdentityKey,
                                     String filterIdentityDescription) {
        String filterIdentityKeyString = String.valueOf(filterIdentityKey);

        IdentityItem item = new IdentityItem(filterIdentityKeyString,
                                             filterIdentityDescription);

        // This replaces any item already stored under this key and leaves the enabled state of the
        // key unchanged.
        filtersIdentities.put(filterIdentityKey, item);
    }

    /**
     * Restituisce il valore impostato per l'identità di un filtro
     * corrispondente ad una determinata chiave
     *
     * @param filterIdentityKey
     *         Chiave corrispondente al valore da restituire
     * @param context
     *         Context attuale
     *
     * @return Stringa contenente l'identità impostata per la chiave
     * specificata
     */
    public String getFilterIdentityDescriptionValue(int filterIdentityKey,
                                                    Context context) {
        IIdentityItem identityItem = filtersIdentities.get(filterIdentityKey);
        return identityItem != null
                ? identityItem.getItemDescription(context)
                : null;
    }

    /**
     * Resetta lo stato di abilitazione di tutti i filtri disponibili della
     * seguente istanza
     */
    public void resetFilter() {
        enabledFilterIdentities.clear();
    }

    /**
     * Restituisce l'elenco degli identity items abilitati per l'utilizzo in un
     * widget
     *
     * @return Una {@link List} di {@link IIdentityItem}
     */
    public List<? extends IIdentityItem> getIdentityItems() {
        List<IIdentityItem> mItems = new ArrayList<>();
        // The output order follows the map's hash order.
        for(Map.Entry<Integer, IIdentityItem> entry : filtersIdentities.entrySet()){
            if(enabledFilterIdentities.contains(entry.getKey())){
                mItems.add(entry.getValue());
            }
        }
        return mItems;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(getBundleFromIdentitiesMap());

        // This local array shadows the field of the same name.
        int[] enabledFilterIdentities = getArrayFromEnabledIdentitiesSet();
        dest.writeInt(enabledFilterIdentities.length);
        dest.writeIntArray(enabledFilterIdentities);
    }

    private Bundle getBundleFromIdentitiesMap() {
        Bundle b = new Bundle();
        for(Map.Entry<Integer, IIdentityItem> entry : filtersIdentities.entrySet()){
            b.putParcelable(String.valueOf(entry.getKey()), entry.getValue());
        }
        return b;
    }

    private HashMap<Integer, IIdentityItem> getIdentitiesMapFromBundle(Bundle b) {
        HashMap<Integer, IIdentityItem> filterIdentities = new HashMap<>();
        for(String key : b.keySet()){
            IIdentityItem item = b.getParcelable(key);
            // Keys were written with String.valueOf, so parseInt restores them, e.g. "3" becomes
            // 3. A non-numeric key would throw NumberFormatException.
            filterIdentities.put(Integer.parseInt(key), item);
        }
        return filterIdentities;
    }

    private int[] getArrayFromEnabledIdentitiesSet() {
        int[] identities = new int[enabledFilterIdentities.size()];
        int i = 0;
        Iterator<Integer> keyIterator = enabledFilterIdentities.iterator();
        while(keyIterator.hasNext()){
            identities[i] = keyIterator.next();
            i++;
        }
        return identities;
    }

    private HashSet<Integer> getEnabledIdentitiesSetFromArray(int[] enabledFilterIdentities) {
        HashSet<Integer> enabled = new HashSet<>();
        for(int i : enabledFilterIdentities){
            enabled.add(i);
        }
        return enabled;
    }
}
