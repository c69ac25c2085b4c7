package com.renvalor.hruilib.GTL.fragments;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Base of the stamp screens: the stamps module whose code is in the arguments gives moduleConfig,
 * null when the module is missing, disabled or has no configuration.
 */
public abstract class HRStampsLifeCycleAbsFragment extends HRFragment {

    protected static final String MODULE_CODE_TAG = "moduleCode";

    protected IHRModuleConfig moduleConfig;

    protected static Bundle newModuleArguments(String moduleCode) {
        Bundle arguments = new Bundle();
        arguments.putString(MODULE_CODE_TAG, moduleCode);
        return arguments;
    }

    protected String getModuleCode() {
        return getArguments() != null ? getArguments().getString(MODULE_CODE_TAG) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IModule module = AppConfiguration.getModel().getModule(getModuleCode());
        if (module != null && module.isEnabled() && module.hasConfig())
            moduleConfig = module.getModuleConfig();
        super.onCreate(savedInstanceState);
    }
}
