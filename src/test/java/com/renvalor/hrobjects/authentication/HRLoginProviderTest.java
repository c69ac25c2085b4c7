/*
 * Calls HRLoginProvider.onlineLogin directly with credentials whose domain matches the site
 * environment set in setUp. It checks which AuthenticationResult the server's default accounts
 * produce.
 */
package com.renvalor.hrobjects.authentication;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The online login against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRLoginProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthenticationResult login(String user, String password) {
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername(user);
        credentials.setPassword(password);
        // Uses the same environment code that setUp passes to setSiteEnvironment.
        credentials.setDomain("001");
        return new HRLoginProvider(app).onlineLogin(credentials, new errorInfo());
    }

    @Test
    public void theRightPasswordLogsIn() {
        assertEquals(AuthenticationResult.Success, login("mario.rossi", "Stamp#2024"));
    }

    @Test
    public void aWrongPasswordALockedUserAndAPasswordToChangeAreRefused() {
        // A password that differs only in the case of its first letter gives WrongCredentials. A
        // locked account and an account whose password must change each get their own result
        // instead.
        assertEquals(AuthenticationResult.WrongCredentials, login("mario.rossi", "stamp#2024"));
        assertEquals(AuthenticationResult.UserIsLocked, login("luca.verdi", "Verdi.2023"));
        assertEquals(AuthenticationResult.MustChangePassword, login("anna.neri", "Temp0rary"));
    }
}
