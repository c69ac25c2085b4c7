package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The advances of a travel.
 */
public interface IHTRAdvanceMgr {
}
