/*
 * Lists expense reports: the user's own, or, in the Approver subclass, those of the employees the
 * user approves. The approver flag travels as a fragment argument, so the fragment can still read
 * it after being recreated. The fragment loads reports in a background job each time it starts and
 * whenever the activity's downloads end. It then rebuilds its text rows and a parallel list of
 * report objects, so a row's position picks its report. When a report's summary screen returns
 * RESULT_OK, an expense send is queued.
 */
package com.renvalor.hruilib.HTR.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.IHRTotalizer;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HTR.HTRReportHelper;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRTotalizer;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.editors.helpers.DocumentManagerActionHelper;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Screen of the htrExpenseReportUser choice: the totals of the user's expense reports by status
 * and currency, then the reports, one row each ("report n - month" and status); a tap opens the
 * report's summary, and a report saved there is sent.
 */
public class ExpenseReportsActivity extends HRModuleLoggedAppActivity {
    private static final String FRAGMENT_TAG = "expenseReportsFragment";
    /**
     * The argument key shared by the activity, which writes the flag, and the fragment, which
     * reads it.
     */
    private static final String APPROVER_EXTRA = "approver";

    private ReportsListFragment listFragment;

    /**
     * Screen of the htrExpenseReportApprover choice: the reports of the employees the user approves,
     * each row naming its employee.
     */
    public static class Approver extends ExpenseReportsActivity {
        @Override
        protected IChoice getCurrentMenuChoice() {
            return AppConfiguration.getModel().getChoice("htrExpenseReportApprover");
        }

        @Override
        protected boolean isApprover() {
            return true;
        }
    }

    @Override
    protected String getModuleCode() {
        return "EXPENSE";
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("htrExpenseReportUser");
    }

    /**
     * The user's own reports by default; Approver overrides this to true.
     */
    protected boolean isApprover() {
        return false;
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        listFragment = new ReportsListFragment();
        Bundle args = new Bundle();
        // The flag is kept in the arguments rather than a field, because arguments survive when
        // the platform recreates the fragment.
        args.putBoolean(APPROVER_EXTRA, isApprover());
        listFragment.setArguments(args);
        displayMasterFragment(listFragment, FRAGMENT_TAG);
    }

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        // A restored fragment already carries its approver argument, so only the reference is
        // needed.
        listFragment = (ReportsListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    protected void onDownloadManagerEnd(Set<String> downloadErrorTables, String areaCode) {
        super.onDownloadManagerEnd(downloadErrorTables, areaCode);
        // When no fragment was found, the refresh is skipped; otherwise newly downloaded data
        // replaces the rows.
        if (listFragment != null)
            listFragment.refreshData();
    }

    /**
     * The totals and the list of the reports.
     */
    public static class ReportsListFragment extends HRFragment {
        /**
         * Request code used only by this fragment to recognise the summary screen's result.
         */
        private static final int SAVE_REPORT_REQUEST = 1;
        /**
         * Kept in the same order as the rows of rowsAdapter, so a row's position indexes its
         * report.
         */
        private final List<IHTRReportBO> reports = new ArrayList<>();
        private ArrayAdapter<String> rowsAdapter;
        private TextView totalsView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout is built in code, with the totals text above a list that fills the rest.
            // The resource ids let the platform save and restore these views' state.
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            totalsView = new TextView(inflater.getContext());
            totalsView.setId(R.id.expense_reports_totals);
            layout.addView(totalsView);
            ListView listView = new ListView(inflater.getContext());
            listView.setId(R.id.expense_reports_list);
            rowsAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
            listView.setAdapter(rowsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Works only while reports and the adapter rows stay aligned, which
                    // onJobExecuted keeps by filling both in one loop.
                    startActivityForResult(ReportSummaryActivity.getIntent(getContext(), reports.get(position)), SAVE_REPORT_REQUEST);
                }
            });
            layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK from the summary queues the send. Queuing errors are shown as a
            // toast, and a cancelled summary does nothing.
            if (requestCode == SAVE_REPORT_REQUEST && resultCode == Activity.RESULT_OK) {
                errorInfo err = new errorInfo();
                DocumentManagerActionHelper.queueExpenseSend(getContext(), err);
                if (!err.isAllOk())
                    Toast.makeText(getContext(), err.toString(getContext()), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Reloads each time the fragment becomes visible, including on return from a report
            // summary.
            refreshData();
        }

        void refreshData() {
            // Read once on the main thread and captured as final for the background job. Missing
            // arguments mean the user's own reports.
            final boolean approver = getArguments() != null && getArguments().getBoolean(APPROVER_EXTRA);
            createAsyncJobManager(new SimpleAsyncJob<List<IHTRReportBO>>() {
                @Override
                public List<IHTRReportBO> onExecuteInBackground(Bundle extras, errorInfo errInfo) {
                    // Loads reports of the "EXPENSE" module at summary depth, for the approver or
                    // the user according to the flag.
                    return HTRLister.doListReportBO(new HTRFilter("EXPENSE", approver), HTRLister.LOAD_DATA_DEPTH_SUMMARY, errInfo);
                }

                @Override
                public void onJobExecuted(List<IHTRReportBO> loaded) {
                    // Both lists are emptied before refilling, so row positions and reports cannot
                    // drift apart.
                    reports.clear();
                    rowsAdapter.clear();
                    for (IHTRReportBO report : loaded) {
                        reports.add(report);
                        int number = report.getSummary().getReportNumber();
                        // The header format is chosen by whether the number counts as a report
                        // number. Then " - " and the status name are added when a status exists,
                        // and, for approvers, " - " and the employee. For example: the header,
                        // then " - STATUS", then " - employee".
                        rowsAdapter.add(getString(HTRReportHelper.withReportNumber(number) ? R.string.htr_report_header_format_with_number : R.string.htr_report_header_format_without_number,
                                HTRReportHelper.getFormattedTravelNumber(getContext(), number),
                                report.getSummary().getReferenceMonth().toMonthYearString())
                                + (report.getRequestStatus() != null ? " - " + report.getRequestStatus().name() : "")
                                + (approver ? " - " + ((HTRReportBO) report).getPersonInfo().getFormattedEmployee(getContext(), false) : ""));
                    }
                    StringBuilder totals = new StringBuilder();
                    for (IHRTotalizer item : HTRLister.CalculateReportTotalizers(loaded)) {
                        // The cast expects every totalizer from CalculateReportTotalizers to be an
                        // HTRTotalizer.
                        HTRTotalizer totalizer = (HTRTotalizer) item;
                        // Type 1 is labelled pending and type 2 to settle; every other type is
                        // labelled settled.
                        int label = totalizer.getType() == 1 ? R.string.htr_totalizer_pending : totalizer.getType() == 2 ? R.string.htr_totalizer_to_settle : R.string.htr_totalizer_settled;
                        // A newline goes between lines but not before the first, so two totals
                        // give "first\nsecond". Each line is the label, the value and the currency
                        // id.
                        totals.append(totals.length() > 0 ? "\n" : "").append(getString(R.string.htr_totalizer_format, getString(label), totalizer.getValue(), totalizer.getCurrency().getCurrencyId()));
                    }
                    totalsView.setText(totals);
                }
            }, new errorInfo()).execute();
        }
    }
}
