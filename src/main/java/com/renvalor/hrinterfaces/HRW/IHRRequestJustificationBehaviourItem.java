package com.renvalor.hrinterfaces.HRW;

/**
 * A justification behaviour (whole day, half day, interval...) a request may take.
 */
public interface IHRRequestJustificationBehaviourItem
{
}
