/*
 * Shows the health check links layout, titled by the caller's title_tag extra, or by the default
 * links title when the extra is absent.
 */
package com.renvalor.hruilib.ERM.activities;

import android.os.Bundle;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;

/**
 * Information about the health check, under the form's title (extra "title_tag").
 */
public class HealthChecksLinksActivity extends HRActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erm_activity_health_checks_links);
        String title = getIntent().getStringExtra("title_tag");
        setTitle(title != null ? title : getString(R.string.health_check_links_title));
    }
}
