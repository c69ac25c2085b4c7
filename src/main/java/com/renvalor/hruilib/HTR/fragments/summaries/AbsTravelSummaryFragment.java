/*
 * Shows a travel as a vertical list of part rows rebuilt by bindViews: the route with its
 * destination's title, details when the travel has a contractual treatment or a personal car,
 * accounting references with a short list under them, advances with their count, then whatever the
 * subclass's bindTravelParts adds. A tap on a row and its optional add button both call the host
 * through OnTravelPartSelectedListener, taken from the context in onAttach; if the host does not
 * implement it, taps do nothing. Add buttons appear only while canChange holds, which here means
 * the travel may still be deleted. Confirming validates the travel itself and saves it with
 * doSave.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.adapters.AccountingReferencesMiniListAdapter;
import com.renvalor.hruilib.HTR.fragments.editors.HTREditorFragment;
import com.renvalor.hruilib.R;

import java.util.ArrayList;

/**
 * Summary of a travel, one row per part: route, details, accounting references and advances
 * here, the parts of a kind of travel (expenses, financial transactions, route refunds, services)
 * added by the subclasses. Selecting a part is handed to the host.
 */
public abstract class AbsTravelSummaryFragment<T extends IHTRTravel> extends HTREditorFragment<T> {

    /**
     * Set in onAttach only when the attaching context implements the interface; every click
     * handler checks it for null. It is protected so the rows a subclass adds can use it as well.
     */
    protected OnTravelPartSelectedListener listener;
    private LinearLayout partsLayout;

    /**
     * The host opens the screen of the selected part.
     */
    public interface OnTravelPartSelectedListener {
        /**
         * In the rows built here, each Selected method comes from a tap on a row and each
         * New...Requested method from that row's add button, both with the manager the row stands
         * for.
         */
        void onRouteSelected(IHTRRoutePointMgr routePointMgr);

        void onDetailsSelected(IHTRTravel travel);

        void onAccountingReferencesSelected(IHTRAccountingReferenceMgr accountingReferenceMgr);

        void onNewAccountingReferenceRequested(IHTRAccountingReferenceMgr accountingReferenceMgr);

        void onAdvancesSelected(IHTRAdvanceMgr advanceMgr);

        void onNewAdvanceRequested(IHTRAdvanceMgr advanceMgr);

        void onExpensesSelected(IHTRDocumentManagerContainer documentManagerContainer);

        void onFinancialTransactionsSelected(IHTRReportFinancialTransactionMgr financialTransactionMgr);

        void onNewFinancialTransactionRequested(IHTRReportFinancialTransactionMgr financialTransactionMgr);

        void onRouteRefundsSelected(IHTRReportTravelRouteRefundMgr routeRefundMgr);

        void onNewRouteRefundRequested(IHTRReportTravelRouteRefundMgr routeRefundMgr);

        void onTravelServicesRequested(IHTRTravelServiceMgr travelServiceMgr);
    }

