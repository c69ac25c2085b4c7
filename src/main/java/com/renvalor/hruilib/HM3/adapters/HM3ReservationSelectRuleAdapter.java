/*
 * Shows IHM3Rule entries as one-line text rows and reports a tapped row's rule to the listener set
 * through setOnRuleClickListener. setRulesList replaces the list and redraws every row.
 */
package com.renvalor.hruilib.HM3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HM3.IHM3Rule;
import com.renvalor.hruilib.R;

import java.util.List;

public class HM3ReservationSelectRuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<IHM3Rule> rulesList;
    public interface OnRuleClickListener{
        void onRuleClick(IHM3Rule hm3Rule);
    }

    OnRuleClickListener onRuleClickListener;

    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder to build titles, so
     * it is set before any row is bound.
     */
    Context context;
    public void setOnRuleClickListener(OnRuleClickListener onRuleClickListener){
        this.onRuleClickListener = onRuleClickListener;
    }

    /**
     * Stored as given; a null list yields zero rows through getItemCount.
     */
    public void setRulesList(List<IHM3Rule> rulesList) {
        this.rulesList = rulesList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.hm3_reservation_select_rule_item,
                parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RuleViewHolder ruleHolder = (RuleViewHolder) holder;
        final IHM3Rule rule = rulesList.get(position);

        ruleHolder.ruleView.setText(rule.getItemViewTitle(context));

        // The listener field is read at tap time, so a listener set after binding still gets taps,
        // and taps with no listener are ignored.
        ruleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRuleClickListener != null) {
                    onRuleClickListener.onRuleClick(rule);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return rulesList != null? rulesList.size() : 0;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    class RuleViewHolder extends RecyclerView.ViewHolder{
        TextView ruleView;

        public RuleViewHolder(@NonNull View itemView) {
            super(itemView);

            ruleView = itemView.findViewById(R.id.hm3_reservation_select_rule_name);
        }
    }
}
