package com.renvalor.hruilib.apps.activities;

import com.renvalor.hruilib.apps.fragments.stamps.HRProductionStampFragment;

/**
 * Screen of the productionStampsMultiQuick choice: a tap on an employee stamps the start of an
 * activity, or its end after a start.
 */
public class HRProductionStampsMultiQuickActivity extends HRProductionStampsMultiActivity {

    @Override
    protected String getChoiceCode() {
        return "productionStampsMultiQuick";
    }

    @Override
    protected int getStampMode() {
        return HRProductionStampFragment.MULTI_QUICK_MODE;
    }
}
