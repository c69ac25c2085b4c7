/*
 * Runs HRAuthenticationProvider.authenticate against a local HRServer and checks what it leaves in
 * HRAppBasket, AppConfiguration and DownloadManager. setUp initializes the libraries and the
 * download manager. Each login builds a new provider from a username and password. The offline
 * test first logs in online, then stops the server, and shows that the stored user is then
 * accepted only with the same password.
 */
package com.renvalor.hrobjects.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** Login as the login screen runs it, against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRAuthenticationProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        errorInfo err = new errorInfo();
        DbSelector.initLibrary(app, err);
        assertTrue(err.toString(), err.isAllOk());
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        AppConfiguration.get().initialize(app);
        HRPrefsContext.get().initialize(app);
        // Initialized because a successful online login queues downloads, which the first test
        // checks.
        DownloadManager.get().initialize(app);
        HRAppBasket.get().initialize();
    }

    @After
    public void tearDown() {
        // The server is null when a test has already stopped it.
        if (server != null)
            server.stop();
    }

    private AuthenticationResult login(String user, String password) {
        HRAuthenticationProvider provider = new HRAuthenticationProvider(app);
        provider.setUserCredentials(new ZUserCredentialProvider(user, password).getUserCredentials());
        return provider.authenticate();
    }

    @Test
    public void anOnlineLoginSetsTheUserAndStoresItsData() {
        assertEquals(AuthenticationResult.Success, login("mario.rossi", "Stamp#2024"));
        assertEquals(AuthenticationStatus.ONLINE, HRAppBasket.get().getAuthStatus());
        assertEquals("mario.rossi", HRAppBasket.get().getLoggedUser().getUserName());
        assertEquals("Rossi", HRAppBasket.get().getLoggedSubject().getSurname());
        assertEquals(1, HRAppBasket.get().getLoggedEmployees().size());
        assertTrue(AppConfiguration.getModel().getModule("AP010").isAvailable());
        // A successful online login also leaves downloads queued.
        assertTrue(DownloadManager.get().hasEnqueuedUnits());
    }

    @Test
    public void withoutTheServerTheStoredUserLogsInOfflineWithItsPasswordOnly() {
        assertEquals(AuthenticationResult.Success, login("mario.rossi", "Stamp#2024"));
        // Stopping the server makes the next login go offline. Clearing the field keeps tearDown
        // from stopping the server a second time.
        server.stop();
        server = null;
        assertEquals(AuthenticationResult.Success, login("mario.rossi", "Stamp#2024"));
        assertEquals(AuthenticationStatus.OFFLINE, HRAppBasket.get().getAuthStatus());
        // Offline, a password that differs only in letter case is rejected as CommunicationError,
        // not WrongCredentials, and the status drops to NOT_AUTHENTICATED.
        assertEquals(AuthenticationResult.CommunicationError, login("mario.rossi", "stamp#2024"));
        assertEquals(AuthenticationStatus.NOT_AUTHENTICATED, HRAppBasket.get().getAuthStatus());
    }

    @Test
    public void aPasswordTheServerRefusesIsNotAcceptedOffline() {
        assertEquals(AuthenticationResult.Success, login("mario.rossi", "Stamp#2024"));
        // Clears the basket first, so the null check below shows that the refused login set no
        // user.
        HRAppBasket.get().initialize();
        // The server is still running, so its refusal stands, even though this user was stored by
        // the earlier successful login.
        assertEquals(AuthenticationResult.WrongCredentials, login("mario.rossi", "Stamp#2025"));
        assertEquals(AuthenticationStatus.NOT_AUTHENTICATED, HRAppBasket.get().getAuthStatus());
        assertNull(HRAppBasket.get().getLoggedUser());
    }
}