    /**
     * Adds the rows of the parts of this kind of travel.
     */
    protected abstract void bindTravelParts(Context context);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the context, that is the host activity, is checked; a parent fragment is never
        // taken as the listener.
        if (context instanceof OnTravelPartSelectedListener)
            listener = (OnTravelPartSelectedListener) context;
    }

    @Override
    public boolean canChange() {
        // addPartRow depends on this, so add buttons show only while the travel may be deleted.
        return item.canDeleteThis();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_travel_summary, container, false);
        partsLayout = view.findViewById(R.id.travel_parts_layout);
        return view;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews() {
        Context context = getContext();
        // Clearing first makes bindViews repeatable: each call builds every row anew, the
        // subclass's rows included, since bindTravelParts runs last.
        partsLayout.removeAllViews();
        // The route row is always present and has no add button; its subtitle is the destination
        // point's title, or it is hidden when the travel has no destination.
        addPartRow(context.getString(R.string.htr_ui_route),
                item.getDestinationPoint() != null ? item.getDestinationPoint().getPointTitle(context) : null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onRouteSelected(item.getRoutePointMgr());
                    }
                }, null);
        // The details row appears only when one of the two detail fields applies, and it hands the
        // travel itself to the host rather than a manager.
        if (item.hasContractualTreatment() || item.hasIsPersonalCar())
            addPartRow(context.getString(R.string.htr_ui_travel_details), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onDetailsSelected(item);
                        }
                    }, null);
        if (item.hasAccountingReference()) {
            View row = addPartRow(context.getString(R.string.htr_ui_accounting_references), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onAccountingReferencesSelected(item.getAccountingReference());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onNewAccountingReferenceRequested(item.getAccountingReference());
                        }
                    });
            // under the row, the travel's references in short
            RecyclerView references = new RecyclerView(context);
            references.setId(R.id.accounting_references_mini_list);
            references.setLayoutManager(new LinearLayoutManager(context));
            AccountingReferencesMiniListAdapter adapter = new AccountingReferencesMiniListAdapter();
            // The adapter gets a copy of the manager's reference list, refreshed only by the next
            // bindViews; the list view is then added at the end of the subtitle's parent, so it
            // sits inside the row after the subtitle.
            adapter.setAccountingReferences(new ArrayList<IHTRAccountingReferenceBO>(item.getAccountingReference().getAccountingReferences()));
            references.setAdapter(adapter);
            ((ViewGroup) row.findViewById(R.id.travel_part_subtitle_text).getParent()).addView(references);
        }
        // The subtitle is the number of advances, for example "3" for three and "0" for an empty
        // list; a null list hides it.
        if (item.hasAdvances())
            addPartRow(context.getString(R.string.htr_ui_advances),
                    item.getAdvanceMgr().getAdvances() != null ? String.valueOf(item.getAdvanceMgr().getAdvances().size()) : null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onAdvancesSelected(item.getAdvanceMgr());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onNewAdvanceRequested(item.getAdvanceMgr());
                        }
                    });
        // Subclass rows come after the common ones, in the same partsLayout, through addPartRow.
        bindTravelParts(context);
    }

    /**
     * Adds a part's row: title, optional subtitle, a tap opens it, an optional add button.
     */
    protected View addPartRow(String title, String subtitle, View.OnClickListener onOpen, View.OnClickListener onAdd) {
        // Inflating against partsLayout without attaching gives the row that layout's parameters;
        // the addView at the end attaches it.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.htr_layout_travel_part_item, partsLayout, false);
        ((TextView) row.findViewById(R.id.travel_part_title_text)).setText(title);
        TextView subtitleText = row.findViewById(R.id.travel_part_subtitle_text);
        subtitleText.setText(subtitle);
        // Only a null subtitle hides its line; an empty string still leaves it visible.
        subtitleText.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
        row.setOnClickListener(onOpen);
        Button addButton = row.findViewById(R.id.travel_part_add_button);
        // The add button needs both a handler and canChange; with a null onAdd it is hidden and
        // also has no listener.
        addButton.setVisibility(onAdd != null && canChange() ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(onAdd);
        partsLayout.addView(row);
        return row;
    }

    @Override
    protected IHRBidirectionalErrors getErrorsItem() {
        return item;
    }

    @Override
    protected boolean validateItem(Context context, T item, errorInfo errors) {
        // Only the travel's own check runs, since this screen has no field views to validate.
        return item.validate(context, errors);
    }

    /** The travel's errors (the server's answer as the summary opens, or those that stop its confirm) are shown. */
    @Override
    protected void onItemNotValid(T item, errorInfo errors) {
        Toast.makeText(getContext(), errors.toStringUI(getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    protected boolean saveItem(T item, errorInfo errors) {
        item.doSave(errors);
        // Success is read from the errors after doSave, not from a returned value.
        return errors.isAllOk();
    }
}
