/*
 * Tests ZHttpDownloader against an HTTP server on a loopback port. One test fetches a 200,000-byte
 * body and compares the saved file with it byte for byte. The other asks for a path the server
 * answers with 404, then checks that the call fails, reports an error and leaves no file behind.
 * setUp starts a new server for each test and tearDown stops it, so each test gets its own port.
 */
package com.renvalor.zobjects.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZHttpDownloaderTest {
    private final byte[] document = new byte[200_000];
    private HttpServer server;
    private String base;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The final byte differs from the rest, so a copy that drops or shifts the tail fails the
        // array comparison even where the lengths agree.
        Arrays.fill(document, (byte) 'a');
        document[document.length - 1] = 'z';
        // Port 0 lets the system pick a free port, which base then reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/docs/communication.pdf")) {
                ex.sendResponseHeaders(200, document.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(document);
                }
            } else {
                // A length of -1 sends the 404 with no body, and close ends the exchange because
                // no body stream is written.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "communications");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsTheDocumentIntoTheFile() throws Exception {
        File target = new File(folder, "communication.pdf");
        errorInfo err = new errorInfo();

        assertTrue(new ZHttpDownloader(base + "/docs/communication.pdf").downloadFile(target, err));
        assertTrue(err.isAllOk());
        assertArrayEquals(document, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingDocumentLeavesNoFile() {
        File target = new File(folder, "missing.pdf");
        errorInfo err = new errorInfo();

        assertFalse(new ZHttpDownloader(base + "/docs/missing.pdf").downloadFile(target, err));
        assertFalse(err.isAllOk());
        assertFalse(target.exists());
        // The ".part" sibling is checked too, so a partial file left under that name fails the
        // test.
        assertFalse(new File(folder, "missing.pdf.part").exists());
    }
}
