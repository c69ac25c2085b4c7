/*
 * Base editor screen for one travel record (the `item` field): right after creation it finishes
 * loading the travel's data in the background and then refreshes the summary fragment. The
 * fragment reports which part of the travel the user tapped, and the matching listener method here
 * opens a list or editor screen for a result, using its own request code. The "new" handlers first
 * create the child record through its manager in a background job, then open that record's editor.
 * Any child screen's return refreshes the fragment, and a result code of 3 makes the activity
 * delete a freshly created child record that the child screen left in the shared MemoryBundleMap
 * under the "itemKey" extra. The checkmark main action closes with RESULT_OK and the item's return
 * data, while the bottom-menu delete removes the travel and closes with RESULT_CANCELED.
 */
package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAccountingReferenceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRAdvanceMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportFinancialTransactionMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelRouteRefundMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrobjects.HTR.HTRTravelHelper;
import com.renvalor.hruilib.HTR.activities.editors.AccountingReferencesEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.AdvanceEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.DetailEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.FinancialTransactionEditorActivityIntentResolver;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.RouteEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.AccountingReferencesListActivity;
import com.renvalor.hruilib.HTR.activities.lists.AdvancesListActivity;
import com.renvalor.hruilib.HTR.activities.lists.FinancialTransactionsListActivityIntentResolver;
import com.renvalor.hruilib.HTR.activities.lists.RouteRefundsListActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelExpensesListActivity;
import com.renvalor.hruilib.HTR.activities.lists.TravelServicesListActivity;
import com.renvalor.hruilib.HTR.fragments.summaries.AbsTravelSummaryFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

/**
 * Base activity to manage trips.
 */
