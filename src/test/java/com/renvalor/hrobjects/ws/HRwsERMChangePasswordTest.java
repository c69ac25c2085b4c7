/*
 * Calls HRwsERMChangePassword against a started HRServer and confirms the outcome by logging in
 * online with HRLoginProvider. setUp stores the server URL, environment, username and password in
 * ZPrefsContext, which the web-service calls use for their site settings; tearDown stops the
 * server.
 */
package com.renvalor.hrobjects.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.authentication.HRLoginProvider;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrserver.HRServer;

/** The password change call ERM_ChangePasswordTask makes, against the HR server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HRwsERMChangePasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HRServer server;

    @Before
    public void setUp() throws Exception {
        server = HRServer.withDefaultData().start();
        ZPrefsContext.get().initialize(app);
        ZPrefsContext.get().setSiteUrl(server.getSiteUrl());
        ZPrefsContext.get().setSiteEnvironment("001");
        ZPrefsContext.get().setSiteUsername("mario.rossi");
        ZPrefsContext.get().setSitePassword("Stamp#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * PrepareCall and then ExecuteWebserviceMobile report into one errorInfo, which is returned
     * for the test to inspect.
     */
    private errorInfo change(String oldPassword, String newPassword) {
        errorInfo err = new errorInfo();
        HRwsERMChangePassword ws = new HRwsERMChangePassword();
        ws.PrepareCall(oldPassword, newPassword, err);
        ws.ExecuteWebserviceMobile(err);
        return err;
    }

    private AuthenticationResult login(String password) {
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("mario.rossi");
        credentials.setPassword(password);
        // The domain matches the site environment set in setUp.
        credentials.setDomain("001");
        return new HRLoginProvider(app).onlineLogin(credentials, new errorInfo());
    }

    @Test
    public void aWrongOldPasswordIsError71AndTheRightOneReplacesThePasswordOnTheServer() {
        // The old password differs only in the case of its first letter and is rejected with code
        // 71. The password is left unchanged, since the next call with the exact old password
        // still succeeds.
        assertEquals(71, change("stamp#2024", "Nuova#2025").getFirstError());

        errorInfo ok = change("Stamp#2024", "Nuova#2025");
        assertTrue(ok.toString(), ok.isAllOk());
        assertEquals(AuthenticationResult.Success, login("Nuova#2025"));
        // After the change, logging in with the previous password gives WrongCredentials.
        assertEquals(AuthenticationResult.WrongCredentials, login("Stamp#2024"));
    }
}
