/*
 * Loads the logged user's HRUserConfigHAU in loadConfig and keeps it until invalidate clears it.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;

public class HRModuleConfigHAUAuinci extends HRModuleConfigHAU {
    private HRUserConfigHAU user_config;

    public HRUserConfigHAU getUserConfig() {
        return user_config;
    }

    @Override
    public void invalidate() {
        user_config = null;
    }

    @Override
    protected void loadConfig(errorInfo errorinfo) {
        user_config = new HRUserConfigHAU();
        user_config.emptyValues();
        user_config.setUserId(logged_user.getUserId());

        // A false result with errorinfo still OK means no row was found rather than a database
        // error, so only that case adds the not-found error.
        if (!user_config.getByPrimaryKey(errorinfo) && errorinfo.isAllOk()) {
            PushUserConfigurationNotFoundError(errorinfo);
        }
    }
}
