/*
 * Renders each travel of a dashboard list as a row with a colored status marker, a date line, a
 * destination title and a horizontal strip of service counters. Each row's strip is its own nested
 * RecyclerView, but all strips draw their views from one pool held by the adapter. Tapping any
 * service in a strip reports a click on the whole travel through the base class's item click.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelBO;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

/**
 * Recycler view adapter for Dashboard travels list.
 */

public class DashboardTravelsAdapter extends ClickableListRecyclerAdapter<IHTRTravelBO, DashboardTravelsAdapter.DashboardTravelViewHolder> {
    /**
     * View holder for dashboard travel item.
     */
    class DashboardTravelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Date text for the travel.
         */
        TextView dateText;

        /**
         * Header text for the travel.
         */
        TextView headerText;

        /**
         * Travel status marker.
         */
        ImageView statusMarker;

        /**
         * List of the services.
         */
        RecyclerView servicesListView;

        /**
         * Service counter adapter.
         */
        ServiceCounterSmallAdapter servicesCounterAdapter;

        /**
         * Built once per inflated row. The nested list, its layout manager and the counter adapter
         * are then reused for every travel later bound to this holder.
         */
        DashboardTravelViewHolder(View itemView) {
            super(itemView);

            statusMarker = itemView.findViewById(R.id.travel_status_marker);
            dateText  = itemView.findViewById(R.id.travel_date_text);
            headerText = itemView.findViewById(R.id.travel_header_text);
            servicesListView = itemView.findViewById(R.id.travel_requested_services);
            // Sharing one pool lets service views that leave one row be reused by the strips of
            // other rows, instead of each strip inflating its own.
            servicesListView.setRecycledViewPool(sharedServicePool);

            servicesListView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            servicesCounterAdapter = new ServiceCounterSmallAdapter();
            servicesListView.setAdapter(servicesCounterAdapter);

        }
    }

    public DashboardTravelsAdapter(){
        super();
    }

    /**
     * Created together with the adapter, before any holder exists, so holders always find it set.
     */
    private RecyclerView.RecycledViewPool sharedServicePool = new RecyclerView.RecycledViewPool();

    @Override
    public DashboardTravelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_dashboard_travel_list_item, parent, false);

        // Return a new holder instance
        DashboardTravelViewHolder viewHolder = new DashboardTravelViewHolder(contactView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(Context context, DashboardTravelViewHolder viewHolder, IHTRTravelBO item) {
        int statusColor;
        // Errors take precedence: a travel with its own or underlying errors shows the theme error
        // color whatever its request status.
        if ( (item.hasOwnErrors() || item.hasUnderlyingErrors())) {
            statusColor = ThemeColorHelper.getThemeColor(context, R.attr.colorError);
        } else {
            // Status color for the travel request.
            statusColor = item.getRequestStatus().getColor(context);
        }

        super.onBindViewHolder(context, viewHolder, item);

        viewHolder.statusMarker.setImageTintList(ColorStateList.valueOf(statusColor));

        // Set the date; an approver's row names the employee first.
        HTRTravelBO travel = (HTRTravelBO) item;
        // Items must be HTRTravelBO instances, or the cast above fails. The employee prefix is
        // added only when the travel has a workflow, giving for example the formatted employee,
        // then " - ", then the date range.
        viewHolder.dateText.setText((travel.getWorkflow() != null ? travel.getPersonInfo().getFormattedEmployee(context, false) + " - " : "")
                + item.getSummary().getFormattedDateRangeInProgress(context));

        // Set the header text.
        viewHolder.headerText.setText(item.getSummary().getDestinationPoint().getPointTitle(viewHolder.itemView.getContext()));

        // Set again on every bind, because the counter adapter moves with the holder to whatever
        // travel it shows next.
        viewHolder.servicesCounterAdapter.setTravelServiceMgr(item.getServiceMgr());

        // A fresh listener per bind captures the current travel, so a click never reports the
        // travel this holder showed before.
        viewHolder.servicesCounterAdapter.setOnServiceClick(new ServiceCounterSmallAdapter.OnServiceClick() {
            @Override
            public void onServiceClick(IHRCompanyTravelServiceHTR service) {
                performItemClick(item);
            }
        });
    }
}
