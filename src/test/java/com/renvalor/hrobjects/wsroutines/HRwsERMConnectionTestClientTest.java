/*
 * Runs the ERM connection test client against an HRServer that is started with its default data
 * before each test and stopped after it. Environment "001" must come back with no errors.
 * Environment "002" must give a first error item of logical type with number 1010.
 */
package com.renvalor.hrobjects.wsroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The connection test of the settings screen against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRwsERMConnectionTestClientTest {
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        // ZPrefsContext is initialized with the Robolectric application before any client runs.
        // Robolectric builds a new application for each test, so this step repeats per test.
        ZPrefsContext.get().initialize(RuntimeEnvironment.getApplication());
        server = HRServer.withDefaultData().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersEnvironmentPassesAndAnUnknownOneIsRefusedAsWrongEnvironment() {
        errorInfo ok = new errorInfo();
        // ExecuteService reports its outcome through the errorInfo passed in, so each call gets
        // its own errorInfo and the second check cannot see items left by the first.
        new HRwsERMConnectionTestClient(server.getSiteUrl(), "001").ExecuteService(ok);
        assertTrue(ok.toString(), ok.isAllOk());

        errorInfo wrong = new errorInfo();
        new HRwsERMConnectionTestClient(server.getSiteUrl(), "002").ExecuteService(wrong);
        assertEquals(IErrorItem.errorType.Logical, wrong.getFirstErrorItem().getErrorType());
        assertEquals(1010, wrong.getFirstErrorItem().getErrorNumber());
    }
}
