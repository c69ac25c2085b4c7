/*
 * Shows one travel expense report in a single summary fragment, loads its full data in the
 * background and sends the user from it to editors for travels, routes and financial transactions.
 * The report, and optionally a document, arrive in a MemoryBundle whose integer key is the only
 * thing the launching intent carries; onCreate takes the bundle out of MemoryBundleMap, and
 * onSaveMemoryData and onRestoreMemoryData carry the same objects across recreation. Child screens
 * are started with request codes, and onActivityResult reacts by opening the next screen, deleting
 * the new item or refreshing the fragment. A local broadcast receiver, registered only between
 * onStart and onStop, tells the fragment when the report's attached document has finished
 * downloading.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrobjects.HTR.HTRReportHelper;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportBO;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.hruilib.HTR.activities.editors.FinancialTransactionEditorActivityIntentResolver;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.helpers.ApproverActionHelper;
import com.renvalor.hruilib.HTR.activities.lists.FinancialTransactionsListActivityIntentResolver;
import com.renvalor.hruilib.HTR.activities.summaries.ReportTravelSummaryActivity;
import com.renvalor.hruilib.HTR.fragments.summaries.ReportSummaryFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Implements the fragment's listener so that taps on travels, the add-travel action and the
 * financial transaction entries in the summary come back to this activity.
 */
public class ReportSummaryActivity extends HRSingleFrameActivity implements ReportSummaryFragment.OnReportTravelActionListener {

    /**
     * Request codes tell onActivityResult which child returned; results for OPEN_TRAVEL_EDITOR and
     * OPEN_FINANCIAL_TRANSACTION_LIST fall into its final branch, which only clears editingTravel
     * and refreshes.
     */
    private static final int OPEN_TRAVEL_EDITOR_REQUEST_CODE = 2352;
    private static final int OPEN_NEW_ROUTE_EDITOR_REQUEST_CODE = 2353;
    private static final int OPEN_FINANCIAL_TRANSACTION_LIST_REQUEST_CODE = 2354;
    private static final int OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE = 2355;
    /**
     * Intent extra holding the MemoryBundleMap key; onCreate reads it with a default of -1, which
     * means no bundle.
     */
    private static final String REPORT_KEY_TAG = "reportKey";
    /**
     * Tag used both to open the summary fragment and to recognise it in onFragmentRetrieved, so
     * both places must use this same constant.
     */
    private static final String REPORT_SUMMARY_FRAGMENT_TAG = " ";
    private static final String REPORT_TAG = "report";
    private static final String DOCUMENT_TAG = "document";
    private static final String ADD_REPORT_TRAVEL_ITEM_TAG = "addReportTravel";

    /**
     * Each action works on this object; several methods cast it to HTRReportBO to reach
     * getWorkflow, so the object passed in must be of that class.
     */
    private IHTRReportBO report;
    private ReportSummaryFragment reportSummaryFragment;
    /**
     * Travel currently open in a child screen; set before launching and cleared when its flow
     * ends, then read in onActivityResult.
     */
    private IHTRReportTravel editingTravel;
    /**
     * Read from the launch intent and cleared by onAddReportTravel, so only the first add after
     * launch builds the travel from the document.
     */
    private boolean addReportTravel;
    /**
     * Taken from the launch bundle only when addReportTravel is set; it is the source for
     * doAddTravelFromDocument.
     */
    private IHTRDocumentManagerBO document;
    protected BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;

    /**
     * The bar holds the approver's Approve and Reject, each enabled by his workflow row; the
     * employee's report has none, and the bar stays hidden.
     */
    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean onCreateBottomNavigationMenu(Menu menu) {
        // The menu items come from the helper, built from the report's workflow.
        return ApproverActionHelper.addActions(getMenuInflater(), menu, ((HTRReportBO) report).getWorkflow());
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem item) {
        // Handling of a tapped item is left to the helper, which receives a new web service client
        // on each selection.
        return ApproverActionHelper.onActionSelected(this, item, ((HTRReportBO) report).getWorkflow(), new HRwsHTRAdvanceRequestsExpenseClient());
    }

