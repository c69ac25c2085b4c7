package com.renvalor.hruilib.HTR.activities.editors.helpers;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRWorkflowAction;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueableBidirectional;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRQueueAlarmManager;

/**
 * The approver's actions on a travel request or an expense report, on its summary's bottom bar:
 * Approve and Reject, each enabled by his workflow row; Reject asks for the notes and is refused
 * without them. The action is stored on the workflow row, its send queued and the queue started.
 */
public class ApproverActionHelper {

    /**
     * Adds the actions to the bar when there is the approver's workflow row; true when it did.
     */
    public static boolean addActions(MenuInflater inflater, Menu menu, IHTRWorkflowAction workflow) {
        if (workflow == null)
            return false;
        inflater.inflate(R.menu.menu_htr_approver_actions, menu);
        menu.findItem(R.id.htr_approve_menu_item).setEnabled(workflow.getAllowApprove());
        menu.findItem(R.id.htr_reject_menu_item).setEnabled(workflow.getAllowReject());
        return true;
    }

    /**
     * Runs the selected action, sent by the client; false when the item is none of them.
     */
    public static boolean onActionSelected(final Activity activity, MenuItem item, final IHTRWorkflowAction workflow, final HRWebServiceMobileClientQueueableBidirectional client) {
        if (item.getItemId() == R.id.htr_approve_menu_item) {
            doAction(activity, workflow, 1, "", client);
        } else if (item.getItemId() == R.id.htr_reject_menu_item) {
            final EditText notes = new EditText(activity);
            notes.setId(R.id.htr_reject_notes_text);
            notes.setHint(R.string.htr_reject_notes);
            new AlertDialog.Builder(activity).setTitle(R.string.htr_reject).setView(notes)
                    .setPositiveButton(R.string.htr_reject, (dialog, which) -> {
                        if (notes.getText().toString().trim().isEmpty())
                            Toast.makeText(activity, R.string.htr_reject_needs_notes, Toast.LENGTH_LONG).show();
                        else
                            doAction(activity, workflow, 2, notes.getText().toString().trim(), client);
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            return false;
        }
        return true;
    }

    private static void doAction(Activity activity, IHTRWorkflowAction workflow, int action, String notes, HRWebServiceMobileClientQueueableBidirectional client) {
        errorInfo err = new errorInfo();
        workflow.setLocalAction(action);
        workflow.setLocalNotes(notes);
        workflow.setLocalStatusUpdate();
        if (workflow.doReplace(err))
            client.PrepareCall(null, err);
        if (err.isAllOk())
            client.QueueWebserviceTask(err);
        if (!err.isAllOk()) {
            Toast.makeText(activity, err.toString(activity), Toast.LENGTH_LONG).show();
            return;
        }
        HRQueueAlarmManager.get().startDequeue(activity);
        activity.finish();
    }
}
