package com.renvalor.hrinterfaces.GTL;

/**
 * The timesheet configuration of a company.
 */
public interface IHRCompanyConfigGTL {

    /**
     * Whether a production stamp also counts as attendance: off by default, on by default, or
     * always on.
     */
    enum TandAMode {
        DefaultDisabled,
        DefaultEnabled,
        Forced
    }
}
