/*
 * Shows one expense report: its request status, a row for each of its travels, and how many
 * financial transactions it has, with buttons for adding travels and working with transactions.
 * bindViews is the only place the views are filled. It runs from onViewCreated, setItem and
 * notifyAttachmentDownloaded, and it returns early until both the report and the view exist. So
 * setItem may be called before the view is created; the report is stored and bound once the view
 * appears. The report survives recreation through the MemoryBundle hooks. Every click is forwarded
 * to the listener, which is taken from the attaching context.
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

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Summary of an expense report: its travels (a tap opens one), the button adding a travel and the
 * report's financial transactions. The host handles the actions.
 */
public class ReportSummaryFragment extends HRFragment {

    /**
     * Key under which the report is kept in the MemoryBundle across recreation.
     */
    private static final String ITEM_TAG = "item";

    /**
     * The report being shown; it may be null until setItem or a memory restore supplies it, and
     * every use checks for that.
     */
    private IHTRReportBO item;
    /**
     * Set only when the attaching context implements the interface; otherwise it stays null and
     * clicks do nothing.
     */
    private OnReportTravelActionListener listener;
    private TextView statusText;
    private LinearLayout travelsList;
    private TextView noTravelsText;
    private Button addTravelButton;
    private TextView financialTransactionsText;
    private Button financialTransactionsButton;
    private Button addFinancialTransactionButton;

    /**
     * Actions of the summary, handled by the host activity.
     */
    public interface OnReportTravelActionListener {
        void onReportTravelClicked(IHTRReportTravel reportTravel);

        void onAddReportTravel();

        void onFinancialTransactionsSelected(IHTRReportFinancialTransactionMgr financialTransactionMgr);

        void onNewFinancialTransactionRequested(IHTRReportFinancialTransactionMgr financialTransactionMgr);
    }

    public static ReportSummaryFragment newInstance() {
        return new ReportSummaryFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted silently, so the summary still
        // shows but its actions are inert.
        if (context instanceof OnReportTravelActionListener)
            listener = (OnReportTravelActionListener) context;
    }

    @Override
    protected void onSaveMemoryData(@NonNull MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        // The report object is stored in the memory bundle as is, not serialised, so the same
        // instance comes back in onRestoreMemoryData.
        outState.put(ITEM_TAG, item);
    }

    @Override
    protected void onRestoreMemoryData(@NonNull MemoryBundle inState) {
        super.onRestoreMemoryData(inState);
        item = (IHTRReportBO) inState.get(ITEM_TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htr_fragment_report_summary, container, false);
        statusText = view.findViewById(R.id.report_status_text);
        travelsList = view.findViewById(R.id.report_travels_list);
        noTravelsText = view.findViewById(R.id.report_no_travels_text);
        addTravelButton = view.findViewById(R.id.add_report_travel_button);
        financialTransactionsText = view.findViewById(R.id.financial_transactions_text);
        financialTransactionsButton = view.findViewById(R.id.financial_transactions_button);
        addFinancialTransactionButton = view.findViewById(R.id.add_financial_transaction_button);

        // The listeners only read the fields when clicked, so a report set later by setItem is the
        // one the buttons act on.
        addTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAddReportTravel();
            }
        });
        financialTransactionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction manager is fetched at click time, so a report replaced after the
                // view was built is still the one used.
                if (listener != null && item != null)
                    listener.onFinancialTransactionsSelected(item.getFinancialTransactionMgr());
            }
        });
        addFinancialTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item != null)
                    listener.onNewFinancialTransactionRequested(item.getFinancialTransactionMgr());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the report if it was set or restored before the view existed; without this call
        // such a report would never be shown.
        bindViews();
    }

    public IHTRReportBO getItem() {
        return item;
    }

    public void setItem(IHTRReportBO item) {
        this.item = item;
        bindViews();
    }

    /**
     * The report's summary document has been downloaded: the summary is shown again.
     */
    public void notifyAttachmentDownloaded() {
        bindViews();
    }

    private void bindViews() {
        // Either missing piece makes this a no-op, and the views below are only non-null once
        // onCreateView has run.
        if (item == null || getView() == null)
            return;
        Context context = getContext();
        // With no status the text is blanked but the colour is left as it was, since setTextColor
        // is skipped.
        statusText.setText(item.getRequestStatus() != null ? item.getRequestStatus().name() : "");
        if (item.getRequestStatus() != null)
            statusText.setTextColor(item.getRequestStatus().getColor(context));

        // Rows are rebuilt from scratch on every bind; without this, each setItem or download
        // notice would append duplicate rows.
        travelsList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int travelsCount = 0;
        if (item.getTravelMgr() != null && item.getTravelMgr().getTravels() != null) {
            for (final IHTRReportTravel travel : item.getTravelMgr().getTravels()) {
                // Inflated against the list for its layout params but not attached; addView below
                // attaches it once its texts and listener are set.
                View row = inflater.inflate(R.layout.htr_layout_report_travel_item, travelsList, false);
                ((TextView) row.findViewById(R.id.travel_title_text)).setText(travel.getSummary().getItemViewTitle(context));
                ((TextView) row.findViewById(R.id.travel_subtitle_text)).setText(travel.getSummary().getItemViewSubtitle(context));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onReportTravelClicked(travel);
                    }
                });
                travelsList.addView(row);
                travelsCount++;
            }
        }
        // The placeholder shows exactly when the loop added no rows, including when the travel
        // manager or its list is null.
        noTravelsText.setVisibility(travelsCount == 0 ? View.VISIBLE : View.GONE);
        addTravelButton.setEnabled(item.getTravelMgr() != null && item.getTravelMgr().canAddTravel());

        IHTRReportFinancialTransactionMgr financialTransactionMgr = item.getFinancialTransactionMgr();
        // For example, a manager holding three transactions gives 3, which is formatted into the
        // count string; a null manager or null list gives 0.
        int transactionsCount = financialTransactionMgr != null && financialTransactionMgr.getFinancialTransactions() != null
                ? financialTransactionMgr.getFinancialTransactions().size() : 0;
        financialTransactionsText.setText(getString(R.string.htr_ui_financial_transactions_count, transactionsCount));
        financialTransactionsButton.setEnabled(financialTransactionMgr != null);
        // Adding a transaction needs a transaction manager and also depends on the travel manager
        // allowing a new travel, the same check as the add travel button.
        addFinancialTransactionButton.setEnabled(financialTransactionMgr != null && item.getTravelMgr() != null && item.getTravelMgr().canAddTravel());
    }
}
