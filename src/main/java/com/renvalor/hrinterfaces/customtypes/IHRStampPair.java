package com.renvalor.hrinterfaces.customtypes;

/**
 * A start and an end time, as an enter and an exit stamp.
 */
public interface IHRStampPair {
    IHRSpecializedTime getStartTime();
    IHRSpecializedTime getEndTime();
    /**
     * Moves the start to the day before (pre-night) and the end to the day after (post-night)
     * as the flags say.
     */
    void handlePrePostNot(boolean isPreNot, boolean isPostNot);
}
