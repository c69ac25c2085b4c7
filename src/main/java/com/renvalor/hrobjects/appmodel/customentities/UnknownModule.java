/*
 * Stands in for a module code that has no matching module configuration. The factory stores the
 * code, and it is the only state, since every setter, loader and add method discards its input.
 * Most queries answer disabled, unavailable, zero or null. The full-discovery check reports the
 * failure by adding an error item that carries the code to the caller's errorInfo.
 */
package com.renvalor.hrobjects.appmodel.customentities;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IModuleLicense;
import com.renvalor.hrinterfaces.appmodel.IModuleModule;
import com.renvalor.hrinterfaces.appmodel.IModuleWebApp;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;

/**
 *
 * class that represents the module defined in the site file even though it is not defined in
 * the mobile configuration
 */
public class UnknownModule implements IModule {

    /**
     * Returned by getEntityDescription whatever the stored code is.
     */
    private static final String UNKNOWN_MODULE = "Unknown module";

    /**
     * Assigned only through get; a null argument leaves getModuleCode and getCode returning null.
     */
    private String unknownCode;

    /**
     * Builds the instance and stores the code directly on the new object.
     */
    public static IModule get(String unknownModuleCode) {
        UnknownModule result = new UnknownModule();
        result.unknownCode = unknownModuleCode;
        return result;
    }

    @Override
    public String getModuleCode() {
        return unknownCode;
    }

    @Override
    public void setIsEnabledForCurrentUser(boolean isEnabledForCurrentUser) {

    }

    @Override
    public String getModuleDescription() {
        return null;
    }

    @Override
    public String getModuleDescription(Context context) {
        return null;
    }

    @Override
    public void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isEnabledFullDiscover(errorInfo errorInfo) {
        // Passes the current device and build contexts to the overload, which ignores them, so the
        // result is always false.
        return isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), errorInfo);
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext deviceContext, IBuildContext buildContext, errorInfo errorInfo) {
        // Each call appends a new error, so calling twice with the same errorInfo records the
        // unknown code twice.
        errorItem error = new errorItem();
        error.setNativeErrorMessageIdWithParams(R.string.unknown_module, unknownCode);
        errorInfo.addError(error);
        return false;
    }

    @Override
    public boolean isAvailableForPhone() {
        return false;
    }

    @Override
    public boolean isAvailableForTablet() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IHRModuleConfig> T getModuleConfig() {
        // Null for any requested T, so callers that use the config must check for null.
        return null;
    }

    @Override
    public void setModuleConfig(IHRModuleConfig config) {

    }

    @Override
    public void loadUserConfig() {

    }

    @Override
    public int getStatus() {
        // Stays -1, because restoreStatus and invalidateStatus leave nothing to change.
        return -1;
    }

    @Override
    public void restoreStatus(int status) {

    }

    @Override
    public void invalidateStatus() {

    }

    @Override
    public void loadUserStatus() {

    }

    @Override
    public boolean hasDeliveringWebApp() {
        return false;
    }

    @Override
    public IWebApp getDeliveringWebApp() {
        return null;
    }

    @Override
    public int getAndroidMinLevel() {
        return 0;
    }

    @Override
    public int getIOSMinLevel() {
        return 0;
    }

    @Override
    public boolean isPhoneOnly() {
        return false;
    }

    @Override
    public boolean isTabletOnly() {
        return false;
    }

    @Override
    public boolean hasConfig() {
        return false;
    }

    @Override
    public boolean isProvidedByCurrentApp() {
        return false;
    }

    @Override
    public String getCode() {
        // Same value as getModuleCode, the code passed to get.
        return getModuleCode();
    }

    @Override
    public String getEntityDescription() {
        return UNKNOWN_MODULE;
    }

    @Override
    public String getType() {
        // Reports the regular Module class name, so code that groups entities by type places this
        // placeholder with ordinary modules.
        return com.renvalor.hrobjects.appmodel.Module.class.getSimpleName();
    }

    @Override
    public int getBit() {
        return 0;
    }

    /**
     * Discards both arguments, like the other add methods, so this placeholder never holds child
     * modules, licenses, parents or web apps.
     */
    @Override
    public void addChildModule(IModule childModule, IModuleModule moduleModule) {
    }

    @Override
    public void addLicense(ILicense license, IModuleLicense moduleLicense) {
    }

    @Override
    public void addParent(IModelEntity parent) {
    }

    @Override
    public void addWebApp(IWebApp webApp, IModuleWebApp moduleWebApp) {
    }
}
