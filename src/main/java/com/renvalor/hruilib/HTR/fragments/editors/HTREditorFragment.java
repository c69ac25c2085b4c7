/*
 * Holds the edited item, which comes through setItem or from the MemoryBundle on restore. showItem
 * runs once both item and view exist: it calls initViews once per created view, then bindViews,
 * then shows the errors of getErrorsItem. confirm validates at once. A failure marks the fields,
 * and a pass runs saveItem as an async job. On success the job clears dataChanged and tells the
 * host; on a job error it marks the fields. Either failure scrolls to the first field with an
 * error. The host is the attached context when it implements OnItemSavedListener.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Base of the HTR editor fragments: holds the edited item, binds it to the views (with the errors
 * the server reported on it), validates and saves it, and tells the host when it was saved.
 */
public abstract class HTREditorFragment<T> extends HRFragment {

    /**
     * Read by isNewItem from the fragment's arguments; an absent argument means false.
     */
    private static final String IS_NEW_ITEM_ARG = "isNewItem";
    private static final String ITEM_TAG = "item";

    protected T item;
    /**
     * Set by subclasses on user edits and cleared only after a successful save.
     */
    protected boolean dataChanged;
    /**
     * Reset whenever the view is created or destroyed, so a new view gets its listeners wired
     * again.
     */
    private boolean viewsInitialized;
    /**
     * Lets only the first error display after each reset scroll the view.
     */
    private boolean errorScrollPending = true;
    private OnItemSavedListener<T> onItemSavedListener;

    /**
     * Host of an editor fragment: told when the item has been saved.
     */
    public interface OnItemSavedListener<T> {
        void onItemSaved(T item, boolean close);
    }

    public abstract boolean canChange();

    protected abstract void initViews();

    protected abstract void bindViews();

    protected IHRBidirectionalErrors getErrorsItem() {
        return null;
    }

    protected abstract boolean validateItem(Context context, T item, errorInfo errors);

    protected abstract void onItemNotValid(T item, errorInfo errors);

    protected abstract boolean saveItem(T item, errorInfo errors);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the listener gets no save notices.
        if (context instanceof OnItemSavedListener)
            onItemSavedListener = (OnItemSavedListener<T>) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewsInitialized = false;
        showItem();
    }

    @Override
    public void onDestroyView() {
        viewsInitialized = false;
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreMemoryData(@NonNull MemoryBundle inState) {
        super.onRestoreMemoryData(inState);
        // An item given through setItem before the restore is kept instead of being replaced by
        // the stored one.
        if (item == null)
            item = (T) inState.get(ITEM_TAG);
    }

    @Override
    protected void onSaveMemoryData(@NonNull MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(ITEM_TAG, item);
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
        // Before the view exists this only stores the item; onViewCreated shows it later.
        showItem();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    protected boolean isNewItem() {
        return getArguments() != null && getArguments().getBoolean(IS_NEW_ITEM_ARG, false);
    }

    private void showItem() {
        // Nothing happens until both the item and the view exist.
        if (item == null || getView() == null)
            return;
        if (!viewsInitialized) {
            initViews();
            viewsInitialized = true;
        }
        bindViews();
        IHRBidirectionalErrors errorsItem = getErrorsItem();
        // Server errors are shown only when the errors item reports its own error and that error
        // builds a non-null errorInfo.
        if (errorsItem != null && errorsItem.hasOwnErrors() && errorsItem.getOwnError() != null) {
            errorInfo serverErrors = errorsItem.getOwnError().buildErrorInfo();
            if (serverErrors != null)
                onItemNotValid(item, serverErrors);
        }
    }

    /**
     * The user confirms the edit: the item is validated, saved and the editor ends.
     */
    public void confirm() {
        saveItemAndCallback(true);
    }

    /**
     * Validates the item and saves it in the background; on success the host is told, with
     * close saying whether the editor ends.
     */
    protected void saveItemAndCallback(final boolean close) {
        errorInfo validation = new errorInfo();
        // A failed validation never starts the save job.
        if (!validateItem(getContext(), item, validation)) {
            onItemNotValid(item, validation);
            scrollToFirstError();
            return;
        }
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle jobParameters, errorInfo jobInfo) {
                return saveItem(item, jobInfo);
            }

            @Override
            public void onJobExecuted(Boolean saved) {
                // A false result leaves dataChanged set and does not tell the host.
                if (saved) {
                    dataChanged = false;
                    if (onItemSavedListener != null)
                        onItemSavedListener.onItemSaved(item, close);
                }
            }

            @Override
            public void onJobError(errorInfo jobInfo) {
                super.onJobError(jobInfo);
                // The job's errors are shown on the fields as validation errors are.
                onItemNotValid(item, jobInfo);
                scrollToFirstError();
            }
        }, new errorInfo()).execute();
    }

    protected void resetErrorScrollStatus() {
        errorScrollPending = true;
    }

    protected void resetAllErrorConditions() {
        resetErrorScrollStatus();
    }

    private void scrollToFirstError() {
        // Scrolls only once after each reset; resetAllErrorConditions re-arms it.
        if (!errorScrollPending || getView() == null)
            return;
        View errorView = findFirstError(getView());
        if (errorView != null) {
            errorScrollPending = false;
            // requestChildFocus passes up through the view's ancestors, so an enclosing ScrollView
            // scrolls the field into view.
            errorView.getParent().requestChildFocus(errorView, errorView);
        }
    }

    /**
     * Searches depth-first in child order, so the errored TextInputLayout found first in layout
     * order wins over any errored layout nested inside it.
     */
    private static View findFirstError(View view) {
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getError() != null)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirstError(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
