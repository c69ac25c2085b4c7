/*
 * Declares an authentication service: online and offline authentication, logoff, credential and
 * progress-publisher setters, and status checks. Each authenticate variant reports an
 * AuthenticationResult. getAuthenticationResult turns the type of an IErrorInfo's first item into
 * that same enum, so error reports and authentication outcomes share one set of values.
 */
package com.renvalor.commoninterfaces.authentication;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;

public interface IAuthenticationProvider
{
    /**
     * getAuthenticationResult never returns Success, CommunicationDataMissing, CredentialsMissing,
     * SSO_login_error, SSO_invalid_time_error or SSO_cannot_start_new_cert_handshake. Those
     * outcomes never come from mapping an error item.
     */
    enum AuthenticationResult { Success, CommunicationDataMissing, WrongCommunicationData, CredentialsMissing,
        WrongCredentials, MustChangePassword, DeviceIsLocked, UserIsLocked, SSO_enabled, SSO_cert_issued_pending, SSO_cert_issued_error, SSO_cert_revoked, SSO_login_error, SSO_invalid_time_error, SSO_cannot_start_new_cert_handshake, ServerError, CommunicationError,
        SSLCertificatesChainError, AuthorizationError, UnknownError;

        /**
         * Only the first error item is read and any later items are ignored. A null errorInfo, a
         * null first item or a null type throws NullPointerException, because each is dereferenced
         * on the way into the switch.
         */
        public static AuthenticationResult getAuthenticationResult(IErrorInfo errorInfo)
        {
            AuthenticationResult result;
            switch(errorInfo.getFirstErrorItem().getErrorType())
            {
                case MustChangePassword:
                    result = MustChangePassword;
                    break;
                case DeviceLocked:
                    result = DeviceIsLocked;
                    break;
                case UserLocked:
                    result = UserIsLocked;
                    break;
                case WebService_WrongCredentials:
                    result = WrongCredentials;
                    break;
                case WebService_NameResolutionError:
                    result = WrongCommunicationData;
                    break;
                case WebService_SSO_enabled:
                    result = SSO_enabled;
                    break;
                case WebService_SSO_cert_issued_pending:
                    result = SSO_cert_issued_pending;
                    break;
                case WebService_SSO_cert_issued_error:
                    result = SSO_cert_issued_error;
                    break;
                case WebService_SSO_cert_revoked:
                    result = SSO_cert_revoked;
                    break;
                case WebService_ServerFault:
                case WebService_InvalidResponse:
                    result = ServerError;
                    break;
                // Connection failures, timeouts and every transport-protocol failure except
                // AuthRequired become CommunicationError. For example, WebService_ExecutionTimeout
                // yields CommunicationError.
                case WebService_ConnectionError:
                case WebService_ExecutionTimeout:
                case WebService_TransportProtocolError:
                case WebService_TransportProtocolError_Redirection:
				case WebService_TransportProtocolError_ClientSide:
				case WebService_TransportProtocolError_ServerSide:
                case WebService_ConnectionProtocolException:
                    result = CommunicationError;
                    break;
                // AuthRequired is kept out of the transport group, so an authentication challenge
                // is reported as AuthorizationError, the same as expired authentication.
                case WebService_TransportProtocolError_AuthRequired:
                case WebService_AuthenticationExpired:
                    result = AuthorizationError;
                    break;
                case WebService_SSLCertificateChainNotValid:
                    result = SSLCertificatesChainError;
                    break;
                // Unknown, Technical, Logical and Validation land here. So does any errorType
                // constant added later without its own case.
                default:
                    result = UnknownError;
                    break;
            }
            return result;
        }
    }

    /**
     * A separate four-value outcome set, which getAuthenticationResult never produces.
     */
    enum OnlineAuthenticationResult { Success, MustChangePassword, DeviceLocked, UserLocked; }

    AuthenticationResult authenticate();

    AuthenticationResult authenticate(boolean clearOfflineCommData);

    AuthenticationResult authenticateOffline();

    IUserCredentials getUserCredentials();

    boolean isAuthenticated();

    boolean hasCommunicationData();

    boolean hasCorrectCredentials();

    void logoff();

    void setUserCredentials(IUserCredentials userCredentials);

    void setProgressPublisher(IProgressPublisher progressPublisher);
}
