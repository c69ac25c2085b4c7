/*
 * Declares one error entry: its number, source, native message id and type, plus flags for retry,
 * logout and offline status. AuthenticationResult.getAuthenticationResult switches on
 * getErrorType, so these type constants decide how an authentication failure is reported.
 */
package com.renvalor.commoninterfaces.error;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public interface IErrorItem
{
    /**
     * The AuthenticationResult mapping has no case for Unknown, Technical, Logical or Validation,
     * so they become UnknownError. Any new constant added without a matching case there also
     * becomes UnknownError.
     */
    enum errorType
    {
        Unknown, Technical, Logical, Validation, MustChangePassword, DeviceLocked, UserLocked,
        // Specific WebService error types
        WebService_WrongCredentials, WebService_ServerFault, WebService_InvalidResponse, WebService_SSO_enabled, WebService_SSO_cert_issued_pending, WebService_SSO_cert_issued_error, WebService_SSO_cert_revoked, WebService_NameResolutionError,
        WebService_ConnectionError, WebService_ExecutionTimeout, WebService_ConnectionProtocolException,
        WebService_TransportProtocolError, WebService_TransportProtocolError_Redirection, WebService_TransportProtocolError_ClientSide, WebService_TransportProtocolError_ServerSide, WebService_TransportProtocolError_AuthRequired,
        WebService_AuthenticationExpired, WebService_SSLCertificateChainNotValid
    }

    int getErrorNumber();

    void setErrorNumber(int errorNumber);

    String getErrorSource();

    /**
     * Unlike setErrorNumber, which returns void, this setter returns an IErrorItem, so calls can
     * be chained.
     */
    IErrorItem setErrorSource(String errorSource);

    int getNativeErrorMessageId();

    errorType getErrorType();

    boolean canRetry();

    boolean canCauseLogout();

    boolean canCauseOfflineStatus();

    String toString(Context context);
}
