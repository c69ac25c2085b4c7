package com.renvalor.hrinterfaces;

/**
 * A total shown in a summary.
 */
public interface IHRTotalizer {
}
