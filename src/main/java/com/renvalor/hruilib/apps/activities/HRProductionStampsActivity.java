/*
 * Hosts the production stamp fragment in a single frame. getModuleCode, getChoiceCode and
 * getStampMode are hooks: HRProductionStampsMultiActivity and HRProductionStampsMultiQuickActivity
 * override them to reuse this screen with another module, menu choice and stamp mode.
 */
package com.renvalor.hruilib.apps.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRProductionStampFragment;
import com.renvalor.hruilib.hrbase.activities.HRModuleLoggedAppActivity;

/**
 * Screen of the productionStamps choice: the logged person stamps the start and the end of an
 * activity.
 */
public class HRProductionStampsActivity extends HRModuleLoggedAppActivity {

    private static final String STAMP_FRAGMENT_TAG = "productionStampFragment";

    @Override
    protected String getModuleCode() {
        return "AP400";
    }

    protected String getChoiceCode() {
        return "productionStamps";
    }

    /**
     * The mode given to the fragment; here one person stamps, while the subclasses switch to multi
     * or multi-quick.
     */
    protected int getStampMode() {
        return HRProductionStampFragment.SINGLE_MODE;
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice(getChoiceCode());
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        // The fragment is built from the hooks, so an overriding subclass changes what it stamps
        // without touching this method.
        displayMasterFragment(HRProductionStampFragment.newInstance(getModuleCode(), getStampMode()), STAMP_FRAGMENT_TAG);
    }
}
