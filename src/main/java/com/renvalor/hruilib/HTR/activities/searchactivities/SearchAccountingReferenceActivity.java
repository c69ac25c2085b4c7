/*
 * Opens the generic filterable search over the entities of one type taken from an accounting
 * reference's tuple. The list is fetched once, when the intent is built, and wrapped in an
 * IFilterableItemsProvider placed in a MemoryBundle. The intent carries only that bundle's map
 * key, under ITEM_PROVIDER_KEY.
 */
package com.renvalor.hruilib.HTR.activities.searchactivities;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceUI;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hrobjects.HTR.workobjects.HREntitiesTupleHTR;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search over the travel entities of one type that an accounting reference can take (its
 * company's, valid on its date). The tapped entity comes back as the generic search returns it.
 */
public class SearchAccountingReferenceActivity extends SearchGenericFilterableItemsActivity {

    public static Intent getSearchIntent(Context context, IHTRAccountingReferenceUI accountingReference, final String title, IHREntity.EntityType entityType) {
        // The tuple must be an HREntitiesTupleHTR or the cast throws. The errorInfo passed to
        // listEntities is a fresh one that is not read here.
        final List<HREntityIdent> entities = ((HREntitiesTupleHTR) accountingReference.getTuple()).listEntities(entityType, new errorInfo());
        MemoryBundle bundle = new MemoryBundle();
        // The title and entities are captured as final values, so the provider always returns this
        // snapshot.
        bundle.put(SearchablePickerView.ITEM_PROVIDER, new IFilterableItemsProvider() {
            @Override
            public String getProviderTitle(Context context) {
                return title;
            }

            @Override
            public List<? extends IFilterableItem> getFilterableItems() {
                return entities;
            }

            @Override
            public List<? extends IFilterableItem> getSelectedItems() {
                // Returns a new empty list on each call, so the search opens with nothing
                // preselected.
                return new ArrayList<>();
            }
        });
        Intent intent = new Intent(context, SearchAccountingReferenceActivity.class);
        intent.putExtra(SearchablePickerView.ITEM_PROVIDER_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
        return intent;
    }
}
