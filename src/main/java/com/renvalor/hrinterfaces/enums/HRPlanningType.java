package com.renvalor.hrinterfaces.enums;

/**
 * What a planning plans: shifts or activities.
 */
public enum HRPlanningType {
	ShiftPlan,
	ActivityPlan
}