    /** Save draft is the owner's; the approver acts from the bar. */
    @Override
    protected boolean shouldShowMainAction() {
        // The save-draft action appears only when the report has no workflow.
        return ((HTRReportBO) report).getWorkflow() == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int reportKey = getIntent().getIntExtra(REPORT_KEY_TAG, -1);
        addReportTravel = getIntent().getBooleanExtra(ADD_REPORT_TRAVEL_ITEM_TAG, false);
        if (reportKey >= 0) {
            // removeBundle takes the bundle out of the shared map, so the key can be used only
            // once; the null tests below keep a report or document that is already set rather than
            // overwriting it.
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(reportKey);
            if (bundle != null) {
                if (report == null) {
                    report = (IHTRReportBO) bundle.get(REPORT_TAG);
                }
                if (addReportTravel) {
                    if (document == null) {
                        document = (IHTRDocumentManagerBO) bundle.get(DOCUMENT_TAG);
                    }
                }
            }
        }

        // The receiver is only created here; it is registered in onStart and unregistered in
        // onStop.
        endDmsDocumentsDownloadBroadcastReceiver = new EndDmsDocumentsDownloadBroadcastReceiver();

        // Starts the load without waiting for it; the fragment is created only when the load
        // succeeds, through refreshFragment.
        doAsyncCompleteLoadData();

        // The add-travel flow starts right after the load job is queued, without waiting for its
        // result.
        if (addReportTravel) {
            onAddReportTravel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters this same instance, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver((endDmsDocumentsDownloadBroadcastReceiver),
                new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);
        super.onStop();
    }

    private void doAsyncCompleteLoadData() {
        // With no report, no job runs, so neither the fragment nor the title is set.
        if (report != null) {
            errorInfo ei = new errorInfo();
            createAsyncJobManager(null, new SimpleAsyncJob<Boolean>() {

                @Override
                public Boolean onExecuteInBackground(Bundle item, errorInfo outError) {
                    report.doCompleteLoadData(outError);
                    // Errors collect in outError; when isAllOk is false, onJobExecuted does
                    // nothing and the screen stays without a fragment or title.
                    return outError.isAllOk();
                }

                @Override
                public void onJobExecuted(Boolean result) {
                    if (result) {
                        refreshFragment();
                        // withReportNumber chooses the title format; if it returns false the
                        // without-number string is used, still given the formatted number and the
                        // month-year text as arguments.
                        String title = getString(HTRReportHelper.withReportNumber(report.getSummary().getReportNumber()) ? R.string.htr_report_header_format_with_number : R.string.htr_report_header_format_without_number,
                                HTRReportHelper.getFormattedTravelNumber(ReportSummaryActivity.this, report.getSummary().getReportNumber()),
                                report.getSummary().getReferenceMonth().toMonthYearString());
                        setTitle(title);
                    }
                }
            }, ei).execute();
        }
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        // Keeps a reference to the fragment the framework hands back under this tag, so
        // ensureFragment does not open a second one.
        if (tag.equals(REPORT_SUMMARY_FRAGMENT_TAG))
            reportSummaryFragment = (ReportSummaryFragment) fragment;
    }

    private void refreshFragment() {
        if (report != null) {
            // ensureFragment opens the fragment the first time only; setItem then pushes the
            // current report on every refresh.
            reportSummaryFragment = ensureFragment();
            reportSummaryFragment.setItem(report);

        }
    }

    private ReportSummaryFragment ensureFragment() {
        if (reportSummaryFragment == null) {
            reportSummaryFragment = ReportSummaryFragment.newInstance();
            openFragment(reportSummaryFragment, REPORT_SUMMARY_FRAGMENT_TAG);
        }

        return reportSummaryFragment;
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        // Both entries are stored even when null, and onRestoreMemoryData casts them back.
        bundle.put(REPORT_TAG, report);
        bundle.put(DOCUMENT_TAG, document);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        report = (IHTRReportBO) bundle.get(REPORT_TAG);
        document = (IHTRDocumentManagerBO) bundle.get(DOCUMENT_TAG);
    }

    //main action

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_save);
    }

    @Override
    protected String getMainActionDescription(Context context) {
        return context.getString(R.string.htr_save_report_draft);
    }

    @Override
    protected boolean getMainActionEnabled() {
        // The enabled state is asked of the report each time; the error details are thrown away.
        errorInfo ei = new errorInfo();
        return report.canUserSaveDraft(this, ei);
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        errorInfo ei = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle item, errorInfo outError) {
                // The check runs again in the background, and the save happens only if it passes;
                // the job's result is whatever outError then reports.
                if (report.canUserSaveDraft(ReportSummaryActivity.this, outError)) {
                    report.doUserSaveDraft(outError);
                }
                return outError.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean result) {
                if (result) {
                    // The screen closes with RESULT_OK only after a successful save; on failure it
                    // stays open.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, ei).execute();

    }

    /**
     * Stores the report in MemoryBundleMap and puts only the returned integer key in the intent,
     * for onCreate to read.
     */
    public static Intent getIntent(Context context, IHTRReportBO report) {
        Intent res = new Intent(context, ReportSummaryActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(REPORT_TAG, report);
        res.putExtra(REPORT_KEY_TAG, MemoryBundleMap.getInstance().addBundle(bundle));
        return res;
    }

    /**
     * Adds the document and the flag to the same bundle scheme; when the flag is true, onCreate
     * also reads the document and starts onAddReportTravel.
     */
    public static Intent getIntentAddReportTravel(Context context, IHTRReportBO report, IHTRDocumentManagerBO document, boolean addReportTravel) {
        Intent res = new Intent(context, ReportSummaryActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(REPORT_TAG, report);
        bundle.put(DOCUMENT_TAG, document);
        res.putExtra(REPORT_KEY_TAG, MemoryBundleMap.getInstance().addBundle(bundle));
        res.putExtra(ADD_REPORT_TRAVEL_ITEM_TAG, addReportTravel);
        return res;
    }

    //travel

    @Override
    public void onReportTravelClicked(IHTRReportTravel reportTravel) {
        editingTravel = reportTravel;
        // The false argument here differs from the true passed when a new travel's route editor
        // returns.
        Intent intent = ReportTravelSummaryActivity.getIntent(this, reportTravel, false);
        startActivityForResult(intent, OPEN_TRAVEL_EDITOR_REQUEST_CODE);
    }

    @Override
    public void onAddReportTravel() {
        errorInfo ei = new errorInfo();
        // The flag is copied into a final local for the background job, then cleared so later adds
        // use doAddTravel.
        final boolean fromDocument = addReportTravel;
        addReportTravel = false;
        createAsyncJobManager(new SimpleAsyncJob<IHTRReportTravel>() {
            @Override
            public IHTRReportTravel onExecuteInBackground(Bundle item, errorInfo outError) {
                if (fromDocument) {
                    return report.getTravelMgr().doAddTravelFromDocument(document, outError);
                } else {
                    return report.getTravelMgr().doAddTravel(outError);
                }
            }

            @Override
            public void onJobExecuted(IHTRReportTravel result) {
                // The new travel becomes editingTravel, and its route editor is opened; its result
                // comes back under OPEN_NEW_ROUTE_EDITOR_REQUEST_CODE.
                editingTravel = result;
                Intent intent = RouteEditorActivity.getIntentForEdit(ReportSummaryActivity.this, result.getRoutePointMgr(), true);
                startActivityForResult(intent, OPEN_NEW_ROUTE_EDITOR_REQUEST_CODE);
            }

        }, ei).execute();
    }

    //financial

    @Override
    public void onFinancialTransactionsSelected(IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        Intent intent = FinancialTransactionsListActivityIntentResolver.getIntent(this, financialTransactionMgr);
        // The list's result reaches the final branch of onActivityResult.
        startActivityForResult(intent, OPEN_FINANCIAL_TRANSACTION_LIST_REQUEST_CODE);
    }

    @Override
    public void onNewFinancialTransactionRequested(final IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        errorInfo ei = new errorInfo();
        createAsyncJobManager(new SimpleAsyncJob<IHTRReportFinancialTransactionBO>() {
            @Override
            public IHTRReportFinancialTransactionBO onExecuteInBackground(Bundle item, errorInfo outError) {
                // The manager creates the transaction in the background; the editor then opens on
                // it with the true flag and the same manager.
                return financialTransactionMgr.doAddFinancialTransaction(outError);
            }

            @Override
            public void onJobExecuted(IHTRReportFinancialTransactionBO result) {
                Intent intent = FinancialTransactionEditorActivityIntentResolver.getIntent(ReportSummaryActivity.this, result, true, financialTransactionMgr);
                startActivityForResult(intent, OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE);
            }
        }, ei).execute();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a new travel's route editor: OK or 2 opens the travel summary, 3 deletes the
        // travel, and any other code, such as RESULT_CANCELED, clears editingTravel and refreshes.
        if (requestCode == OPEN_NEW_ROUTE_EDITOR_REQUEST_CODE) {
            // 2: child edit requested, 3: delete requested
            if (resultCode == RESULT_OK || resultCode == 2) {
                if (editingTravel != null) {
                    Intent intent = ReportTravelSummaryActivity.getIntent(this, editingTravel, true);
                    startActivityForResult(intent, OPEN_TRAVEL_EDITOR_REQUEST_CODE);
                }
            } else if (resultCode == 3) {
                if (editingTravel != null) {
                    errorInfo ei1 = new errorInfo();
                    // The delete runs in the background; onJobExecuted clears and refreshes
                    // whatever the returned value.
                    createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle item, errorInfo outError) {
                            return report.getTravelMgr().doDeleteTravel(editingTravel, outError);
                        }

                        @Override
                        public void onJobExecuted(Boolean result) {
                            editingTravel = null;
                            refreshFragment();
                        }
                    }, ei1).execute();
                } else {
                    editingTravel = null;
                    refreshFragment();
                }
            } else {
                editingTravel = null;
                refreshFragment();
            }
        } else if (requestCode == OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE) {
            // Only code 3 is handled for a new transaction; for example, RESULT_OK does nothing
            // here, with no refresh.
            if (resultCode == 3) {
                // The editor hands the transaction back as a MemoryBundleMap key under itemKey,
                // with 0 as the default; removeBundle makes that key single-use.
                int hrObjectKey = data.getIntExtra("itemKey", 0);
                MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(hrObjectKey);
                final errorInfo ei2 = new errorInfo();
                final IHTRReportFinancialTransactionBO financialTransactionBO = (IHTRReportFinancialTransactionBO) bundle.get("item");
                createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle item, errorInfo outError) {
                        return report.getFinancialTransactionMgr().doDeleteFinancialTransaction(financialTransactionBO, outError);
                    }

                    @Override
                    public void onJobExecuted(Boolean result) {
                        refreshFragment();
                    }
                }, ei2).execute();
            }
        } else {
            // Covers the travel summary and the transaction list, which both just clear
            // editingTravel and refresh.
            editingTravel = null;
            refreshFragment();
        }
    }

    /**
     * Being an inner class, it reads the activity's current reportSummaryFragment at the moment
     * each broadcast arrives.
     */
    private class EndDmsDocumentsDownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] ids = intent.getIntArrayExtra("downloadedDocumentsIds");
            // Does nothing unless the fragment, its report and that report's document all exist.
            if (ids != null && ids.length > 0) {
                if(reportSummaryFragment != null && reportSummaryFragment.getItem() != null
                && reportSummaryFragment.getItem().getSummary().getDmsDocument() != null) {
                    // Returns at the first match, so the fragment is told at most once per
                    // broadcast; for ids {4, 9} and document id 9, the loop passes 4, matches 9,
                    // notifies and returns.
                    for (int id : ids) {
                        if (id == reportSummaryFragment.getItem().getSummary().getDmsDocument().getId()) {
                            reportSummaryFragment.notifyAttachmentDownloaded();
                            return;
                        }
                    }
                }
            }
        }
    }
}
