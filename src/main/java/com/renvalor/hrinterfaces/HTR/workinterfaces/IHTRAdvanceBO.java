package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * An advance paid for a travel.
 */
public interface IHTRAdvanceBO {
}
