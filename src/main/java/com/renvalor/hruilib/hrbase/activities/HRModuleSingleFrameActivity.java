package com.renvalor.hruilib.hrbase.activities;

/**
 * Single-fragment screen of one module, named by getModuleCode.
 */
public abstract class HRModuleSingleFrameActivity extends HRSingleFrameActivity {

    protected abstract String getModuleCode();
}
