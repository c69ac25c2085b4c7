package com.renvalor.hruilib.hrbase.activities;

/**
 * Logged home screen of an area: one master pane of lists, refreshed on request.
 */
public abstract class DashboardActivity extends HRLoggedAppActivity {

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
}
