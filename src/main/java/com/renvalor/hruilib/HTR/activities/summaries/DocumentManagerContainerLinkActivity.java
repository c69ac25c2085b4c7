package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HTR.workobjects.HTRFactory;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.helpers.DocumentManagerActionHelper;
import com.renvalor.hruilib.HTR.fragments.summaries.DocumentManagerContainerLinkFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

/**
 * Activity to link a document manager with a container.
 */
public class DocumentManagerContainerLinkActivity extends HTREditorActivity<DocumentManagerContainerLinkFragment, IHTRDocumentManagerBO>
        implements DocumentManagerContainerLinkFragment.OnDocumentManagerEditRequestedListener,
        DocumentManagerContainerLinkFragment.OnCandidateContainerChangedListener,
        DocumentManagerContainerLinkFragment.OnReportTravelCreateListener {

    /**
     * Request code for document edit.
     */
    private static final int EDIT_DOCUMENT_REQUEST_CODE = 6521;

    /**
     * Parameter key for the title of the activity.
     */
    private static final String TITLE_TAG = "title";

    /**
     * Parameter key for 'from document editor' flag.
     */
    private static final String FROM_DOCUMENT_EDITOR_TAG = "fromDocumentEditor";

    /**
     * Invocation from document editor.
     */
    private boolean fromDocumentEditor;

    /**
     * The broadcast receiver for end dequeue event.
     */
    private BroadcastReceiver endDequeueBroadcastReceiver;

    /**
     * Receiver for the notification of the end of the dequeue process.
     */
    private class EndDequeueBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the dequeue process is ok, we need to refresh the foreground.
            errorInfo returnedErrorInfo = intent.getParcelableExtra("errorInfo");

            // Only a successful end of dequeue triggers a reload. A broadcast with no "errorInfo"
            // extra, or with errors, is ignored.
            if (returnedErrorInfo != null && returnedErrorInfo.isAllOk()) {
                // The fragment may not exist yet, and the reload below reads the key of its
                // current item.
                if (getFragment() != null) {
                    errorInfo errInfo = new errorInfo();

                    // Refresh the foreground by reloading the item.
                    createAsyncJobManager(new SimpleAsyncJob<IHTRDocumentManagerBO>() {
                        @Override
                        public IHTRDocumentManagerBO onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                            // This runs in the background. It rebuilds the item from the key of
                            // the item the fragment currently shows.
                            return HTRFactory.factoryFromKey(getFragment().getItem().getKey(), errInfo);
                        }

                        @Override
                        public void onJobExecuted(IHTRDocumentManagerBO reportedItem) {
                            // Update the item itself.
                            getFragment().setItem(reportedItem);

                            // Menu and bottom bar availability depend on the item's state, so both
                            // are recomputed after the reload.
                            invalidateOptionsMenu();

                            invalidateBottomAppBar();

                        }
                    }, errInfo).execute();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing value defaults to true, both in the saved state and in the launching intent.
        if (savedInstanceState != null) {
            // Restore the view state.
            fromDocumentEditor = savedInstanceState.getBoolean(FROM_DOCUMENT_EDITOR_TAG, true);
        } else {
            fromDocumentEditor = getIntent().getBooleanExtra(FROM_DOCUMENT_EDITOR_TAG, true);
        }

        // The receiver is created once here. It is registered only between onStart and onStop, so
        // dequeue ends broadcast while the activity is stopped are not seen.
        endDequeueBroadcastReceiver = new EndDequeueBroadcastReceiver();

        // The title comes only from the launching intent and may be null if the caller passed
        // none.
        setTitle(getIntent().getStringExtra(TITLE_TAG));

        // Complete loading the item data.
        doAsyncCompleteLoadData();

    }

    @Override
    protected void onStart() {
        // Registration here must stay paired with the unregister in onStop. Unregistering a
        // receiver that was never registered throws.
        super.onStart();

        // Register for the end of dequeue event.
        LocalBroadcastManager.getInstance(this).registerReceiver(endDequeueBroadcastReceiver, new IntentFilter("com.renvalor.hruilib.END_DEQUEUE"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Deregister events.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDequeueBroadcastReceiver);
    }

    /**
     * Completes loading the item data in background and refreshes the fragment.
     */
    private void doAsyncCompleteLoadData() {
        final errorInfo errInfo = new errorInfo();

        createAsyncJobManager(null, new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo errInfo) {
                // Complete loading the data.
                item.doCompleteLoadData(errInfo);

                // The result is true only when loading recorded no error, so a failed load leaves
                // the fragment as it was.
                return errInfo.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean actionResult) {
                // Refresh the fragment.
                if (actionResult) {
                    refreshFragment();
                }
            }
        }, errInfo).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Remain on 'from document editor' status.
        outState.putBoolean(FROM_DOCUMENT_EDITOR_TAG, fromDocumentEditor);
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_single_expense_send_detach_delete;
    }

    @Override
    protected void onPrepareBottomMenu(Menu menu) {
        super.onPrepareBottomMenu(menu);

        // Send has priority: when the draft can be sent, detach stays hidden whatever the item
        // type.
        if (canSendDraft()) {
            menu.findItem(R.id.send_draft_menu_item).setVisible(true);
            menu.findItem(R.id.detach_expense_menu_item).setVisible(false);

            menu.findItem(R.id.send_draft_menu_item).setEnabled(true);

        } else if (item.getType() == 1){
            menu.findItem(R.id.send_draft_menu_item).setVisible(false);

            menu.findItem(R.id.detach_expense_menu_item).setVisible(true);
            menu.findItem(R.id.detach_expense_menu_item).setEnabled(canDetachExpenseFromContainer());

        } else {
            // In every other case neither send nor detach is shown. Delete's enabled state below
            // is set in all three cases.
            menu.findItem(R.id.send_draft_menu_item).setVisible(false);
            menu.findItem(R.id.detach_expense_menu_item).setVisible(false);

        }

        menu.findItem(R.id.delete_draft_menu_item).setEnabled(canDeleteDraft());
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.send_draft_menu_item) {
            sendDraft();
            return true;
        } else if (menuItem.getItemId() == R.id.delete_draft_menu_item) {
            getFragment().deleteDraft();
            return true;
        } else if (menuItem.getItemId() == R.id.detach_expense_menu_item) {
            getFragment().doDetachExpense();
            return true;
        }

        return super.onActionSelected(menu, menuItem);
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        // No icon is returned until the fragment exists.
        return (getFragment() != null) ? context.getDrawable(R.drawable.icon_convertmoney) : null;
    }

    @Override
    protected boolean getMainActionEnabled() {
        // Attaching is enabled only for type 2 items, and only while the fragment reports a
        // container to attach to.
        return getFragment() != null && item.getType() == 2 && getFragment().canAttachToContainer();
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        if (getFragment() != null) {
            getFragment().attachToContainer();
        }
    }

    @Override
    protected DocumentManagerContainerLinkFragment createNewFragment() {
        return DocumentManagerContainerLinkFragment.newInstance(fromDocumentEditor);
    }

    /**
     * Reloads the item returned by the document editor and refreshes the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED is accepted, including the custom code 2. The
        // fragment is refreshed only when the editor returned an item.
        if (requestCode == EDIT_DOCUMENT_REQUEST_CODE && resultCode != RESULT_CANCELED) {
            IHTRDocumentManagerBO returnedItem = getItemFromIntent(data);

            if (returnedItem != null) {
                item = returnedItem;
                refreshFragment();
            }
        }
    }

    @Override
    public void onDocumentManagerEditRequested(IHTRDocumentManagerBO documentManager) {
        startActivityForResult(DocumentManagerEditorActivity.getIntentForDocumentEdit(this, documentManager.getKey(), false), EDIT_DOCUMENT_REQUEST_CODE);
    }

    @Override
    public void onDocumentAttachedToContainer(IHTRDocumentManagerContainer container) {
        // Signal the acquired status.
        Toast.makeText(this, getString(R.string.document_manager_attached_to_container, container.getItemViewTitle(this)), Toast.LENGTH_SHORT).show();

        // Attach, detach, travel report creation and send all close this activity with the same
        // result code 2.
        setResult(2);

        finish();

    }

    @Override
    public void onDocumentDetachedFromContainer(IHTRDocumentManagerContainer container) {
        // Signal the acquired status.
        Toast.makeText(this, getString(R.string.document_manager_detached_from_container, container.getItemViewTitle(this)), Toast.LENGTH_SHORT).show();

        setResult(2);

        finish();

    }

    /**
     * Create an intent for this activity.
     */
    public static Intent getIntent(Context context, IHTRDocumentManagerBO item, String title, boolean fromDocumentEditor) {
        Intent intent = new Intent(context, DocumentManagerContainerLinkActivity.class);

        MemoryBundle bundle = new MemoryBundle();
        // The item travels through MemoryBundleMap instead of being put in the intent. Only the
        // key returned by addBundle is carried, under "itemKey".
        bundle.put("item", item);

        // Create the cache item.
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));

        intent.putExtra(TITLE_TAG, title);

        intent.putExtra(FROM_DOCUMENT_EDITOR_TAG, fromDocumentEditor);

        return intent;
    }

    @Override
    public void onCandidateContainerChanged() {
        // The candidate container drives whether the main attach action is enabled, so the bottom
        // bar is re-evaluated.
        invalidateBottomAppBar();
    }

    @Override
    public void onReporTravelCreateComplete() {
        setResult(2);

        finish();
    }

    /**
     * Action that checks if the draft can be sent.
     */
    public boolean canSendDraft(){
        // Any errors collected by the check are dropped; only the boolean is used.
        errorInfo errInfo = new errorInfo();

        // The action is enabled if the user can save the draft.
        return item.canUserSaveDraft(this, errInfo);
    }

    /**
     * Action that checks if the expense can be detached.
     */
    public boolean canDetachExpenseFromContainer(){
        IHTRDocumentManagerContainer container = item.getContainer();

        // The action is enabled if the container allows the detach.
        return (container != null) && container.canDetachDocumentManager(item);
    }

    /**
     * Action that checks if the draft can be deleted.
     */
    public boolean canDeleteDraft(){
        // The action is enabled if the user can delete the draft.
        return item.canUserDeleteDraft();
    }

    /**
     * Action to send the draft of the current expense.
     */
    public void sendDraft(){
        errorInfo errInfo = new errorInfo();

        // The permission is checked again at send time. When it fails, nothing is sent and the
        // activity stays open.
        if (item.canUserSaveDraft(this, errInfo)) {
            // Invoke the helper to send the documents manager.
            new DocumentManagerActionHelper(item).sendDocumentsManager(this, errInfo, new DocumentManagerActionHelper.DocumentsSendCallback(){
                @Override
                public void onDocumentsManagerSendEnqueued() {
                    // Signal to close the activity and refresh.
                    setResult(2, getActivityReturnData(item));
                    finish();
                }
            });
        }
    }

}
