package com.renvalor.hruilib.apps.activities;

import com.renvalor.hruilib.apps.fragments.stamps.HRProductionStampFragment;

/**
 * Screen of the productionStampsMulti choice: the checked employees get a production stamp each.
 */
public class HRProductionStampsMultiActivity extends HRProductionStampsActivity {

    @Override
    protected String getModuleCode() {
        return "AP401";
    }

    @Override
    protected String getChoiceCode() {
        return "productionStampsMulti";
    }

    @Override
    protected int getStampMode() {
        return HRProductionStampFragment.MULTI_MODE;
    }
}
