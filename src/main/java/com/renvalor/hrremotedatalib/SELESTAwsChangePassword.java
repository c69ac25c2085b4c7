/*
 * Calls the SELESTA change-password service and keeps its outcome on the object. execute builds a
 * JSON body with the app id, the site user name and both passwords, and posts it with OkHttp. It
 * then sorts the reply into new tokens, a refusal, or an error added to errInfo. Callers read
 * hasError, getErrorResponse and getResponse after execute.
 */
package com.renvalor.hrremotedatalib;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Changes the user's password on the SELESTA services: a JSON POST of the user's old and new
 * password to &lt;site&gt;/selesta/changepassword. A 200 reply carries the user's new tokens; a
 * refusal carries an error code and description.
 */
public class SELESTAwsChangePassword {

    public static final String ROUTE = "/selesta/changepassword";

    /**
     * The refusal of the service.
     */
    public static class ErrorResponse {
        private final int errorCode;
        private final String errorDescription;

        public ErrorResponse(int errorCode, String errorDescription) {
            this.errorCode = errorCode;
            this.errorDescription = errorDescription;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorDescription() {
            return errorDescription;
        }
    }

    private final String oldPassword;
    private final String newPassword;
    private SELESTAdtoToken response;
    private ErrorResponse errorResponse;

    public SELESTAwsChangePassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * Calls the service. A failure of the transport goes into errInfo; a refusal of the service
     * is kept as the error response.
     */
    public void execute(errorInfo errInfo) {
        try {
            JSONObject body = new JSONObject()
                    .put("app_id", Zvalues.SELESTA.APP_ID)
                    .put("username", ZPrefsContext.get().getSiteUsername())
                    .put("old_password", oldPassword)
                    .put("new_password", newPassword);
            // A new client is built on each call, with the connect and read timeouts taken from
            // Zvalues.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Zvalues.WebService.CONNECT_TIMEOUT_msec, TimeUnit.MILLISECONDS)
                    .readTimeout(Zvalues.WebService.READ_TIMEOUT_msec, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(ZPrefsContext.get().getSiteUrl() + ROUTE)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                    .build();
            // Try-with-resources closes the response whichever branch is taken.
            try (Response reply = client.newCall(request).execute()) {
                // The body is read once as text; with no body the text is empty, the JSON parse in
                // either branch throws, and the catch records the error.
                String text = reply.body() != null ? reply.body().string() : "";
                if (reply.isSuccessful()) {
                    JSONObject tokens = new JSONObject(text);
                    // getString throws if either token is missing, so a partial reply ends in
                    // errInfo and response stays null.
                    response = new SELESTAdtoToken(tokens.getString(SELESTAdtoToken.JSON_access_token),
                            tokens.getString(SELESTAdtoToken.JSON_refresh_token));
                } else if (reply.code() == 400 || reply.code() == 403) {
                    // A 400 or 403 reply counts as a refusal. If error_code is missing the HTTP
                    // status is used, so a bare 403 gives code 403 and an empty description.
                    JSONObject error = new JSONObject(text);
                    errorResponse = new ErrorResponse(error.optInt("error_code", reply.code()),
                            error.optString("error_description", ""));
                } else {
                    // Any other status goes to QualifyResponse, and neither response nor
                    // errorResponse is set here.
                    WebServiceErrorHandling.QualifyResponse(reply);
                }
            }
        } catch (Exception e) {
            // Every exception, JSON parse errors included, is qualified with the flag false and
            // added to errInfo.
            errInfo.addError(WebServiceErrorHandling.QualifyException(e, false));
        }
    }

    /**
     * This reports only a refusal by the service, not a transport failure, which goes into
     * errInfo.
     */
    public boolean hasError() {
        return errorResponse != null;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public SELESTAdtoToken getResponse() {
        return response;
    }
}
