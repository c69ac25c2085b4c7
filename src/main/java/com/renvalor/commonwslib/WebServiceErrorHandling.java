package com.renvalor.commonwslib;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.net.ConnectivityManager;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Response;

/**
 * Turns what goes wrong in a web-service call into an error the app knows how to handle: an HTTP
 * reply that is not a success is thrown as an HttpStatusException, and any exception of a call is
 * qualified by the kind of failure (no network, timeout, certificate, HTTP status, invalid reply).
 */
public class WebServiceErrorHandling {

	/**
	 * An HTTP reply whose status is not 2xx.
	 */
	public static class HttpStatusException extends IOException {
		private final int statusCode;

		public HttpStatusException(int statusCode, String message) {
			super("HTTP " + statusCode + (message == null || message.isEmpty() ? "" : " " + message));
			this.statusCode = statusCode;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}

	private WebServiceErrorHandling() {
	}

	/**
	 * The server answered: it is online, or in maintenance when it answers 503. Throws an
	 * HttpStatusException when the reply's status is not a success; a success returns.
	 */
	public static void QualifyResponse(Response response) throws HttpStatusException {
		ConnectivityManager.get().setStatus(response.code() == 503
				? ConnectivityManager.STATUS_SERVER_MAINTENANCE : ConnectivityManager.STATUS_ONLINE);
		if (!response.isSuccessful())
			throw new HttpStatusException(response.code(), response.message());
	}

	/**
	 * The error of a failed call, qualified by the exception or the first of its causes that tells
	 * the kind of failure. Failures of the network (name, connection, timeout) may be retried and
	 * put the app offline; an HTTP 401 or 407 is a missing authorization, or wrong credentials when
	 * the call was itself an authentication.
	 */
	public static errorItem QualifyException(Exception e, boolean isAuthentication) {
		errorItem item = new errorItem(e);
		for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (qualify(item, t, isAuthentication))
				break;
		}
		return item;
	}

	private static boolean qualify(errorItem item, Throwable t, boolean isAuthentication) {
		if (t instanceof HttpStatusException) {
			int status = ((HttpStatusException) t).getStatusCode();
			item.setErrorNumber(status);
			if (status == 401 || status == 407) {
				item.setErrorType(isAuthentication ? IErrorItem.errorType.WebService_WrongCredentials
						: IErrorItem.errorType.WebService_TransportProtocolError_AuthRequired);
			} else if (status >= 500) {
				item.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_ServerSide);
				item.setCanRetry(true);
			} else if (status >= 400) {
				item.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_ClientSide);
			} else if (status >= 300) {
				item.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError_Redirection);
			} else {
				item.setErrorType(IErrorItem.errorType.WebService_TransportProtocolError);
			}
		} else if (t instanceof UnknownHostException) {
			networkFailure(item, IErrorItem.errorType.WebService_NameResolutionError);
		} else if (t instanceof ConnectException || t instanceof NoRouteToHostException) {
			networkFailure(item, IErrorItem.errorType.WebService_ConnectionError);
		} else if (t instanceof InterruptedIOException) {
			networkFailure(item, IErrorItem.errorType.WebService_ExecutionTimeout);
		} else if (t instanceof SSLHandshakeException || t instanceof SSLPeerUnverifiedException
				|| t instanceof CertificateException) {
			item.setErrorType(IErrorItem.errorType.WebService_SSLCertificateChainNotValid);
		} else if (t instanceof ProtocolException) {
			item.setErrorType(IErrorItem.errorType.WebService_ConnectionProtocolException);
		} else if (t instanceof JSONException || t instanceof InvalidProtocolBufferException
				|| t instanceof IllegalStateException || t instanceof IllegalConditionException) {
			item.setErrorType(IErrorItem.errorType.WebService_InvalidResponse);
		} else {
			return false;
		}
		return true;
	}

	private static void networkFailure(errorItem item, IErrorItem.errorType type) {
		item.setErrorType(type);
		item.setCanRetry(true);
		item.setCauseOfflineStatus(true);
	}
}
