package com.renvalor.hrinterfaces.HUT;

/**
 * Identifies a scheduling group.
 */
public interface IHRSchdGroupIdent {
    String getCompanyId();
    String getSchdGroupId();
}