public abstract class AbsTravelSummaryActivity<Fragment extends AbsTravelSummaryFragment<T>, T extends IHTRTravel>
        extends HTREditorActivity<Fragment, T>
        implements AbsTravelSummaryFragment.OnTravelPartSelectedListener {

    /**
     * Request codes tell onActivityResult which child screen returned, so each must differ from
     * the others (they run 8271 to 8281); only the three OPEN_NEW_* codes for advances, financial
     * transactions and route refunds are switched on there, and every other code gets just the
     * generic refresh.
     */
    private final static int OPEN_ROUTE_POINT_REQUEST_CODE = 8271;
    private final static int OPEN_ACCOUNTING_REFERENCE_REQUEST_CODE = 8272;
    private final static int OPEN_ADVANCES_LIST_REQUEST_CODE = 8273;
    private final static int OPEN_NEW_ADVANCE_REQUEST_CODE = 8274;
    private final static int OPEN_FINANCIAL_TRANSACTION_LIST_REQUEST_CODE = 8275;
    private final static int OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE = 8276;
    private final static int OPEN_EXPENSES_LIST_REQUEST_CODE = 8277;
    private final static int OPEN_ROUTE_REFUNDS_LIST_REQUEST_CODE  = 8278;
    private final static int OPEN_NEW_ROUTE_REFUND_REQUEST_CODE  = 8279;
    private final static int OPEN_TRAVEL_SERVICES_REQUEST_CODE  = 8280;
    private final static int OPEN_DETAIL_REQUEST_CODE  = 8281;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including re-creation from a saved state, so the travel's data
        // is completed again each time the screen is rebuilt.
        doAsyncCompleteLoadData();
    }

    @Override
    protected void onInvalidateTitle() {
        // An existing travel gets a title built around its formatted travel number, using the
        // "with" or "without" resource as HTRTravelHelper.withTravelNumber decides for the raw
        // number; a new travel gets the plain new_travel string.
        this.setTitle(!this.isNewItem()
                ? this.getString(HTRTravelHelper.withTravelNumber(this.item.getTravelNumber())
                        ? R.string.htr_travel_edit_with_travel_number
                        : R.string.htr_travel_edit_without_travel_number,
                HTRTravelHelper.getFormattedTravelNumber(this, this.item.getTravelNumber()))
                : this.getString(R.string.new_travel));
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_travel_summary_context;
    }

    /**
     * The bottom menu, its inflation, the main action, its enabled state and nested scrolling are
     * all switched on unconditionally for every travel summary subclass.
     */
    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected boolean getMainActionEnabled() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_checkmark);
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        // Confirming returns the current item to the caller through getActivityReturnData and
        // closes; any saving must already have happened through the child screens or the
        // superclass, as nothing is stored here.
        this.setResult(RESULT_OK, getActivityReturnData(this.item));
        this.finish();
    }

    private void doAsyncCompleteLoadData() {
        // Only items that are IHTRTravelBO can complete their data load; for any other IHTRTravel
        // nothing is started and the fragment shows the item as it already is.
        if (this.item instanceof IHTRTravelBO) {
            final errorInfo info = new errorInfo();
            // Unlike the other job calls in this class, this one uses the overload whose first
            // argument is null; the outer info object is handed to the job manager.
            this.createAsyncJobManager(null,
                    new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle params, errorInfo info) {
                            ((IHTRTravelBO) item).doCompleteLoadData(info);
                            // doCompleteLoadData reports problems only through the errorInfo it is
                            // given, so success is read from isAllOk rather than from a return
                            // value.
                            return info.isAllOk();
                        }

                        @Override
                        public void onJobExecuted(Boolean outcome) {
                            // The fragment is redrawn only when loading reported no errors; on
                            // failure the screen keeps its current content.
                            if (outcome) {
                                refreshFragment();
                            }
                        }
                    }, info).execute();
        }
    }

    @Override
    protected void onPrepareBottomMenu(Menu bottomMenu) {
        super.onPrepareBottomMenu(bottomMenu);

        // findItem expects the bottom menu inflated from menu_travel_summary_context to contain
        // this entry; the call to super above runs first so the superclass's own preparation is
        // kept.
        final MenuItem deleteTravelMenuItem = bottomMenu.findItem(R.id.delete_travel_menu_item);
        // Deletion is offered only when an item is loaded and the item itself says it can be
        // deleted.
        deleteTravelMenuItem.setEnabled(this.item != null && this.item.canDeleteThis());
    }

    @Override
    protected boolean onActionSelected(Menu bottomMenu, MenuItem selectedItem) {
        // The travel is deleted in the background; only on success are onItemDeleted,
        // RESULT_CANCELED and finish run in that order, so a failed delete leaves the screen open
        // on the same item.
        if (selectedItem.getItemId() == R.id.delete_travel_menu_item) {
            final errorInfo info = new errorInfo();
            this.createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle params, errorInfo info) {
                            item.doDeleteThis(info);
                            return info.isAllOk();
                        }

                        @Override
                        public void onJobExecuted(Boolean outcome) {
                            if (outcome) {
                                onItemDeleted();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    }, info).execute();

            // Consuming the delete entry stops the superclass from handling it too; every other
            // menu entry falls through to super.
            return true;
        }

        return super.onActionSelected(bottomMenu, selectedItem);
    }

    /** Told once the item is deleted, before the activity closes. */
    protected void onItemDeleted() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the child's result code, not the request code: -1 (RESULT_OK), 0
        // (RESULT_CANCELED), 1 and 2 only redraw the fragment, 3 triggers a deletion, and any
        // other value does nothing at all.
        switch (resultCode) {
            case RESULT_OK:
            case RESULT_CANCELED:
            case 1:
            case 2:
                this.refreshFragment();
                break;
            case 3:
                // the edited item has to be deleted
                final int itemKey = data.getIntExtra("itemKey", 0);
                // removeBundle takes the entry out of the process-wide map, so it is consumed
                // exactly once; a missing "itemKey" extra reads as key 0.
                final MemoryBundle bundle = MemoryBundleMap
                        .getInstance()
                        .removeBundle(itemKey);
                final errorInfo info = new errorInfo();

                // If no bundle is stored under the key, nothing is deleted and, unlike the other
                // result codes, the fragment is not refreshed.
                if (bundle != null) {
                    // Only the three "new record" request codes lead to a deletion; for any other
                    // request code the bundle has already been removed from the map and is simply
                    // dropped.
                    switch (requestCode) {
                        case OPEN_NEW_ADVANCE_REQUEST_CODE:
                            // take the item to delete.
                            final IHTRAdvanceBO advanceBO = (IHTRAdvanceBO) bundle.get("item");
                            // The advance is removed through the travel's own advance manager
                            // rather than the manager that created it; the fragment is refreshed
                            // whether the delete succeeded or not.
                            this.createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                                        @Override
                                        public Boolean onExecuteInBackground(Bundle params, errorInfo info) {
                                            return item.getAdvanceMgr().doDeleteAdvance(advanceBO, info);
                                        }

                                        @Override
                                        public void onJobExecuted(Boolean response) {
                                            // refresh the fragment content.
                                            refreshFragment();
                                        }
                                    }, info).execute();
                            break;
                        case OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE:
                            // take the item to delete.
                            final IHTRReportFinancialTransactionBO financialTransactionBO = (IHTRReportFinancialTransactionBO) bundle.get("item");
                            this.createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                                        @Override
                                        public Boolean onExecuteInBackground(Bundle params, errorInfo info) {
                                            // Financial transactions and route refunds are reached
                                            // only through IHTRReportTravel, so this cast expects
                                            // the current item to be a report travel.
                                            return ((IHTRReportTravel) item).getFinancialTransactionMgr().doDeleteFinancialTransaction(
                                                    financialTransactionBO,
                                                    info
                                            );
                                        }

                                        @Override
                                        public void onJobExecuted(Boolean response) {
                                            // refresh the fragment content.
                                            refreshFragment();
                                        }
                                    }, info).execute();
                            break;
                        case OPEN_NEW_ROUTE_REFUND_REQUEST_CODE:
                            // take the item to delete.
                            final IHTRReportTravelRouteRefundBO routeRefundBO = (IHTRReportTravelRouteRefundBO) bundle.get("item");
                            this.createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                                        @Override
                                        public Boolean onExecuteInBackground(Bundle params, errorInfo info) {
                                            return ((IHTRReportTravel) item).getRouteRefundMgr().doDeleteRouteRefund(
                                                    routeRefundBO,
                                                    info
                                            );
                                        }

                                        @Override
                                        public void onJobExecuted(Boolean response) {
                                            // refresh the fragment content.
                                            refreshFragment();
                                        }
                                    }, info).execute();
                            break;
                    }
                }
        }
    }

    @Override
    public void onRouteSelected(IHTRRoutePointMgr routePointMgr) {
        // The third argument is false here, as it is for every handler that opens an existing
        // part; the handlers that first create a record pass true instead.
        this.startActivityForResult(
                RouteEditorActivity.getIntentForEdit(
                        this,
                        routePointMgr,
                        false
                ),
                OPEN_ROUTE_POINT_REQUEST_CODE
        );
    }

    @Override
    public void onDetailsSelected(IHTRTravel travel) {
        this.startActivityForResult(
                DetailEditorActivity.getIntent(
                        this,
                        travel,
                        false
                ),
                OPEN_DETAIL_REQUEST_CODE
        );
    }

    @Override
    public void onAccountingReferencesSelected(IHTRAccountingReferenceMgr accountingReferenceMgr) {
        // Accounting references open as a list; what the list changes is picked up by the generic
        // refresh on return.
        this.startActivityForResult(
                AccountingReferencesListActivity.getIntent(this, accountingReferenceMgr),
                OPEN_ACCOUNTING_REFERENCE_REQUEST_CODE
        );
    }

    @Override
    public void onNewAccountingReferenceRequested(final IHTRAccountingReferenceMgr accountingReferenceMgr) {
        final errorInfo info = new errorInfo();
        // The new accounting reference is created through the manager in the background, then its
        // editor opens with true in the background job's callback, on whatever the manager
        // returned.
        this.createAsyncJobManager(new SimpleAsyncJob<IHTRAccountingReferenceBO>() {
                    @Override
                    public IHTRAccountingReferenceBO onExecuteInBackground(Bundle params, errorInfo info) {
                        return accountingReferenceMgr.doAddAccountingReference(info);
                    }

                    @Override
                    public void onJobExecuted(IHTRAccountingReferenceBO response) {
                        final Intent intent = AccountingReferencesEditorActivity.getIntent(
                                AbsTravelSummaryActivity.this,
                                response,
                                true
                        );
                        // This shares OPEN_ACCOUNTING_REFERENCE_REQUEST_CODE with the list screen,
                        // so onActivityResult handles both returns the same way and never reaches
                        // the delete branch for it.
                        startActivityForResult(intent, OPEN_ACCOUNTING_REFERENCE_REQUEST_CODE);
                    }
                }, info).execute();
    }

    @Override
    public void onAdvancesSelected(IHTRAdvanceMgr advanceMgr) {
        this.startActivityForResult(
                AdvancesListActivity.getIntent(this, advanceMgr),
                OPEN_ADVANCES_LIST_REQUEST_CODE
        );
    }

    @Override
    public void onNewAdvanceRequested(final IHTRAdvanceMgr advanceMgr) {
        final errorInfo info = new errorInfo();
        // The advance is added first so the editor works on a real record; if the editor later
        // returns result code 3, onActivityResult deletes it again.
        this.createAsyncJobManager(new SimpleAsyncJob<IHTRAdvanceBO>() {
                    @Override
                    public IHTRAdvanceBO onExecuteInBackground(Bundle params, errorInfo info) {
                        return advanceMgr.doAddAdvance(info);
                    }

                    @Override
                    public void onJobExecuted(IHTRAdvanceBO response) {
                        final Intent intent = AdvanceEditorActivity.getIntent(
                                AbsTravelSummaryActivity.this,
                                response,
                                true
                        );
                        // The dedicated request code is what lets onActivityResult recognise the
                        // returned bundle as an advance and cast it accordingly.
                        startActivityForResult(intent, OPEN_NEW_ADVANCE_REQUEST_CODE);
                    }
                }, info).execute();
    }

    @Override
    public void onExpensesSelected(IHTRDocumentManagerContainer documentManagerContainer) {
        // Expenses go through the document manager container rather than a dedicated manager, and
        // return only triggers the generic refresh.
        this.startActivityForResult(
                TravelExpensesListActivity.getIntent(this, documentManagerContainer),
                OPEN_EXPENSES_LIST_REQUEST_CODE
        );
    }

    @Override
    public void onFinancialTransactionsSelected(IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        // The resolver picks which list activity receives the intent for this manager.
        this.startActivityForResult(
                FinancialTransactionsListActivityIntentResolver.getIntent(this, financialTransactionMgr),
                OPEN_FINANCIAL_TRANSACTION_LIST_REQUEST_CODE
        );
    }

    @Override
    public void onNewFinancialTransactionRequested(final IHTRReportFinancialTransactionMgr financialTransactionMgr) {
        errorInfo info = new errorInfo();
        // Same create-then-edit sequence as for advances, but the editor resolver also receives
        // the manager alongside the new record.
        this.createAsyncJobManager(new SimpleAsyncJob<IHTRReportFinancialTransactionBO>() {
                    @Override
                    public IHTRReportFinancialTransactionBO onExecuteInBackground(Bundle params, errorInfo info) {
                        return financialTransactionMgr.doAddFinancialTransaction(info);
                    }

                    @Override
                    public void onJobExecuted(IHTRReportFinancialTransactionBO response) {
                        final Intent intent = FinancialTransactionEditorActivityIntentResolver.getIntent(
                                AbsTravelSummaryActivity.this,
                                response,
                                true,
                                financialTransactionMgr
                        );
                        // With this request code, a result of 3 deletes the transaction through
                        // the report travel's financial transaction manager.
                        startActivityForResult(intent, OPEN_NEW_FINANCIAL_TRANSACTION_REQUEST_CODE);
                    }
                }, info)
                .execute();
    }

    @Override
    public void onRouteRefundsSelected(IHTRReportTravelRouteRefundMgr routeRefundMgr) {
        this.startActivityForResult(
                RouteRefundsListActivity.getIntent(this, routeRefundMgr),
                OPEN_ROUTE_REFUNDS_LIST_REQUEST_CODE
        );
    }

    @Override
    public void onNewRouteRefundRequested(IHTRReportTravelRouteRefundMgr routeRefundMgr) {
        // Creating a route refund opens the same list screen as onRouteRefundsSelected, with the
        // same request code, instead of creating a record here first.
        this.startActivityForResult(
                RouteRefundsListActivity.getIntent(this, routeRefundMgr),
                OPEN_ROUTE_REFUNDS_LIST_REQUEST_CODE
        );
    }

    @Override
    public void onTravelServicesRequested(IHTRTravelServiceMgr travelServiceMgr) {
        // Travel services open as a list, and return leads only to the generic refresh.
        this.startActivityForResult(
                TravelServicesListActivity.getIntent(this, travelServiceMgr),
                OPEN_TRAVEL_SERVICES_REQUEST_CODE
        );
    }
}
