package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of the teamwork module (TMWAPP), a GTL module: besides the GTL settings, the
 * teamwork settings and the entities manager of each company, read on first use and kept until
 * invalidate().
 */
public class HRModuleConfigGTL_TMW extends HRModuleConfigGTL
{
    private final Map<String, HRCompanyConfigTMW> company_configs = new HashMap<>();
    private final Map<String, HREntitiesMgr> entities_managers = new HashMap<>();

    @Override
    public void invalidate()
    {
        super.invalidate();
        company_configs.clear();
        entities_managers.clear();
    }

    /**
     * The company's teamwork settings, or null when the company has none.
     */
    public HRCompanyConfigTMW getCompanyConfigTMW(String company_id)
    {
        if (!company_configs.containsKey(company_id))
        {
            HRCompanyConfigTMW config = new HRCompanyConfigTMW();
            config.setCompanyId(company_id);
            company_configs.put(company_id, config.getByPrimaryKey(new errorInfo()) ? config : null);
        }
        return company_configs.get(company_id);
    }

    public boolean isQuantitiesEnabled(String company_id)
    {
        HRCompanyConfigTMW config = getCompanyConfigTMW(company_id);
        return config != null && config.getQuantitiesEnabled();
    }

    /**
     * The entity levels of the company's teamwork.
     */
    public HREntitiesMgr getEntitiesManager(String company_id)
    {
        HREntitiesMgr manager = entities_managers.get(company_id);
        if (manager == null)
        {
            manager = new HREntitiesMgr(module, "GTL_TMW");
            manager.configure(company_id, new errorInfo());
            entities_managers.put(company_id, manager);
        }
        return manager;
    }
}
