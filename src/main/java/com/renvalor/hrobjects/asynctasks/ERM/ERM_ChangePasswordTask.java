package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.ws.HRwsERMChangePassword;
import com.renvalor.hrremotedatalib.SELESTAdtoToken;
import com.renvalor.hrremotedatalib.SELESTAwsChangePassword;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 *
 * HRwebserviceAsyncTask used to change the password of the currently logged employee
 */
public class ERM_ChangePasswordTask extends HRWebserviceAsyncTask<Void> {

    /**
     * The String overload is used for targets 0 and 1 and the errorInfo overload for target 2, so
     * the view must handle both.
     */
    public interface PasswordChangeCallback {
        public void onPasswordChangeSuccess();
        public void onPasswordChangeError(String errorMessage);
        public void onPasswordChangeError(errorInfo errorInfo);
    }

    private static final String LOG_TAG = "ERM_ChangePasswordTask";

    // error code of the old password incorrect error
    private static final int OLD_PASS_INCORRECT_WS_CODE = 71;

    private String oldPassword;
    private String newPassword;
    private PasswordChangeCallback callback;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setCallback(PasswordChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Errors are only collected in errorInfo, never thrown. Any target other than 0, 1 or 2 makes
     * no call and leaves errorInfo unchanged.
     */
    @Override
    protected boolean doOnlineOperations(errorInfo errorInfo, Void... params) {
        // webservice target: 0 and 1 use the mobile webservice, 2 uses the SELESTA AWS webservice
        switch (ZPrefsContext.get().getAppWsTarget()) {
            case 0:
            case 1:
                HRwsERMChangePassword wsERMChangePassword = new HRwsERMChangePassword();
                wsERMChangePassword.PrepareCall(oldPassword, newPassword, errorInfo);
                wsERMChangePassword.ExecuteWebserviceMobile(errorInfo);
                break;
            case 2:
                SELESTAwsChangePassword wsSelestaAWSChangePassword = new SELESTAwsChangePassword(oldPassword, newPassword);
                wsSelestaAWSChangePassword.execute(errorInfo);
                // Tokens are replaced only when both the transport and the service report success.
                // Otherwise the stored tokens stay as they were.
                if(errorInfo.isAllOk() && !wsSelestaAWSChangePassword.hasError()) {
                    SELESTAdtoToken response = wsSelestaAWSChangePassword.getResponse();
                    // save new access/refresh tokens in shared preferences
                    ZPrefsContext.get().setAccessToken(response.getAccessToken());
                    ZPrefsContext.get().setRefreshToken(response.getRefreshToken());
                }
                else if(wsSelestaAWSChangePassword.hasError()) {
                    errorItem error = new errorItem();
                    error.setErrorNumber(wsSelestaAWSChangePassword.getErrorResponse().getErrorCode());
                    error.setNativeErrorMessage(wsSelestaAWSChangePassword.getErrorResponse().getErrorDescription());
                    errorInfo.addError(error);
                }
                break;
        }

        // method result is true to invoke doLocalOperations to set the new password
        return true;
    }

    @Override
    protected void doLocalOperations(errorInfo errorInfo, Void... params) {
        // if the password change was performed succesfully then we have to
        // change the password in the internal DB and the password of the requests
        // in the queue
        if(errorInfo.isAllOk() && isWebserviceExecuted) {
            // A separate errorInfo keeps a failed local update from turning a successful server
            // change into an error. Its result is only logged.
            errorInfo userInfo = new errorInfo();
            int rowsUpdated = HRQueueTask.updatePasswordForUser(
                    ZPrefsContext.get().getSiteUsername(),
                    newPassword,
                    true,
                    userInfo);
            // these logs are helpful to determine in case of problems if the
            // local change was performed correctly
            Logger.Log(LOG_TAG, userInfo);
            Logger.LogInformation(LOG_TAG, "user " + ZPrefsContext.get().getSiteUsername() +
                    " changed password. Updated " + rowsUpdated + " rows in queue");
        }
    }

    @Override
    protected void onPostExecute(errorInfo errorInfo) {
        super.onPostExecute(errorInfo);

        // Without a callback the outcome is only left in errorInfo.
        if(callback != null) {
            // if no errors
            if(errorInfo.isAllOk()) {
                // if webservice executed
                if(isWebserviceExecuted) {
                    callback.onPasswordChangeSuccess();
                }
                else {
                    // No errors but no webservice call counts as an unreachable server, not as
                    // success.
                    callback.onPasswordChangeError(getContext().getString(R.string.server_not_available));
                }
            }
            // if some error
            else {
                switch (ZPrefsContext.get().getAppWsTarget()) {
                    case 0:
                    case 1:
                        // check if the error was caused by a wrong old password
                        int errorCode = errorInfo.getFirstError();
                        switch (errorCode) {
                            // if the error was due to invalid old password
                            case (OLD_PASS_INCORRECT_WS_CODE):
                                // return the dedicated string to the view
                                callback.onPasswordChangeError(getContext().getString(R.string.old_password_incorrect));
                                break;
                            // for any other error
                            default:
                                // return the generic error to the view
                                callback.onPasswordChangeError(getContext().getString(R.string.pass_change_error));
                                break;
                        }
                        break;
                    case 2:
                        // The whole errorInfo is passed so the service's own description reaches
                        // the view. Targets other than 0 to 2 get no callback when there are
                        // errors.
                        callback.onPasswordChangeError(errorInfo);
                        break;
                }
            }
        }
    }

}
