/*
 * Checks the app model that AppConfiguration loads: its areas, choices, features and modules, and
 * how a module or feature becomes enabled once a user is stored and logged in. setUp initializes
 * the database library, device context, configuration and basket before reading the model. Each
 * test that needs a user calls login, which writes an HRUser row and then sets the logged user
 * from credentials that carry only the username.
 */
package com.renvalor.hrobjects.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {
    /**
     * Shared by setUp and login for the whole test. login asserts isAllOk on it, so an error
     * recorded during setUp also fails the first login.
     */
    private final errorInfo err = new errorInfo();
    private IAppModel model;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DbSelector.initLibrary(context, err);
        CurrentDeviceContext.get().initialize(context);
        AppConfiguration.get().initialize(context);
        HRAppBasket.get().initialize();
        // Read after initialize so the tests see the model that the configuration has just loaded.
        model = AppConfiguration.getModel();
    }

    /** Stores the user as the server's user info would, and logs it in. */
    private void login(List<String> modules, List<String> licenses, List<String> features) {
        HRUser user = new HRUser();
        // emptyValues resets the row before the id and lists are set. The tests call login several
        // times with the same id, and each call's modules, licenses and features take over from
        // the previous ones.
        user.emptyValues();
        user.setUserId(7);
        user.setUserName("mrossi");
        user.setModules(modules);
        user.setLicenses(licenses);
        user.setFeatures(features);
        user.doReplace(err);
        // Only the username is set. It has to match setUserName above, because the logged user is
        // found by that name.
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("mrossi");
        HRAppBasket.get().setLoggedUser(credentials, err);
        assertTrue(err.toString(), err.isAllOk());
    }

    private void installWebApp(String code) {
        // Writes the web app's info as a JSON object whose code is the given code and whose
        // link_rel is its lowercase form: HM3 gives link_rel hm3. A module that needs that web app
        // becomes available as soon as this is written.
        model.getWebApp(code).setWebAppInfo("{\"code\":\"" + code + "\",\"link_rel\":\"" + code.toLowerCase() + "\",\"ver_rel\":\"9.15\"}");
    }

    @Test
    public void theAssetModelIsTheStampsAppWithItsAreasAndChoices() {
        assertEquals("HRSTAMPS", model.getCurrentApp().getAppCode());
        assertEquals("WORKSPACE", model.getFirstAreaByChoice(model.getChoice("attendanceStamps")).getAreaCode());
        assertEquals("CLOCKIN", model.getFirstAreaByChoice(model.getChoice("allEmployeesStampsReview")).getAreaCode());
        assertTrue(model.getChoice("clockinDashboard").isDefaultAreaChoice());
        assertFalse(model.getChoice("lastEmployeeStampsReview").isDefaultAreaChoice());
        // For a choice's id, getNavigableItem returns the same object that getChoice returns.
        assertSame(model.getChoice("myStampsReview"), model.getNavigableItem("myStampsReview"));
        assertNotNull(model.getFeature("backwardSendAttendanceStamps"));
        assertTrue(model.getCurrentApp().getAppModules().contains(model.getModule("AP010")));
    }

    @Test
    public void aModuleTheModelDoesNotKnowIsNeverEnabled() {
        assertFalse(model.isModuleCode("ZZ999"));
        // An unknown code still yields a module object carrying that code, not null, but that
        // module is never enabled.
        IModule unknown = model.getModule("ZZ999");
        assertEquals("ZZ999", unknown.getModuleCode());
        assertFalse(unknown.isEnabled());
    }

    @Test
    public void aModuleNeedsItsWebAppItsLicenceAndTheUser() {
        IModule canteen = model.getModule("MENAP");
        // First login: MENAP is both a user module and a licence, but HM3 is not installed yet, so
        // the module is not available. loadUserStatus is repeated after each login so the module
        // reads the new user.
        login(Collections.singletonList("MENAP"), Collections.singletonList("MENAP"), Collections.<String>emptyList());
        canteen.loadUserStatus();
        assertFalse("no web app on the server", canteen.isAvailable());

        // No loadUserStatus is needed here: availability follows the web app info as soon as it is
        // written.
        installWebApp("HM3");
        assertTrue(canteen.isAvailable());
        assertTrue(canteen.isEnabled());

        login(Collections.singletonList("MENAP"), Collections.<String>emptyList(), Collections.<String>emptyList());
        canteen.loadUserStatus();
        errorInfo reasons = new errorInfo();
        // isEnabledFullDiscover records each reason the module is off in the passed errorInfo.
        // Only the licence is missing here, so exactly one reason is recorded.
        assertFalse("the server did not licence it", canteen.isEnabledFullDiscover(reasons));
        assertEquals(1, reasons.errorsCount());
        assertFalse(canteen.isEnabled());

        // Third login keeps the licence but drops the user's module, which alone is enough to
        // disable it.
        login(Collections.<String>emptyList(), Collections.singletonList("MENAP"), Collections.<String>emptyList());
        canteen.loadUserStatus();
        assertFalse("not enabled for the user", canteen.isEnabled());
    }

    @Test
    public void aFeatureIsOnOnlyWhenTheServerSwitchedItOnForTheUser() {
        // With no user logged in, a feature the model knows is still off.
        assertFalse("no one logged", model.getFeature("changePassword").isEnabled());
        // Features come from the stored user's list. changePin is known to the model but not in
        // the list, so it stays off.
        login(Collections.<String>emptyList(), Collections.<String>emptyList(), Arrays.asList("changePassword", "sendLogs"));
        assertTrue(model.getFeature("changePassword").isEnabled());
        assertFalse(model.getFeature("changePin").isEnabled());
    }
}
