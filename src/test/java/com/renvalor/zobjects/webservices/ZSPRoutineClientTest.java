/*
 * Drives an SPRoutine subclass through ExecuteService against a loopback HttpServer that plays the
 * routine's servlet. The handler decodes the posted form and chooses a reply from pUSER and
 * pENVIRONMENT: an OK envelope, a KO envelope, or a page without the reply markers. setUp must
 * initialise ZPrefsContext and set the site environment to "002" before any call, because only
 * that environment reaches the OK branch. Each test then checks both the errorInfo and the
 * response object the routine kept.
 */
package com.renvalor.zobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** An SPRoutine call against a routine served on 127.0.0.1 that answers inside the reply markers. */
@RunWith(RobolectricTestRunner.class)
public class ZSPRoutineClientTest {
    private HttpServer server;
    private String url;

    /** A routine asking the status of one user; its reply is the JSON envelope. */
    static class StatusRoutine extends ZSPRoutineClient {
        private final String url;
        private final String user;

        StatusRoutine(String url, String user) {
            super("usws_fmobileconnectionstatus");
            this.url = url;
            this.user = user;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void injectSelfParameters() throws Exception {
            // The base injectors are kept by calling super, and pUSER is added on top; its value
            // selects the handler's branch.
            super.injectSelfParameters();
            addParameterInjector(StringParameterInjector.get("pUSER", user));
        }

        @Override
        protected IZWebServiceResponse deserialize(SPRoutine.SPResponse response) throws Exception {
            ZWebServiceResponseJSON json = new ZWebServiceResponseJSON();
            // The whole decoded page is handed over. The tests show that the JSON is taken from
            // between the markers, and that a page without them leaves getResponseObject null.
            json.setRawResponse(response.decodeAsString());
            return json;
        }
    }

    @Before
    public void setUp() throws Exception {
        ZPrefsContext.get().initialize(RuntimeEnvironment.getApplication());
        ZPrefsContext.get().setSiteEnvironment("002");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/servlet/usws_fmobileconnectionstatus", ex -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                // The limit of 2 keeps any '=' inside a value, and a pair without '=' maps to an
                // empty value.
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String reply;
            try {
                // "nobody" gets a page with no comment markers, the case the client cannot parse.
                if ("nobody".equals(form.get("pUSER"))) {
                    reply = "<html><body>routine not found</body></html>";
                } else if ("002".equals(form.get("pENVIRONMENT")) && "anna".equals(form.get("pUSER"))) {
                    JSONObject payload = new JSONObject().put("user", form.get("pUSER")).put("device", form.get("pDEVICEID"));
                    reply = envelope(new JSONObject().put("result", "OK").put("api_level", 2).put("payload", payload));
                } else {
                    reply = envelope(new JSONObject().put("result", "KO").put("error_code", 1111)
                            .put("error_type", "UserLocked").put("error_message", "invalid time"));
                }
            } catch (Exception e) {
                // JSONObject.put declares a checked exception that the handler lambda cannot
                // throw, so it is wrapped.
                throw new RuntimeException(e);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/usws_fmobileconnectionstatus";
    }

    private static String envelope(JSONObject json) {
        // The JSON sits in an HTML comment between "<!-- Function return value:" and "-->", the
        // markers the client reads between.
        return "<html><body>\n<!-- Function return value:\n" + json + "\n-->\n</body></html>";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void okReplyIsReadFromBetweenTheMarkers() throws Exception {
        errorInfo err = new errorInfo();
        StatusRoutine routine = new StatusRoutine(url, "anna");
        routine.ExecuteService(err);

        assertTrue(err.isAllOk());
        ZWebServiceResponseJSON response = (ZWebServiceResponseJSON) routine.getResponseObject();
        assertTrue(response.OK());
        assertEquals(2, response.APIlevel());
        assertEquals("anna", response.getPayload().getString("user"));
        // The device value is what the handler echoed from pDEVICEID, so this proves the client
        // sent ZPrefsContext's device id.
        assertEquals(ZPrefsContext.get().getDeviceId(), response.getPayload().getString("device"));
    }

    @Test
    public void koReplyIsKeptAndItsErrorReported() {
        errorInfo err = new errorInfo();
        StatusRoutine routine = new StatusRoutine(url, "bruno");
        routine.ExecuteService(err);

        assertFalse(err.isAllOk());
        assertEquals(1111, err.getFirstErrorItem().getErrorNumber());
        assertEquals(com.renvalor.commoninterfaces.error.IErrorItem.errorType.UserLocked, err.getFirstErrorItem().getErrorType());
        // A KO reply still yields a response object, and it carries the same error code that
        // errorInfo reports.
        assertTrue(routine.getResponseObject().KO());
        assertEquals(1111, routine.getResponseObject().getErrorCode());
    }

    @Test
    public void replyWithoutMarkersGivesNoResponse() {
        errorInfo err = new errorInfo();
        StatusRoutine routine = new StatusRoutine(url, "nobody");
        routine.ExecuteService(err);

        assertFalse(err.isAllOk());
        // Without markers there is nothing to deserialize, so no response object is kept and
        // errorInfo reports a failure.
        assertNull(routine.getResponseObject());
    }
}
