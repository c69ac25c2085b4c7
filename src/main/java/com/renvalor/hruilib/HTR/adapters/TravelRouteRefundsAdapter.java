/*
 * RecyclerView adapter that shows route refund records as list cards and forwards delete clicks to
 * a listener the caller sets. onCreateViewHolder inflates one card layout, the holder caches its
 * child views once, and onBindViewHolder fills them from the refund record on each bind. Every
 * optional field is cleared or hidden when absent, so a recycled card never keeps values from an
 * earlier item.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.enums.MeasurementUnits;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrobjects.HRCountryCityHelper;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.views.ExpandableCardView;

/**
 * The base adapter's bind hook hands over the item itself rather than a position, so binding reads
 * straight from the refund business object.
 */
public class TravelRouteRefundsAdapter extends ClickableListRecyclerAdapter<IHTRReportTravelRouteRefundBO, TravelRouteRefundsAdapter.RouteRefundViewHolder> {

    /**
     * Delete is the only item action; the host decides what deleting means, such as confirming it
     * or removing it from the report.
     */
    public interface OnRefundItemActionListener {
        void onDeleteRefund(IHTRReportTravelRouteRefundBO _RefundBO);
    }

    /**
     * Stays null until set, and delete clicks do nothing while it is null.
     */
    private OnRefundItemActionListener onRefundItemActionListener;

    public void setOnRefundItemActionListener(OnRefundItemActionListener someOnRefundItemActionListener) {
        onRefundItemActionListener = someOnRefundItemActionListener;
    }


    @Override
    public TravelRouteRefundsAdapter.RouteRefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_route_refund_list_item, parent, false);
        return new RouteRefundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TravelRouteRefundsAdapter.RouteRefundViewHolder holder, IHTRReportTravelRouteRefundBO routeRefundBO) {
        Context context = holder.itemView.getContext();

        // The else branch matters because holders are reused: without it, a refund with no date
        // would show the previous item's date.
        if (routeRefundBO.getReportTravelRouteRefund().getDate() != null)
            holder.dateText.setText(routeRefundBO.getReportTravelRouteRefund().getDate().toShortString());
        else
            holder.dateText.setText(null);

        // Each end of the route is rendered through HRCountryCityHelper from its city and country,
        // then both are placed into one format string.
        holder.roadText.setText(context.getString(R.string.depart_arrival_cities_format,
                HRCountryCityHelper.getCityOrCountryDescription(context, routeRefundBO.getReportTravelRouteRefund().getDepartCity(), routeRefundBO.getReportTravelRouteRefund().getDepartCountry()),
                HRCountryCityHelper.getCityOrCountryDescription(context, routeRefundBO.getReportTravelRouteRefund().getArrivalCity(), routeRefundBO.getReportTravelRouteRefund().getArrivalCountry())));

        // Visibility is forced to visible on every bind.
        holder.amountText.setVisibility(View.VISIBLE);
        // The recap combines mileage, the short caption of the distance unit and the amount
        // formatted in the refund's currency. The currency is not null-checked, so each refund
        // must carry one.
        String recapText = context.getString(R.string.route_refund_amount_format,
                routeRefundBO.getReportTravelRouteRefund().getMileage(),
                MeasurementUnits.getDistanceUnitCaptionShort(context, routeRefundBO.getReportTravelRouteRefund().getDistanceUnit()),
                routeRefundBO.getReportTravelRouteRefund().getCurrency().getFormattedValueWithSymbolOrId(context, routeRefundBO.getReportTravelRouteRefund().getRefundAmount()));
        // The format string is parsed as HTML so that any markup it contains is rendered as
        // styling.
        holder.amountText.setText(Html.fromHtml(recapText));

        if (routeRefundBO.getReportTravelRouteRefund().getRefundType() != null)
            holder.refundTypeText.setText(routeRefundBO.getReportTravelRouteRefund().getRefundType().getItemViewTitle(context));
        else
            holder.refundTypeText.setText(null);


        // Both car type and car model are needed; if either one is missing, the whole line is
        // cleared rather than partly filled.
        if (routeRefundBO.getReportTravelRouteRefund().getCarModel() != null &&
                routeRefundBO.getReportTravelRouteRefund().getCarType() != null)
            holder.carTypeModelText.setText(context.getString(R.string.car_type_model_format,
                    routeRefundBO.getReportTravelRouteRefund().getCarType().getItemViewTitle(context),
                    routeRefundBO.getReportTravelRouteRefund().getCarModel().getItemViewTitle(context)));
        else
            holder.carTypeModelText.setText(null);


        // Label and value share the same hasLicensePlate test, so they appear and hide together;
        // the text is set even while hidden.
        holder.licensePlateLabel.setVisibility(routeRefundBO.getReportTravelRouteRefund().hasLicensePlate() ? View.VISIBLE : View.GONE);
        holder.licensePlateText.setVisibility(routeRefundBO.getReportTravelRouteRefund().hasLicensePlate() ? View.VISIBLE : View.GONE);
        holder.licensePlateText.setText(routeRefundBO.getReportTravelRouteRefund().getLicensePlate());

        // A new click listener is attached on each bind so that it captures the current item, and
        // a recycled holder reports the item it now shows.
        holder.deleteRefundButton.setVisibility(routeRefundBO.getReportTravelRouteRefund().canDeleteThis() ? View.VISIBLE : View.GONE);
        holder.deleteRefundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks.
                if (onRefundItemActionListener != null)
                    onRefundItemActionListener.onDeleteRefund(routeRefundBO);
            }
        });

    }

    static class RouteRefundViewHolder extends RecyclerView.ViewHolder {
        ExpandableCardView cardViewContainer;
        TextView dateText;
        TextView roadText;
        TextView amountText;
        TextView refundTypeText;
        TextView carTypeModelText;
        TextView licensePlateLabel;
        TextView licensePlateText;
        Button deleteRefundButton;

        /**
         * Views are looked up once per inflated card, not on every bind.
         */
        RouteRefundViewHolder(View itemView) {
            super(itemView);
            cardViewContainer = itemView.findViewById(R.id.card_view_container);
            dateText = itemView.findViewById(R.id.route_refund_date);
            roadText = itemView.findViewById(R.id.route_refund_road);
            amountText = itemView.findViewById(R.id.route_refund_amount_recap);
            refundTypeText = itemView.findViewById(R.id.refund_type_text);
            carTypeModelText = itemView.findViewById(R.id.car_type_model_text);
            licensePlateLabel = itemView.findViewById(R.id.license_plate_label);
            licensePlateText = itemView.findViewById(R.id.license_plate_text);
            deleteRefundButton = itemView.findViewById(R.id.delete_button);
        }
    }

}
