package com.renvalor.hrinterfaces.ERM;

/**
 * A document of the employee workspace (a company communication or a personal document).
 */
public interface IHRDocument {
}
