/*
 * Shows a full-screen map that can start on a point passed in the intent and records the last
 * point the user taps. The main action returns that point with RESULT_OK. Back, up, close and
 * cancel all finish with RESULT_CANCELED.
 */
package com.renvalor.hruilib.dynamics;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.dynamicforms.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

/**
 * Activity launched to show a full screen map where the user can pick a point.
 */
public class HRDynamicMapActivity extends HRBottomComponentsActivity {

    public static final String GEOPOINT_TAG = "geoPoint";
    private IGeoPoint geoPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        setTitle(R.string.map);
        ZMapView fullMap = (ZMapView) findViewById(R.id.full_map);
        fullMap.setVisibility(View.VISIBLE);

        // Without the extra, geoPoint stays null until the user taps. With it and no tap, the main
        // action returns the incoming point unchanged; for example, a passed point P with zero
        // taps sends P back.
        if(getIntent() != null && getIntent().hasExtra(GEOPOINT_TAG)){
            IGeoPoint source = getIntent().getParcelableExtra(GEOPOINT_TAG);
            geoPoint = source;
            if(geoPoint != null){
                fullMap.setGeoPoint(geoPoint);
            }
        }
        fullMap.setOnGeoPointClickedListener(new ZMapView.OnGeoPointClickedListener() {
            @Override
            public void onGeoPointClicked(IGeoPoint point) {
                // Each tap replaces the stored point, so only the last tap is returned.
                geoPoint = point;
            }
        });

        // The support action bar can be null depending on the theme, so the up button is set only
        // when one exists.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected int getBottomMenuId() {
        return com.renvalor.hruilib.R.menu.menu_dynamic_map;
    }

    @Override
    protected boolean getMainActionEnabled() {
        return super.getMainActionEnabled();
    }

    @Override
    protected Drawable getMainActionIcon(Context ctx) {
        return ContextCompat.getDrawable(ctx, com.renvalor.hruilib.R.drawable.icon_save);
    }

    @Override
    protected String getMainActionDescription(Context ctx) {
        return ctx.getString(android.R.string.ok);
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        Intent data = new Intent();
        // geoPoint may be null here when nothing was passed or tapped; the extra is then present
        // but null, still with RESULT_OK.
        data.putExtra(GEOPOINT_TAG, geoPoint);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem item) {
        // Close and cancel behave the same: both go through onBackPressed and return
        // RESULT_CANCELED.
        if(item.getItemId() == com.renvalor.hruilib.R.id.map_close){
            onBackPressed();
            return true;
        } else if(item.getItemId() == com.renvalor.hruilib.R.id.map_cancel){
            onBackPressed();
            return true;
        }

        return super.onActionSelected(menu, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the result before super.onBackPressed makes sure the cancel reaches the caller.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }
}
