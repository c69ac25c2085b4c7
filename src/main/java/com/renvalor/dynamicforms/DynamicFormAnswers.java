/*
 * Keeps a form's answers in a map from question id to value, in the order ids were first put.
 */
package com.renvalor.dynamicforms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answers of a dynamic form, by question id.
 */
public class DynamicFormAnswers {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String questionId) {
        return values.get(questionId);
    }

    public void put(String questionId, Object value) {
        values.put(questionId, value);
    }

    /**
     * True also for an id stored with a null value, where get returns null just as for an absent
     * id.
     */
    public boolean has(String questionId) {
        return values.containsKey(questionId);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
