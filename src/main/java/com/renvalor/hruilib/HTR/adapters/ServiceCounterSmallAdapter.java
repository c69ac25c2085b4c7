/*
 * Lists the services of a travel service manager as bare text rows in a RecyclerView.
 * setTravelServiceMgr replaces the whole list and refreshes it; a null manager leaves the list
 * empty. Each row shows the service's item title when the service implements ISelectableItem, and
 * its String.valueOf text otherwise. A tap goes to the listener given through setOnServiceClick.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Small horizontal list of the services requested for a travel, one chip each.
 */
public class ServiceCounterSmallAdapter extends RecyclerView.Adapter<ServiceCounterSmallAdapter.ServiceViewHolder> {
    /**
     * Listener for a tap on a service.
     */
    public interface OnServiceClick {
        void onServiceClick(IHRCompanyTravelServiceHTR service);
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        ServiceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The adapter keeps its own list of the manager's services, so later changes to the manager's
     * list show only after setTravelServiceMgr is called again.
     */
    private final List<IHRCompanyTravelServiceHTR> services = new ArrayList<>();
    /**
     * Read when a tap happens, not when a row is bound, so it may be set or replaced after rows
     * are shown.
     */
    private OnServiceClick onServiceClick;

    public void setTravelServiceMgr(IHTRTravelServiceMgr travelServiceMgr) {
        services.clear();
        if (travelServiceMgr != null)
            services.addAll(travelServiceMgr.getServices());
        notifyDataSetChanged();
    }

    public void setOnServiceClick(OnServiceClick onServiceClick) {
        this.onServiceClick = onServiceClick;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a TextView built in code with no layout; onBindViewHolder relies on this
        // when it casts itemView to TextView.
        return new ServiceViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final IHRCompanyTravelServiceHTR service = services.get(position);
        ((TextView) holder.itemView).setText(service instanceof ISelectableItem
                ? ((ISelectableItem) service).getItemViewTitle(holder.itemView.getContext()) : String.valueOf(service));
        // The listener is replaced on every bind, so a recycled row reports the service of its
        // current position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onServiceClick != null)
                    onServiceClick.onServiceClick(service);
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
