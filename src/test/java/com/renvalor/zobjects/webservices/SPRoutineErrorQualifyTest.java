/*
 * Calls an SPRoutine subclass against a local HttpServer and checks how failures become errorItem
 * values and how ConnectivityManager's status changes. A 503 reply is a retryable server-side
 * transport error that sets the status to server maintenance. An HTML page served with 200 is an
 * invalid response that sets the status back to online. A closed port is a connection error that
 * sets the status to server offline. Two more tests call WebServiceErrorHandling.QualifyException
 * directly: a 401 maps one way for a login and another way for an ordinary call, and a wrapped
 * exception is qualified by its cause.
 */
package com.renvalor.zobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * A routine call whose reply is an error is qualified by WebServiceErrorHandling.
 */
@RunWith(RobolectricTestRunner.class)
public class SPRoutineErrorQualifyTest {
    private HttpServer server;
    private String base;

    /**
     * Overrides getUrl so that each test chooses the server path; "usws_test" is passed to the
     * SPRoutine constructor as it is.
     */
    private static class Routine extends SPRoutine {
        private final String url;

        Routine(String url) {
            super("usws_test");
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/busy", ex -> {
            // A 503 with length -1 sends no body, and closing the exchange ends the reply.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.createContext("/page", ex -> {
            // A 200 reply whose body is an HTML page, not a routine reply.
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void serverErrorReplyIsAServerFaultThatMayBeRetried() {
        errorInfo info = new errorInfo();
        Routine routine = new Routine(base + "/busy");
        // The status is set to online first, so a change to server maintenance must come from this
        // call.
        ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_ONLINE);

        assertNull(routine.execute(info));

        errorItem error = info.getErrorsList().get(0);
        assertEquals(503, routine.getHttpErrorCode());
        assertEquals(IErrorItem.errorType.WebService_TransportProtocolError_ServerSide, error.getErrorType());
        assertEquals(503, error.getErrorNumber());
        assertTrue(error.canRetry());
        assertFalse(error.canCauseOfflineStatus());
        assertEquals("a 503 is the server's maintenance", ConnectivityManager.STATUS_SERVER_MAINTENANCE, ConnectivityManager.get().getStatus());
    }

    @Test
    public void replyWithoutTheRoutineValueIsAnInvalidResponse() {
        errorInfo info = new errorInfo();
        // The status starts at server offline, so the online status afterwards must come from this
        // reply.
        ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_SERVER_OFFLINE);

        assertNull(new Routine(base + "/page").execute(info));
        assertEquals(IErrorItem.errorType.WebService_InvalidResponse, info.getErrorsList().get(0).getErrorType());
        assertEquals("the server answered", ConnectivityManager.STATUS_ONLINE, ConnectivityManager.get().getStatus());
    }

    @Test
    public void unreachableServerPutsTheAppOffline() throws Exception {
        int closedPort;
        // Opening and then closing a socket on port 0 yields a port that was just free and most
        // likely has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        errorInfo info = new errorInfo();
        ConnectivityManager.get().setStatus(ConnectivityManager.STATUS_ONLINE);

        assertNull(new Routine("http://127.0.0.1:" + closedPort + "/x").execute(info));

        errorItem error = info.getErrorsList().get(0);
        assertEquals(IErrorItem.errorType.WebService_ConnectionError, error.getErrorType());
        assertTrue(error.canRetry());
        assertTrue(error.canCauseOfflineStatus());
        assertEquals(ConnectivityManager.STATUS_SERVER_OFFLINE, ConnectivityManager.get().getStatus());
    }

    @Test
    public void refusedAuthorizationMeansWrongCredentialsOnlyForALogin() {
        WebServiceErrorHandling.HttpStatusException refused = new WebServiceErrorHandling.HttpStatusException(401, "Unauthorized");

        // true marks the call as a login, and false marks an ordinary call.
        errorItem login = WebServiceErrorHandling.QualifyException(refused, true);
        errorItem call = WebServiceErrorHandling.QualifyException(refused, false);

        assertEquals(IErrorItem.errorType.WebService_WrongCredentials, login.getErrorType());
        assertEquals(IErrorItem.errorType.WebService_TransportProtocolError_AuthRequired, call.getErrorType());
        assertTrue(call.canCauseLogout());
    }

    @Test
    public void causeOfAWrappedFailureQualifiesIt() {
        // The RuntimeException wraps a JSONException, and the result has the invalid-response
        // type, so the cause decides the type.
        errorItem error = WebServiceErrorHandling.QualifyException(new RuntimeException(new JSONException("bad envelope")), false);
        // An exception with nothing more specific falls to the Technical type, which cannot be
        // retried.
        errorItem other = WebServiceErrorHandling.QualifyException(new UnsupportedOperationException("x"), false);

        assertEquals(IErrorItem.errorType.WebService_InvalidResponse, error.getErrorType());
        assertEquals(IErrorItem.errorType.Technical, other.getErrorType());
        assertFalse(other.canRetry());
    }
}
