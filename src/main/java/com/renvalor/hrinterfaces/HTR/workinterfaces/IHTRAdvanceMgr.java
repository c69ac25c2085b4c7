/*
 * Lists, adds and deletes a travel's advances; add and delete report failures into the errorInfo
 * passed.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The advances of a travel.
 */
public interface IHTRAdvanceMgr {
    List<? extends IHTRAdvanceBO> getAdvances();
    IHTRAdvanceBO doAddAdvance(errorInfo errInfo);
    boolean doDeleteAdvance(IHTRAdvanceBO advance, errorInfo errInfo);
}
