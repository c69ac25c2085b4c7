/*
 * Runs a subclass's listPersonInfo in the background and hands the result and its error to a
 * listener. It can optionally show a non-cancelable wait dialog for the duration of the load.
 * Callers configure the task through the chained setters before it executes, because onPreExecute
 * reads the wait settings.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.hrinterfaces.IHRPersonInfo;

import java.util.List;

/**
 * Loads a list of people in the background, showing a wait dialog when asked, and hands it with
 * the error of the load to the listener on the main thread.
 */
public abstract class HR_PersonInfoListLoadTask extends AsyncObservableTask<Void, Void, List<? extends IHRPersonInfo>> {

    /**
     * Receives the list (possibly partial or empty) together with the errorInfo, which tells
     * whether the load succeeded.
     */
    public interface OnPersonInfoListLoadTaskListener {
        void onPersonInfoListLoadTaskResponse(List<? extends IHRPersonInfo> result, errorInfo error);
    }

    private OnPersonInfoListLoadTaskListener listener;
    /**
     * These stay unset unless setShowWait is called, in which case no dialog is shown.
     */
    private Context waitContext;
    private int waitMessageRes;
    private DelayedProgressDialog dialog;
    /**
     * A single errorInfo per task is filled in the background and read in onPostExecute, so each
     * task instance is meant for one run.
     */
    private final errorInfo error = new errorInfo();

    protected abstract List<? extends IHRPersonInfo> listPersonInfo(errorInfo error);

    /**
     * Returns this so calls can be chained; it only takes effect when called before execution.
     */
    public HR_PersonInfoListLoadTask setShowWait(Context context, int messageRes) {
        this.waitContext = context;
        this.waitMessageRes = messageRes;
        return this;
    }

    public HR_PersonInfoListLoadTask setOnLoadListener(OnPersonInfoListLoadTaskListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (waitContext != null) {
            dialog = new DelayedProgressDialog(waitContext);
            dialog.setMessage(waitContext.getString(waitMessageRes));
            // The dialog is not cancelable, so the user cannot dismiss it while the load is
            // running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected List<? extends IHRPersonInfo> doInBackground(Void... voids) {
        return listPersonInfo(error);
    }

    @Override
    protected void onPostExecute(List<? extends IHRPersonInfo> result) {
        // The dialog is closed before the listener is called, so the listener can show its own UI.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (listener != null)
            listener.onPersonInfoListLoadTaskResponse(result, error);
        // The superclass's own post-execute handling runs only after the listener has been given
        // the result.
        super.onPostExecute(result);
    }
}
