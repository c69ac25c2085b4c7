package com.renvalor.zcontrolslib.views.swipeexpandable;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores and recovers the state of SwipeExpandableLayout-s when the Activity/Fragment containing them is destroyed and recreated.
 * Binds each SwipeExpandableLayout to a unique identifier (int value).
 * Each SwipeExpandableLayout will:
 *   - if this identifier was never bound then it will be added along with the default status
 *   - otherwise the status saved for the identifier will be restored on the SwipeExpandableLayout
 *
 * Also if you bind a different object (view) to an already bound identifier the states of that identifier
 * will be restored on the new object
 */

public class SwipeExpandableViewStatusHelper {

    private static final String BUNDLE_MAP_KEY = "SwipeExpandableHelper";
    /**
     * States are kept per id and outlive views: rebinding an id or calling restoreStates reuses
     * them. mapLayouts holds at most one view per id, and after bind, one id per view.
     */
    private Map<Integer, SwipeExpandableLayout.ViewState> mapStates;
    private Map<Integer, SwipeExpandableLayout> mapLayouts;
    private volatile boolean onlyOneWithButtonReveal;
    private volatile boolean onlyOneExpanded;
    private final Object stateChangeLock = new Object();

    public SwipeExpandableViewStatusHelper() {
        mapStates = new ConcurrentHashMap<>();
        mapLayouts = new ConcurrentHashMap<>();
        onlyOneWithButtonReveal = false;
        onlyOneExpanded = false;
    }

    /**
     * Bind a new identifier. This method MUST be bound to a UNIQUE identifier
     * @param swipeLayout the swipe layout to bind
     * @param id the id to bind the swipe layout to
     */
    public void bind(final SwipeExpandableLayout swipeLayout, final int id) {
        // if we have used this layout before, if it is managed by this object remove it.
        mapLayouts.values().remove(swipeLayout);
        // The layout is first removed from any earlier id, so a reused view is tracked only under
        // its new id. The old id keeps its state but no longer has a view.
        mapLayouts.put(id, swipeLayout);

        // if we are seeing this expandable item for the first time then set a default status
        if (!mapStates.containsKey(id)) {
            // A new id starts with state (0, 4), and the view is closed and collapsed without
            // animation to match that state.
            mapStates.put(id, new SwipeExpandableLayout.ViewState(0, 4));
            // no need to animate
            closeExpanded(swipeLayout, false);
            closeSwipeButtons(swipeLayout, false);
        } else {

            // restore previous status
            SwipeExpandableLayout.ViewState state = mapStates.get(id);

            // disable this listener now.
            SwipeExpandableLayout.SwipeExpandedStateChangeListener stateChangeListener = swipeLayout.getStateChangeListener();
            // The listener is muted while the saved state is applied, so restoring is not recorded
            // again and does not close other items.
            swipeLayout.setStateChangeListener(null);

            swipeLayout.setExpanded((state.getExpandedState() == 3
                    || state.getExpandedState() == 2), false);
            if ((state.getDraggedState() == 4
                    || state.getDraggedState() == 5
                    || state.getDraggedState() == 8)) {
                swipeLayout.close(false);
            } else {
                swipeLayout.open(false);
            }
            swipeLayout.setStateChangeListener(stateChangeListener);
        }

        // generate callbacks only for real events
        swipeLayout.setStateChangeListener(new SwipeExpandableLayout.SwipeExpandedStateChangeListener() {
            @Override
            public void onSwipeExpandedStateChanged(SwipeExpandableLayout.ViewState viewState) {
                mapStates.put(id, viewState);
                if (onlyOneWithButtonReveal || onlyOneExpanded) {
                    closeOthers(id, swipeLayout);
                }
            }
        });
    }

    public void saveStates(final Bundle bundle) {
        if(bundle == null) {
            return;
        }

        Bundle statesBundle = new Bundle();
        for (Map.Entry<Integer, SwipeExpandableLayout.ViewState> entry : mapStates.entrySet()) {
            // Ids become string keys here. restoreStates parses them back with Integer.parseInt,
            // which throws on any key that is not numeric.
            statesBundle.putParcelable(String.valueOf(entry.getKey()), entry.getValue());
        }
        bundle.putBundle(BUNDLE_MAP_KEY, statesBundle);
    }

    public void restoreStates(final Bundle bundle) {
        if(bundle == null) {
            return;
        }

        if(bundle.containsKey(BUNDLE_MAP_KEY)) {
            HashMap<Integer, SwipeExpandableLayout.ViewState> newMap = new HashMap<>();
            Bundle statesBundle = bundle.getBundle(BUNDLE_MAP_KEY);
            Set<String> keys = statesBundle.keySet();
            if(keys != null) {
                for (String key : keys) {
                    newMap.put(Integer.parseInt(key), (SwipeExpandableLayout.ViewState) statesBundle.getParcelable(key));
                }
            }

            // The whole map is replaced instead of merged, so states for ids missing from the
            // bundle are dropped. Views already bound keep their current look until they are bound
            // again.
            mapStates = new ConcurrentHashMap<>(newMap);
        }
    }

    public void setOnlyOneWithButtonReveal(boolean onlyOneWithButtonReveal) {
        this.onlyOneWithButtonReveal = onlyOneWithButtonReveal;
    }

    public void setOnlyOneExpanded(boolean onlyOneExpanded) {
        this.onlyOneExpanded = onlyOneExpanded;
    }

    private void closeOthers(int id, final SwipeExpandableLayout layout) {
        // The lock keeps concurrent closeOthers calls from interleaving while they change shared
        // ViewState objects in place.
        synchronized (stateChangeLock) {
            for (Map.Entry<Integer, SwipeExpandableLayout.ViewState> entry : mapStates.entrySet()) {
                if (!entry.getKey().equals(id)) {
                    SwipeExpandableLayout.ViewState state = entry.getValue();

                    if (onlyOneExpanded) {
                        // The stored state is always updated. A view is closed with animation only
                        // if one is currently bound to that id.
                        if(state.getExpandedState() != 0) {
                            state.setExpandedState(0);
                            SwipeExpandableLayout mapLayout = mapLayouts.get(entry.getKey());
                            if(mapLayout != null) {
                                closeExpanded(mapLayout, true);
                            }
                        }
                    }

                    if (onlyOneWithButtonReveal) {
                        if (state.getDraggedState() != 4) {
                            state.setDraggedState(4);
                            SwipeExpandableLayout mapLayout = mapLayouts.get(entry.getKey());
                            if(mapLayout != null) {
                                closeSwipeButtons(mapLayout, true);
                            }
                        }
                    }

                    // store the updated state
                    entry.setValue(state);
                }
            }
        }
    }

    private void closeSwipeButtons(final SwipeExpandableLayout swipeLayout, boolean animated) {
        // mute the listener while closing so the change is not reported
        SwipeExpandableLayout.SwipeExpandedStateChangeListener stateChangeListener = swipeLayout.getStateChangeListener();
        swipeLayout.setStateChangeListener(null);
        swipeLayout.close(animated);
        swipeLayout.setStateChangeListener(stateChangeListener);
    }

    private void closeExpanded(final SwipeExpandableLayout swipeLayout, boolean animated) {
        // mute the listener while collapsing so the change is not reported
        SwipeExpandableLayout.SwipeExpandedStateChangeListener stateChangeListener = swipeLayout.getStateChangeListener();
        swipeLayout.setStateChangeListener(null);
        swipeLayout.setExpanded(false, animated);
        swipeLayout.setStateChangeListener(stateChangeListener);
    }
}
