/*
 * Launcher entry activity: onCreate only calls the superclass, so HRLauncherActivity does all the
 * setup.
 */
package com.renvalor.hr.hrstamps;

import android.os.Bundle;

import com.renvalor.hruilib.apps.activities.HRLauncherActivity;

public class MainActivity extends HRLauncherActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }
}
