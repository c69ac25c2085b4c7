package com.renvalor.hrinterfaces.GTL;

/**
 * A timesheet.
 */
public interface IHRTimesheet {

    /**
     * How entities are shown: by code, by description, or both.
     */
    enum EntityViewFormat {
        Code,
        Description,
        CodeAndDescription
    }
}
