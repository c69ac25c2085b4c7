package com.renvalor.hruilib.dynamics;

import com.renvalor.dynamicforms.DynamicFormAnswers;

/**
 * The answers of a dynamic form filled in by the user, by question id.
 */
public class HRDynamicFormAnswers extends DynamicFormAnswers
{
}
