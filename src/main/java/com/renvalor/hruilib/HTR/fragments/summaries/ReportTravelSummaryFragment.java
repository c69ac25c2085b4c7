/*
 * Adds the report-travel rows to the inherited travel summary: expenses always, financial
 * transactions when the travel has a manager for them, and mileage refunds when refunds exist or
 * can be generated. item, listener and addPartRow come from AbsTravelSummaryFragment. Each click
 * handler reads item and listener when tapped and forwards the matching manager to the listener.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.content.Context;
import android.view.View;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hruilib.R;

/**
 * Summary of a travel of an expense report: besides the common parts, its expenses, financial
 * transactions and mileage refunds.
 */
public class ReportTravelSummaryFragment extends AbsTravelSummaryFragment<IHTRReportTravel> {

    public static ReportTravelSummaryFragment newInstance() {
        return new ReportTravelSummaryFragment();
    }

    @Override
    public boolean canChange() {
        // Editability is decided entirely by the travel object itself.
        return item.canChange();
    }

    @Override
    protected void bindTravelParts(Context context) {
        // The expenses row has no value and only an open action; it hands the travel's document
        // manager container to the host.
        addPartRow(context.getString(R.string.htr_ui_expenses), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onExpensesSelected(item.getDocumentManagerContainer());
                    }
                }, null);
        // Without a transaction manager the row is left out entirely, so neither action can pass a
        // null manager.
        if (item.getFinancialTransactionMgr() != null)
            addPartRow(context.getString(R.string.htr_ui_financial_transactions), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onFinancialTransactionsSelected(item.getFinancialTransactionMgr());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onNewFinancialTransactionRequested(item.getFinancialTransactionMgr());
                        }
                    });
        // The row appears if refunds already exist or new ones could be generated; the second
        // action asks the host to create one through the same refund manager.
        if (item.hasRouteRefunds() || item.canGenerateRouteRefunds())
            addPartRow(context.getString(R.string.travel_edit_route_refund), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onRouteRefundsSelected(item.getRouteRefundMgr());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onNewRouteRefundRequested(item.getRouteRefundMgr());
                        }
                    });
    }
}
