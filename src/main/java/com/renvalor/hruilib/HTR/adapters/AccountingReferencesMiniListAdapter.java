/*
 * Binds a list of accounting references into compact rows of a RecyclerView. The caller hands over
 * the whole list through setAccountingReferences, which redraws every row. Each bound row resolves
 * its entity captions from the module configuration of the reference's tuple. It then shows up to
 * two caption and description pairs and an optional percentage, and flags rows that hold three or
 * more entities.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.workobjects.HREntitiesTupleHTR;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.views.ExpandableCardView;

import java.util.List;

/**
 * Adapter for list of accounting references.
 */

public class AccountingReferencesMiniListAdapter extends RecyclerView.Adapter<AccountingReferencesMiniListAdapter.AccoutingReferencesMiniViewHolder> {
    /**
     * List of items.
     */
    private List<IHTRAccountingReferenceBO> accRefs;

    /**
     * Sets the list of accounting references.
     *
     * @param accRefs a list of accounting references to set.
     */
    public void setAccountingReferences(List<IHTRAccountingReferenceBO> accRefs) {
        // The list is kept by reference. A null list is allowed and simply yields an empty adapter
        // through getItemCount.
        this.accRefs = accRefs;

        // Rebinds every row, because no finer change information is passed in.
        notifyDataSetChanged();
    }

    @Override
    public AccoutingReferencesMiniViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_accounting_references_mini_list_item, parent, false);
        return new AccoutingReferencesMiniViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccoutingReferencesMiniViewHolder holder, int position) {
        // The tuple carries the entity idents shown below, while the percentage is read from the
        // accounting reference object itself.
        IHREntitiesTuple accRef = accRefs.get(position).AccountingReference().getTuple();

        // Looks up the module by the tuple's module code and casts its config to the HTR type, so
        // a reference from a module with another config class fails here with a
        // ClassCastException.
        HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule(accRef.getModule().getModuleCode()).getModuleConfig();

        // Captions depend on both the company of the tuple container's employee and its entities
        // manager section, so two references can label index 0 differently.
        HREntitiesMgr entitiesMgr = config.getEntitiesMgr(((HREntitiesTupleHTR)accRef).getTupleContainer().getEmpIdent().getCompanyId(),
                ((HREntitiesTupleHTR)accRef).getTupleContainer().getEntitiesManagerSection());

        // Every branch sets visibility explicitly in both directions, because a recycled holder
        // keeps the state of the row it last showed. Example: 1 ident shows only the first pair,
        // and 2 idents show both pairs.
        if(accRef.getIdents().size() >= 1){
            holder.entity1Label.setVisibility(View.VISIBLE);
            holder.entity1Text.setVisibility(View.VISIBLE);
            holder.entity1Label.setText(entitiesMgr.getEntityCaptionByIndex(0));
            holder.entity1Text.setText(accRef.getEntityIdentByIndex(0).getDescription());
        } else {
            holder.entity1Label.setVisibility(View.GONE);
            holder.entity1Text.setVisibility(View.GONE);
        }

        if(accRef.getIdents().size() >= 2){
            holder.entity2Label.setVisibility(View.VISIBLE);
            holder.entity2Text.setVisibility(View.VISIBLE);
            holder.entity2Label.setText(entitiesMgr.getEntityCaptionByIndex(1));
            holder.entity2Text.setText(accRef.getEntityIdentByIndex(1).getDescription());
        } else {
            holder.entity2Label.setVisibility(View.GONE);
            holder.entity2Text.setVisibility(View.GONE);
        }

        // The percentage is formatted with two decimals through the currency formatter, and its
        // views hide together when the reference has none.
        if(accRefs.get(position).AccountingReference().hasPercentage()) {
            holder.percentageLayoout.setVisibility(View.VISIBLE);
            holder.percentageText.setVisibility(View.VISIBLE);
            holder.percentageText.setText(StringUtilities.FormatCurrencyValue(accRefs.get(position).AccountingReference().getPercentage(), 2));
        } else {
            holder.percentageLayoout.setVisibility(View.GONE);
            holder.percentageText.setVisibility(View.GONE);
        }

        // Only the first two entities get rows. With 3 or more idents this indicator is shown
        // instead of listing the rest.
        if(accRef.getIdents().size() >= 3){
            holder.moreEntities.setVisibility(View.VISIBLE);
        } else {
            holder.moreEntities.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Before the first list is set, the null list counts as empty.
        return (accRefs != null) ? accRefs.size() : 0;
    }

    /**
     * Caches the row's views once per inflation, so binding avoids repeated view lookups.
     */
    static class AccoutingReferencesMiniViewHolder extends RecyclerView.ViewHolder {
        /**
         * Card view container.
         */
        ExpandableCardView cardViewContainer;

        /**
         * Text views for entity 1..2 data.
         */
        TextView entity1Label;
        TextView entity1Text;
        TextView entity2Label;
        TextView entity2Text;

        /**
         * Percentage views
         */
        TextView percentageLayoout;
        TextView percentageText;

        /**
         * View to indicate more entities
         */
        TextView moreEntities;

        AccoutingReferencesMiniViewHolder(View itemView) {
            super(itemView);

            cardViewContainer = itemView.findViewById(R.id.card_view_container);

            entity1Label = itemView.findViewById(R.id.entity_1_label);
            entity1Text = itemView.findViewById(R.id.entity_1_text);
            entity2Label = itemView.findViewById(R.id.entity_2_label);
            entity2Text = itemView.findViewById(R.id.entity_2_text);
            percentageLayoout = itemView.findViewById(R.id.percentage_label);
            percentageText = itemView.findViewById(R.id.percentage_text);
            moreEntities = itemView.findViewById(R.id.more_entities);
        }
    }
}
