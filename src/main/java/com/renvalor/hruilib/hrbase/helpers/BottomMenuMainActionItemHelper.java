package com.renvalor.hruilib.hrbase.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The main action of a screen, which changes with the screen's state: each state (by id) has its
 * icon, title, visibility and enabling; the active state's values are the action's.
 */
public class BottomMenuMainActionItemHelper {

    public class State {
        private final String id;
        private Drawable icon;
        private String title;
        private boolean visible;
        private boolean enabled;

        State(String id) {
            this.id = id;
        }

        public State setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public State setTitle(String title) {
            this.title = title;
            return this;
        }

        public State setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public State setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public State activate() {
            activeStateId = id;
            return this;
        }
    }

    private final Map<String, State> states = new HashMap<>();
    private final boolean visibleWithoutState;
    private String activeStateId;

    /**
     * @param visibleWithoutState whether the action shows while no state is active
     */
    public BottomMenuMainActionItemHelper(boolean visibleWithoutState) {
        this.visibleWithoutState = visibleWithoutState;
    }

    /**
     * The state with the id, created on first use.
     */
    public State configState(String stateId) {
        State state = states.get(stateId);
        if (state == null) {
            state = new State(stateId);
            states.put(stateId, state);
        }
        return state;
    }

    public String getActiveStateId() {
        return activeStateId;
    }

    private State getActiveState() {
        return activeStateId != null ? states.get(activeStateId) : null;
    }

    public Drawable getIcon(Context context) {
        State state = getActiveState();
        return state != null ? state.icon : null;
    }

    public String getTitle(Context context) {
        State state = getActiveState();
        return state != null ? state.title : null;
    }

    public boolean isVisible() {
        State state = getActiveState();
        return state != null ? state.visible : visibleWithoutState;
    }

    public boolean isEnabled() {
        State state = getActiveState();
        return state != null && state.enabled;
    }
}
