package com.renvalor.hrobjects.HAU;

import com.renvalor.hrinterfaces.HAU.IHRAuditSurvey;

import java.util.EnumMap;
import java.util.Map;

/**
 * The survey statuses the audit timeline shows; a status that is not set is shown.
 */
public class HRAuditTimelineFilter {

    /** One status of the filter, shown or not. */
    public static class Item {
        private final boolean enabled;

        Item(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    private final Map<IHRAuditSurvey.Status, Boolean> statuses = new EnumMap<>(IHRAuditSurvey.Status.class);

    public HRAuditTimelineFilter put(IHRAuditSurvey.Status status, boolean enabled) {
        statuses.put(status, enabled);
        return this;
    }

    public Item getItem(IHRAuditSurvey.Status status) {
        Boolean enabled = statuses.get(status);
        return new Item(enabled == null || enabled);
    }
}
