package com.renvalor.hr.hrstamps;

import com.renvalor.hruilib.apps.utils.BuildUtils;
import com.renvalor.hruilib.hrbase.application.HRApplication;

/**
 * The application of the HR Stamps app: the HR framework's start-up, plus this build's facts.
 */
public class HRStampsApplication extends HRApplication
{
    @Override
    public void onCreate()
    {
        BuildUtils.initialize( this, BuildConfig.BUILD_TYPE );
        super.onCreate();
    }
}
