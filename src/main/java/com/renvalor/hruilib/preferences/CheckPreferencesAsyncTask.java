/*
 * Runs a connection test against a services URL and environment in the background, then reports
 * the outcome to a callback. newInstance configures the task, including a wait indicator with a
 * connectivity message. onPostExecute maps the first error item of the returned errorInfo to a
 * message resource id and calls onPreferencesOk when none was chosen, otherwise
 * onPreferencesError.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.hrobjects.wsroutines.HRwsERMConnectionTestClient;
import com.renvalor.hruilib.R;

public class CheckPreferencesAsyncTask extends AsyncHRPBaseTask<Void, Void, errorInfo> {

    private String url;
    private String environment;

    private CheckPreferencesAsyncCallback callback;


    /**
     * url, environment and callback must be set before execution, since doInBackground and
     * onPostExecute read them.
     */
    public static CheckPreferencesAsyncTask newInstance(Context context, CheckPreferencesAsyncCallback callback, String url, String environment) {
        CheckPreferencesAsyncTask task = new CheckPreferencesAsyncTask();
        task.setUrl(url);
        task.setEnvironment(environment);
        task.setCallback(callback);
        task.setShowWait(context, R.string.testing_connectivity);
        return task;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setEnvironment(String environment) {
        this.environment = environment;
    }


    public void setCallback(CheckPreferencesAsyncCallback callback) {
        this.callback = callback;
    }


    @Override
    protected errorInfo doInBackground(Void... params) {
        // Errors are collected into this errorInfo rather than thrown, and it is returned whole
        // for onPostExecute to classify.
        errorInfo error = new errorInfo();
        HRwsERMConnectionTestClient request = new HRwsERMConnectionTestClient(url, environment);
        request.ExecuteService(error);
        return error;
    }


    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);

        int errorTitleId = R.string.wrong_connection_data;
        // A message id of 0 means success; every failing case except WebService_SSO_enabled
        // replaces it, so an SSO-enabled response counts as success.
        int errorMsgId = 0;
        boolean validEnvironment = true;

        if (!errorInfo.isAllOk()) {
            switch (errorInfo.getFirstErrorItem().getErrorType()) {
                case Logical:
                    switch (errorInfo.getFirstErrorItem().getErrorNumber()) {
                        /* Error numbers reporting an invalid environment. */
                        case 1010:
                        case 1011:
                            // Error numbers 1010 and 1011 are the only ones that also clear
                            // validEnvironment; any other logical error number gets the
                            // frontend-fault message.
                            errorMsgId = R.string.wrong_services_url_invalid_environment;
                            validEnvironment = false;
                            break;
                        default:
                            errorMsgId = R.string.wrong_services_url_possible_frontend_fault_issue_detected;
                            break;
                    }
                    break;
                case WebService_SSO_enabled:
                    break;
                case WebService_TransportProtocolError_Redirection:
                    errorMsgId = R.string.wrong_services_url_redirection_detected;
                    break;
                case WebService_TransportProtocolError_ServerSide:
                case WebService_WrongCredentials:
                    errorMsgId = R.string.wrong_services_url_possible_frontend_fault_issue_detected;
                    break;
                default:
                    errorMsgId = R.string.wrong_services_url;
                    break;
            }
        }

        // Example: a redirection error sets the redirection message, so onPreferencesError(true,
        // wrong_connection_data, that message) is called; the title is the same for every error.
        if (errorMsgId == 0) {
            callback.onPreferencesOk();
        } else {
            callback.onPreferencesError(validEnvironment, errorTitleId, errorMsgId);
        }
    }


    /**
     * Exactly one of the two methods is called per finished check, from onPostExecute.
     */
    public interface CheckPreferencesAsyncCallback {

        void onPreferencesOk();


        /**
         * @param isEnvironmentValid
         * @param titleId
         * @param messageId
         */
        void onPreferencesError(boolean isEnvironmentValid, int titleId, int messageId);
    }
}
