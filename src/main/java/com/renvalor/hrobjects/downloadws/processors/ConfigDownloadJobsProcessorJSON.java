package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A processor of a module's configuration download: once stored, the configuration of the
 * modules it manages is loaded again, and the screens showing the menu choices are told.
 */
public abstract class ConfigDownloadJobsProcessorJSON extends HRJobsProcessorJSON
{
    /** Adds the codes of the modules whose configuration this processor stores. */
    protected abstract void addManagedModulesCodes(List<String> moduleCodes);

    @Override
    public void onPostProcessJobs(Context context, errorInfo error_info)
    {
        super.onPostProcessJobs(context, error_info);
        if (!error_info.isAllOk())
            return;
        List<String> codes = new ArrayList<>();
        addManagedModulesCodes(codes);
        reloadModulesConfig(codes);
    }

    /** Loads again the configuration of the available modules of these codes and tells the screens showing the menu choices. */
    public static void reloadModulesConfig(List<String> codes)
    {
        for (String code : codes)
        {
            IModule module = AppConfiguration.getModel().getModule(code);
            if (module != null && module.isAvailable())
                module.loadUserConfig();
        }
        ObservableManager.get().notifyObservers(Collections.singletonList("menuChoices"));
    }
}
