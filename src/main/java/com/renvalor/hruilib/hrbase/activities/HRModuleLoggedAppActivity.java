package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Logged screen of one module (getModuleCode): moduleConfig holds the module's configuration,
 * null when the module is missing, disabled or has none.
 */
public abstract class HRModuleLoggedAppActivity extends HRLoggedAppActivity {

    protected IHRModuleConfig moduleConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IModule module = AppConfiguration.getModel().getModule(getModuleCode());
        if (module != null && module.isEnabled() && module.hasConfig())
            moduleConfig = module.getModuleConfig();
        super.onCreate(savedInstanceState);
    }

    protected abstract String getModuleCode();
}
