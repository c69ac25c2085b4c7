package com.renvalor.hrinterfaces.HUT;

/**
 * An item of the planning grid (a shift, an activity, a reason).
 */
public interface IHRSchdGridItem {
}
