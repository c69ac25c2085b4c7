package com.renvalor.dynamicforms;

import java.util.HashMap;
import java.util.Map;

/**
 * The values that a form's questions show at one moment, kept to put them back after the form's
 * view is rebuilt.
 */
public class DynamicFormState {

    final Map<String, Object> values = new HashMap<>();
}
