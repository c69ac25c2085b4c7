/*
 * Builds an activity around a fixed layout made of a toolbar, a content container, a bottom
 * navigation bar and a floating main action button. setContentView is rerouted into the container,
 * so subclasses keep that frame. onCreate finds the views and wires bar selection and the button's
 * click to overridable hooks. onPostCreate then applies the toolbar scroll flags and builds the
 * bar and main action, after the subclass's own setup. Subclasses steer everything through the
 * hooks at the end, whose defaults show no bottom bar and no main action, and call
 * invalidateBottomAppBar or invalidateMainAction again when their answers change.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvalor.hruilib.R;

/**
 * HRActivity with a toolbar (optionally with extra toolbar children), a content container that
 * setContentView fills, a bottom navigation bar built from a menu resource and/or code, and a
 * main action button over the bar.
 */
public class HRBottomComponentsActivity extends HRActivity {

    private Toolbar toolbar;
    private ViewGroup toolbarChildren;
    private ViewGroup containerView;
    private BottomNavigationView bottomNavigation;
    private FloatingActionButton mainActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass call is required because this class's own override would add the frame
        // into containerView, which has not been found yet.
        super.setContentView(R.layout.hr_activity_bottom_components);

        toolbar = findViewById(R.id.hr_toolbar);
        setSupportActionBar(toolbar);
        toolbarChildren = findViewById(R.id.hr_toolbar_children);
        containerView = findViewById(R.id.hr_container);
        bottomNavigation = findViewById(R.id.hr_bottom_navigation);
        mainActionButton = findViewById(R.id.hr_main_action);

        // Toolbar children are inflated only when the subclass asks, into the hr_toolbar_children
        // group.
        if (shouldInflateCollapsibleToolbar())
            inflateToolbarChildren(getLayoutInflater(), toolbarChildren);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The return value tells the bar whether to show the item as selected.
                return onActionSelected(bottomNavigation.getMenu(), item);
            }
        });
        mainActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true for a tap on the floating button.
                onMainActionSelected(true);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate, so the hooks report its final state when the toolbar
        // and bars are first built.
        super.onPostCreate(savedInstanceState);
        invalidateNestedScrollingBehavior();
        invalidateBottomAppBar();
    }

    /**
     * The toolbar scrolls away with the content only when the screen's content asks for it.
     */
    protected void invalidateNestedScrollingBehavior() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // SCROLL lets the toolbar leave with the content, and ENTER_ALWAYS brings it back on any
        // downward scroll; flags 0 keep it pinned.
        params.setScrollFlags(needNestedScrollingBehavior()
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        // Setting the params back makes the changed flags take effect.
        toolbar.setLayoutParams(params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the container's children are replaced; the toolbar and bars around it stay in
        // place.
        containerView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, containerView, true);
    }

    @Override
    public void setContentView(View view) {
        containerView.removeAllViews();
        containerView.addView(view);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, and it is handled as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected ViewGroup getContainerView() {
        return containerView;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected Menu getBottomMenu() {
        return bottomNavigation.getMenu();
    }

    /**
     * Rebuilds the bottom bar (menu resource, then onCreateBottomNavigationMenu) and the main
     * action, and shows them as the hooks ask.
     */
    protected void invalidateBottomAppBar() {
        Menu menu = bottomNavigation.getMenu();
        // Cleared first, so repeated calls do not stack up duplicate items.
        menu.clear();
        boolean hasMenu = false;
        if (shouldInflateBottomNavigation() && shouldCreateBottomMenu()) {
            // 0 means there is no menu resource to inflate.
            if (getBottomMenuId() != 0) {
                getMenuInflater().inflate(getBottomMenuId(), menu);
                hasMenu = true;
            }
            // |= keeps the true set by the resource even when the code hook adds nothing.
            hasMenu |= onCreateBottomNavigationMenu(menu);
        }
        // Visible only when some source produced at least one item and shouldShowBottomMenu
        // agrees; a resource that inflates an empty menu still hides the bar.
        bottomNavigation.setVisibility(hasMenu && menu.size() > 0 && shouldShowBottomMenu() ? View.VISIBLE : View.GONE);
        // The main action reads the same hooks, so it is refreshed together with the bar.
        invalidateMainAction();
    }

    protected void invalidateMainAction() {
        // Without bottom navigation the button is hidden and shouldShowMainAction is never asked.
        if (shouldInflateBottomNavigation() && shouldShowMainAction()) {
            mainActionButton.setImageDrawable(getMainActionIcon(this));
            mainActionButton.setContentDescription(getMainActionDescription(this));
            mainActionButton.setEnabled(getMainActionEnabled());
            mainActionButton.setVisibility(View.VISIBLE);
        } else {
            mainActionButton.setVisibility(View.GONE);
        }
    }

    /* Hooks */

    protected void inflateToolbarChildren(LayoutInflater layoutInflater, ViewGroup toolbarHolder) {
    }

    protected boolean shouldInflateCollapsibleToolbar() {
        return false;
    }

    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    protected boolean shouldInflateBottomNavigation() {
        return false;
    }

    protected boolean shouldCreateBottomMenu() {
        return true;
    }

    protected boolean shouldShowBottomMenu() {
        return true;
    }

    /**
     * A menu resource id; 0 skips inflation.
     */
    protected int getBottomMenuId() {
        return 0;
    }

    /**
     * Adds items to the bottom bar by code; returns true when it did.
     */
    protected boolean onCreateBottomNavigationMenu(Menu menu) {
        return false;
    }

    protected boolean onActionSelected(Menu menu, MenuItem item) {
        return false;
    }

    protected boolean shouldShowMainAction() {
        return false;
    }

    protected Drawable getMainActionIcon(Context context) {
        return null;
    }

    protected String getMainActionDescription(Context context) {
        return null;
    }

    protected boolean getMainActionEnabled() {
        return true;
    }

    protected void onMainActionSelected(boolean clickedOnBar) {
    }
}
