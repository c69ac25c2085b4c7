package com.renvalor.hruilib.hrbase.application;

import com.renvalor.hrobjects.HRModuleConfigStamps;

/**
 * Picks the stamping choice a "new stamp" action opens for a stamps module, or null when no
 * enabled choice fits.
 */
public class MenuChoiceResolver {

    /**
     * The user's own stamp: attendance for the attendance modules, production for the production
     * ones.
     */
    public static String resolveDoMyStampsChoice(HRModuleConfigStamps moduleConfig) {
        if (moduleConfig == null)
            return null;
        String choiceCode = null;
        if (moduleConfig.isAttendanceModule())
            choiceCode = MenuChoiceDefinitions.ATTENDANCE_STAMPS;
        else if (moduleConfig.isProductionModule())
            choiceCode = MenuChoiceDefinitions.PRODUCTION_STAMPS;
        return choiceCode != null && MenuChoiceDefinitions.isChoiceEnabled(choiceCode) ? choiceCode : null;
    }

    /**
     * A stamp for several employees: the classic multi-stamp screen, else the quick one, as the
     * module allows.
     */
    public static String resolveDoDefaultMultiStampsChoice(HRModuleConfigStamps moduleConfig) {
        if (moduleConfig == null)
            return null;
        if (moduleConfig.hasMultiStampClassic() && MenuChoiceDefinitions.isChoiceEnabled(MenuChoiceDefinitions.PRODUCTION_STAMPS_MULTI))
            return MenuChoiceDefinitions.PRODUCTION_STAMPS_MULTI;
        if (moduleConfig.hasMultiStampQuick() && MenuChoiceDefinitions.isChoiceEnabled(MenuChoiceDefinitions.PRODUCTION_STAMPS_MULTI_QUICK))
            return MenuChoiceDefinitions.PRODUCTION_STAMPS_MULTI_QUICK;
        return null;
    }
}
