package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The identity of an expense type.
 */
public interface IHTRExpenseTypeIdentWrapper {
    HrHtrData.HTRExpenseTypeIdent getProto();
}
